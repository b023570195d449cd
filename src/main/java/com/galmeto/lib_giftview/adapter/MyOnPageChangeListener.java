/*
 * Moves a tab indicator image between four equal slots across the screen width when a ViewPager
 * page changes. setupSlide has to run first: it derives the slot offsets from the display width,
 * narrows the image to one slot and keeps the view. Until then onPageSelected still reports pages
 * but animates nothing. Each selection reads the previous index from the static
 * GiftAminViewFragment.fragmentCount, animates from that slot to the new one and writes the new
 * index back, so that field is state shared with the fragment.
 */
package com.galmeto.lib_giftview.adapter;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

@NBSInstrumented
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private String label = "";
    /**
     * Slot 0 sits at x = 0; the other slot offsets are filled in by setupSlide and stay 0 until it
     * runs.
     */
    private int startOffset = 0;//动画初始位置

    private int quarterOffset;//动画 1/4位置
    private int halfOffset;//动画 1/2位置
    private int threeQuarterOffset;//动画 3/4位置

    private View imageView;
    private onPageChangeListener pageChangeListener;
    private int slideWidth;//滑块宽度
    private int originalWidth;//原始宽度

    /**
     * Callback run after every page selection, whether or not an animation was started.
     */
    public interface onPageChangeListener {
        void onPageChanged(int position);
    }

    /**
     * The listener may be null; onPageSelected then skips the callback.
     */
    public MyOnPageChangeListener(onPageChangeListener listener) {
        this.label = label;
        this.pageChangeListener = listener;
    }

    /**
     * 初始化滑块
     */
    public void setupSlide(ImageView view, Activity context) {

        // The offsets and the slider width come first: the slider is sized from them.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // The quarter is truncated before it is multiplied, so all offsets are whole multiples of
        // it: a width of 1082 gives 270, 540 and 810.
        quarterOffset = dm.widthPixels / 4;
        halfOffset = dm.widthPixels / 4 * 2;
        threeQuarterOffset = dm.widthPixels / 4 * 3;
        slideWidth = dm.widthPixels / 4;

        //这里可以初始化滑块的长度
        if (view != null) {
            this.imageView = view;
            // The view must already have layout params, or this throws a NullPointerException.
            originalWidth = this.imageView.getLayoutParams().width;
            view.getLayoutParams().width = slideWidth;
            Matrix matrix = new Matrix();
            // Shifts the image content inside the view by one slot width; the view itself keeps
            // its layout position.
            matrix.postTranslate(slideWidth, 0);
            view.setImageMatrix(matrix); // 设置动画初始位置
        }

    }

    @Override
    public void onPageSelected(int curIndex) {
        NBSActionInstrumentation.onPageSelectedEnter(curIndex, this);
        Animation animation = null;

        // Treated as the previously selected page; a value outside 0 to 3 matches no branch and
        // leaves animation null.
        int lastIndex = GiftAminViewFragment.fragmentCount;
        // Only the X axis moves, from the previous slot to the new one: going from page 1 to page
        // 3 on a 1080-pixel screen slides 270 to 810. The same index gives a zero-distance
        // animation, and an index above 3 gives none.
        switch (curIndex) {
            case 0:

                if (lastIndex == 0) {
                    animation = new TranslateAnimation(startOffset, 0, 0, 0);
                } else if (lastIndex == 1) {
                    animation = new TranslateAnimation(quarterOffset, 0, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(halfOffset, 0, 0, 0);
                } else if (lastIndex == 3) {
                    animation = new TranslateAnimation(threeQuarterOffset, 0, 0, 0);
                }

                break;
            case 1:
                if (lastIndex == 0) {
                    animation = new TranslateAnimation(startOffset, quarterOffset, 0, 0);
                } else if (lastIndex == 1) {
                    animation = new TranslateAnimation(quarterOffset, quarterOffset, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(halfOffset, quarterOffset, 0, 0);
                } else if (lastIndex == 3) {
                    animation = new TranslateAnimation(threeQuarterOffset, quarterOffset, 0, 0);
                }

                break;
            case 2:
                if (lastIndex == 0) {
                    animation = new TranslateAnimation(startOffset, halfOffset, 0, 0);
                } else if (lastIndex == 1) {
                    animation = new TranslateAnimation(quarterOffset, halfOffset, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(halfOffset, halfOffset, 0, 0);
                } else if (lastIndex == 3) {
                    animation = new TranslateAnimation(threeQuarterOffset, halfOffset, 0, 0);
                }

                break;
            case 3:
                if (lastIndex == 0) {
                    animation = new TranslateAnimation(startOffset, threeQuarterOffset, 0, 0);
                } else if (lastIndex == 1) {
                    animation = new TranslateAnimation(quarterOffset, threeQuarterOffset, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(halfOffset, threeQuarterOffset, 0, 0);
                } else if (lastIndex == 3) {
                    animation = new TranslateAnimation(threeQuarterOffset, threeQuarterOffset, 0, 0);
                }
                break;

            default:
                break;
        }

        // Stored only after the animation is built, because the branches above read the old value
        // from this same field.
        GiftAminViewFragment.fragmentCount = curIndex;

        // Fill-after keeps the image drawn at the end slot, since a TranslateAnimation does not
        // move the view's real position.
        if (animation != null && imageView != null) {
            //配置动画(保持最后状态)
            animation.setFillAfter(true);
            //动画时长
            animation.setDuration(500);
            //启动动画
            imageView.startAnimation(animation);
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(curIndex);
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
