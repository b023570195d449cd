package com.galmeto.moudule.user.setting

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.BlackListAdapter
import kotlinx.android.synthetic.main.activity_black_list.*

/**
 * The users the signed-in user has blacklisted, a page at a time; each can be taken off.
 */
@Route(path = "/userCenter/BlackListActivity")
class BlackListActivity : BaseActivity<BlackListViewModel>() {
    private val adapter = BlackListAdapter()
    private var page = 1

    override fun observeLiveData() {
        viewModel.blackListLiveData.observe(this, Observer {
            val list = it?.list ?: emptyList()
            if (page == 1) {
                adapter.setNewData(list)
                refreshLayout.finishRefresh()
            } else {
                adapter.addData(list)
                refreshLayout.finishLoadMore()
            }
            refreshLayout.setNoMoreData(list.size < PAGE_SIZE)
            showEmpty()
        })
        viewModel.blackListErrorLiveData.observe(this, Observer {
            refreshLayout.finishRefresh(false)
            refreshLayout.finishLoadMore(false)
            showEmpty()
        })
        viewModel.cancelBlackLiveData.observe(this, Observer { item ->
            item?.let {
                adapter.data.remove(it)
                adapter.notifyDataSetChanged()
                showEmpty()
            }
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_black_list

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("黑名单")
        rcyBlackList.layoutManager = LinearLayoutManager(this)
        rcyBlackList.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvRemove) {
                viewModel.cancelBlack(adapter.data[position])
            }
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.loadBlackList(page, 0)
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.loadBlackList(page, adapter.data.lastOrNull()?.id ?: 0)
        }
        viewModel.loadBlackList(page, 0)
    }

    private fun showEmpty() {
        tvEmpty.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
