/*
 * Bubble holder for a guild red envelope. bindContent shows the sender's wish, or a fixed greeting
 * when the wish is null or empty. A tap on the content opens RedEnvelopesDetailDialog for the
 * envelope's group and red id.
 */
package com.galmeto.module.chat.vh

import android.support.v4.app.FragmentActivity
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.base.msg.custom.RedEnvelopesMessage
import com.galmeto.module.redenvelopes.RedEnvelopesDetailDialog
import com.talbevia.live.R

/**
 * A guild red envelope with its wish; a tap opens it and shows who took its shares.
 */
class RedEnvelopesViewHolder(parent: ViewGroup, self: Boolean) :
    BubbleViewHolder<RedEnvelopesMessage>(parent, self, R.layout.chat_content_red_envelopes) {
    private val wordView: TextView = contentView.findViewById(R.id.tvRedWord)

    init {
        contentView.setOnClickListener {
            // Set once in init, this listener reads the holder's current message, so it follows
            // rebinds. A message without envelope info, or a context that is not a
            // FragmentActivity, ignores the tap.
            val info = message.redEnvelopesInfo ?: return@setOnClickListener
            val activity = it.context as? FragmentActivity ?: return@setOnClickListener
            RedEnvelopesDetailDialog.newInstance(info.groupId, info.redId).show(activity.supportFragmentManager)
        }
    }

    override fun bindContent(message: RedEnvelopesMessage) {
        val word = message.redEnvelopesInfo?.sendWord
        wordView.text = if (word.isNullOrEmpty()) "恭喜发财，大吉大利" else word
    }
}
