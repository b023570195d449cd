package com.galmeto.danmaku;

/**
 * Told by a danmaku channel that its item has left the screen, so the channel is free.
 */
public interface DanmakuActionInter {
    void onAnimFinish();
}
