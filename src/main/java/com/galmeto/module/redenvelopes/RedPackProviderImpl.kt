/*
 * Gives callers that look up IRedPackProvider the room's red-packet dialogs: each getter builds a
 * new dialog from its arguments.
 */
package com.galmeto.module.redenvelopes

import android.content.Context
import android.support.v4.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bridge.IRedPackProvider

/**
 * The room red-packet dialogs as the service the room finds through ARouter.
 */
@Route(path = "/redenvelopes/open")
class RedPackProviderImpl : IRedPackProvider {

    /**
     * Needs no setup; the context is not used.
     */
    override fun init(context: Context?) {
    }

    /**
     * The caller's callback is invoked with the dialog and the sent RedpacketModel, both passed
     * through unchanged.
     */
    override fun getRoomSendDialog(auid: String, nick: String, onSent: Function2<DialogFragment, RedpacketModel, Unit>): DialogFragment =
        RedpackRoomSendDialog.newInstance(auid, nick) { dialog, packet -> onSent.invoke(dialog, packet) }

    override fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult): DialogFragment =
        RedpackRoomOpenDialog.newInstance(code, result)
}
