/*
 * Holds the group chat screen's state: LiveData for the group detail and for ban and unban
 * notices, plus listeners that feed incoming group messages into BaseMessageViewModel's list.
 * onAttach registers the group and system message listeners for GuildInfoManager.groupId, along
 * with a message-update listener on TIMManager. onDetach removes all three, so the two calls are
 * meant to be paired. onLoadData also fetches the group detail from the Tencent IM SDK and posts
 * it to convInfoLiveData.
 */
package com.galmeto.module.chat

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageUpdateListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.util.Collections

class GroupChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {

    /**
     * Created lazily so the activity can observe it before any fetch; its value stays null until
     * fetchGroupInfo succeeds.
     */
    val convInfoLiveData: MutableLiveData<TIMGroupDetailInfo> by lazy {
        MutableLiveData<TIMGroupDetailInfo>()
    }

    val bannedLiveData: MutableLiveData<BannedMessage> by lazy {
        MutableLiveData<BannedMessage>()
    }

    val unbannedLiveData: MutableLiveData<UnBannedMessage> by lazy {
        MutableLiveData<UnBannedMessage>()
    }

    fun getMemberCount():Int{
        // Returns 0 while no detail has loaded; otherwise memberNum is narrowed with toInt, so a
        // memberNum of 120 gives 120.
        return if (convInfoLiveData.value != null){
            convInfoLiveData.value!!.memberNum.toInt()
        }else{
            0;
        }
    }

    private val groupMsgListener = object : MessageReceiver.GroupMsgListener {
        override fun onGroupMessage(message: IMMessage<*>?, groupId: String?) {
            // Messages for other groups are dropped. For this group, each message is added to the
            // list, and a BannedMessage is also published so the activity can check whether it
            // targets the current user.
            if (isCurrentGroup(groupId) && message != null) {
                addMessage(message)
                if (message is BannedMessage) {
                    bannedLiveData.value = message
                }
            }
        }
    }

    private val groupSystemMsgListener = object : MessageReceiver.GroupSystemMsgListener {
        override fun onGroupSystemMessage(message: IMMessage<*>?, groupId: String?) {
            // Uses the same group filter as the group listener; unban notices arrive as system
            // messages and go to unbannedLiveData.
            if (isCurrentGroup(groupId) && message != null) {
                addMessage(message)
                if (message is UnBannedMessage) {
                    unbannedLiveData.value = message
                }
            }
        }
    }

    override fun onLoadData() {
        super.onLoadData()
        fetchGroupInfo()
    }

    override fun onAttach() {
        super.onAttach()
        // Both receivers are scoped to a one-element list holding the current guild's group id.
        val groupIds = Collections.singletonList(GuildInfoManager.groupId)
        MessageReceiver.getInstance().addGroupMsgListener(groupMsgListener, groupIds)
        MessageReceiver.getInstance().addGroupSystemMsgListener(groupSystemMsgListener, groupIds)
        TIMManager.getInstance().addMessageUpdateListener(messageUpdateListener)
    }

    private val messageUpdateListener = TIMMessageUpdateListener { messages ->
        for (msg in messages) {
            val conversation = msg.conversation
            if (conversation.type == TIMConversationType.C2C) {

            }
        }
        false
    }

    override fun onDetach() {
        super.onDetach()
        // The same listener instances stored in fields at construction are passed here and in
        // onAttach, so removal matches registration.
        TIMManager.getInstance().removeMessageUpdateListener(messageUpdateListener)
        MessageReceiver.getInstance().removeGroupMsgListener(groupMsgListener)
        MessageReceiver.getInstance().removeGroupSystemMsgListener(groupSystemMsgListener)
    }

    private fun isCurrentGroup(groupId: String?): Boolean {
        // TextUtils.equals treats two nulls as equal, so a null groupId matches when
        // GuildInfoManager.groupId is also null.
        return TextUtils.equals(groupId, GuildInfoManager.groupId)
    }

    private fun fetchGroupInfo() {
        // Asks for the detail of the conversation id alone; on success the first result is posted,
        // which the activity uses for the title and getMemberCount reads for the count.
        TIMGroupManagerExt.getInstance()
            .getGroupInfo(
                Collections.singletonList(getConversationId()),
                object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                    override fun onSuccess(result: List<TIMGroupDetailInfoResult>?) {
                        if (result != null) {
                            convInfoLiveData.value = result[0]
                        }
                    }

                    override fun onError(code: Int, desc: String?) {

                    }
                })
    }
}
