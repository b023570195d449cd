package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;

/**
 * What the room does when a backpack prop is used: play a prop's animation, open the danmu or
 * transfer input for a danmu or transfer card, start the double-experience countdown, or show the
 * level-up.
 */
public interface BackpackListener {
    void showGiftAnim(GiftAnimationModel giftModel);

    void showDanmu(int num, String prop);

    void showTransfer();

    void showCountdown();

    void loadupToAnim();
}
