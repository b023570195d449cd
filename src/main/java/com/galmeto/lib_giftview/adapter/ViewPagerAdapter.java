/*
 * Serves a fixed list of prebuilt RecyclerView pages to a ViewPager. Each page view is itself the
 * key object: it is added to the container when instantiated and removed when destroyed, so
 * isViewFromObject is a plain identity check.
 */
package com.galmeto.lib_giftview.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<RecyclerView> pages;

    public ViewPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return null == pages ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
