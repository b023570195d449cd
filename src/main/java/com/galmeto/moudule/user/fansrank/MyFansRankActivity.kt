/*
 * ARouter injects the optional uid, an empty one is replaced by the signed-in user's id, and the
 * first page of that user's ranking is requested. Each result replaces the adapter's data, and a
 * null or empty result shows the empty text. Tapping a row opens that contributor's home page.
 */
package com.galmeto.moudule.user.fansrank

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.FansRankModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_my_fans_rank.*

/**
 * A user's fans ranking: who gave the user the most coins. Without a "uid" extra (the Me tab opens it
 * so) it is the signed-in user's.
 */
@Route(path = "/userCenter/MyFansRankActivity")
class MyFansRankActivity : BaseActivity<MyFansRankViewModel>() {
    @Autowired(required = false)
    @JvmField
    var uid: String = ""

    private val adapter = FansRankAdapter()

    override fun observeLiveData() {
        viewModel.rankLiveData.observe(this, Observer {
            // The adapter gets a copy of the result, or null when there is none.
            adapter.setNewData(it?.toMutableList())
            tvEmpty.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_my_fans_rank

    override fun setViewData(savedInstanceState: Bundle?) {
        // inject must run before uid is read, or uid keeps its empty default.
        ARouter.getInstance().inject(this)
        if (TextUtils.isEmpty(uid)) {
            uid = UserInfoManager.getUserId().toString()
        }
        setTitle("粉丝贡献榜")
        rcyFansRank.layoutManager = LinearLayoutManager(this)
        rcyFansRank.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            PRouter.navigatePostcard(this, ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", item.uid.toInt()))
        }
        viewModel.loadRank(uid, 1)
    }

    /** A contributor: place, avatar, name, level and coins given. */
    class FansRankAdapter : BaseQuickAdapter<FansRankModel, BaseViewHolder>(R.layout.item_fans_rank) {
        override fun convert(helper: BaseViewHolder, item: FansRankModel) {
            // The place comes from the row's position, so the list must arrive ranked: position 0
            // shows 1.
            helper.setText(R.id.tvRankNo, (helper.adapterPosition + 1).toString())
            helper.setText(R.id.tvName, item.nickname)
            helper.setText(R.id.tvLevel, "Lv.${item.level}")
            helper.setText(R.id.tvCoin, "贡献 ${item.coin}")
            ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivAvatar))
        }
    }
}
