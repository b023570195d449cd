package com.galmeto.imglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * Vertical pager whose swiping can be switched off. It tracks whether a drag is in progress and
 * reports long vertical slides to an optional listener.
 */
public class CustomVerticalViewPager extends VerticalViewPager {

    OnSlideListener slideListener;
    float downX;
    float downY;
    private boolean isSwipeEnabled = true;
    private boolean isDrag = false;

    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isSwipeEnabled) {
            // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. isDrag is set on each
            // move and cleared on up.
            if (event.getAction() != 0) {
                if (event.getAction() == 2) {
                    isDrag = true;
                } else if (event.getAction() == 1) {
                    isDrag = false;
                }
            }

            return super.onTouchEvent(event);
        } else {
            // While swiping is disabled every touch is consumed, so the pager never scrolls.
            return true;
        }

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();

            // Despite the names, dx holds the vertical distance and dy the horizontal distance
            // from the down point.
            float dx = Math.abs(currentY - downY);
            float dy = Math.abs(currentX - downX);

            // Fires when vertical travel beats horizontal and exceeds 500 px. For example, downY
            // 100 to 700 with a 40 px sideways drift gives 600, so it fires, and again on every
            // later move while this holds. It fires even when swiping is disabled, and the
            // listener receives the current flag.
            if (dx > dy && dx > 500) {
                if (slideListener != null) {
                    slideListener.onSlide(isSwipeEnabled);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }


        if (isSwipeEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false when disabled leaves the gesture to child views.
            return false;
        }
    }


    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public boolean isDragging() {
        return isDrag;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    public interface OnSlideListener {

        void onSlide(boolean isSwipeEnabled);

    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }


}
