/*
 * Shows a gift combo count as a row of up to nine digit reels. setNumber compares the new count
 * with the last one. A rise of 9 or more makes each reel scroll smoothly to its digit. Any smaller
 * change, including a fall, snaps the reels to their digits and plays a short scale pulse on the
 * whole row. updateDigitVisibility first shows one reel per digit, and destroy also drops each
 * reel's pending scroll messages.
 */
package com.galmeto.live.room.giftAnimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quararen.logger.LogUtil;

/**
 * LinearLayout， 可以设置数字， 内部视图只包含GiftNumberView
 */
public class GiftLinearLayout extends LinearLayout implements Animator.AnimatorListener {

    /**
     * Count shown last; the next setNumber measures its jump against it, and reset and destroy set
     * it back to 0.
     */
    private volatile int lastNumber;
    private AnimatorSet scaleAnimSet;
    private AnimatorSet runningAnimSet;
    Context context;
    Handler handler = new Handler();

    public GiftLinearLayout(Context context) {
        super(context);
        initViews(context);
    }

    public GiftLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The template set scales both axes from 1.8 through 0.8 to 1.0 over 200 ms. It is cloned for
     * each pulse rather than started itself.
     */
    private void initViews(Context context) {
        this.context=context;
        scaleAnimSet = new AnimatorSet();
        ObjectAnimator scaleAnimOut = new ObjectAnimator();

        scaleAnimOut.setPropertyName("scaleX");
        scaleAnimOut.setFloatValues(1.8f, 0.8f, 1.0f);
        ObjectAnimator scaleAnimIn = new ObjectAnimator();
        scaleAnimIn.setPropertyName("scaleY");
        scaleAnimIn.setFloatValues(1.8f, 0.8f, 1f);

        scaleAnimSet.playTogether(scaleAnimOut, scaleAnimIn);

        scaleAnimSet.setDuration(200);
        scaleAnimSet.setTarget(this);

        // Nine reels, all hidden until a number needs them; digits beyond the ninth are not shown.
        for (int i = 0; i <= 8; i++) {
            GiftNumberView view = new GiftNumberView(context);
            addView(view);
            view.setVisibility(GONE);
        }

    }

    /**
     * Example: from 5 to 20 the jump is 15, so the reels scroll; from 5 to 6 the jump is 1, so
     * they snap and pulse.
     */
    public void setNumber(int number) {
        int scroll = 0;
        if (number - lastNumber >= 9) {
            scroll = 1;
        }
        GiftNumbBean numbBean = new GiftNumbBean(number, scroll);
        startAnimation(numbBean);
        lastNumber = number;
    }

    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            GiftNumberView view = (GiftNumberView) getChildAt(i);
            view.reset();
        }
        lastNumber = 0;
    }
    public void destroy(){
        for (int i = 0; i < getChildCount(); i++) {
            GiftNumberView view = (GiftNumberView) getChildAt(i);
            view.reset();
            view.destroy();
            LogUtil.log("destroy GiftNumberView1");
        }
        lastNumber = 0;
    }

    /**
     * One slot a digit: 120 shows slots 0 to 2 and hides slots 3 to 8.
     */
    private void updateDigitVisibility(int number) {
        // Holds the length of the decimal string, minus sign included.
        int visibility = String.valueOf(number).length();
        for (int i = 0; i < visibility; i++) {
            if (i < getChildCount()) {
                getChildAt(i).setVisibility(VISIBLE);
            }else{
                break;
            }
        }
        if(visibility<getChildCount()){
            for (int i = visibility; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private void startAnimation(GiftNumbBean giftNumbBean) {
        LogUtil.log("GiftLinearLayout--startAnimation 1");
        LogUtil.log("GiftLinearLayout--startAnimation 2");
        updateDigitVisibility(giftNumbBean.getNumber());
        if (giftNumbBean.getScrollType() == 1) {
            scrollDigits(giftNumbBean);
        } else {
            scrollAndScale(giftNumbBean);
        }
    }

    /**
     * Each reel gets its digit through its handler, which animates the scroll and waits out any
     * scroll already running. Character.digit gives -1 for a non-digit such as '-', and the reel
     * treats -1 as scrolling to its top.
     */
    private void scrollDigits(GiftNumbBean giftNumbBean) {
        String digits = String.valueOf(giftNumbBean.getNumber());

        // Digit k of the number goes to child k.
        for (int i = 0; i < digits.length() && i < getChildCount(); i++) {
            ((GiftNumberView) getChildAt(i)).setDigit(Character.digit(digits.charAt(i), 10));
        }
    }

    /**
     * Snaps the reels at once, then restarts the pulse. The running clone is cancelled so that two
     * pulses never fight over the scale, and the fresh clone gets this view as listener.
     */
    private void scrollAndScale(GiftNumbBean giftNumbBean) {
        String digits = String.valueOf(giftNumbBean.getNumber());

        for (int i = 0; i < digits.length() && i < getChildCount(); i++) {
            ((GiftNumberView) getChildAt(i)).jumpToDigit(Character.digit(digits.charAt(i), 10));
        }

        if (runningAnimSet != null) {
            runningAnimSet.cancel();
        }
        LogUtil.log("GiftLinearLayout--startScaleAni");
        runningAnimSet = scaleAnimSet.clone();
        runningAnimSet.addListener(this);
        runningAnimSet.start();
    }

    /**
     * The listener callbacks only log; nothing waits for the pulse to finish.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        LogUtil.log("GiftLinearLayout--onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        LogUtil.log("GiftLinearLayout--onAnimationEnd");
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
    
}
