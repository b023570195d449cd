package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues items and gives each to the first idle lane; a lane that finishes takes the next. Runs on
 * the main thread.
 */
public abstract class LaneQueue<L, T> implements DanmakuActionInter {
    protected final List<L> channels = new ArrayList<>();
    private final LinkedList<T> queue = new LinkedList<>();

    public void addChannel(L channel) {
        channels.add(channel);
    }

    protected void enqueue(T item) {
        queue.add(item);
        dispatch();
    }

    protected abstract boolean isIdle(L channel);

    /** Starts item on the idle channel. */
    protected abstract void start(L channel, T item);

    /** Takes what the channel shows off it. */
    protected abstract void stop(L channel);

    private void dispatch() {
        for (L channel : channels) {
            if (queue.isEmpty()) {
                return;
            }
            if (isIdle(channel)) {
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
        for (L channel : channels) {
            stop(channel);
        }
    }
}
