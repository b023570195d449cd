package com.galmeto.base.bridge;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Found through ARouter at /liveroom/LIVE_STATE: the id of the anchor whose room is open (the user's own
 * while live), empty when none.
 */
public interface ILiveStateProvider extends IProvider {
    String getCurrentLiverId();
}
