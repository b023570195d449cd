/*
 * Bubble holder for text messages. A null text counts as empty.
 */
package com.galmeto.module.chat.vh

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.TextMessage
import com.talbevia.live.R

/**
 * A text message; "[name]" faces in it show as their images.
 */
class TextViewHolder(parent: ViewGroup, self: Boolean) :
    BubbleViewHolder<TextMessage>(parent, self, R.layout.chat_content_text) {
    private val textView: TextView = contentView.findViewById(R.id.tvText)

    override fun bindContent(message: TextMessage) {
        // A fresh SpannableStringBuilder on each bind keeps spans from the previous message from
        // carrying over.
        textView.text = EmotionHelper.replaceEmotions(textView.context, SpannableStringBuilder(message.text ?: ""))
    }
}
