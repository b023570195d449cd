package com.galmeto.moudule.user.manager

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.calrovel.live.fragment.ManagerFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_room_manager.*

/**
 * The anchor's room manager lists: the room's blacklist, its mute list and its managers, one
 * ManagerFragment each (positions 1, 2 and 3) over the anchor's own room.
 */
@Route(path = "/userCenter/roomManager")
class RoomManagerActivity : SimpleBaseActivity() {
    private val titles = listOf("黑名单", "禁言", "管理员")

    override fun requestLayoutId(): Int = R.layout.activity_room_manager

    override fun isToolBarEnable(): Boolean = true

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("直播间管理")
        val room = UserInfoManager.getUserId().toString()
        val fragments = titles.indices.map { ManagerFragment.newInstance(it + 1, room) }
        vpRoomManager.adapter = CommonPagerAdapter(fragments, supportFM, titles)
        vpRoomManager.offscreenPageLimit = titles.size
        tabRoomManager.setupWithViewPager(vpRoomManager)
    }
}
