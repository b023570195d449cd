package com.galmeto.base.bean.event;

import com.galmeto.base.bean.LiveModel;

/**
 * Asks the room that is showing to switch to this live.
 */
public class EventWatchLive {
    public LiveModel liveModel;

    public EventWatchLive(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
