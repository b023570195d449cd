package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.view.Danmakuchuansong;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues transfer banners and gives each to the first idle lane; a tap on a banner goes to the click
 * listener with the banner's room.
 */
public class DanmakuActionManagercs implements DanmakuActionInter {
    private final List<Danmakuchuansong> channels = new ArrayList<>();
    private final LinkedList<AlltransferModel> queue = new LinkedList<>();
    private final DanmuOnClick onClick;

    public DanmakuActionManagercs(DanmuOnClick onClick) {
        this.onClick = onClick;
    }

    public DanmuOnClick getOnClick() {
        return onClick;
    }

    public void addChannel(Danmakuchuansong channel) {
        channels.add(channel);
    }

    public void addDanmaku(AlltransferModel model) {
        queue.add(model);
        dispatch();
    }

    private void dispatch() {
        for (Danmakuchuansong channel : channels) {
            if (queue.isEmpty()) {
                return;
            }
            if (!channel.isRunning()) {
                channel.mStartAnimation(queue.poll());
            }
        }
    }

    @Override
    public void onAnimFinish() {
        dispatch();
    }

    public void release() {
        queue.clear();
        for (Danmakuchuansong channel : channels) {
            channel.stop();
        }
    }
}
