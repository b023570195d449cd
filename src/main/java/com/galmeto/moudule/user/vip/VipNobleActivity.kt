/*
 * Shows a two-tab screen, member and noble, each tab a WebFragment in a ViewPager that is linked
 * to a MagicIndicator title bar. Routing arguments are injected first and passed to the view
 * model, which loads data on setup and refreshes it on every resume. The member tab's URL takes
 * the optional type argument. Links in that tab containing "qymember" are sent to a separate web
 * route. A real level argument opens the noble tab first.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.provide.GiftModelProvide
import com.galmeto.module.web.WebFragment
import com.galmeto.moudule.user.R
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_vip_noble.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * ARouter path used to open this screen. The level, userId and type extras below are read from the
 * route.
 */
@Route(path = "/userCenter/VipNobleActivity")
    class VipNobleActivity : BaseActivity<VipNobleViewModel>() {
    private val tabTitles = listOf("会员", "贵族")

    /**
     * "-1" is the sentinel meaning no level, checked at the end of setViewData.
     */
    @Autowired(required = false)
    @JvmField
    var level: String? = "-1"
    @Autowired(required = false)
    @JvmField
    var userId: String? = "0"


    @Autowired(required = false)
    @JvmField
    var type: Int? = 0


    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_vip_noble
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        // Fills the @Autowired fields. It must run before level, userId or type are read, or their
        // defaults are used.
        ARouter.getInstance().inject(this)


        GiftModelProvide.reset()
        // A null level or userId reaches the view model as an empty string.
        viewModel.setLevel(level ?: "")
        viewModel.setUserId(userId ?: "")

        // Pager order is member first, then noble, matching tabTitles indices 0 and 1.
        var fragments = arrayListOf<WebFragment>()
        var vipFragment = WebFragment()
        var nobelFragment = WebFragment()
        fragments.add(vipFragment)
        fragments.add(nobelFragment)
        var fragmentPagerAdapter = CommonPagerAdapter(fragments, supportFM)
        vpVipNoble.setAdapter(fragmentPagerAdapter)

        val commonNavigator = CommonNavigator(this);
        // Adjust mode spreads the tabs across the full width of the bar.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(MyCommonNavigatorAdapter())
        tabVipNoble.setNavigator(commonNavigator)
        // Keeps the selected title and the pager page in sync in both directions.
        ViewPagerHelper.bind(tabVipNoble, vpVipNoble)

        viewModel.loadData()
        var nobleModel = WebTransportModel()
        nobleModel.url = WebUrlConfig.NOBLE_MEMBER
        var vipModel = WebTransportModel()
        // Any non-zero type is passed as a query parameter. For example, type=2 gives VIP_MEMBER +
        // "?type=2", while 0 leaves the bare URL.
        if (null == type || type != 0) {
            vipModel.url = WebUrlConfig.VIP_MEMBER + "?type=" + type
        } else {
            vipModel.url = WebUrlConfig.VIP_MEMBER
        }
        nobelFragment.setTransportModel(nobleModel)
        vipFragment.setTransportModel(vipModel)

        // Member recharge links open in a separate web page
        vipFragment.setOverrideUrlCallBack(object : WebFragment.OverrideUrlCallBack {
            override fun shouldOverrideUrl(view: WebView?, url: String): Boolean {
                // Only links containing "qymember" are opened in the "/web/web" route, with the
                // title "会员充值", and userId passed as auid.
                if (url.contains("qymember")) {
                    var webModel = WebTransportModel()
                    webModel.title = "会员充值"
                    webModel.auid = userId
                    webModel.url = url

                    var postCard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webModel)

                    PRouter.navigatePostcard(this@VipNobleActivity, postCard)

                    // True reports the URL as handled here. False leaves loading to the fragment.
                    return true
                }
                return false
            }
        })


        ivBack.setOnClickListener {
            onBackPressed()

        }


        // Only a level that is neither empty, null nor "-1" opens the noble tab, index 1.
        if (!TextUtils.isEmpty(level) && level != "-1") {
            vpVipNoble.setCurrentItem(1)
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }


    override fun onResume() {
        super.onResume()
        // Runs every time the screen comes back to the foreground, not only on first setup.
        viewModel.refreshData()
    }

    /**
     * Builds one colored title per tabTitles entry, with no indicator line.
     */
    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {


        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            // The index comes from getCount, so it stays within tabTitles.
            colorTransitionPagerTitleView.setText(tabTitles[index])
            colorTransitionPagerTitleView.setTextSize(18f)
            colorTransitionPagerTitleView.setSelectedColor(Color.WHITE)
            colorTransitionPagerTitleView.setOnClickListener {
                // Tapping a title switches the pager to that page.
                vpVipNoble.setCurrentItem(index)
            }
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9B9B9B"))
            return colorTransitionPagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            // Returning null draws no indicator, so the selected tab is shown only by its white
            // color.
            return null
        }

    }


}
