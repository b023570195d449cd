/*
 * Shows a pull-to-refresh list of LiveModel entries, fetched by passing getPageType() to the view
 * model, and turns taps on them into room entry. createAdapter stores the adapter, initView wires
 * it to the RecyclerView, empty view and SmartRefreshHelper, and the observers feed fetch results
 * back into that helper. The firstLoad flag keeps a loading dialog up only until the first fetch
 * succeeds or fails. Views are looked up through a per-view cache that is cleared when the view is
 * destroyed.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.event.EventCurrentFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>

    private var firstLoad = true

    /**
     * initView and getItemView read this lateinit field, so they depend on this having run first.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FocusonAdapter()
        return adapter
    }

    override fun getPageType() = "gz"

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].let {
                // Only when isXBCharge is set and isReCharge is not does the tap position matter.
                // In that case a non-manager tapping position 0 or 1 gets FirstChargeDialog, while
                // position 2 or any manager tap enters the room.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    if (UserInfoManager.getUserInfo()!!.isManager || (position != 0 && position != 1)) {
                        viewModel.checkAndEnterRoom(it)
                    } else {
                        FirstChargeDialog().show(fragmentManager!!)
                    }

                } else {
                    viewModel.checkAndEnterRoom(it)
                }
            }
        }
        val layoutManager = LinearLayoutManager(context)
        (getViewById(R.id.recycler_view) as RecyclerView).also {
            it.adapter = adapter
        }
        (getViewById(R.id.recycler_view) as RecyclerView)
                .layoutManager = layoutManager
        (getViewById(R.id.recycler_view) as RecyclerView)
                .addItemDecoration(FoucusonItemDecoration())
        // The inflated layout replaces whatever the CommonEmptyView held, so the helper shows this
        // layout when the list is empty.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.focus_empty, null)
        (getViewById(R.id.emptyView) as CommonEmptyView).removeAllViews()
        (getViewById(R.id.emptyView) as CommonEmptyView).addView(emptyView)
        // Refreshing calls back into lazyFetcher. Results arrive asynchronously through the
        // observers, which call onFetchDataFinish or onFetchDataError on this helper.
        smartRefreshHelper = SmartRefreshHelper(adapter,
                recyclerView = getViewById(R.id.recycler_view) as RecyclerView,
                refreshLayout = getViewById(R.id.refresh_layout) as SmartRefreshLayout,
                emptyView = getViewById(R.id.emptyView) as CommonEmptyView?,
                lazyFetch = { lazyFetcher(null) })
        // The button posts EventCurrentFragment(1) on the default bus rather than navigating
        // itself.
        emptyView.findViewById<Button>(R.id.bt_focus_gotohot).setOnClickListener {
            EventBus.getDefault().post(EventCurrentFragment(1))
        }
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // The dialog appears only before the first result. Later refreshes rely on the refresh
        // layout's own indicator.
        if (firstLoad) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        viewModel.loadListByTag(getPageType())
    }

    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataFinish(it)
            // Success and error both clear firstLoad and close the dialog, so a failed first fetch
            // does not leave it on screen.
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })
        viewModel.anchorErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })
        viewModel.entenModelLiveData.observe(this, Observer {
            // Null emissions are ignored, so only a real model opens a room.
            it ?: return@Observer
            gotoRoom(it)
        })
        viewModel.blackDialogLiveData.observe(this, Observer { showProhibitDialog() })
        viewModel.showSecretDialogLiveModel.observe(this, Observer { it?.let { showSecretDialog(it) } })
    }


    override fun onSubPageChanged(value: String) {

    }

    /**
     * Returns the item_focus view of the first row whose cover equals data.cover. It gives null
     * when no row matches or that row is not currently laid out.
     */
    override fun getItemView(data: LiveModel): View? {
        adapter.data.forEachIndexed { index, liveModel ->
            if (liveModel.cover == data.cover) {
                return adapter.getViewByPosition(getViewById(R.id.recycler_view) as RecyclerView?, index, R.id.item_focus)
            }
        }
        return null
    }

    private var viewCache2: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A found view is cached, and a miss caused by a cached null
     * is looked up again. Before the fragment has a view this returns null and caches nothing.
     */
    override fun getViewById(viewId: Int): View? {
        return (viewCache2 ?: HashMap<Int, View?>()).let {
            viewCache2 = it
            it[viewId] ?: view?.let { root ->
                root.findViewById<View?>(viewId).also { inner ->
                    it[viewId] = inner
                }
            }
        }
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    /**
     * The cache is cleared here because its entries belong to the destroyed hierarchy, and a
     * recreated view would otherwise be served stale instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    class FoucusonItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each item gets 10dp on the left, top and right and none at the bottom, so the
            // spacing between rows comes from each row's top offset.
            val padding = ViewUtil.dpToPx(10)
            outRect?.set(padding, padding, padding, 0)
        }
    }
}
