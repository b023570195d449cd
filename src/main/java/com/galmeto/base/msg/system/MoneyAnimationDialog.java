/*
 * A modal dialog that shows a text message above an image turning once through 360 degrees over 30
 * seconds. It dismisses itself when that turn ends, when the confirm button is tapped, or, if
 * outside taps are enabled, when a finger lifts outside the content view. The constructor loads
 * entry and exit animation sets. onCreate inflates the layout, caches the content frame, hands it
 * to an optional HandleViewEvent hook, fills the text and starts the rotation, and onStart then
 * plays the entry animation on that frame. The hook runs only in onCreate, so setListener must be
 * called before the dialog is first shown.
 */
package com.galmeto.base.msg.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.galmeto.base.R;

public class MoneyAnimationDialog extends Dialog {

    /**
     * Content frame found in onCreate; it stays null until then, yet onStart, onTouchEvent and the
     * exit-animation handler all dereference it.
     */
    private View mDialogView;
    /**
     * Copy of the flag given to setCanceledOnTouchOutside, read by onTouchEvent's own outside-tap
     * test.
     */
    private boolean canceledOnTouchOutside;
    private String contentStr;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    /**
     * The single rotation animator; null before startAnim and after stopAnim, which is when
     * startAnim builds a new one.
     */
    private ObjectAnimator animator;
    private HandleViewEvent mHandViewEvent;

    public MoneyAnimationDialog(Context context, boolean cancelable, String contentStr) {
        super(context, R.style.alert_dialog);
        // The back key always cancels, whatever the constructor argument, which governs only
        // outside touches.
        setCancelable(true);
        this.contentStr = contentStr;
        this.canceledOnTouchOutside = cancelable;
        setCanceledOnTouchOutside(cancelable);
        // The casts require the modal_in and modal_out resources to have a set as root; a lone
        // animation would throw ClassCastException here.
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves dismiss to a later pass of the view's message queue instead of
                // running it inside the animation callback.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches no view in the dialog consumed, and returns true so each one is
        // consumed either way.
        if (canceledOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting outside the content view's hit rect dismisses directly rather than
                // through cancel.
                if (!inHitRectOfView(mDialogView, event)) {
                    dismiss();
                }
            }
        }
        return true;
    }


    /**
     * Edges count as inside: for a hit rect spanning x 0 to 300, x = 300 passes and x = 300.5
     * fails.
     */
    private boolean inHitRectOfView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom) {
            return false;
        }
        return true;
    }

    /**
     * Same test against the on-screen origin plus width and height: a 600 by 400 view at (40, 200)
     * accepts x from 40 to 640 and y from 200 to 600.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_animation);
        // android.R.id.content holds the inflated layout, so the animations and the outside test
        // cover the whole layout.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (mHandViewEvent != null) {
            mHandViewEvent.handleView(mDialogView);
        }

        ImageView ivBg = mDialogView.findViewById(R.id.iv_sign_success_bg);
        TextView tvTips = mDialogView.findViewById(R.id.tv_sign_tips);
        Button btConfirm = mDialogView.findViewById(R.id.sign_success_confirm);

        tvTips.setText(contentStr);

        startAnim(ivBg);

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // end() fires the animator's end listener, which already calls dismiss, so the
                // dismiss below repeats it.
                stopAnim();
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    public void setListener(HandleViewEvent listener) {
        this.mHandViewEvent = listener;
    }

    public interface Callback {
        void onOK();

        void onCancel();
    }

    /**
     * Called once from onCreate with the content frame, before the text is set and the rotation
     * starts.
     */
    public interface HandleViewEvent {
        void handleView(View view);
    }

    private Callback mcallback;

    @Override
    protected void onStart() {
        // Runs on every start of the dialog, replaying the entry animation each time it is shown.
        mDialogView.startAnimation(mModalInAnim);
    }


    /**
     * Repeat count 0 gives a single 360 degree turn over 30 000 ms at a constant 12 degrees per
     * second; each call adds another end listener to the same animator.
     */
    public void startAnim(ImageView ivHat) {

        if (animator == null) {
            animator = animator
                    .ofFloat(ivHat, "rotation", 0, 360);      //旋转
        }

        animator.setDuration(30 * 1000);                  //设置动画时间
        animator.setInterpolator(new LinearInterpolator());  //设置时间插值器。匀速运动
        animator.setRepeatCount(0);                      //设置动画重复次数
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires both after the full 30 seconds and when stopAnim calls end().
                dismiss();
            }
        });

        animator.start();                                     //启动动画
    }

    /**
     * end() jumps to the final angle and fires end listeners; clearing the reference lets the next
     * startAnim build a fresh animator.
     */
    public void stopAnim() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }


}
