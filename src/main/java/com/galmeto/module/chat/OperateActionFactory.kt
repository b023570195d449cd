package com.galmeto.module.chat

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction
import com.talbevia.live.R

/**
 * The actions of the chat input's "+" panel; the chat screens handle them by the intent's action.
 */
object OperateActionFactory {
    /** an image from the gallery */
    val photoAction = OperateAction("照片", R.drawable.chat_action_pic, Intent("action_pic"))

    /** a photo from the camera */
    val cameraAction = OperateAction("拍摄", R.drawable.chat_action_camera, Intent("action_camare"))

    /** a guild red envelope */
    val redEnvelopesAction = OperateAction("红包", R.drawable.chat_action_red_envelopes, Intent("action_redenvelopes"))
}
