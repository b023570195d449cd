package com.galmeto.moudule.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.FansRankModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * The home page's top three contributors, avatars only.
 */
class RankTopThreeAdapter : BaseQuickAdapter<FansRankModel, BaseViewHolder>(R.layout.item_rank_top_avatar) {

    override fun setNewData(data: List<FansRankModel>?) {
        super.setNewData(data?.take(3)?.toMutableList())
    }

    override fun convert(helper: BaseViewHolder, item: FansRankModel) {
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivRankAvatar))
    }
}
