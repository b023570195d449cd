/*
 * Shows one ranking board: initView builds the list and its header and issues the first load. Each
 * result on the view model's rankListLiveData is split so the first three entries go to the header
 * and the rest go to the adapter. The header's radio group sets type and reloads, and the
 * hide-rank switch calls the repository and reloads when the call succeeds. Scrolling turns the
 * list offset into a ratio that is passed to scrollCallback. initView needs initData to have set
 * rankListAdapter and posi first.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup

import com.talbevia.live.R
import com.talbevia.live.widght.RankHeadTopView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_rank_lsit.*

/**
 * 排行榜页面：前三名显示在头部，其余显示在列表中
 */

class RankListFragment : BaseFragment<RankingListViewModel>() {


    override fun requestLayoutId(): Int {
        return R.layout.fragment_rank_lsit
    }

    override fun observeLiveData() {

        viewModel.rankListLiveData.observe(this, Observer {
            it?.let {
                // The list is copied so that removing the top three leaves the result object
                // unchanged. For example, five entries give three to the header and two rows to
                // the adapter. Two entries leave three as null and the adapter empty.
                val list = ArrayList(it.data);
                var one: RankingListModel? = null;
                var two: RankingListModel? = null;
                var three: RankingListModel? = null;
                if (list.isNotEmpty()) {
                    one = list.get(0);
                    list.removeAt(0);
                }
                if (list.isNotEmpty()) {
                    two = list.get(0);
                    list.removeAt(0);
                }
                if (list.isNotEmpty()) {
                    three = list.get(0);
                    list.removeAt(0);
                }
                header.bindRankings(one, two, three, it.is_set_btn);
                rankListAdapter.setNewData(list)
            }
        })

        viewModel.rankListLiveErrorData.observe(this, Observer<Unit> { })
    }

    override fun initData(argments: Bundle?) {
        if (null != argments) {
            // posi stays empty when there are no arguments; newInstance always stores it under
            // KEY_POSI.
            posi = argments.getString(KEY_POSI)
        }
        rankListAdapter = RankListAdapter(posi)
        // Load-more is off, and each result replaces the whole list through setNewData.
        rankListAdapter.setEnableLoadMore(false);

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }


    override fun initView(rootView: View?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankListAdapter
        // flContent is passed only for layout params, and the view is not attached to it; the
        // adapter adds it as its header view.
        header = LayoutInflater.from(context).inflate(R.layout.layout_ranking_header, flContent, false) as RankHeadTopView
        rankListAdapter.setHeaderView(header)
        // Each tab change maps the checked id to a type string and reloads with the same posi.
        header.checkedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbWeek -> type = TYPE_WEEK
                R.id.rbMonth -> type = TYPE_MONTH
                R.id.rbDay -> type = TYPE_DAILY
                R.id.rbAll -> type = TYPE_TOTAL
            }
            loadData()
        }
        header.hideRankChangeListener = object : RankHeadTopView.HideRankChangeListener {
            @SuppressLint("CheckResult")
            override fun onHideRankChange(isChecked: Boolean): Boolean {
                //先验证vip等级
                val level = UserInfoManager.getUserInfo()?.getVip()?.level;
                // A missing or empty VIP level, or one below 6, rejects the toggle with a toast
                // and returns false without sending any request.
                if (TextUtils.isEmpty(level) || level!!.toDouble() < 6) {
                    ToastUtil.showToast(activity, "侯爵及以上可隐藏排名");
                    return false;
                }
                // Checked sets hiding and unchecked cancels it. Both reload the board on success
                // and show a toast only for RenovaceException errors.
                if (isChecked) {
                    ReposityManager.getInstance().getRepository(LiveReposity::class.java).setHideRank(UserInfoManager.getUserId(), "spendChart", "")
                            .subscribe(Consumer { loadData() }, Consumer {
                                if (it is RenovaceException) {
                                    ToastUtil.showToast(activity, it.message);
                                }
                            });
                } else {
                    ReposityManager.getInstance().getRepository(LiveReposity::class.java).cancelHideRank(UserInfoManager.getUserId(), "spendChart", "")
                            .subscribe(Consumer { loadData() }, Consumer { if (it is RenovaceException) ToastUtil.showToast(activity, it.message) });
                }
                return true
            }

        }
        header.topClickListener = {
            PRouter.navigatePostcard(context, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", it.getUid().toInt()))
        }
        rankListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = rankListAdapter.data[position] as RankingListModel
            PRouter.navigatePostcard(context, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", item.uid.toInt()))
        }
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateScrollRatio();
            }
        })
        // Tells the header which board this is before the first load.
        header.setRankType(posi)

        loadData()
    }

    var scrollCallback: ((Float) -> Unit)? = null

    fun updateScrollRatio() {//将滑动值传给 scrollCallback
        // The ratio is the offset divided by 440. For example, an offset of 220 gives 0.5, and
        // anything above 0.8, such as 400 (about 0.91), is raised to 1.0.
        var scrollRatio = getScrollOffset() / 440f * 1.0
        if (scrollRatio > 0.8) {
            scrollRatio = 1.0
        }
        scrollCallback?.invoke(scrollRatio.toFloat())
    }

    fun getScrollOffset(): Int {
        if (recycler_view == null) return 0
        if (recycler_view!!.getLayoutManager() == null) {
            return 0
        }

        if (recycler_view!!.getLayoutManager() is LinearLayoutManager) {
            val linearLayoutManager = recycler_view!!.getLayoutManager() as LinearLayoutManager
            val position = linearLayoutManager.findFirstVisibleItemPosition()
            val firstVisibleChildView = linearLayoutManager.findViewByPosition(position) ?: return 0
            val itemHeight = firstVisibleChildView.height
            // Once the first visible item is past position 0, the offset is fixed at 440. At
            // position 0 it is how far that item's top has moved above the list, so a top of -120
            // gives 120.
            return if (position > 0) 440 else position * itemHeight - firstVisibleChildView.top
        }
        return 0
    }

    private fun loadData() {
        // Each load sends the current posi and type; results arrive through rankListLiveData.
        viewModel.loadRankList(posi, type)
    }

    lateinit var rankListAdapter: RankListAdapter

    lateinit var header: RankHeadTopView
    var posi: String = ""
    // Starts as daily and changes only through the header's radio group.
    var type = TYPE_DAILY

    companion object {

        const val TYPE_CONSUME = "consume"
        const val TYPE_SPEND = "spend"
        const val TYPE_FAMILY = "family"
        const val TYPE_DAILY = "daily"
        const val TYPE_WEEK = "week"
        const val TYPE_MONTH = "month"
        const val TYPE_TOTAL = "total"

        /**
         * Bundle key shared by newInstance and initData.
         */
        private var KEY_POSI = "posi"
        fun getKeyPosi(): String {
            return KEY_POSI
        }

        fun newInstance(posi: String): RankListFragment {
            var args = Bundle()
            var fragment = RankListFragment()
            args.putString(getKeyPosi(), posi)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
