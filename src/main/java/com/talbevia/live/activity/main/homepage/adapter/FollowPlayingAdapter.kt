/*
 * Binds a live room to a small cell of its anchor's round avatar and name, with a circular default
 * image while loading or on failure.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * Followed anchors who are live now: avatar and name.
 */
class FollowPlayingAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_follow_playing, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        ImageLoader.with(mContext).load(item.host?.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<ImageView>(R.id.ivFollowPlayingAvatar))
        // A null host leaves the name blank.
        helper.setText(R.id.tvFollowPlayingName, item.host?.username)
    }
}
