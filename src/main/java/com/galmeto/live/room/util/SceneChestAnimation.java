/*
 * Plays a frame-by-frame background animation on an ImageView by chaining delayed posts, one frame
 * per frameDelay milliseconds, and after the last frame waits on a 20-second CountDownTimer before
 * replaying from frame 0. start() begins the chain, showFrame schedules each next frame, and
 * release() stops it through the shared stopped flag and drops the view, frames and timer.
 */
package com.galmeto.live.room.util;

import android.os.CountDownTimer;
import android.widget.ImageView;

public class SceneChestAnimation {
    private ImageView imageView;
    private int[] frameResIds;
    private int frameDelay;
    private CountDownTimer loopTimer;
    /**
     * Index at which showFrame stops chaining to the next frame and hands control to loopTimer
     * instead.
     */
    private int lastFrameIndex;
    private boolean stopped = false;

    public SceneChestAnimation(ImageView imageView, int delay) {
        this.imageView = imageView;
        this.frameDelay = delay;
        lastFrameIndex = frameResIds.length - 1;

        if (loopTimer == null) {
            // Only onFinish matters: 20000 ms after each (re)start the sequence replays from frame
            // 0, while the 1000 ms ticks are ignored.
            loopTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showFrame(0);
                }
            };
        }
    }

    public void start() {
        if (imageView != null && frameResIds.length > 0) {
            imageView.setBackgroundResource(frameResIds[0]);
            showFrame(0);
        }
    }

    private void showFrame(final int index) {
        try {
            if (frameResIds != null && frameResIds.length > 0 && imageView != null) {
                // Each frame is applied frameDelay ms after the call, so with 3 frames and a 100
                // ms delay frames 0, 1 and 2 are set at roughly 100, 200 and 300 ms.
                imageView.postDelayed(() -> {
                    // Checked when the post runs, not when it is queued, so a release() in between
                    // ends the chain before the fields it cleared are read.
                    if (!stopped) {
                        imageView.setBackgroundResource(frameResIds[index]);
                        if (index == lastFrameIndex && loopTimer != null) {
                            // Cancelling before starting restarts the 20-second wait from zero
                            // rather than leaving an earlier countdown running.
                            loopTimer.cancel();
                            loopTimer.start();
                        } else {
                            showFrame(index + 1);
                        }
                    }
                }, frameDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Set first so any frame already posted to the view does nothing when it runs.
        stopped = true;
        frameResIds = null;
        imageView = null;
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }
}
