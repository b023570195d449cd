/*
 * Base fragment for a home-page tab that lazily loads a list of live rooms for one page type,
 * shows it through an adapter the subclass builds, and opens a room when an item is tapped.
 * Loading starts in lazyFetcher, and the anchor LiveData observers pass the result or the error to
 * SmartRefreshHelper. A tap goes to the view model's checkAndEnterRoom, and its outcome comes back
 * as a room to open, a prohibit notice or a secret dialog. initView uses the adapter that initData
 * creates, so initData must run first. currentLiveModel picks which item view the shared-element
 * transition animates.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.LoadingDialog

abstract class BaseHomeSubPage<T : HomeSubPageViewModel> : BaseLazyLoadFragment<T>(), IShareElements {


    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>

    /**
     * True only until the first result or error arrives, so later reloads from pull-to-refresh or
     * refresh() run without the loading dialog.
     */
    private var showLoading = true
    private var refreshListener: RefreshListener? = null
    /**
     * Returns the on-screen view for the model, or null; null means the room opens without a
     * shared-element transition.
     */
    abstract fun getItemView(liveModel: LiveModel): View?

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    /**
     * Both the refresh callback and refresh() call this with a null bundle to reload the list for
     * getPageType().
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        if (showLoading) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        viewModel.loadListByTag(getPageType())
    }

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>

    override fun initData(argments: Bundle?) {
        adapter = createAdapter()
        // The list is only ever replaced as a whole, so paging is turned off.
        adapter.setEnableLoadMore(false)
    }

    override fun observeLiveData() {
        // Success and error both clear showLoading and close the dialog, so a failed first load
        // still leaves later reloads silent.
        viewModel.anchorLiveData.observe(this) {
            smartRefreshHelper.onFetchDataFinish(it)
            showLoading = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
        viewModel.anchorErrorLiveData.observe(this) {
            smartRefreshHelper.onFetchDataError()
            showLoading = false
            LoadingDialog.getInstance().cancelLoadingDialog()

        }
        viewModel.entenModelLiveData.observe(this) {
            it?.apply {
                gotoRoom(it)
            }
        }
        viewModel.blackDialogLiveData.observe(this) {
            showProhibitDialog()
        }
        viewModel.showSecretDialogLiveModel.observe(this) {
            it?.let {
                showSecretDialog(it)
            }
        }
    }

    /**
     * Also makes the matched model current, so the transition uses that item's view.
     */
    private fun scrollToSharedItem(info: ShareElementInfo<*>) {
        (info.data as LiveModel).let { itemTag ->
            setCurrentLiveModel(itemTag)
            // 最后一个封面相同的条目位置，没有则为 -1
            val pos = adapter.data.foldIndexed(-1) { index, acc, liveModel ->
                if (liveModel.cover == itemTag.cover) index else acc
            }
            val rv = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            rv.layoutManager.scrollToPosition(pos)
        }
    }

    /**
     * ARouter 1.5.2 takes the options as ActivityOptionsCompat only; the transition bundle is
     * handed over through one.
     */
    protected fun withShareTransition(postcard: Postcard) {
        // buildOptionsBundle calls back into getShareElements on this fragment, so
        // currentLiveModel must already be set.
        val optionsBundle = YcShareElement.buildOptionsBundle(activity!!, this)
        postcard.withOptionsCompat(object : ActivityOptionsCompat() {
            override fun toBundle(): Bundle? = optionsBundle
        })
    }

    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // The adapter's items are copied into an ArrayList, which is Serializable, so the whole
        // list can travel as the ROOM_LIST extra.
        val roomList = ArrayList(adapter.data)
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.getLiveModel())
            .withSerializable("entenModel", data.getEntenModel())
            .withSerializable("fromType", getPageType()).withSerializable("ROOM_LIST", roomList)
        val shareView = getItemView(data.getLiveModel())
        if (shareView != null) {
            // Must come before withShareTransition, because the options bundle is built from the
            // current model.
            setCurrentLiveModel(data.getLiveModel())
            withShareTransition(postcard)


        }
        // Failures are only logged; the user gets no message.
        PRouter.navigatePostcardWithCallback(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {

            }

            override fun onError(type: PRouterCallBack.TYPE?, s: String?) {
                LogUtil.e(s)
            }

        })

    }

    protected fun showProhibitDialog() {
        // Built without a cancel button, so the notice offers only its confirm action.
        val dialogFragment = CommonTipDialog.TipBuild()
            .setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
            .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build()
        dialogFragment.show(supportFM)
    }

    protected fun showSecretDialog(model: LiveModel) {
        // Nothing is shown when there is no fragment manager.
        supportFM?.let {
            val dialogFragment = SecretDialog()
            dialogFragment.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    if (any is String) {
                        // Only a String result triggers entry, and that string is passed to
                        // enterRoom together with the model.
                        viewModel.enterRoom(model, any)
                    }
                }
            })
            dialogFragment.show(it)
        }
    }

    /**
     * Same effect as setRefreshListener, but the parameter cannot be null.
     */
    fun setRefreshListenerNonNull(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    fun setRefreshListener(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    fun getRefreshListener() = refreshListener

    override fun initView(rootView: View?) {
        // The trailing lambda is the reload hook, so a pull-to-refresh goes through lazyFetcher as
        // well.
        smartRefreshHelper = SmartRefreshHelper<LiveModel>(
            adapter,
            requireView().findViewById(R.id.recycler_view),
            requireView().findViewById(R.id.refresh_layout),
            requireView().findViewById(R.id.emptyView),
            0,
            0,
            false
        ) {
            lazyFetcher(null)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as LiveModel
            // Only when isXBCharge is true and isReCharge is false, a user who is not a manager
            // and taps position 0 or 1 gets FirstChargeDialog instead of entering; position 2 and
            // beyond enter as usual.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                // UserInfoManager must hold a user here, or the non-null assertion below throws.
                val mine = UserInfoManager.getUserInfo()
                if (!mine!!.isManager() && (position == 0 || position == 1)) {
                    FirstChargeDialog().show(fragmentManager!!)
                    return@setOnItemClickListener
                }
            }
            viewModel.checkAndEnterRoom(itemData)

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    val layoutManager = recyclerView!!.layoutManager
                    // With no visible children, the listener is not called.
                    val firstChild = layoutManager.getChildAt(0) ?: return
                    val pos = layoutManager.getPosition(firstChild)
                    // Reports true when the top visible item is not position 0; with item 3 at the
                    // top the value is true, and back at item 0 it is false.
                    getRefreshListener()?.onCanPullDownChanged(pos != 0)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
            })
    }

    abstract fun onSubPageChanged(subPage: String)
    private var currentLiveModel: LiveModel? = null

    open fun setCurrentLiveModel(liveModel: LiveModel?) {
        currentLiveModel = liveModel
    }

    open fun getCurrentLiveModel() = currentLiveModel
    /**
     * Used both as the load tag and as the fromType extra sent to the room screen.
     */
    abstract fun getPageType(): String

    /**
     * 获取需要过渡动画的元素
     */
    override fun getShareElements(): Array<ShareElementInfo<*>>? {
        return getShareContents() as Array<ShareElementInfo<*>>?
    }

    open fun getShareContents(): Array<ShareContentInfo>? {
        // Null when no model is current, an empty array when its item view is not found, otherwise
        // a single entry pairing that view with the model.
        return getCurrentLiveModel()?.let { liveModel ->
            getItemView(liveModel)?.let { shareView -> arrayOf(ShareContentInfo(shareView, liveModel)) }
                ?: arrayOf()
        }
    }

    /**
     * 滚动到共享元素对应的条目
     *
     * @param shareElementInfo
     */
    open fun handleShareElement(shareElementInfo: ShareElementInfo<*>) {
        // Subclasses can override this to react differently when the transition returns to this
        // page.
        scrollToSharedItem(shareElementInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun refresh() {
        // After the first load, showLoading is false, so this reload shows no dialog; the list
        // then jumps to the top.
        lazyFetcher(null)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }

    interface RefreshListener {
        fun onCanPullDownChanged(canPullDown: Boolean)
    }
}
