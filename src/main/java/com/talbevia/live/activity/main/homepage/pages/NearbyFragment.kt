/*
 * Shows a pull-to-refresh list of nearby users on a home sub-page and routes taps on a row's
 * buttons to private chat, a live room or a user's home page. Loading starts in lazyFetcher, which
 * on the first load shows a loading dialog and asks for the two location permissions. Whether they
 * are granted or denied, it then asks the view model for the list under this page's type. The list
 * arrives through nearbyLiveData, which feeds the refresh helper and closes the first-load dialog.
 * initView must run before any data arrives and before any room or shared-element callback,
 * because the adapter and refresh helper it assigns are lateinit.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMConversationType

class NearbyFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Stays true until the first list emission. While it is true, lazyFetcher shows the loading
     * dialog; observeLiveData sets it false and cancels that dialog.
     */
    private var firstLoad = true
    /**
     * Requested through PermissionHelper; the list is loaded on grant and on denial alike.
     */
    private val permissions: List<String> = listOf(
            //授予APP一个更好的(GPS基站混合)的定位许可
            Manifest.permission.ACCESS_FINE_LOCATION,
            //授予APP一个粗略的(network-based)定位许可
            Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Returns the card view of the first adapter row whose cover equals the given model's cover,
     * or null when no cover matches. gotoRoom uses a non-null result to decide whether to record
     * the current live model.
     */
    override fun getItemView(data: LiveModel): View? {
        nearbyAdapter.data.forEachIndexed { index, liveModel ->
            if (liveModel.cover == data.cover) {
                return nearbyAdapter.getViewByPosition(view?.findViewById<RecyclerView>(R.id.recycler_view), index, R.id.cardview)
            }
        }
        return null
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FollowPlayingAdapter()
        return adapter
    }

    override fun getPageType(): String {
        return "fj"
    }

    override fun onSubPageChanged(value: String) {
    }

    override fun requestLayoutId(): Int {
        // Fresco is initialized before the parent's layout id is returned, so it has run by the
        // time that id is used.
        Fresco.initialize(context)
        return super.requestLayoutId()
    }

    /**
     * Set in initView. getItemView, gotoRoom and handleShareElement all read it, so initView must
     * have run before any of them.
     */
    private lateinit var nearbyAdapter: NearbyAdapter

    @SuppressLint("CheckResult")
    override fun initView(rootView: View?) {
        nearbyAdapter = NearbyAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = nearbyAdapter

        // The trailing lambda reruns lazyFetcher(null) whenever the helper calls it. Each such
        // reload repeats the permission request and, if the first list has not arrived yet, shows
        // the loading dialog again.
        smartRefreshHelper = SmartRefreshHelper<NearbyModel>(
                nearbyAdapter,
                view!!.findViewById<RecyclerView>(R.id.recycler_view),
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                view?.findViewById<CommonEmptyView>(R.id.emptyView),
                0,
                0,
                false
        ) {
            lazyFetcher(null)
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                        // The adapter position of the first attached child stands for the top row,
                        // and with no children it counts as 0. For example, with row 3 at the top
                        // the listener gets true; back at row 0 it gets false.
                        val topChild = recyclerView!!.layoutManager.getChildAt(0)
                        val topRowVerticalPosition =
                                if (topChild == null) 0 else recyclerView.layoutManager.getPosition(topChild)

                        getRefreshListener()?.onCanPullDownChanged(topRowVerticalPosition != 0)
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    }
                })
        // The tapped child view is dispatched on its id; taps on any other child id do nothing.
        nearbyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = nearbyAdapter.data[position]
            val id = view.id
            if (null != bean) {
                when (id) {
                    R.id.tv_nearby_personalletter -> {
                        // Asks the room repository whether the current user may message this row's
                        // user, with the row's uid converted to Int. Only a successful result
                        // opens the C2C private chat with the uid as its peer.
                        ReposityManager.getInstance().getRepository(RoomReposity::class.java).isPrivateMsgAndLinkMac(
                                UserInfoManager.getUserId(),
                                bean.uid.toInt(),
                                1
                        )
                                .subscribe(
                                        {
                                            val postcard =
                                                    ARouter.getInstance().build("/message/private_chat")
                                                            .withSerializable("conv_type", TIMConversationType.C2C)
                                                            .withString("conv_peer", bean.uid)
                                            PRouter.navigatePostcard(
                                                    this@NearbyFragment.context,
                                                    postcard
                                            )
                                        },
                                        {
                                            // Errors are split by type. A RenovaceException with
                                            // code 401 shows its message as a toast, and code 400
                                            // offers a tip dialog whose positive button opens
                                            // VipNobleActivity. Any other code shows nothing,
                                            // while errors of other types show their message as a
                                            // toast.
                                            if (it is RenovaceException) {
                                                when (it.code) {
                                                    401 -> {
                                                        ToastUtil.showToast(context, it.message)
                                                    }
                                                    400 -> {
                                                        CommonTipDialog.TipBuild()
                                                                .setContent(it.message!!)
                                                                .setPositiveText("成为会员")
                                                                .isNeedCancelBtn(true)
                                                                .setListener(object : BaseDialogFragment.BaseDialogListener {
                                                                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                                                        val postcard1 =
                                                                                ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 7)
                                                                        PRouter.navigatePostcard(
                                                                                context,
                                                                                postcard1
                                                                        )
                                                                    }
                                                                })
                                                                .build()
                                                                .show(supportFM)
                                                    }
                                                }
                                            } else ToastUtil.showToast(context, it.message)

                                        }
                                )
                    }
                    R.id.tv_nearby_isliving -> {
                        // Only a row whose online_live equals 1 is handed to the view model's room
                        // check; any other value shows a not-live toast.
                        if (bean.online_live == 1) {
                            viewModel.checkAndEnterRoom(bean)

                        } else {
                            ToastUtil.showToast(context, "主播未开播")

                        }

                    }
                    com.tianlang.live.R.id.iv_nearby_avatar -> {
                        // Opens the user home page, passing the row's uid converted to Int.
                        val postcard =
                                ARouter.getInstance().build("/userCenter/userHome")
                                        .withInt("uid", bean.uid.toInt())
                        PRouter.navigatePostcard(context, postcard)
                    }

                }
            }
        }

    }

    /**
     * Opens the viewer live room for the chosen model. ROOM_LIST carries every adapter row, each
     * cast to LiveModel, together with the chosen model, its entry model and this page's type as
     * fromType.
     */
    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {

        val roomList = ArrayList<LiveModel>()
        nearbyAdapter.data.forEach {
            roomList.add(it as LiveModel)
        }
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.getLiveModel())
                .withSerializable("entenModel", data.getEntenModel())
                .withSerializable("fromType", getPageType())
                .withSerializable("ROOM_LIST", roomList)
        // The current model is recorded only when the item's card view is found; otherwise the
        // room opens without that step.
        if (getItemView(data.getLiveModel()) != null) {
            setCurrentLiveModel(data.getLiveModel())
        }
        // Navigation failures are only logged; success does nothing further.
        PRouter.navigatePostcardWithCallback(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {
            }

            override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                LogUtil.e(message)
            }
        })
    }

    /**
     * Records the model carried by the transition as current, then scrolls the list to the row
     * with the same cover.
     */
    override fun handleShareElement(shareElementInfo: ShareElementInfo<*>) {
        val liveModel = shareElementInfo.data as LiveModel
        setCurrentLiveModel(liveModel)

        var position = -1
        // The loop does not stop at a match, so the last matching row wins. With covers a, b, a
        // and a target of a, position ends as 2; with no match it stays -1.
        nearbyAdapter.data.forEachIndexed { index, bean ->
            if (bean.cover == liveModel.cover) {
                position = index
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager.scrollToPosition(position)
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        //加载数据
        if (firstLoad) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }

        // Within this class, loading always goes through the permission request, so the list is
        // only fetched from the permission callbacks.
        requestLocationPermissions()
    }

    private fun requestLocationPermissions() {
        PermissionHelper(this).requestAllFrom(permissions.listIterator(),
                object : PermissionCallback() {
                    override fun onPermissionGranted() {
                        //加载数据
                        viewModel.loadListByTag(getPageType())
                    }

                    override fun onPermissionDenied(permission: String, tips: String) {
                        //加载数据
                        viewModel.loadListByTag(getPageType())
                    }

                })
    }

    /**
     * The super call keeps the base class observers. This adds the nearby list, which goes to the
     * refresh helper on every emission.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.nearbyLiveData.observe(this, Observer<List<NearbyModel>> {
            smartRefreshHelper.onFetchDataFinish(it)
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })
    }

    /**
     * Assigned only in createAdapter, with a FollowPlayingAdapter.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    /**
     * observeLiveData's callback reads this, so initView must have assigned it before
     * nearbyLiveData emits, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<NearbyModel>

    /**
     * Only defers to the base class; no extra teardown happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
