package com.galmeto.base.refresh

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Joins a list, its pull-to-refresh layout and its empty view. A pull down asks [lazyFetch] for page 0,
 * a pull up (when [loadMoreEnable]) for the next page (1); the page sets its result with
 * onFetchDataFinish or onFetchDataError. A page shorter than [pageSize] ends the loading of more; with
 * [preloadCount] the next page is asked for once the last visible row is that close to the end.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    private val recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: CommonEmptyView?,
    private val pageSize: Int = 0,
    private val preloadCount: Int = 0,
    private val loadMoreEnable: Boolean = false,
    private val lazyFetch: (Int) -> Unit
) {
    private var loadingMore = false
    private var noMoreData = false

    init {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
        refreshLayout.setOnRefreshListener {
            loadingMore = false
            refreshLayout.setNoMoreData(false)
            lazyFetch(0)
        }
        refreshLayout.setEnableLoadMore(loadMoreEnable)
        if (loadMoreEnable) {
            refreshLayout.setOnLoadMoreListener { loadMore() }
            if (preloadCount > 0) {
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                        val manager = rv.layoutManager as? LinearLayoutManager ?: return
                        if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - preloadCount) {
                            loadMore()
                        }
                    }
                })
            }
        }
    }

    private fun loadMore() {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        if (loadingMore) {
            return
        }
        loadingMore = true
        lazyFetch(1)
    }

    fun onFetchDataFinish(data: List<T>?) {
        val list = data ?: emptyList()
        if (loadingMore) {
            adapter.addData(list)
        } else {
            adapter.setNewData(list.toMutableList())
        }
        noMoreData = loadMoreEnable && list.size < pageSize
        loadingMore = false
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        showEmpty()
    }

    fun onFetchDataError() {
        loadingMore = false
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        showEmpty()
    }

    /** The empty view shows while the list shows nothing, header included. */
    private fun showEmpty() {
        emptyView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
