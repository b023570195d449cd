package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bridge.IConversationProvider
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.MeFragment
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment

/**
 * The main screen: the home, messages and me tabs, and the go-live button between them.
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity<BaseViewModel>() {
    private val tabFragments = arrayOfNulls<Fragment>(3)
    private lateinit var tabs: List<TextView>
    private var current = -1

    override fun requestLayoutId() = R.layout.activity_main

    override fun isToolBarEnable() = false

    @SuppressLint("CheckResult")
    override fun setViewData(savedInstanceState: Bundle?) {
        tabs = listOf(findViewById(R.id.tvMainHome), findViewById(R.id.tvMainMessage), findViewById(R.id.tvMainMe))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        findViewById<TextView>(R.id.tvMainLive).setOnClickListener {
            // the anchor's room is the anchor's own id
            PRouter.navigatePostcard(this, ARouter.getInstance().build("/liveroom/LiverLiveRoomActivity")
                .withString("roomId", UserInfoManager.getUserId().toString()))
        }
        // pages the fragment manager restored after a recreation are reused, not added again
        tabFragments.indices.forEach { tabFragments[it] = supportFragmentManager.findFragmentByTag("main_tab_$it") }
        showTab(0)
        // the own profile, which the pages read (entering a room needs it), is read once the user is in
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({ UserInfoManager.updateUserInfo(it) }, { it.printStackTrace() })
        // and the guild role, which the guild hall and the go-live reminder read
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({ }, { it.printStackTrace() })
    }

    private fun createTab(index: Int): Fragment? = when (index) {
        0 -> HomeFragment()
        1 -> (PRouter.getProvider("/message/conversation_fragment") as? IConversationProvider)?.requestConverListFragment(null)
        else -> MeFragment()
    }

    /**
     * Shows the tab's page, made the first time it is shown; a tab without a page stays unselected.
     */
    private fun showTab(index: Int) {
        if (index == current) {
            return
        }
        val fragment = tabFragments[index] ?: createTab(index) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        if (tabFragments[index] == null) {
            tabFragments[index] = fragment
            transaction.add(R.id.flMainContainer, fragment, "main_tab_$index")
        }
        tabFragments.forEachIndexed { i, f -> if (f != null && i != index) transaction.hide(f) }
        transaction.show(fragment).commitAllowingStateLoss()
        current = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
