/*
 * Binds a nearby person into a cell. It also registers three child views for taps, which reach the
 * adapter's child-click listener: the avatar, the private-message button and the live button.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.NearbyModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * People near by: avatar (opens the home page), name, distance and sign, a private-message button and
 * a live button.
 */
class NearbyAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        // Without a host, or without the host's avatar, the room cover is loaded in the avatar
        // slot.
        ImageLoader.with(mContext).load(item.host?.avatar ?: item.cover).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<ImageView>(R.id.iv_nearby_avatar))
        helper.setText(R.id.tv_nearby_name, item.host?.username)
        helper.setText(R.id.tv_nearby_distance, item.distance)
        helper.setText(R.id.tv_nearby_sign, item.sign)
        // Only online_live equal to 1 shows 直播中; 0 or any other value shows 未开播.
        helper.setText(R.id.tv_nearby_isliving, if (item.online_live == 1) "直播中" else "未开播")
        helper.addOnClickListener(R.id.iv_nearby_avatar)
        helper.addOnClickListener(R.id.tv_nearby_personalletter)
        helper.addOnClickListener(R.id.tv_nearby_isliving)
    }
}
