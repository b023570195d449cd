package com.galmeto.danmaku;

/**
 * Told by a lane when its item has left the screen, so that the next item can go.
 */
public interface DanmakuActionInter {
    void onAnimFinish();
}
