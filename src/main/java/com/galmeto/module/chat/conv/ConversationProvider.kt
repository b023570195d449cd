/*
 * A routed service that hands out conversation-list fragments and drives the unread mark of
 * whichever screen registered a ShowMessageInterface. It keeps each fragment it made only through
 * a weak reference, so refreshMessage can reload the live ones without holding dead ones. After
 * the reload it recomputes the mark from the SDK's C2C unread counts. While a listener is set,
 * every incoming private message turns the mark on at once. The listener lives in the companion,
 * so ConversationFragment writes to the same mark.
 */
package com.galmeto.module.chat.conv

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bridge.IConversationProvider
import com.galmeto.base.bridge.ShowMessageInterface
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import java.lang.ref.WeakReference

/**
 * `/message/conversation_fragment`: the conversation list for the main screen (roomId null) and the
 * live room, and the unread mark of the screen that listens (a private message arriving sets it).
 */
@Route(path = "/message/conversation_fragment")
class ConversationProvider : IConversationProvider {
    private val fragments = ArrayList<WeakReference<ConversationFragment>>()

    private val privateListener = object : MessageReceiver.C2CPrivateListener {
        override fun onPrivateMessage(msg: IMMessage<*>?) {
            messageListener?.isShow(true)
        }
    }

    override fun init(context: Context?) {
    }

    override fun requestConverListFragment(roomId: String?): Fragment {
        val fragment = ConversationFragment.newInstance(roomId)
        fragments.add(WeakReference(fragment))
        return fragment
    }

    override fun refreshMessage() {
        // References whose fragments were collected are dropped before the walk.
        fragments.removeAll { it.get() == null }
        for (ref in fragments) {
            // Fragments that are detached or have no view are skipped.
            ref.get()?.takeIf { it.isAdded && it.view != null }?.refresh()
        }
        // Only C2C conversations count here, so group unread does not set the mark, unlike the
        // fragment's own sum.
        messageListener?.isShow(hasUnreadPrivateMessage())
    }

    override fun setMessageListener(listener: ShowMessageInterface?) {
        messageListener = listener
        if (listener != null) {
            // A non-null listener adds the shared receiver object; setting null removes it again.
            MessageReceiver.getInstance().addC2CPrivateListener(privateListener)
        } else {
            MessageReceiver.getInstance().removeC2CPrivateListener(privateListener)
        }
    }

    private fun hasUnreadPrivateMessage(): Boolean =
        TIMManagerExt.getInstance().conversationList.any {
            it.type == TIMConversationType.C2C && TIMConversationExt(it).unreadMessageNum > 0
        }

    companion object {
        /** The screen that shows the unread mark, or null. */
        var messageListener: ShowMessageInterface? = null
    }
}
