/*
 * Shows the hot home tab: a two-column grid of rooms whose single header holds a banner, four
 * shortcut tiles, two small grids (top and bottom) and a horizontal new-recommend strip.
 * lazyFetcher asks the view model for the shop switch and all lists, and observeLiveData pushes
 * each result into its adapter or toggles a section's visibility. Every room click stores its
 * source list in tabIndex before calling viewModel.checkAndEnterRoom, and gotoRoom later reads
 * tabIndex to build the room list it passes to the viewer room. Two shared players from
 * LivePlayerManager hide or show the covers of the first two top items. Any end, disconnect or
 * reconnect event stops that player and reloads the lists.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.BannerHolderCreator
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotHeadAnchhorAdapter
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.utils.LivePlayerManager
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.transition.ShareElementInfo
import com.ibanner.Banner
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.widget.LoadingDialog
import com.tencent.imsdk.TIMConversationType
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import java.util.ArrayList

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Main grid adapter, also returned by createAdapter. It carries the header view, so its data
     * index i sits at recycler position i + 1, which getItemView and handleShareElement both add
     * back.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * Items 0 and 1 of this adapter are the ones whose cover views the two live players hide and
     * show.
     */
    private lateinit var adapterTop: HotHeadAnchhorAdapter
    private lateinit var adapterBottom: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var switchView: View? = null
    private var pageValue = ""
    /**
     * The header views below are looked up in initView and stay null until then, so their uses go
     * through safe calls.
     */
    private var banner: Banner? = null
    private var recyclerTop: MaxRecyclerView? = null
    private var recyclerBottom: MaxRecyclerView? = null
    private var recyclerNewrecom: MaxRecyclerView? = null
    private var newrecomLayout: ConstraintLayout? = null

    // 0: the room was picked from the hot lists, 1: from the new-recommend list
    private var tabIndex = 0

    /**
     * Stores the instance in the field as well as returning it, so initView, the click handler and
     * the lookups all use the same adapter that gets the header.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }

    /**
     * Also sent as "fromType" when entering a room from this page.
     */
    override fun getPageType(): String {
        return "rm"
    }

    override fun onSubPageChanged(value: String
    ) {
    }

    /**
     * The top and bottom lists go straight to setNewData, including a null value. The lateinit
     * adapters would throw if a value were delivered before initView assigns them.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.bannerLiveData.observe(
            this,
            Observer
            {
                // A null banner value is ignored. An empty list hides the banner rather than
                // giving it zero pages.
                if (it != null) {
                    if (it.isEmpty()) {
                        banner?.visibility = View.GONE
                    } else {
                        banner?.visibility = View.VISIBLE
                        banner?.setPages(it)
                    }
                }
            })
        viewModel.shopSwitchLiveData.observe(this, Observer {
            if (it != null) {
                switchView?.visibility = if (it.isSwitchs) View.VISIBLE else View.GONE
            }
        })
        viewModel.topLiveData.observe(this, Observer {
            adapterTop.setNewData(it)
        })
        viewModel.bottomLiveData.observe(this, Observer {
            adapterBottom.setNewData(it)
        })

        // An empty list hides the whole new-recommend section and leaves the adapter's old data in
        // place. A null value changes nothing.
        viewModel.newrecomLiveData.observe(this, Observer {
            if (it != null) {
                if (it.isEmpty()) {
                    newrecomLayout?.visibility = View.GONE
                } else {
                    newrecomLayout?.visibility = View.VISIBLE
                    newrecomAdapter.setNewData(it)
                }
            }
        })
    }

    /**
     * Also reached through refresh, so a refresh reloads the shop switch as well as the lists.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.getShopSwitch()
        viewModel.loadHomeLists()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        LoadingDialog.getInstance().showLoadingDialog(activity, "")
        // The main list is a two-column grid. The header is added to the adapter further down.
        var layoutManager1 = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager1
        // Passing the recycler as parent with attachToRoot false lets the header get layout params
        // from it without being attached. The adapter attaches it later.
        val headerView =
            LayoutInflater.from(context).inflate(
                R.layout.layout_hot_page_header,
                view?.findViewById<RecyclerView>(R.id.recycler_view), false
            )
        banner = headerView.findViewById(R.id.bannerView)
        // Moves the banner indicator to 2dp above the bottom. Nothing changes when the banner or
        // its params are null.
        var indicatorParams = banner?.getIndicatorLayoutParams()
        indicatorParams?.run {
            bottomMargin = ViewUtil.dpToPx(2f)
            banner?.setIndicatorLayoutParams(this)
        }

        var clAbourUnionHall = headerView.findViewById<View>(R.id.clAbourUnionHall)
        var clActive = headerView.findViewById<View>(R.id.clActive)
        var clPlatformRanking = headerView.findViewById<View>(R.id.clPlatformRanking)
        var clIntegralMall = headerView.findViewById<View>(R.id.clIntegralMall)
        var newrecomLayout2 = headerView.findViewById<View>(R.id.newrecomlayout)
        // This cast throws ClassCastException if the newrecomlayout view is not a
        // ConstraintLayout.
        newrecomLayout = newrecomLayout2 as ConstraintLayout
        recyclerTop = headerView.findViewById<MaxRecyclerView>(R.id.recyclertop)
        var layoutManager2 = GridLayoutManager(context, 2)
        recyclerTop?.layoutManager = layoutManager2
        recyclerTop?.addItemDecoration(ReItemDecoration())
        adapterTop = HotHeadAnchhorAdapter()
        recyclerTop?.adapter = adapterTop

        recyclerBottom = headerView.findViewById<MaxRecyclerView>(R.id.recyclerbottom)
        var layoutManager3 = GridLayoutManager(context, 2)
        recyclerBottom?.layoutManager = layoutManager3
        recyclerBottom?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        recyclerBottom?.adapter = adapterBottom

        recyclerNewrecom = headerView.findViewById<MaxRecyclerView>(R.id.recycler)
        // The new-recommend strip scrolls horizontally, unlike the three grids.
        var layoutManager4 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerNewrecom?.layoutManager = layoutManager4
        recyclerNewrecom?.addItemDecoration(NewRecomItemDecoration())
        newrecomAdapter = NewrecomAdapter()
        recyclerNewrecom?.adapter = newrecomAdapter

        banner?.setHolderCreator(BannerHolderCreator())
        // The header is added before the adapter is set on the recycler, so position 0 of the main
        // list is always the header.
        adapter.addHeaderView(headerView)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(GridItemDecoration())

        clActive.setOnClickListener {
            PRouter.navigate(context, "/main/ActiveActivity")
        }
        clPlatformRanking.setOnClickListener {
            // Each of three tiles sends a statistics call ("2" plus a tile code such as "ptph")
            // and subscribes without handlers. It then navigates at once, without waiting for the
            // call.
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "ptph").subscribe()
            PRouter.navigate(context, "/main/RankListActivity")
        }
        clIntegralMall.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "jfsc").subscribe()
            var webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.WEB_MALL
            var ptCard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel)
            PRouter.navigatePostcard(context, ptCard)
        }
        clAbourUnionHall.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "ghdt").subscribe()
            // A user for whom isNormal is true is sent to the guild application list. Anyone else
            // opens the group chat whose peer is GuildInfoManager.groupId.
            if (GuildInfoManager.isNormal()) {
                var postcard = ARouter.getInstance().build("/guild/ApplyGuildList")
                    .withString("from", "home")
                PRouter.navigatePostcard(context, postcard)
            } else {
                var postcard =
                    ARouter.getInstance().build("/message/group_chat")
                        .withSerializable(
                            "conv_type",
                            TIMConversationType.Group
                        )
                        .withString(
                            "conv_peer",
                            GuildInfoManager.groupId
                        )
                PRouter.navigatePostcard(context, postcard)
            }

        }

        // Clicks in the main grid, top grid and bottom grid set tabIndex to 0. gotoRoom then
        // offers all three lists as the room list.
        adapter.setOnItemClickListener { adapter, view, position ->
            var liveModel = adapter.data[position] as LiveModel
            tabIndex = 0
            viewModel.checkAndEnterRoom(liveModel)
        }

        adapterTop.setOnItemClickListener { adapter, view, position ->
            var liveModel = adapter.data[position] as LiveModel
            tabIndex = 0
            // When isXBCharge is true, isReCharge is false and the user is not a manager, tapping
            // top item 0 or 1 shows FirstChargeDialog instead of entering. getUserInfo()!! throws
            // if no user info is held.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager) {
                if(position==0||position==1){
                    var dialog = FirstChargeDialog()
                    dialog.show(fragmentManager!!)
                    return@setOnItemClickListener
                }
            }
            viewModel.checkAndEnterRoom(liveModel)
        }

        adapterBottom.setOnItemClickListener { adapter, view, position ->
            var liveModel = adapter.data[position] as LiveModel
            tabIndex = 0
            viewModel.checkAndEnterRoom(liveModel)
        }

        // Only the new-recommend strip sets tabIndex to 1, which limits the room list to that
        // strip.
        newrecomAdapter.setOnItemClickListener { adapter, view, position ->
            var liveModel = adapter.data[position] as LiveModel
            tabIndex = 1
            viewModel.checkAndEnterRoom(liveModel)
        }
        // livePlayer drives the cover of top item 0, and backupPlayer (below) drives the cover of
        // top item 1.
        LivePlayerManager.livePlayer.setPlayListener(object :
            ITXLivePlayListener {
            override fun onPlayEvent(event: Int, bundle: Bundle?) {
                // getViewByPosition returns null when that item's view holder is not laid out, and
                // then the visibility changes are skipped while the player calls still run.
                var bgView = adapterTop?.getViewByPosition(recyclerTop, 0, com.galmeto.module.R.id.ivCover)
                when (event) {
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        // Play begin hides the cover. The other three codes all show it again,
                        // stop this player and reload the lists.
                        bgView?.visibility = View.GONE
                    }
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.livePlayer.stopPlay(true)
                        // The list reload runs on every such event, so repeated reconnect warnings
                        // trigger repeated loads.
                        viewModel.loadHomeLists()
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.livePlayer.stopPlay(true)
                        viewModel.loadHomeLists()
                    }
                    TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.livePlayer.stopPlay(true)
                        viewModel.loadHomeLists()
                    }
                }
            }

            override fun onNetStatus(bundle: Bundle?) {
            }
        })

        LivePlayerManager.backupPlayer.setPlayListener(object :
            ITXLivePlayListener {
            override fun onPlayEvent(event: Int, bundle: Bundle?) {
                // Each event code this player reports is logged before being handled.
                Log.d("onPlayEvent", event.toString())
                // Same handling as livePlayer, but for position 1 of the top grid and the backup
                // player.
                var bgView = adapterTop?.getViewByPosition(recyclerTop, 1, com.galmeto.module.R.id.ivCover)
                when (event) {
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        bgView?.visibility = View.GONE
                    }
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.backupPlayer.stopPlay(true)
                        viewModel.loadHomeLists()
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.backupPlayer.stopPlay(true)
                        viewModel.loadHomeLists()
                    }
                    TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                        bgView?.visibility = View.VISIBLE
                        LivePlayerManager.backupPlayer.stopPlay(true)
                        viewModel.loadHomeLists()
                    }
                }
            }

            override fun onNetStatus(bundle: Bundle?) {
            }
        })
        // LivePlayerManager gets this fragment's lifecycle events from here on.
        lifecycle.addObserver(
            LivePlayerManager
        )
    }

    /**
     * Builds the swipe list for the room screen from tabIndex. With tabIndex 0 and 2 top, 4 bottom
     * and 10 main items, roomList has 16 entries in the order top, bottom, main. With tabIndex 1
     * it holds only the new-recommend items.
     */
    override fun gotoRoom(enterRoomWrap: HomeSubPageViewModel.EnterRoomWrap) {
        var roomList = ArrayList<LiveModel>()
        if (tabIndex == 0) {
            roomList.addAll(adapterTop.data)
            roomList.addAll(adapterBottom.data)
            roomList.addAll(adapter.data)
        } else if (tabIndex == 1) {
            roomList.addAll(newrecomAdapter.data)
        }
        var postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", enterRoomWrap.getLiveModel())
            .withSerializable("entenModel", enterRoomWrap.getEntenModel())
            .withSerializable("fromType", getPageType())
            .withSerializable("ROOM_LIST", roomList)
        // The shared-element transition is added only when a matching item view is found.
        // getItemView never searches the new-recommend strip, so rooms opened there get no
        // transition.
        if (getItemView(enterRoomWrap.getLiveModel()) != null) {
            withShareTransition(postcard)
        }

        PRouter.navigatePostcardWithCallback(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {
            }

            // Routing errors are only logged. Nothing is retried and no message is shown to the
            // user.
            override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                //error
                LogUtil.e(message)
            }
        })
    }

    /**
     * Matches rooms by cover string and searches the top, bottom and main lists in turn, stopping
     * at the first list with a match. Within a list the last matching index wins, because
     * forEachIndexed keeps overwriting position.
     */
    override fun getItemView(model: LiveModel): View? {
        var itemView: View? = null
        var position: Int = -1
        var list = adapterTop.data
        list.forEachIndexed { index, liveModel ->
            if (liveModel.cover == model.cover) {
                position = index
            }
        }
        if (position == -1) {
            var list = adapterBottom.data
            list.forEachIndexed { index, liveModel ->
                if (liveModel.cover == model.cover) {
                    position = index
                }
            }
            if (position != -1) {
                itemView = adapterBottom?.getViewByPosition(recyclerBottom, position, R.id.item_hot)
            } else {
                var list2 = adapter.data
                list2.forEachIndexed { index, liveModel ->
                    if (liveModel.cover == model.cover) {
                        position = index
                    }
                }
                if (position != -1) {
                    // The +1 skips the header. For example, a match at main index 3 is read from
                    // recycler position 4.
                    itemView = adapter?.getViewByPosition(
                        view?.findViewById<RecyclerView>(R.id.recycler_view),
                        position + 1,
                        R.id.item_hot
                    )
                }
            }
        } else {
            itemView = adapterTop?.getViewByPosition(recyclerTop, position, R.id.item_hot)
        }
        return itemView
    }

    /**
     * Records the returned room and looks it up by cover in the main list only, keeping the last
     * match.
     */
    override fun handleShareElement(shareElementInfo: ShareElementInfo<*>) {
        var liveModel = shareElementInfo.data as LiveModel
        this.setCurrentLiveModel(liveModel)
        var position = -1
        adapter.data.forEachIndexed { index, liveModel2 ->
            if (liveModel2.cover == liveModel.cover) {
                position = index
            }
        }
        // Scrolls only when the index is above 7, plus one for the header. Index 9 scrolls to
        // position 10, while indexes 0–7 and "not found" (-1) leave the list as is.
        if (position > 7) {
            view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager.scrollToPosition(
                position + 1
            )
        }
    }

    /**
     * Reloads the shop switch and all lists through the same path as the first fetch.
     */
    override fun refresh() {
        lazyFetcher(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
