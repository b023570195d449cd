package com.galmeto.lib_giftview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages through a fixed list of fragments by showing and hiding them instead of detaching them.
 * Because every item reports POSITION_NONE, each data change makes the pager destroy and
 * instantiate the current pages again, which here only toggles visibility.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments ;
    private FragmentManager fragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every item as removed on notifyDataSetChanged, so
        // pages are rebuilt through instantiateItem.
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super attaches or re-adds the fragment; the separate show transaction undoes an earlier
        // hide from destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super is not called, so the fragment stays attached and is only hidden. It is looked up
        // by position rather than taken from object, and commitAllowingStateLoss lets the commit
        // run even after state has been saved.
        Fragment  fragment=fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
