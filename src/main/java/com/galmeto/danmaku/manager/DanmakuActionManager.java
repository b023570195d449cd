package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.view.DanmakuChannel;

/**
 * Queues danmaku and gives each to the first idle lane; a lane that finishes takes the next.
 */
public class DanmakuActionManager extends LaneQueue<DanmakuChannel, DanmakuEntity> {

    public void addDanmaku(DanmakuEntity entity) {
        enqueue(entity);
    }

    @Override
    protected boolean isIdle(DanmakuChannel channel) {
        return !channel.isRunning();
    }

    @Override
    protected void start(DanmakuChannel channel, DanmakuEntity entity) {
        channel.mStartAnimation(entity);
    }

    @Override
    protected void stop(DanmakuChannel channel) {
        channel.stop();
    }
}
