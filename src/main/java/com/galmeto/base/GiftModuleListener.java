package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;

/**
 * What the gift panel tells the room: it closed, a send started, a send succeeded (gifts in the send,
 * combo count, the gift, the server's result, the receiver and whether that is the anchor), a send
 * failed, or the red-packet button was tapped.
 */
public interface GiftModuleListener {
    void onCloseGiftView();

    void onSendGiftStart(int comboNum, GiftModel.GrabsBean giftBean);

    void onSendGiftCompleted(int comboNum, int multi, GiftModel.GrabsBean giftBean, GiftAnimationModel.DataBean dataBean,
                             String userName, String uid, boolean toLiver);

    void onSendGiftError(String message);

    void onClickRedpacket();
}
