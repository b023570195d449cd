package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shares the top notifications among its channels: each one goes to the first channel that shows
 * nothing, or waits until a channel tells it is free. Runs on the main thread.
 */
public class TopNotifyDanmakuManager implements DanmakuActionInter {
    private final List<TopNotifyAnimDanmu> channels = new ArrayList<>();
    private final LinkedList<TopNotifyBean> waiting = new LinkedList<>();
    private boolean released;

    public void addChannel(TopNotifyAnimDanmu channel) {
        channels.add(channel);
    }

    public void addDanmaku(TopNotifyBean bean) {
        if (released || bean == null) {
            return;
        }
        waiting.add(bean);
        dispatch();
    }

    @Override
    public void onAnimFinish() {
        dispatch();
    }

    private void dispatch() {
        for (TopNotifyAnimDanmu channel : channels) {
            if (waiting.isEmpty() || released) {
                return;
            }
            if (!channel.showing) {
                channel.showMessage(waiting.poll());
            }
        }
    }

    /** Drops the waiting notifications and clears the channels; nothing is shown afterwards. */
    public void release() {
        released = true;
        waiting.clear();
        for (TopNotifyAnimDanmu channel : channels) {
            channel.setActionListener(null);
            channel.reset();
        }
        channels.clear();
    }
}
