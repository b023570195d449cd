/*
 * Shows one notification at a time as an inflated row that slides in from the right, holds still,
 * then slides off to the left while fading out. init builds a template animator set once.
 * showMessage inflates a row, picks its background from the bean's type, clones the template onto
 * the row and starts it. When that clone ends, removal of the row and the listener's onAnimFinish
 * are posted. stop, dismiss, reset and clear cancel the running clone and differ in whether the
 * row is removed and whether the listener is told.
 */
package com.galmeto.danmaku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;

public class TopNotifyAnimDanmu<T> extends RelativeLayout {
    /**
     * True from showMessage until the running set ends or stop runs, so callers can check whether
     * a row is on screen.
     */
    public boolean showing = false;
    Context context;
    private View contentView;
    private ObjectAnimator slideInAnim;
    private ObjectAnimator slideOutAnim;
    private ObjectAnimator fadeOutAnim;

    private int slideInDuration = 1000;
    private int slideOutDuration = 300;

    /**
     * Used as the start delay of slide-out and fade, so the row holds for 5000 ms after sliding
     * in.
     */
    private int showDelay = 5000;
    /**
     * Computed once at construction from the defaults: 5000 - 1000 = 4000 ms of text scrolling.
     */
    private int scrollDuration = showDelay - slideInDuration;


    /**
     * Template only; it is never started itself, and each message plays its own clone.
     */
    private AnimatorSet baseAnimSet;
    /**
     * The clone now playing, or null after stop or reset.
     */
    private AnimatorSet runningAnimSet;

    private DanmakuActionInter actionListener;
    TopNotifyBean notifyBean;

    public TopNotifyAnimDanmu(Context context) {
        super(context);
        init(context);
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setActionListener(DanmakuActionInter actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Every constructor calls this. The animators get no target here because the target is set on
     * each clone.
     */
    private void init(Context context) {
        this.context = context;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //关闭按轮廓裁剪
            setClipToOutline(false);
        }
        slideInAnim = new ObjectAnimator();
        slideInAnim.setDuration(slideInDuration);
        slideInAnim.setPropertyName("translationX");
        // Values are raw pixels, not scaled by density, for translationX and for the -3000 below.
        slideInAnim.setFloatValues(1300, 0f);

        slideOutAnim = new ObjectAnimator();
        slideOutAnim.setPropertyName("translationX");
        slideOutAnim.setFloatValues(0f, -3000f);
        slideOutAnim.setDuration(slideOutDuration);

        fadeOutAnim = new ObjectAnimator();
        fadeOutAnim.setPropertyName("alpha");
        fadeOutAnim.setFloatValues(1f, 0f);
        fadeOutAnim.setDuration(slideOutDuration);

        baseAnimSet = new AnimatorSet();
        // Slide-in plays first, then slide-out and fade together.
        baseAnimSet.play(slideOutAnim).with(fadeOutAnim).after(slideInAnim);

        // The delays count from the end of slide-in, so the whole run takes 1000 + 5000 + 300 =
        // 6300 ms.
        slideOutAnim.setStartDelay(showDelay);
        fadeOutAnim.setStartDelay(showDelay);
    }

    /**
     * Each call inflates and adds a new row. An earlier row goes only through the end callback,
     * dismiss, reset or clear.
     */
    public void showMessage(TopNotifyBean bean) {
        showing = true;
        this.notifyBean = bean;

        // Inflated with no parent, so the layout root's own layout params are dropped and addView
        // supplies defaults.
        contentView = View.inflate(getContext(), R.layout.item_translate_danmu, null);
        addView(contentView);
        final TextView textView = (TextView) contentView.findViewById(R.id.tv_content);

        LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.ll_notify_root);
        textView.setText(bean.getMsg());
        textView.setSelected(true);


        // Measured in pixels with the text's own paint, so it can be compared directly with the
        // dip2px result below.
        final float textWidth = textView.getPaint().measureText(textView.getText().toString());
        //文字内容已经超出指定的宽度，这时候需要文字滚动
        final float maxWidth = ScreenUtils.dip2px(context, 250.0f);

        //按通知类型设置view的背景

        switch (bean.getType()) {
            // Types 2, 3 and 5 share one background. Any other type keeps the background from the
            // layout.
            case 1: {
                layout1.setBackgroundResource(R.drawable.shape_brodacst_big_gift);

                break;
            }
            case 2: {
                layout1.setBackgroundResource(R.drawable.shape_brodacst_catch_gift);

                break;
            }
            case 3: {
                layout1.setBackgroundResource(R.drawable.shape_brodacst_catch_gift);
                break;
            }

            case 5: {
                layout1.setBackgroundResource(R.drawable.shape_brodacst_catch_gift);
                break;
            }
            case 6: {
                layout1.setBackgroundResource(R.drawable.ts_reward_back);
                break;
            }
        }

        // Cloning gives each message its own set with the same child animators, durations and
        // delays, and leaves the template untouched.
        runningAnimSet = baseAnimSet.clone();
        runningAnimSet.setTarget(contentView);

        runningAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Brings the row back to full opacity and zero offset as the set starts. Slide-in
                // then drives translationX from 1300 down to 0.
                contentView.setAlpha(1f);
                contentView.setTranslationX(0f);


                // Only text wider than 250dp scrolls. For example, if 250dp is 750px, a 900px
                // message scrolls and a 600px one does not.
                if (textWidth > maxWidth) {
                    scrollText(textView, textWidth);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal and the listener callback happen only on API 17 or later and only while
                // the activity is alive.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    // The view's context must be an Activity; the cast fails otherwise.
                    final Activity act = (Activity) getContext();
                    boolean isDestroy = false;

                    if (act.isDestroyed()) {

                        isDestroy = true;
                    }

                    if (isDestroy == false) {
                        // Posting lets removal run after this end callback returns, rather than
                        // while the set is still dispatching end events.
                        new Handler().post(new Runnable() {
                            public void run() {
                                contentView.clearAnimation();
                                removeView(contentView);

                                if (actionListener != null) {
                                    actionListener.onAnimFinish();
                                }
                            }
                        });
                    }
                }
                // Cleared whatever the API level or activity state.
                showing = false;

            }
        });
        runningAnimSet.start();
    }

    /**
     * 滚动文字
     *
     * @param textView
     * @param textWidth
     */
    private void scrollText(TextView textView, float textWidth) {
        // Moves the text left by its full measured width. As a view animation, it shifts drawing
        // only and leaves layout bounds as they are.
        Animation mAnimation = new TranslateAnimation(0, -textWidth, 0, 0);
        mAnimation.setDuration(scrollDuration);
        mAnimation.setRepeatCount(0);
        // Waits the 1000 ms slide-in, then scrolls for 4000 ms, ending at 5000 ms, which is 1000
        // ms before slide-out starts at 6000 ms.
        mAnimation.setStartOffset(1000);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter is not set, so the text snaps back to its start once the scroll ends.
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(mAnimation);
    }

    /**
     * 取消动画,让view消失
     */
    public void dismiss() {
        // stop drops the set's listeners before cancelling, so the end callback stays silent;
        // dismiss removes the row and notifies the listener itself.
        stop();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            final Activity act = (Activity) getContext();
            boolean isDestroy = false;

            if (act.isDestroyed()) {

                isDestroy = true;
            }


            if (isDestroy == false) {
                new Handler().post(new Runnable() {
                    public void run() {
                        // Checked because dismiss can run before any message has been shown or
                        // after clear.
                        if (contentView != null) {
                            contentView.clearAnimation();
                            removeView(contentView);
                        }
                        if (actionListener != null) {
                            actionListener.onAnimFinish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 重置子view状态
     */
    public void reset() {
        // Cancelling with listeners still attached fires the end callback, which posts its own
        // removal and onAnimFinish and clears showing. removeAllViews below runs first,
        // synchronously.
        if (runningAnimSet != null) {
            runningAnimSet.cancel();
            runningAnimSet = null;
        }

        if (contentView != null) {
            contentView.clearAnimation();
        }
        clearAnimation();
        removeAllViews();
    }

    /**
     * Stops the running notification where it is.
     */
    public void stop() {
        // Listeners are removed before cancel so that cancelling does not post removal or call
        // onAnimFinish. The row stays attached at its current offset and alpha.
        if (runningAnimSet != null) {
            runningAnimSet.removeAllListeners();
            runningAnimSet.cancel();
            runningAnimSet = null;
        }
        showing = false;
    }

    /**
     * Takes every notification off the channel.
     */
    public void clear() {
        // Unlike reset, no end callback fires and the action listener is not told.
        stop();
        if (contentView != null) {
            contentView.clearAnimation();
        }
        removeAllViews();
        // Nulled so that a later dismiss skips view removal and only notifies the listener.
        contentView = null;
    }
}
