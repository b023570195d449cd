/*
 * Exposes the current liver id held by LiveStateManager to other modules as an ILiveStateProvider
 * that ARouter finds under "/liveroom/LIVE_STATE".
 */
package com.galmeto.live.room;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.utils.LiveStateManager;

@Route(path = "/liveroom/LIVE_STATE")
public class LiveStateProviderImpl implements ILiveStateProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getCurrentLiverId() {
        return LiveStateManager.getLiverId();
    }
}
