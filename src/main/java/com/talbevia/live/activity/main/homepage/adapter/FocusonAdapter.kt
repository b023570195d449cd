/*
 * Binds a followed anchor's live room into a cell: the cover with a square placeholder, the
 * anchor's name, the room title and the audience count.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The followed anchors who are live: cover, anchor, title and audience.
 */
class FocusonAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_focus, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        ImageLoader.with(mContext).load(item.cover).placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle).into(helper.getView<ImageView>(R.id.ivFocusCover))
        // A room without a host leaves the name empty rather than failing.
        helper.setText(R.id.tvFocusName, item.host?.username)
        helper.setText(R.id.tvFocusTitle, item.title)
        helper.setText(R.id.tvFocusWatch, item.watchCount)
    }
}
