/*
 * Feeds a conversation screen through four LiveData holders: the latest official message with its
 * unread count, the first guild join application, the guild group conversation, and the list of
 * private conversations. refreshAll starts all loads, and registerListeners calls it and then
 * subscribes to IM login success, which calls it again, and to incoming private messages, which
 * patch the published list. Pinned private conversation ids live in a set read from shared
 * preferences at construction and written back by pinConversation and unpinConversation.
 * loadConversationList reads that set to mark items, and an anchorUid from the creation Bundle
 * adds and marks that peer's conversation.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnreadMsgBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.official.OfficialReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.TIMEXTConvert
import com.galmeto.module.chat.ext.convertConversation
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMManagerExt

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class ConversationViewModel(application: Application,data : Bundle?):BaseViewModel(application,data){
    /**
     * Each LiveData is created on the first read of its public getter below.
     */
    private val officialConvLazy = lazy { MutableLiveData<OfficialMsgBean>() }
    private val guildApplyConvLazy = lazy { MutableLiveData<ApplyMemberModel>() }
    private val guildConvLazy = lazy { MutableLiveData<ConversationItem>() }
    private val customConvListLazy = lazy { MutableLiveData<List<ConversationItem>>() }

    val officialConvLiveData:MutableLiveData<OfficialMsgBean>
        get() = officialConvLazy.value
    val guildApplyConvLiveData:MutableLiveData<ApplyMemberModel>
        get() = guildApplyConvLazy.value
    val guildConvLiveData:MutableLiveData<ConversationItem>
        get() = guildConvLazy.value
    val customConvListLiveData:MutableLiveData<List<ConversationItem>>
        get() = customConvListLazy.value

    /**
     * anchorUid is null when no Bundle is given or the key is absent, and then no anchor handling
     * happens in loadConversationList.
     */
    var anchorUid = data?.getString("anchorUid")

    private val msgSpLazy = lazy {SpUtil.getInstance(SPConstant.Message.spName)}
    private val msgSp
        get() = msgSpLazy.value

    private var topConvIds: HashSet<String>? = null

    /**
     * When nothing is stored yet, an empty set is used, so later code can dereference topConvIds
     * with !!.
     */
    init {
        topConvIds = msgSp.getStringSet(SPConstant.Message.KEY_CONV_TOP)
        if(topConvIds == null){
            topConvIds = HashSet()
        }
    }

    /**
     * A successful login reloads everything, and login errors are ignored.
     */
    private var loginCallback = object : TIMCallBack{
        override fun onSuccess() {
            refreshAll()
        }

        override fun onError(code: Int, desc: String?) {
        }
    }

    /**
     * The four loads run independently, with no ordering between their results.
     */
    fun refreshAll(){
        fetchOrganizeUserType()
        loadOfficialMessage()
        loadGuildApplyList()
        loadConversationList()
    }

    /**
     * An incoming private message's conversation is converted, then it either replaces an equal
     * item at the same index, keeping its position, or is inserted at the front. The current list
     * is mutated and the same instance is set again. If no list has been published yet, the
     * message is dropped.
     */
    private var c2cPrivateListener = object : MessageReceiver.C2CPrivateListener{
        override fun onPrivateMessage(message: IMMessage<*>?) {
            message?.timMessage?.conversation?.convertConversation(object : TIMEXTConvert{
                override fun onConvert(item: ConversationItem?) {
                    val currentList = customConvListLiveData.value as ArrayList<ConversationItem>?
                    item?.let {conversationItem ->
                        currentList?.let {currentList ->
                            for (index in 0..(currentList.size - 1)) {
                                if (currentList[index] == conversationItem) {
                                    currentList.removeAt(index)
                                    currentList.add(index,conversationItem)
                                    customConvListLiveData?.value = currentList
                                    return
                                }
                            }
                            currentList.add(0,conversationItem)
                            customConvListLiveData?.value = currentList
                        }
                    }
                }
            })
        }
    }

    /**
     * refreshAll runs before the listeners are added; unregisterListeners must be called to remove
     * them.
     */
    override fun registerListeners(){
        refreshAll()
        IMManager.getInstance().registerCallBack(loginCallback, true)
        MessageReceiver.getInstance().addC2CPrivateListener(c2cPrivateListener)
    }

    fun unregisterListeners(){
        IMManager.getInstance().registerCallBack(loginCallback, false)
        MessageReceiver.getInstance().removeC2CPrivateListener(c2cPrivateListener)
    }

    /**
     * add returns false for an id that is already pinned, so preferences are written only on a
     * real change.
     */
    fun pinConversation(convId:String){
        if(topConvIds!!.add(convId)){
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP,topConvIds)
        }
    }

    /**
     * remove returns false for an id that is not pinned, so nothing is written in that case.
     */
    fun unpinConversation(convId: String){
        if(topConvIds!!.remove(convId)){
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP,topConvIds)
        }
    }

    /**
     * The response is subscribed to only so the request runs; its result is discarded.
     */
    fun fetchOrganizeUserType(){
        getRepository(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId()).subscribe { }
    }

    @SuppressLint("CheckResult")
    fun loadOfficialMessage(){
        // An empty list maps to a default OfficialMsgBean, so zip still gets a value from both
        // sources.
        var officialMsgObservable = getRepository(OfficialReposity::class.java).getOfficialLastMessage(UserInfoManager.getUserId())
                .map(object : Function<List<OfficialMsgBean>, OfficialMsgBean> {
                    override fun apply(officialMsgList: List<OfficialMsgBean>): OfficialMsgBean {
                        return if (officialMsgList.isEmpty()) OfficialMsgBean() else officialMsgList[0]
                    }
                })
        var unreadMessageObservable = getRepository(OfficialReposity::class.java).getUnReadSystemmsg(UserInfoManager.getUserId())

        // zip emits only once both requests have answered, copying the unread count onto the
        // message; an error in either request publishes null.
        Observable.zip(officialMsgObservable, unreadMessageObservable,
                object : BiFunction<OfficialMsgBean, UnreadMsgBean, OfficialMsgBean> {
                    override fun apply(officialMsg: OfficialMsgBean, unreadMsg: UnreadMsgBean): OfficialMsgBean {
                        officialMsg.unreadCount = unreadMsg.count
                        return officialMsg
                    }
                })
                .subscribe({officialMsg ->
                    officialConvLiveData?.value = officialMsg
                },{
                    officialConvLiveData?.value = null
                })
    }

    @SuppressLint("CheckResult")
    fun loadGuildApplyList(){
        // Only the first application is kept, with its unreadCount set to the list size. For
        // example, 3 applications publish the first one with count 3, and an empty list publishes
        // null.
        getRepository(GuildReposity::class.java).getApplyList(UserInfoManager.getUserId()).subscribe { applyList ->
            var applyMember : ApplyMemberModel? = null
            if(!applyList.isEmpty()){
                applyMember = applyList[0]
                applyMember.unreadCount = applyList.size
            }
            guildApplyConvLiveData?.value = applyMember
        }
    }

    fun loadConversationList(){
        // Counts conversion callbacks, including null items, so the list is published only after
        // the last one. An empty conversation list triggers no callback, so it is published here.
        var count = 0
        LogUtil.withTag("TestIm").e("getLatestConversationlist")
        // The SDK list is copied so the anchor's conversation can be appended to it.
        val convList = TIMManagerExt.getInstance().conversationList.toMutableList()
        // The anchor's conversation, when the user has none yet, is converted as the others are, so
        // its row shows the anchor's profile.
        if(!anchorUid.isNullOrEmpty() && !anchorUid.equals(UserInfoManager.getUserId().toString())
                && convList.none { it.type == TIMConversationType.C2C && it.peer == anchorUid }){
            convList.add(TIMManager.getInstance().getConversation(TIMConversationType.C2C, anchorUid))
        }
        val convItems = ArrayList<ConversationItem>()
        // With no conversations no conversion callback fires, so the empty list is published here.
        if(convList.isEmpty()) customConvListLiveData?.value = convItems
        convList.forEach { conv ->
            conv?.convertConversation(object : TIMEXTConvert{
                override fun onConvert(item: ConversationItem?) {
                    // The count rises for null items too, so the publish check still reaches
                    // convList.size.
                    count++
                    item?.let {
                        if(it.convType == TIMConversationType.C2C){
                            val convId = it.peer
                            // Pinned state comes only from the persisted id set, and only for C2C
                            // items.
                            if(topConvIds!!.contains(convId)){
                                item.topType = 1
                            }
                            LogUtil.log("im-- 获取到了私聊数据${it.userName}")
                            convItems.add(it)
                        }else if(it.convType == TIMConversationType.Group){
                            // A group conversation is always marked pinned and published on its
                            // own LiveData instead of being added to convItems. If there are
                            // several groups, each one overwrites the previous value.
                            it.topType = 1
                            LogUtil.log("im-- 获取到了群的数据(公会)${it.userName}")
                            guildConvLiveData?.value = it
                        } else {
                        }
                    }
                    LogUtil.log("count-->$count   size-->${convList.size}")
                    // publish once every conversation has been converted
                    if(count == convList.size){
                        if(!anchorUid.isNullOrEmpty() && !anchorUid.equals(UserInfoManager.getUserId().toString())){
                            var anchorConversationItem : ConversationItem? = null
                            // The loop keeps the last item whose peer matches, and topType 2 then
                            // overrides any pinned value of 1 on it.
                            for(conversationItem in convItems){
                                if(conversationItem.peer.equals(anchorUid)){
                                    anchorConversationItem = conversationItem
                                }
                            }
                            // 2 marks the anchor's conversation
                            anchorConversationItem?.topType = 2
                        }
                        customConvListLiveData?.value = convItems
                    }
                }
            })}
    }
}
