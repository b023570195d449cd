/*
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAImageView (JitPack only, not on
 * Maven Central). It plays its SVGADrawable without drawing anything: startAnimation steps through
 * the entity's frames on the main looper, reporting onStep for each frame, onRepeat after each
 * loop that is followed by another, and onFinished after the last loop (loops 0, the default,
 * repeats until stopped). stopAnimation and detaching from the window stop without callbacks.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;
    /** Counts starts and stops; a scheduled frame runs only if it still matches. */
    private int run;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Plays the current SVGADrawable from its first frame; without one nothing happens. */
    public void startAnimation() {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopTicking();
        animating = true;
        drawable.setCleared(false);
        scheduleFrame(run, drawable, 0, 1);
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        stopTicking();
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }

    private void stopTicking() {
        run++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void scheduleFrame(final int forRun, final SVGADrawable drawable, final int frame, final int loop) {
        SVGAVideoEntity entity = drawable.getVideoItem();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (forRun != run) {
                    return;
                }
                onFrame(forRun, drawable, frame, loop);
            }
        }, 1000L / Math.max(1, entity.getFPS()));
    }

    private void onFrame(int forRun, SVGADrawable drawable, int frame, int loop) {
        int frames = Math.max(1, drawable.getVideoItem().getFrames());
        drawable.setCurrentFrame(frame);
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) frames);
        }
        if (forRun != run) {
            return;
        }
        if (frame + 1 < frames) {
            scheduleFrame(forRun, drawable, frame + 1, loop);
        } else if (loops > 0 && loop >= loops) {
            animating = false;
            run++;
            if (clearsAfterStop) {
                drawable.setCleared(true);
            }
            if (callback != null) {
                callback.onFinished();
            }
        } else {
            if (callback != null) {
                callback.onRepeat();
            }
            if (forRun == run) {
                scheduleFrame(forRun, drawable, 0, loop + 1);
            }
        }
    }
}
