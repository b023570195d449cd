package com.galmeto.module.chat

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.chatinput.bean.OperateAction
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * A private (C2C) chat with the user of "conv_peer": text, emoji, voice, and images from the gallery
 * or the camera. The title is the peer's nickname.
 */
@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<BaseMessageViewModel>() {

    override fun getOperateActions(): List<OperateAction> =
        arrayListOf(OperateActionFactory.photoAction, OperateActionFactory.cameraAction)

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        val peer = viewModel.getConversationId()
        title = peer
        TIMFriendshipManager.getInstance().getUsersProfile(listOf(peer), false,
            object : TIMValueCallBack<List<TIMUserProfile>> {
                override fun onSuccess(profiles: List<TIMUserProfile>?) {
                    val nickName = profiles?.firstOrNull()?.nickName
                    if (!nickName.isNullOrEmpty()) {
                        title = nickName
                    }
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
    }
}
