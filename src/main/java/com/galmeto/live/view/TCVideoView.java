package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The room's video surface (a player's picture or the camera preview), following the activity's
 * lifecycle: paused with it, and taken off the screen when destroyed.
 */
public class TCVideoView extends TXCloudVideoView {
    private boolean paused;

    public TCVideoView(Context context) {
        super(context);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onDestroy() {
        paused = true;
        removeAllViews();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
