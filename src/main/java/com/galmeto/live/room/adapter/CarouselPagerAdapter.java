/*
 * Makes a pager loop over a few real pages by exposing ten virtual positions for each real page
 * and mapping each position back to a real page by remainder. Subclasses report the real count and
 * build each page view. After every update, the adapter moves the given pager off the first or
 * last virtual position without animation.
 */
package com.galmeto.live.room.adapter;

import android.support.annotation.IntRange;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.live.view.CarouselViewPager;

public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {
    private static final int PAGE_MULTIPLIER = 10;
    private V viewPager;

    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final int getCount() {
        // Zero or one page is returned as is, so nothing loops. With more pages, 3 real pages give
        // 30 positions, capped at Integer.MAX_VALUE.
        long realCount = getRealCount();

        if (realCount <= 1) {
            return (int) realCount;
        } else {
            long totalCount = getRealCount() * PAGE_MULTIPLIER;
            return (int) (totalCount > Integer.MAX_VALUE ? Integer.MAX_VALUE : totalCount);
        }
    }

    public abstract
    @IntRange(from = 0)
    int getRealCount();

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract Object createItemView(ViewGroup container, int position);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // With 3 real pages, position 7 builds real page 1.
        return createItemView(container, position % getRealCount());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        final int limitCount = getCount();
        if (limitCount > 1) {
            int currPosition = viewPager.getCurrentItem();
            // 到达首页或末页时无动画跳回中间区域
            if (currPosition == 0) {
                // With 3 real pages, position 0 jumps to 3 and the last position 29 jumps to 2;
                // both targets show the same real page as before (0 and 2).
                int itemCount = getRealCount();
                viewPager.setCurrentItem(itemCount, false);
            } else if (currPosition == limitCount - 1) {
                int itemCount = getRealCount() - 1;
                viewPager.setCurrentItem(itemCount, false);
            }
        }
    }
}
