/*
 * Shows three pages in a ViewPager, with a matching row of three tab labels. A tab tap or an
 * EventCurrentFragment sets the pager's current item. The page-change listener then keeps the tab
 * selection, and each page's idea of which page is current, in step with the pager. The event bus
 * subscription follows the view: it is registered in onViewCreated and dropped in onDestroyView.
 */
package com.talbevia.live.activity.main.homepage

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.base.CommonPagerAdapter
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.NearbyFragment
import com.talbevia.live.event.EventCurrentFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: the follow, hot and nearby pages under their tab row, hot first. EventCurrentFragment
 * switches the page; each page hears which page became current.
 */
class HomeFragment : Fragment() {
    private val pages: List<BaseHomeSubPage<*>> = listOf(FocusonFragment(), HotHomePageFragment(), NearbyFragment())
    private lateinit var viewPager: ViewPager
    private lateinit var tabs: List<TextView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.vpHome)
        tabs = listOf(view.findViewById(R.id.tvTabFocus), view.findViewById(R.id.tvTabHot), view.findViewById(R.id.tvTabNearby))
        viewPager.adapter = CommonPagerAdapter(pages, childFragmentManager)
        // A limit of three keeps every page alive once it is built, so switching pages never
        // recreates a page's list.
        viewPager.offscreenPageLimit = pages.size
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { viewPager.currentItem = index } }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showTab(position)
                // Pages not yet attached are skipped. Each attached page, including the one that
                // became current, gets the new page's type.
                pages.forEach { if (it.isAdded) it.onSubPageChanged(pages[position].getPageType()) }
            }
        })
        // Opens on the hot page (index 1); showTab marks its label so the row matches the page on
        // screen.
        viewPager.currentItem = 1
        showTab(1)
        // EventBus refuses a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    private fun showTab(position: Int) {
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventCurrentFragment) {
        // Runs on the main thread because it moves the pager; ViewPager clamps an index outside 0
        // to 2 to the nearest page.
        viewPager.currentItem = event.index
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
