package com.galmeto.moudule.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.FansRankModel
import com.quararen.imageloader.ImageLoader

/**
 * The Me tab's row of top contributors' avatars, first place first.
 */
class MyRankTopAdapter : BaseQuickAdapter<FansRankModel, BaseViewHolder>(R.layout.item_rank_top_avatar) {
    override fun convert(helper: BaseViewHolder, item: FansRankModel) {
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivRankAvatar))
    }
}
