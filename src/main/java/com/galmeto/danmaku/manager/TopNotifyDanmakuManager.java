package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues top notifications over the two top lanes: a notice goes to a lane that shows nothing, and a
 * lane that finishes takes the next.
 */
public class TopNotifyDanmakuManager implements DanmakuActionInter {
    private final List<TopNotifyAnimDanmu> channels = new ArrayList<>();
    private final LinkedList<TopNotifyBean> queue = new LinkedList<>();

    public void addChannel(TopNotifyAnimDanmu channel) {
        channels.add(channel);
    }

    public void addDanmaku(TopNotifyBean bean) {
        queue.add(bean);
        dispatch();
    }

    private void dispatch() {
        for (TopNotifyAnimDanmu channel : channels) {
            if (queue.isEmpty()) {
                return;
            }
            if (!channel.showing) {
                channel.showMessage(queue.poll());
            }
        }
    }

    @Override
    public void onAnimFinish() {
        dispatch();
    }

    public void release() {
        queue.clear();
        for (TopNotifyAnimDanmu channel : channels) {
            channel.reset();
        }
    }
}
