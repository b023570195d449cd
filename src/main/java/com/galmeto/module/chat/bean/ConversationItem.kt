package com.galmeto.module.chat.bean

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * One row of the conversation list: the conversation, its peer's name and avatar, its newest message
 * and unread count. topType: 0 plain, 1 pinned, 2 the live room's anchor (first of all). Two rows are
 * equal when they are the same conversation.
 */
class ConversationItem {
    var topType: Int = 0
    var convType: TIMConversationType = TIMConversationType.C2C
    var peer: String? = ""
    var userName: String = ""
    var faceUrl: String = ""
    /** the newest message as the list shows it */
    var lastContent: String = ""
    /** seconds since the epoch; 0 without messages */
    var lastTime: Long = 0
    var unreadCount: Long = 0
    var timConversation: TIMConversation? = null
    var timConversationExt: TIMConversationExt? = null

    /** Marks every message of the conversation read. */
    fun setReadMessage() {
        unreadCount = 0
        timConversationExt?.setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    override fun equals(other: Any?): Boolean =
        other is ConversationItem && other.convType == convType && other.peer == peer

    override fun hashCode(): Int = 31 * convType.hashCode() + (peer?.hashCode() ?: 0)
}
