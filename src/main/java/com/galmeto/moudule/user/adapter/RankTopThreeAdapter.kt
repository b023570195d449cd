/*
 * Shows at most three avatar addresses, each with a small default circle while it loads or when it
 * fails.
 */
package com.galmeto.moudule.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * The home page's top three contributors' avatars (their image addresses).
 */
class RankTopThreeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rank_top_avatar) {

    override fun setNewData(data: List<String>?) {
        // Any list is cut to its first three items before the adapter keeps it, so five addresses
        // show the first three; null stays null.
        super.setNewData(data?.take(3)?.toMutableList())
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.with(mContext).load(item).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivRankAvatar))
    }
}
