package com.galmeto.module.chat.vh

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TipsMessageAdapter
import com.talbevia.live.R

/**
 * A notice in the middle of the chat (a ban, a member who left, a red envelope taken, ...).
 */
class TipsViewHolder(parent: ViewGroup) : MsgViewHolderBase<IMMessage<*>>(
    LayoutInflater.from(parent.context).inflate(R.layout.chat_item_tips, parent, false)
) {
    private val tipsView: TextView = itemView.findViewById(R.id.tvTips)

    override fun bindMessage(message: IMMessage<*>) {
        val tips = (message as? TipsMessageAdapter)?.showTips
        tipsView.text = tips ?: message.convShowContent
    }
}
