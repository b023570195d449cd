package com.galmeto.moudule.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader

/**
 * The Me tab's row of top contributors' avatars (their image addresses), first place first.
 */
class MyRankTopAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rank_top_avatar) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.with(mContext).load(item).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivRankAvatar))
    }
}
