/*
 * One digit reel: a vertical strip of twenty digit images, 0 to 9 twice, scrolled so that the
 * wanted digit fills a one-digit window. setDigit posts the digit to MyHandler. It waits for a
 * running scroll, folds a position in the second set back to the first, and rolls forward, using
 * the second set when the target lies above the current digit. jumpToDigit places a digit at once
 * and syncs the Scroller so later smooth scrolls start there. computeScroll steps the Scroller on
 * each frame.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quararen.logger.LogUtil;
import com.galmeto.live.R;

/**
 * 手动控制digtal显示动画
 */

public class GiftNumberView extends LinearLayout {
    private Scroller scroller;
    /**
     * Height of one set of ten digits; offsets at or beyond it show the second copy.
     */
    int scrollRange;
    public static final int SCROLL_DURATION = 300;
    private static final String TAG = "Scroller";
    /**
     * Pixel height of one digit image (36 dp); a scroll offset of n × digitHeight shows digit n.
     */
    int digitHeight;
    MyHandler handler = new MyHandler();
    /**
     * Two copies of the ten digits leave room to roll past 9 to a lower digit without jumping
     * back.
     */
    private int[] digitImages = {
            R.mipmap.num0,
            R.mipmap.num1,
            R.mipmap.num2,
            R.mipmap.num3,
            R.mipmap.num4,
            R.mipmap.num5,
            R.mipmap.num6,
            R.mipmap.num7,
            R.mipmap.num8,
            R.mipmap.num9,
            R.mipmap.num0,
            R.mipmap.num1,
            R.mipmap.num2,
            R.mipmap.num3,
            R.mipmap.num4,
            R.mipmap.num5,
            R.mipmap.num6,
            R.mipmap.num7,
            R.mipmap.num8,
            R.mipmap.num9,
    };
    Context context;

    public GiftNumberView(Context context) {
        super(context);
        initView(context);
    }

    public GiftNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Message what is the target digit, with -1 meaning scroll to the top.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == -1) {
                scrollToPosition(0, 0);
                return;
            }
            // While a scroll runs on a shown reel, every queued message is dropped and this one
            // retried in 100 ms, so only the latest digit survives. A hidden reel skips the wait.
            if (!scroller.isFinished() && isShown()) {
                removeCallbacksAndMessages(null);
                Log.d("handleMessage-->", "" + msg.what);
                sendEmptyMessageDelayed(msg.what, 100);
                return;
            }
            if (msg.what == -1) {
                scrollToPosition(0, 0);
                return;
            }
            // Example with digitHeight 100 px: after rolling to 1200 (the second 2) the reel moves
            // to 200, showing the same 2. The zero-length scroll plus abort sets the Scroller's
            // final position there too.
            if (scroller.getCurrY() > scrollRange) {
                int wrappedY = scroller.getCurrY() - scrollRange;
                scrollToPosition(0, wrappedY);
                scroller.startScroll(0, wrappedY, 0, 0, 0);
                scroller.abortAnimation();
            }
            // Example: showing 7 (offset 700) with target 2 (offset 200). Since 700 > 200, the
            // reel rolls to 1200, passing 8, 9, 0 and 1.
            int lastY = scroller.getFinalY();
            int y = msg.what * digitHeight;
            Log.d("number ", "" + msg.what + " lastY " + lastY + " y " + y);
            if (lastY > y) {
                // 目标数字在当前位置之前时，滚动到第二组数字
                smoothScrollBy(0, scrollRange + y, SCROLL_DURATION);
            } else {
                smoothScrollBy(0, y, SCROLL_DURATION);
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        digitHeight = dpToPx(context, 36);
        // Ten digits per set; for example 36 dp at density 3 gives 108 px, so the range is 1080
        // px.
        scrollRange = digitHeight * (20 / 2);

        setOrientation(VERTICAL);
        ViewGroup.LayoutParams params = null;
        // Each image is 25 × 36 dp, so the strip is twenty digits tall, while the view's own
        // params make it one digit tall as the window.
        for (int i = 0; i < digitImages.length; i++) {
            params = new ViewGroup.LayoutParams(dpToPx(context, 25), dpToPx(context, 36));
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(digitImages[i]);
            imageView.setLayoutParams(params);
            addView(imageView);
        }
        params = new ViewGroup.LayoutParams(dpToPx(context, 25), dpToPx(context, 36));
        setLayoutParams(params);
    }

    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public void reset() {
    }
    /**
     * Drops pending and retried digit messages so that none fire after teardown.
     */
    public void destroy(){
        LogUtil.log("destroy GiftNumberView2");
        handler.removeCallbacksAndMessages(null);
    }

    private void scrollToPosition(int x, int y) {
        scrollTo(x, y);
        postInvalidate();
    }

    public void setDigit(int n) {
        handler.sendEmptyMessage(n);
    }

    /**
     * @param n 跳到n 的位置
     */
    public void jumpToDigit(int n) {
        // The zero-duration scroll followed by abort makes getFinalY equal the new offset, which
        // smoothScrollBy and MyHandler measure from.
        setVisibility(VISIBLE);
        scrollToPosition(0, digitHeight * n);
        scroller.startScroll(0, digitHeight * n, 0, 0, 0);
        scroller.abortAnimation();
    }

    /**
     * @param x        水平目标位置
     * @param y        垂直目标位置
     * @param duration 动画时间
     */
    private void smoothScrollBy(int x, int y, int duration) {
        // x and y are absolute targets: the deltas are taken from the Scroller's final position,
        // not from the current frame.
        setVisibility(VISIBLE);
        int dx = x - scroller.getFinalX();
        int dy = y - scroller.getFinalY();
        startScroll(dx, dy, duration);
    }

    private void startScroll(int dx, int dy, int duration) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while the view draws. Each true result moves the view and requests another frame,
        // until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Rounds half up: 25 dp at density 1.5 gives (int)(37.5 + 0.5) = 38. It returns 0 when the
     * context or its resources are null, or when an exception is thrown.
     */
    public static int dpToPx(Context context, float dp) {
        try {
            if(context != null && context.getResources() != null) {
                final float scale = context.getResources().getDisplayMetrics().density;
                return (int) (dp * scale + 0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
