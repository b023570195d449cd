/*
 * Serves a fixed list of fragments, with optional titles, to a ViewPager through
 * FragmentStatePagerAdapter.
 */
package com.galmeto.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

class CommonPagerAdapter(private val fragmentsList: List<Fragment>,
                         mFm: FragmentManager,
                         var titles: List<String>? = null) : FragmentStatePagerAdapter(mFm) {

    override fun getCount(): Int {
        return fragmentsList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentsList[position]
    }

    /**
     * POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // When titles is set, it needs at least getCount() entries or indexing throws. When it is
        // null, the superclass default title is used.
        return titles?.let { it[position] } ?: super.getPageTitle(position)
    }
}
