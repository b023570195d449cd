package com.galmeto.live.room.giftAnimation.anim;

import com.galmeto.base.bean.GiftAnimationModel;

/**
 * One gift banner slot that AnimationFactory hands gifts to. The factory calls it from its own
 * thread, so play must move to the main thread itself.
 */
public interface IgiftView {
    /** Whether a gift is on the banner now. */
    boolean isPlaying();

    /** Whether this gift continues the combo on the banner now (same sender, same gift). */
    boolean canAccept(GiftAnimationModel model);

    void play(GiftAnimationModel model);

    /** Takes the banner off at once. */
    void reset();
}
