package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.view.DanmakuChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues danmaku and gives each to the first idle lane; a lane that finishes takes the next.
 */
public class DanmakuActionManager implements DanmakuActionInter {
    private final List<DanmakuChannel> channels = new ArrayList<>();
    private final LinkedList<Object> queue = new LinkedList<>();

    public void addChannel(DanmakuChannel channel) {
        channels.add(channel);
    }

    public void addDanmaku(DanmakuEntity entity) {
        enqueue(entity);
    }

    protected void enqueue(Object item) {
        queue.add(item);
        dispatch();
    }

    /** Starts item crossing the idle lane. */
    protected void start(DanmakuChannel channel, Object item) {
        channel.mStartAnimation((DanmakuEntity) item);
    }

    private void dispatch() {
        for (DanmakuChannel channel : channels) {
            if (queue.isEmpty()) {
                return;
            }
            if (!channel.isRunning()) {
                start(channel, queue.poll());
            }
        }
    }

    @Override
    public void onAnimFinish() {
        dispatch();
    }

    /**
     * Drops what waits and stops the lanes.
     */
    public void release() {
        queue.clear();
        for (DanmakuChannel channel : channels) {
            channel.stop();
        }
    }
}
