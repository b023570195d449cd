/*
 * Runs the group chat screen on top of BaseChatActivity, driven by GroupChatViewModel's LiveData:
 * the loaded group detail sets the title, and ban or unban notices aimed at the signed-in user
 * switch the input view off or on. The actions panel offers photo, camera and red-envelope
 * actions. The red-envelope action opens the send screen for a result, and the returned
 * RedEnvelopesInfo is wrapped in a RedEnvelopesMessage and sent through the view model. EventBus
 * subscribers rename the title, append messages sent elsewhere and close the screen when the guild
 * is destroyed.
 */
package com.galmeto.module.chat

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.RequestCodeCreator
import com.calrovel.live.silent.BannedChatHelper
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.event.EventGuildDestroy
import com.galmeto.base.event.EventMessageSend
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.RedEnvelopesMessage
import com.galmeto.base.service.redenvelopes.EnvelopesConfig
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import org.greenrobot.eventbus.Subscribe

@Route(path = "/message/group_chat")
class GroupChatActivity : BaseChatActivity<GroupChatViewModel>() {

    /**
     * Generated once per activity instance, so onActivityResult can tell the red-envelope result
     * apart from results that the base class handles.
     */
    private val requestCode: Int = RequestCodeCreator.generate()
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.convInfoLiveData.observe(this, Observer {
            if (it != null) {
                title = it.groupName
            }
        })

        // A ban only changes the input when it targets the current user; bans of other members
        // still reach the chat list through addMessage in the view model.
        viewModel.bannedLiveData.observe(this, Observer {
            if (it != null) {
                if (it.forbidden_uid == UserInfoManager.getUserId()) {
                    findViewById<ChatInputView>(R.id.inputView).setForbidden(true)
                    // The hint includes the remaining ban time, built by
                    // BannedChatHelper.formatRemaining from the message's times value.
                    findViewById<ChatInputView>(R.id.inputView).setForbiddenHint("禁言中，约${BannedChatHelper.formatRemaining(it.times)}后解禁")
                    BannedChatHelper.getInstance().checkForbidden()
                }
            }
        })

        // Only an unban of the current user re-enables input.
        viewModel.unbannedLiveData.observe(this, Observer {
            if (it != null && it.forbidden_uid == UserInfoManager.getUserId()) {
                findViewById<ChatInputView>(R.id.inputView).setForbidden(false)
            }
        })
    }

    override fun requestMenuId(): Int {
        return R.menu.menu_chat_group
    }


    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // The item is forced non-null. Only the group-detail entry is handled here, and every
        // other item falls through to the base menu handling.
        return if (item!!.itemId == R.id.groupDetail) {
            PRouter.navigate(this, "/guild/GuildDetails")
            true
        } else {
            super.onMenuItemClick(item)
        }
    }

    override fun getOperateActions(): List<OperateAction> {
        // A new list is built on each call, with photo, camera and red envelope in that order.
        val operateActions = arrayListOf<OperateAction>()
        operateActions.add(OperateActionFactory.photoAction)
        operateActions.add(OperateActionFactory.cameraAction)
        operateActions.add(OperateActionFactory.redEnvelopesAction)
        return operateActions
    }

    override fun onOperateAction(item: OperateAction): Boolean {
        // The base class gets the action first. Only when it returns false is the intent action
        // matched here, and an unmatched action returns false so the caller sees it as unhandled.
        return if (super.onOperateAction(item)) {
            true
        } else {
            val intent = item.intent
            when (intent.action) {
                "action_redenvelopes" -> {
                    val config = EnvelopesConfig(
                        GuildInfoManager.groupId
                    )
                    // The member count comes from the last fetched group detail, so if that fetch
                    // has not delivered yet, getMemberCount returns 0 and the label shows 0.
                    config.des2 = String.format("公会共%s人", viewModel.getMemberCount())
                    config.isShowMarkWord = true
                    config.defaultMarkWord = "恭喜发财，大吉大利"
                    config.isShowBottonLayout = true
                    // Started for its result: the red envelope sent comes back to onActivityResult.
                    ARouter.getInstance().build("/redenvelopes/send")
                        .withSerializable("EnvelopesConfig", config)
                        .navigation(this@GroupChatActivity, requestCode)
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: the base class also receives results, and any non-OK result
        // code, such as a cancelled send, must not post a message.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val result: RedEnvelopesInfo =
                data!!.getSerializableExtra("RedEnvelopesSendResult") as RedEnvelopesInfo
            val customElem = RedEnvelopesMessage(result)
            viewModel.sendMessage(customElem)
        }
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        // Only the "modify_guild_name" key is acted on, and its model is turned into the new title
        // through toString; other keys are ignored.
        when (messageEvent.message) {
            "modify_guild_name" -> {
                title = messageEvent.model.toString()
            }
            else -> {

            }
        }
    }

    @Subscribe
    fun onEvent(event: EventMessageSend) {
        // Messages posted on the bus by other screens are appended to this chat's list through the
        // view model.
        viewModel.addMessage(event.imMessage)
    }

    @Subscribe
    fun onEvent(event: EventGuildDestroy) {
        finish()
    }


}
