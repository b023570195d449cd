package com.galmeto.base.bridge;

import android.support.v4.app.DialogFragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomRedpackOpenResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Room red packets as a service found through ARouter ("/redenvelopes/open"): the dialog that sends
 * one into a room, and the dialog that shows what opening one gave.
 */
public interface IRedPackProvider extends IProvider {
    /**
     * @param onSent called with the dialog and the packet once the server took it
     */
    DialogFragment getRoomSendDialog(String auid, String nick, Function2<DialogFragment, RedpacketModel, Unit> onSent);

    /**
     * @param code the server's answer code (200: the coins in result were won)
     */
    DialogFragment getRoomOpenDialog(int code, RoomRedpackOpenResult result);
}
