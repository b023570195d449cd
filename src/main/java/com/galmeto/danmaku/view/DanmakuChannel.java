/*
 * A RelativeLayout that slides one item at a time from right to left with a linear ObjectAnimator.
 * mStartAnimation fills an item_danmu row and hands it to cross, which Danmakuchuansong reuses
 * with its own layout, duration and listener. A manager reads running to pick an idle lane;
 * onAnimationEnd clears it and calls the listener unless the run was cancelled by stop.
 */
package com.galmeto.danmaku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.danmaku.R;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.model.DanmakuEntity;

/**
 * One danmaku lane: a danmaku (avatar, name, text) crosses it from the right edge to past the left one,
 * then the manager is told the lane is free.
 */
public class DanmakuChannel extends RelativeLayout {
    /**
     * Eight seconds per crossing whatever the lane's width, so a wider lane moves faster.
     */
    private static final long DURATION = 8000;
    private DanmakuActionManager actionManager;
    private boolean running;
    private View itemView;
    private ObjectAnimator animator;

    public DanmakuChannel(Context context) {
        super(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionManager(DanmakuActionManager actionManager) {
        this.actionManager = actionManager;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Shows entity crossing the lane.
     */
    public void mStartAnimation(DanmakuEntity entity) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_danmu, this, false);
        ((TextView) item.findViewById(R.id.tv_danmu_name)).setText(entity.nickName);
        ((TextView) item.findViewById(R.id.tv_danmu_msg)).setText(entity.msg);
        ImageView head = item.findViewById(R.id.iv_danmu_head);
        if (entity.headPic != null && !entity.headPic.isEmpty()) {
            Glide.with(getContext()).load(entity.headPic).apply(RequestOptions.circleCropTransform()).into(head);
        }
        // The lane's manager is the finish listener; with none set the danmaku still crosses, but
        // nothing pulls the next one.
        cross(item, DURATION, actionManager);
    }

    /**
     * Adds item to the lane and moves it across in duration ms; then, unless stopped, tells finished
     * that the lane is free.
     */
    protected void cross(final View item, long duration, final DanmakuActionInter finished) {
        running = true;
        itemView = item;
        addView(itemView);
        // Before layout the lane's width is 0, so the screen width is used as the start offset
        // instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Measured unbounded so the item's full natural width is known, since it has just been
        // added and not laid out.
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // From x = width to x = -itemWidth: on a 1080 px lane with a 300 px item it starts just
        // off the right edge and ends just off the left, 1380 px in all.
        animator = ObjectAnimator.ofFloat(itemView, "translationX", width, -itemView.getMeasuredWidth());
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel also triggers onAnimationEnd, so this flag tells a stop apart from a finished
            // crossing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
                running = false;
                // A stopped lane does not call the manager, so release starts no queued item.
                if (!cancelled && finished != null) {
                    finished.onAnimFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the danmaku that is crossing.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        running = false;
    }

    /**
     * Takes every danmaku off the lane.
     */
    public void clear() {
        // Removes the views only; running and the animator are left as they are, so stop is what
        // frees the lane.
        removeAllViews();
    }
}
