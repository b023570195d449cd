/*
 * Turns pages with a main-looper handler loop. startScroll sets scrolling and schedules nextPage,
 * and each run moves one page on and schedules the next. autoScroll permits scrolling, while
 * scrolling tells whether the loop runs. A touch drops the pending turn, and lifting the finger
 * schedules it again.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that turns to the next page every few seconds while auto-scroll is on; a touch holds
 * it until the finger is lifted.
 */
public class CarouselViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scrollIntervalSeconds = 3;
    private boolean autoScroll;
    private boolean scrolling;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // An empty or one-page adapter does not move, but the loop keeps running, so pages
            // added later still turn.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            scheduleNext();
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterval(int seconds) {
        scrollIntervalSeconds = seconds;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (!autoScroll) {
            stopScroll();
        }
    }

    public void startScroll() {
        if (autoScroll && !scrolling) {
            scrolling = true;
            scheduleNext();
        }
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(nextPage);
    }

    private void scheduleNext() {
        // Removing first keeps at most one turn pending.
        handler.removeCallbacks(nextPage);
        if (scrolling) {
            // With the default interval of 3 the next turn comes after 3000 ms.
            handler.postDelayed(nextPage, scrollIntervalSeconds * 1000L);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(nextPage);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A pager that is not scrolling stays still after a touch; a scrolling one counts its
            // full interval again from the lift.
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
