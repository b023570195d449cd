/*
 * Stand-in for the com.ibanner banner library's com.ibanner.Banner (no published artifact found):
 * an endlessly looping ViewPager of pages made by the HolderCreator from the data set with
 * setPages, turning to the next page every 3 seconds while it is attached, visible and not touched,
 * with a row of indicators (dots unless an IndicatorAdapter is set) at the bottom centre. One page
 * neither turns nor shows an indicator.
 */
package com.ibanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ibanner.holder.BannerViewHolder;
import com.ibanner.holder.HolderCreator;
import com.ibanner.view.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long INTERVAL_MS = 3000;
    /** Copies of the page list the pager holds, so it can go on turning in both directions. */
    private static final int LOOPS = 400;

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> pages = new ArrayList<>();
    private final List<View> indicatorViews = new ArrayList<>();
    private FrameLayout.LayoutParams indicatorParams;
    private HolderCreator holderCreator;
    private IndicatorAdapter indicatorAdapter = new DotIndicatorAdapter();
    private int selectedIndicator = -1;
    private boolean attached;
    private boolean visible = true;
    private boolean touching;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (canTurn()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new LoopAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    recentre();
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        indicatorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorContainer, indicatorParams);
    }

    /** The layout params of the indicator row; change them and hand them to setIndicatorLayoutParams. */
    public FrameLayout.LayoutParams getIndicatorLayoutParams() {
        return indicatorParams;
    }

    public void setIndicatorLayoutParams(FrameLayout.LayoutParams params) {
        indicatorParams = params;
        indicatorContainer.setLayoutParams(params);
    }

    public void setHolderCreator(HolderCreator creator) {
        holderCreator = creator;
        refresh();
    }

    public void setIndicatorAdapter(IndicatorAdapter adapter) {
        indicatorAdapter = adapter;
        refresh();
    }

    /** Shows these pages, starting from the first. */
    public void setPages(List<?> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        refresh();
    }

    private void refresh() {
        stopTurning();
        viewPager.getAdapter().notifyDataSetChanged();
        int size = pages.size();
        if (size > 1) {
            viewPager.setCurrentItem(size * (LOOPS / 2), false);
        }
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        selectedIndicator = -1;
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View indicator = indicatorAdapter.createView(i, indicatorContainer);
                indicatorContainer.addView(indicator);
                indicatorViews.add(indicator);
            }
            selectIndicator(0);
        }
        startTurning();
    }

    private void selectIndicator(int position) {
        if (position < 0 || position >= indicatorViews.size() || position == selectedIndicator) {
            return;
        }
        int last = selectedIndicator >= 0 ? selectedIndicator : (position + indicatorViews.size() - 1) % indicatorViews.size();
        selectedIndicator = position;
        indicatorAdapter.switchIndicator(position, indicatorViews.get(position), indicatorViews.get(last));
    }

    /** Moves back to the middle copy of the pages when the pager nears either end. */
    private void recentre() {
        int size = pages.size();
        int current = viewPager.getCurrentItem();
        if (size > 1 && (current < size || current >= size * (LOOPS - 1))) {
            viewPager.setCurrentItem(size * (LOOPS / 2) + current % size, false);
        }
    }

    private int realPosition(int position) {
        return pages.isEmpty() ? 0 : position % pages.size();
    }

    private boolean canTurn() {
        return attached && visible && !touching && pages.size() > 1 && holderCreator != null;
    }

    private void startTurning() {
        handler.removeCallbacks(turner);
        if (canTurn()) {
            handler.postDelayed(turner, INTERVAL_MS);
        }
    }

    private void stopTurning() {
        handler.removeCallbacks(turner);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopTurning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        startTurning();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (holderCreator == null) {
                return 0;
            }
            return pages.size() > 1 ? pages.size() * LOOPS : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int real = realPosition(position);
            BannerViewHolder<Object> holder = holderCreator.createViewHolder();
            View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, pages.get(real));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** White dots, the current one opaque and the others half transparent. */
    private class DotIndicatorAdapter implements IndicatorAdapter {

        @Override
        public View createView(int position, ViewGroup group) {
            View dot = new View(group.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0x80FFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dot.setLayoutParams(params);
            return dot;
        }

        @Override
        public void switchIndicator(int position, View selectedView, View lastSelectedView) {
            ((GradientDrawable) lastSelectedView.getBackground()).setColor(0x80FFFFFF);
            ((GradientDrawable) selectedView.getBackground()).setColor(0xFFFFFFFF);
        }
    }
}
