package com.galmeto.danmaku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.model.AlltransferModel;

/**
 * The transfer (portal) lane: a banner crosses it; a tap on the banner leads to its room.
 */
public class Danmakuchuansong extends RelativeLayout {
    private static final long DURATION = 10000;
    private DanmakuActionManagercs actionManager;
    private boolean running;
    private View itemView;
    private ObjectAnimator animator;

    public Danmakuchuansong(Context context) {
        super(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionManager(DanmakuActionManagercs actionManager) {
        this.actionManager = actionManager;
    }

    public boolean isRunning() {
        return running;
    }

    public void mStartAnimation(final AlltransferModel model) {
        running = true;
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_chuansong, this, false);
        ((TextView) itemView.findViewById(R.id.tv_chuansong_name)).setText(model.getNickname());
        ((TextView) itemView.findViewById(R.id.tv_chuansong_msg)).setText(model.getContents());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionManager != null && actionManager.getOnClick() != null && model.getLiveRoom() != null) {
                    actionManager.getOnClick().onDanmuClick(model.getLiveRoom());
                }
            }
        });
        addView(itemView);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animator = ObjectAnimator.ofFloat(itemView, "translationX", width, -itemView.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(itemView);
                running = false;
                if (!cancelled && actionManager != null) {
                    actionManager.onAnimFinish();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        running = false;
    }

    public void clear() {
        removeAllViews();
    }
}
