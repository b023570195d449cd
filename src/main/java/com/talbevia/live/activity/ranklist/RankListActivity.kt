package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import com.talbevia.live.R
import kotlinx.android.synthetic.main.activity_rank_list.*

/**
 * The rankings: charm ("consume"), wealth ("spend") and family, one RankListFragment page each,
 * switched by the tabs in the title bar. The title bar fills in as the shown page scrolls.
 */
@Route(path = "/main/RankListActivity")
class RankListActivity : SimpleBaseActivity() {

    private val posis = listOf(RankListFragment.TYPE_CONSUME, RankListFragment.TYPE_SPEND, RankListFragment.TYPE_FAMILY)

    override fun requestLayoutId(): Int = R.layout.activity_rank_list

    override fun isToolBarEnable(): Boolean = false

    override fun initView(view: View?) {
        val fragments = ArrayList<Fragment>()
        // Each page's last scroll ratio; the title bar shows the one of the page on screen.
        val ratios = FloatArray(posis.size)
        posis.forEachIndexed { index, posi ->
            val fragment = RankListFragment.newInstance(posi)
            fragment.scrollCallback = { ratio ->
                ratios[index] = ratio
                if (vpRank.currentItem == index) {
                    vTitleBg.alpha = ratio
                }
            }
            fragments.add(fragment)
        }
        vpRank.offscreenPageLimit = posis.size - 1
        vpRank.adapter = CommonPagerAdapter(fragments, supportFM, listOf(
            getString(R.string.rank_title_consume),
            getString(R.string.rank_title_spend),
            getString(R.string.rank_title_family)))
        vpRank.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                vTitleBg.alpha = ratios[position]
            }
        })
        tabRank.setupWithViewPager(vpRank)
        ivBack.setOnClickListener { finish() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
