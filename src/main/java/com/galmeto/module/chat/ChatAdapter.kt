package com.galmeto.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.galmeto.base.msg.custom.RedEnvelopesMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.galmeto.module.chat.vh.ImageViewHolder
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.galmeto.module.chat.vh.RedEnvelopesViewHolder
import com.galmeto.module.chat.vh.TextViewHolder
import com.galmeto.module.chat.vh.TipsViewHolder
import com.galmeto.module.chat.vh.VoiceViewHolder
import java.util.ArrayList
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The messages of a chat, oldest first: text, image, voice and red envelopes in bubbles (the user's
 * own on the right), everything else as a notice. A time shows above the first message and above
 * any that comes five minutes or more after the one before it.
 */
class ChatAdapter : RecyclerView.Adapter<MsgViewHolderBase<*>>() {
    private val messages = ArrayList<IMMessage<*>>()
    private val timeShown: MutableSet<IMMessage<*>> = Collections.newSetFromMap(IdentityHashMap())
    private var listener: ViewHolderEventListener? = null

    fun setViewHolderEventListener(listener: ViewHolderEventListener?) {
        this.listener = listener
    }

    fun getMessageCount(): Int = messages.size

    /** Puts a page of messages at index (0 for older ones); updateMessages shows them. */
    fun addData(index: Int, list: List<IMMessage<*>>) {
        messages.addAll(index, list)
    }

    /** Puts a message at the end, unless it shows already (then only its row is redrawn by updateMessages). */
    fun addData(message: IMMessage<*>) {
        if (indexOf(message) < 0) {
            messages.add(message)
        }
    }

    /**
     * Works out which of these messages get a time above them (all messages when allTimes, e.g. after
     * a page was put in front), then redraws the list when notify is set.
     */
    fun updateMessages(list: List<IMMessage<*>>, allTimes: Boolean, notify: Boolean) {
        if (allTimes) {
            for (i in messages.indices) {
                updateTime(i)
            }
        } else {
            for (message in list) {
                val index = indexOf(message)
                if (index >= 0) {
                    updateTime(index)
                }
            }
        }
        // The message after a page put in front may lose or gain its time.
        if (list.isNotEmpty()) {
            val after = indexOf(list[list.size - 1]) + 1
            if (after in 1 until messages.size) {
                updateTime(after)
            }
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    fun removeMessage(message: IMMessage<*>, notify: Boolean) {
        val index = indexOf(message)
        if (index < 0) {
            return
        }
        messages.removeAt(index)
        timeShown.remove(message)
        if (index < messages.size) {
            updateTime(index)
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    private fun indexOf(message: IMMessage<*>): Int = messages.indexOfFirst { it === message }

    private fun updateTime(index: Int) {
        val message = messages[index]
        val show = index == 0 ||
                message.timMessage.timestamp() - messages[index - 1].timMessage.timestamp() >= TIME_GAP_SECONDS
        if (show) {
            timeShown.add(message)
        } else {
            timeShown.remove(message)
        }
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        val side = if (message.isSelf) SELF else 0
        return when (message) {
            is RedEnvelopesMessage -> TYPE_RED_ENVELOPES + side
            is TextMessage -> TYPE_TEXT + side
            is PicMessage -> TYPE_IMAGE + side
            is VoiceMessage -> TYPE_VOICE + side
            else -> TYPE_TIPS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolderBase<*> {
        val self = viewType and SELF != 0
        return when (viewType and SELF.inv()) {
            TYPE_RED_ENVELOPES -> RedEnvelopesViewHolder(parent, self)
            TYPE_TEXT -> TextViewHolder(parent, self)
            TYPE_IMAGE -> ImageViewHolder(parent, self)
            TYPE_VOICE -> VoiceViewHolder(parent, self)
            else -> TipsViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: MsgViewHolderBase<*>, position: Int) {
        val message = messages[position]
        holder.bind(message, timeShown.contains(message), listener)
    }

    /**
     * What a row tells the chat screen.
     */
    interface ViewHolderEventListener {
        /** A long press on a message; true when it was handled. */
        fun onMessageLongClick(clickView: View, viewHolder: MsgViewHolderBase<*>, item: IMMessage<*>): Boolean

        /** The resend button of a message that failed. */
        fun onResendMessage(resendMessage: IMMessage<*>)
    }

    companion object {
        private const val TIME_GAP_SECONDS = 5 * 60
        private const val SELF = 1
        private const val TYPE_TIPS = 2
        private const val TYPE_TEXT = 4
        private const val TYPE_IMAGE = 6
        private const val TYPE_VOICE = 8
        private const val TYPE_RED_ENVELOPES = 10
    }
}
