/*
 * Binds a recommended room to a cell of the row: its cover, falling back to a square default
 * image, and its anchor's name.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The hot page's horizontal row of newly recommended anchors.
 */
class NewrecomAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_newrecom, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        ImageLoader.with(mContext).load(item.cover).placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle).into(helper.getView<ImageView>(R.id.ivNewrecomCover))
        // A room without a host shows no name.
        helper.setText(R.id.tvNewrecomName, item.host?.username)
    }
}
