/*
 * Turns an SDK conversation into a ConversationItem for the list and answers through a
 * TIMEXTConvert. The synchronous part fills in the type, peer, unread count and the newest
 * message's time and preview. The peer id serves as the name until a lookup finishes. One
 * asynchronous call then fetches the C2C profile or the group's detail, and both its success and
 * its error answer with the item.
 */
package com.galmeto.module.chat.ext

import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * Makes the conversation list's row of a C2C or group conversation: its newest message and unread
 * count, then the peer's nickname and avatar (C2C) or the group's name (group), and answers it once.
 * Other conversations (the system one) answer null.
 */
fun TIMConversation.convertConversation(callback: TIMEXTConvert) {
    if (type != TIMConversationType.C2C && type != TIMConversationType.Group) {
        callback.onConvert(null)
        return
    }
    val item = ConversationItem()
    item.convType = type
    item.peer = peer
    // The peer id stays as the name when the lookup fails or returns no name.
    item.userName = peer
    item.timConversation = this
    val ext = TIMConversationExt(this)
    item.timConversationExt = ext
    item.unreadCount = ext.unreadMessageNum
    // With no last message, lastTime stays 0 and lastContent empty, which the adapter shows as a
    // blank time.
    ext.lastMsg?.let { last ->
        item.lastTime = last.timestamp()
        // A message that no parser recognizes, or whose parsing throws, previews as empty text
        // rather than failing the row.
        item.lastContent = try {
            MessageReceiver.parseWithParsers(last)?.convShowContent ?: ""
        } catch (e: RuntimeException) {
            ""
        }
    }
    if (type == TIMConversationType.C2C) {
        TIMFriendshipManager.getInstance().getUsersProfile(listOf(peer), false,
            object : TIMValueCallBack<List<TIMUserProfile>> {
                override fun onSuccess(profiles: List<TIMUserProfile>?) {
                    // Only the first profile returned is used; an empty answer keeps the id and
                    // the empty face.
                    profiles?.firstOrNull()?.let {
                        if (!it.nickName.isNullOrEmpty()) {
                            item.userName = it.nickName
                        }
                        // A profile without a face resets faceUrl to empty, and the adapter then
                        // keeps the default icon.
                        item.faceUrl = it.faceUrl ?: ""
                    }
                    callback.onConvert(item)
                }

                override fun onError(code: Int, desc: String?) {
                    callback.onConvert(item)
                }
            })
    } else {
        GuildInfoManager.getGroupDetailInfo(peer, object : TIMValueCallBack<TIMGroupDetailInfo> {
            override fun onSuccess(info: TIMGroupDetailInfo?) {
                if (info != null && !info.groupName.isNullOrEmpty()) {
                    item.userName = info.groupName
                }
                callback.onConvert(item)
            }

            override fun onError(code: Int, desc: String?) {
                callback.onConvert(item)
            }
        })
    }
}
