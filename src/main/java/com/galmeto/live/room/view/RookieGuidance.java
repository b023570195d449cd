/*
 * Shows a guidance overlay that leads the user through sending gifts up to a target count: a
 * coin-reward panel, then a send-gift panel with an animated pointing finger, with progress on a
 * circular bar. Callers report progress through updateGiftCount or setRemainingCount, which derive
 * receivedCount from the count still left, and showLevelUpgrade plays a level-up SVGA carrying the
 * level in its text. Button clicks switch between panels and pass sends to an OnSendGiftListener.
 * Once receivedCount reaches targetCount the whole view is hidden.
 */
package com.galmeto.live.room.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class RookieGuidance extends RelativeLayout implements View.OnClickListener {
    private ImageButton sendButton;
    private SimpleWebpView fingerWebp;
    private CircleProgressBarView progressBar;
    private TextView sendNumText;
    private Button confirmButton;
    private RelativeLayout backgroundLayout;
    private LinearLayout coinLayout;
    private RelativeLayout sendGiftLayout;
    private ImageView tipsImage;
    private OnSendGiftListener sendGiftListener;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private AnimatorSet sendAnimator;
    private SVGAImageView upgradeSvga;
    private SVGAParser svgaParser;


    /**
     * While true, onTouchEvent consumes touches that reach this overlay; the no-upgrade path of
     * updateGiftCount and setRemainingCount switch it off.
     */
    Boolean clickable = true;

    public int getReceivedCount() {
        return receivedCount;
    }

    int receivedCount = 0;
    /**
     * Level written into the SVGA text; showLevelUpgrade overwrites it before playing.
     */
    private int level = 2;
    /**
     * Progress is drawn as receivedCount * 20 against a max of 100, so the bar is full exactly
     * when this is 5.
     */
    public int targetCount = 5;

    public RookieGuidance(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RookieGuidance(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        Fresco.initialize(context);
        svgaParser = new SVGAParser(context);
        LayoutInflater.from(context).inflate(R.layout.rookie_guidance_view, this);
        sendButton = (ImageButton) findViewById(R.id.imgBtnSend);

        //指引动画
        fingerWebp = (SimpleWebpView) findViewById(R.id.fingerWebp);
        sendNumText = (TextView) findViewById(R.id.tvSendNum);
        tipsImage = (ImageView) findViewById(R.id.tipsImg);
        progressBar = (CircleProgressBarView) findViewById(R.id.circleProgressBar);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        upgradeSvga = (SVGAImageView) findViewById(R.id.svgaUpgrade);

        backgroundLayout = (RelativeLayout) findViewById(R.id.rlBackground);
        sendGiftLayout = (RelativeLayout) findViewById(R.id.rlSendGift);
        coinLayout = (LinearLayout) findViewById(R.id.llGetCoin);
        fingerWebp.loadRes(R.drawable.finger);
        fingerWebp.setAutoPlay(true);

        progressBar.setMax(100);
        progressBar.setStartAngle(90);

        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void playSvga(final SVGAImageView target, String name, final SVGACallback callback) {
        // Decoding is asynchronous: drawable and callback are applied only on completion, and on a
        // parse error nothing is set, so the caller's onFinished follow-up never runs.
        svgaParser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(getResources().getColor(R.color.color_fffd869));
                textPaint.setTextSize(36);
                // Reads the level field at completion time, and "text" is the key of the slot in
                // the SVGA whose text this replaces.
                dynamicEntity.setDynamicText("恭喜你升到" + level + "级", textPaint, "text");
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                // One loop with clearsAfterStop, so the animation leaves nothing drawn once it
                // ends and then the callback's onFinished decides what shows next.
                target.setLoops(1);
                target.setClearsAfterStop(true);
                target.setImageDrawable(drawable);
                target.startAnimation();
                target.setCallback(callback);
            }
        });
    }

    public void showLevelUpgrade(int level) {
        setVisibility(View.VISIBLE);
        // Must be set before playSvga, since the level text is built from this field when decoding
        // finishes.
        this.level = level;
        playSvga(upgradeSvga, "svga/upgragd.svga", new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // After the animation a reached target hides the whole overlay; otherwise only the
                // background layout is removed.
                if (receivedCount == targetCount) {
                    setVisibility(View.GONE);
                } else {
                    backgroundLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }


    /**
     * 更新如需要还需要升级动画
     *
     * @param needUpgrade 是否需要播放升级动画
     * @param leftCount   封顶需要礼物数量
     */
    public void updateGiftCount(boolean needUpgrade, int leftCount) {
        setVisibility(View.VISIBLE);
        // leftCount is what is still needed, e.g. targetCount 5 and leftCount 2 give receivedCount
        // 3 and progress 60.
        receivedCount = targetCount - leftCount;
        progressBar.setProgress(receivedCount * 20);
        if (needUpgrade) {
            playSvga(upgradeSvga, "svga/upgragd.svga", new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    // After the upgrade animation the coin panel comes next unless the target is
                    // already reached.
                    if (receivedCount == targetCount) {
                        setVisibility(View.GONE);
                    } else {
                        coinLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        } else {
            // Without an upgrade the overlay stops intercepting touches and switches straight to
            // the send-gift panel showing the count, e.g. "x3".
            clickable = false;
            if (receivedCount == targetCount) {
                setVisibility(View.GONE);
            } else {
                backgroundLayout.setVisibility(View.GONE);
                coinLayout.setVisibility(View.GONE);
                sendGiftLayout.setVisibility(View.VISIBLE);
                sendNumText.setText("x" + receivedCount);
            }
        }
    }

    public void showFinger() {
        fingerWebp.setVisibility(View.VISIBLE);
        tipsImage.setVisibility(View.VISIBLE);
    }

    public void hideFinger() {
        fingerWebp.setVisibility(View.GONE);
        tipsImage.setVisibility(View.GONE);
        // Also hides the background layout, so after the first send only the send-gift panel
        // remains.
        backgroundLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch reaching this view so views beneath get none; false
        // lets them pass.
        return clickable;
    }

    @Override
    public void onClick(View v) {
        // Enter and exit calls bracket the handler, so any new branch must still reach the exit
        // call rather than return early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btnConfirm) {
            //隐藏获取金币布局
            coinLayout.setVisibility(View.GONE);

            //显示指引gif背景布局
            sendGiftLayout.setVisibility(View.VISIBLE);
            showFinger();
        } else if (id == R.id.imgBtnSend) {
            // Press feedback and hiding the guide happen before the listener is told, whatever the
            // listener then does.
            playSendAnimation();
            //隐藏指引gif
            hideFinger();
            if (sendGiftListener != null) {
                sendGiftListener.onSendGift();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Same derivation as updateGiftCount, but it never plays the upgrade and changes no panel
     * other than hiding the background, or the whole view once the target is reached.
     */
    public void setRemainingCount(int leftCount) {
        receivedCount = targetCount - leftCount;
        clickable = false;
        backgroundLayout.setVisibility(View.GONE);
        progressBar.setProgress(receivedCount * 20);
        sendNumText.setText("x" + receivedCount);
        if (receivedCount == targetCount) {
            setVisibility(View.GONE);
        }
    }

    private void playSendAnimation() {
        // New animators are built on every press: both axes scale 1 to 0.8 and back together over
        // 300 ms.
        scaleXAnimator = ObjectAnimator.ofFloat(sendButton, "scaleX", 1f, 0.8f, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(sendButton, "scaleY", 1f, 0.8f, 1f);
        sendAnimator = new AnimatorSet();
        sendAnimator.play(scaleXAnimator).with(scaleYAnimator);
        sendAnimator.setDuration(300);
        sendAnimator.start();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.sendGiftListener = listener;
    }

    public interface OnSendGiftListener {
        void onSendGift();
    }
}
