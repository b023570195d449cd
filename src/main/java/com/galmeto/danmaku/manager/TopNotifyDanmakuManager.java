package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;

/**
 * Shares the top notifications among its channels: each one goes to the first channel that shows
 * nothing, or waits until a channel tells it is free. Runs on the main thread.
 */
public class TopNotifyDanmakuManager extends LaneQueue<TopNotifyAnimDanmu, TopNotifyBean> {
    private boolean released;

    public void addDanmaku(TopNotifyBean bean) {
        if (released || bean == null) {
            return;
        }
        enqueue(bean);
    }

    @Override
    protected boolean isIdle(TopNotifyAnimDanmu channel) {
        return !channel.showing;
    }

    @Override
    protected void start(TopNotifyAnimDanmu channel, TopNotifyBean bean) {
        channel.showMessage(bean);
    }

    @Override
    protected void stop(TopNotifyAnimDanmu channel) {
        channel.setActionListener(null);
        channel.reset();
    }

    /** Drops the waiting notifications and clears the channels; nothing is shown afterwards. */
    @Override
    public void release() {
        released = true;
        super.release();
        channels.clear();
    }
}
