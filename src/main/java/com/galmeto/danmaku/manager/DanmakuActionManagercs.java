package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.view.Danmakuchuansong;

/**
 * Queues transfer banners and gives each to the first idle lane; a tap on a banner goes to the click
 * listener with the banner's room.
 */
public class DanmakuActionManagercs extends LaneQueue<Danmakuchuansong, AlltransferModel> {
    private final DanmuOnClick onClick;

    public DanmakuActionManagercs(DanmuOnClick onClick) {
        this.onClick = onClick;
    }

    public DanmuOnClick getOnClick() {
        return onClick;
    }

    public void addDanmaku(AlltransferModel model) {
        enqueue(model);
    }

    @Override
    protected boolean isIdle(Danmakuchuansong channel) {
        return !channel.isRunning();
    }

    @Override
    protected void start(Danmakuchuansong channel, AlltransferModel model) {
        channel.mStartAnimation(model);
    }

    @Override
    protected void stop(Danmakuchuansong channel) {
        channel.stop();
    }
}
