package com.galmeto.module.chat

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import java.util.ArrayList

/**
 * One IM conversation, named by the screen's extras "conv_type" (TIMConversationType) and "conv_peer"
 * (the user id or the group id): its history a page at a time (oldest first), the messages that
 * arrive while it is open, sending with the state of each message, and the unsent text kept as a
 * draft. A C2C conversation listens to the peer's messages itself; a group one leaves that to its
 * subclass (onAttach/onDetach).
 */
open class BaseMessageViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    private val convType: TIMConversationType =
        data?.getSerializable("conv_type") as? TIMConversationType ?: TIMConversationType.C2C
    private val convPeer: String = data?.getString("conv_peer") ?: ""

    private val conversation: TIMConversation
        get() = TIMManager.getInstance().getConversation(convType, convPeer)

    private val inputTextLiveData = MutableLiveData<String>()
    private val messageListLiveData = MutableLiveData<MutableList<IMMessage<*>>?>()
    private val newMessageLiveData = MutableLiveData<IMMessage<*>>()

    /** The oldest message shown; the next page is older than it. */
    private var oldestMessage: TIMMessage? = null

    private val draftSp by lazy { SpUtil.getInstance("chat_draft") }

    private val privateListener = object : MessageReceiver.C2CPrivateListener {
        override fun onPrivateMessage(msg: IMMessage<*>?) {
            if (msg != null && msg.timMessage.conversation?.peer == convPeer) {
                addMessage(msg)
                markRead()
            }
        }
    }

    /** The draft, once, when the conversation opens. */
    fun getInputTextLiveData(): MutableLiveData<String> = inputTextLiveData

    /** Each page of history, oldest first: the newest page first, then older ones (an empty page: no more). */
    fun getMessageListLiveData(): MutableLiveData<MutableList<IMMessage<*>>?> = messageListLiveData

    /** A message to show at the end, or one shown already whose sending state changed. */
    fun getNewMessageLiveData(): MutableLiveData<IMMessage<*>> = newMessageLiveData

    /** The peer: the other user's id or the group's id. */
    fun getConversationId(): String = convPeer

    fun getConversationType(): TIMConversationType = convType

    /**
     * The draft and the newest page of history; the conversation counts as read.
     */
    fun loadLocalMessages() {
        val draft = draftSp.getString(draftKey())
        if (draft.isNotEmpty()) {
            inputTextLiveData.value = draft
        }
        loadMessages(null)
    }

    /** The page before the oldest message shown. */
    fun loadMoreMessages() {
        if (oldestMessage == null) {
            messageListLiveData.value = ArrayList()
            return
        }
        loadMessages(oldestMessage)
    }

    private fun loadMessages(before: TIMMessage?) {
        conversation.getMessage(PAGE_SIZE, before, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(list: List<TIMMessage>?) {
                val messages = ArrayList<IMMessage<*>>()
                if (list != null && list.isNotEmpty()) {
                    // The SDK answers newest first.
                    oldestMessage = list[list.size - 1]
                    for (i in list.indices.reversed()) {
                        parse(list[i])?.let { messages.add(it) }
                    }
                }
                messageListLiveData.value = messages
                if (before == null) {
                    markRead()
                }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.e("chat history failed: $code $desc")
                messageListLiveData.value = null
            }
        })
    }

    private fun parse(timMessage: TIMMessage): IMMessage<*>? =
        try {
            MessageReceiver.parseWithParsers(timMessage)
        } catch (e: RuntimeException) {
            LogUtil.e("chat message not shown: " + e.message)
            null
        }

    /** Starts listening and loads what the conversation needs. */
    fun joinConversation() {
        onAttach()
        onLoadData()
    }

    fun leaveConversation() {
        markRead()
        onDetach()
    }

    open fun onAttach() {
        if (convType == TIMConversationType.C2C) {
            MessageReceiver.getInstance().addC2CPrivateListener(privateListener)
        }
    }

    open fun onDetach() {
        MessageReceiver.getInstance().removeC2CPrivateListener(privateListener)
    }

    open fun onLoadData() {
    }

    private fun markRead() {
        conversation.setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    /** Keeps the unsent text for the next time the conversation opens (empty clears it). */
    fun saveDraft(text: String) {
        draftSp.putString(draftKey(), text)
    }

    private fun draftKey() = "${convType.name}_$convPeer"

    fun sendText(text: String) {
        if (text.isBlank()) {
            return
        }
        sendMessage(TextMessage(text))
    }

    fun sendImage(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        sendMessage(PicMessage(path))
    }

    /** duration: seconds. */
    fun sendVoice(path: String, duration: Long) {
        sendMessage(VoiceMessage(path, duration))
    }

    /** Shows the message at once and sends it; it shows again with its result. */
    fun sendMessage(message: IMMessage<*>) {
        val timMessage = message.buildTimMsg()
        addMessage(message)
        send(message, timMessage)
    }

    /** Sends a message that failed again. */
    fun resend(message: IMMessage<*>) {
        send(message, message.timMessage)
    }

    private fun send(message: IMMessage<*>, timMessage: TIMMessage) {
        conversation.sendMessage(timMessage, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(sent: TIMMessage?) {
                newMessageLiveData.value = message
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.e("chat send failed: $code $desc")
                newMessageLiveData.value = message
                toastLiveData.value = "发送失败"
            }
        })
    }

    /** Shows a message at the end of the conversation. */
    fun addMessage(message: IMMessage<*>) {
        newMessageLiveData.value = message
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
