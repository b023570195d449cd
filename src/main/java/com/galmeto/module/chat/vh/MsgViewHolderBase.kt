/*
 * Base of every chat row holder. bind stores the message and the adapter's event listener for
 * later clicks, shows or hides the time header, then lets the subclass draw the message.
 * formatTime is shared with the conversation list. The cast to T is unchecked, so each holder must
 * receive messages of its own kind.
 */
package com.galmeto.module.chat.vh

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.ChatAdapter
import com.talbevia.live.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One row of the chat: the time above it when the adapter says so, and the message in the form of
 * its kind (bindMessage).
 */
abstract class MsgViewHolderBase<T : IMMessage<*>>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    protected lateinit var message: T
    protected var eventListener: ChatAdapter.ViewHolderEventListener? = null
    private val timeView: TextView? = itemView.findViewById(R.id.tvTime)

    @Suppress("UNCHECKED_CAST")
    fun bind(item: IMMessage<*>, showTime: Boolean, listener: ChatAdapter.ViewHolderEventListener?) {
        message = item as T
        eventListener = listener
        timeView?.visibility = if (showTime) View.VISIBLE else View.GONE
        if (showTime) {
            // The time header uses the message's SDK timestamp in seconds.
            timeView?.text = formatTime(item.timMessage.timestamp())
        }
        bindMessage(message)
    }

    protected abstract fun bindMessage(message: T)

    companion object {
        /** "HH:mm" today, "MM-dd HH:mm" on another day. */
        fun formatTime(seconds: Long): String {
            // Seconds become milliseconds; both the day test and the pattern use the device's
            // default time zone.
            val time = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
            val now = Calendar.getInstance()
            // "Today" means the same year and the same day of the year, so a message from late
            // yesterday gets the longer "MM-dd HH:mm" form even if it is only minutes old.
            val today = time.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
            val pattern = if (today) "HH:mm" else "MM-dd HH:mm"
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
        }
    }
}
