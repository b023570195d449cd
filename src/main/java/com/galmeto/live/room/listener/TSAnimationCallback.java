package com.galmeto.live.room.listener;

import com.galmeto.base.bean.TsRewardBean;

/**
 * What the draw celebration tells the room: a win starts showing (its coins are being counted onto
 * the balance), and the last queued win has finished.
 */
public interface TSAnimationCallback {
    void onCoinChange(TsRewardBean reward);

    void onAnimationFinished();
}
