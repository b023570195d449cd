package com.galmeto.module.chat.ext

import com.galmeto.module.chat.bean.ConversationItem

/**
 * The answer of convertConversation: the row, or null for a conversation the list does not show.
 */
interface TIMEXTConvert {
    fun onConvert(item: ConversationItem?)
}
