/*
 * Turns three optional header sections and the private conversations into one flat row list, and
 * binds every row to the same item layout. Each row's name, preview, time, badge and icon are
 * chosen by the row's class. The row list is rebuilt from the fields on every read, so the owner
 * may change official, guildApply, guild or conversations at any time; it must then call
 * notifyDataSetChanged, because no position is cached. Taps reach the Listener with the raw row
 * object, and only C2C conversations answer long presses.
 */
package com.galmeto.module.chat.conv

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The rows of the conversation list, top down: the official messages, the newest guild application,
 * the guild group, then the private conversations (the anchor's first, then the pinned ones).
 */
class ConversationAdapter(private val listener: Listener) : RecyclerView.Adapter<ConversationAdapter.RowHolder>() {
    var official: OfficialMsgBean? = null
    var guildApply: ApplyMemberModel? = null
    var guild: ConversationItem? = null
    val conversations = ArrayList<ConversationItem>()

    /**
     * Null sections are dropped, so positions shift with them: with no official bean but a pending
     * application, position 0 is the application. The list is recomputed on each call of
     * getItemCount and onBindViewHolder.
     */
    private val rows: List<Any>
        get() = listOfNotNull<Any>(official, guildApply, guild) + conversations

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_conversation, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        when (row) {
            is OfficialMsgBean -> holder.bind(
                "官方消息", row.title ?: row.content ?: "", row.time ?: "", row.unreadCount.toLong(),
                R.drawable.chat_conv_official, null, false
            )
            is ApplyMemberModel -> holder.bind(
                "公会申请", "${row.nickname ?: row.uid}申请加入公会", row.time ?: "", row.unreadCount.toLong(),
                R.drawable.chat_conv_guild_apply, null, false
            )
            is ConversationItem -> holder.bind(
                row.userName, row.lastContent, if (row.lastTime > 0) MsgViewHolderBase.formatTime(row.lastTime) else "",
                row.unreadCount, if (row.convType == com.tencent.imsdk.TIMConversationType.Group) R.drawable.chat_conv_guild else R.drawable.defult_cover,
                row.faceUrl, row.topType != 0
            )
        }
        // Both listeners are set again on every bind, so a recycled holder reports the row it
        // shows now.
        holder.itemView.setOnClickListener { listener.onRowClick(row) }
        // Returning true consumes the press, so no tap follows it; false leaves group rows and
        // header rows to the normal click path.
        holder.itemView.setOnLongClickListener {
            if (row is ConversationItem && row.convType == com.tencent.imsdk.TIMConversationType.C2C) {
                listener.onConversationLongClick(it, row)
                true
            } else {
                false
            }
        }
    }

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val nameView: TextView = itemView.findViewById(R.id.tvName)
        private val contentView: TextView = itemView.findViewById(R.id.tvContent)
        private val timeView: TextView = itemView.findViewById(R.id.tvTime)
        private val unreadView: TextView = itemView.findViewById(R.id.tvUnread)
        private val topView: View = itemView.findViewById(R.id.ivTop)

        /**
         * The badge shows only for a count above zero, and any count above 99 reads "99+" (for
         * example 150). The section icon is set first and also serves as the placeholder, so a row
         * with a null or empty faceUrl, or one whose face is still loading, shows that drawable.
         */
        fun bind(name: String, content: String, time: String, unread: Long, icon: Int, faceUrl: String?, pinned: Boolean) {
            nameView.text = name
            contentView.text = content
            timeView.text = time
            unreadView.visibility = if (unread > 0) View.VISIBLE else View.GONE
            unreadView.text = if (unread > 99) "99+" else unread.toString()
            topView.visibility = if (pinned) View.VISIBLE else View.GONE
            avatarView.setImageResource(icon)
            if (!faceUrl.isNullOrEmpty()) {
                ImageLoader.with(avatarView).load(faceUrl).placeholder(icon).transform(CircleCrop()).into(avatarView)
            }
        }
    }

    interface Listener {
        /** A tap on a row: an OfficialMsgBean, an ApplyMemberModel or a ConversationItem. */
        fun onRowClick(row: Any)

        fun onConversationLongClick(view: View, item: ConversationItem)
    }
}
