package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbevia.live.R

/**
 * The base of the live-room cell adapters: convertLive binds a room, showStarLevel its anchor's star
 * badge.
 */
abstract class BaseLiveOptionAdapter<T, K : BaseViewHolder>(layoutResId: Int, data: List<T>?) :
    BaseQuickAdapter<T, K>(layoutResId, data) {

    /**
     * Binds the room to the cell; subclasses add their own views after calling this.
     */
    open fun convertLive(helper: K, item: T) {
        helper.itemView.tag = item
    }

    /**
     * Star levels 1 to 5 show their badge; any other level hides it.
     */
    fun showStarLevel(starLevel: Int, view: ImageView) {
        val badge = when (starLevel) {
            1 -> R.drawable.anchor_star_1
            2 -> R.drawable.anchor_star_2
            3 -> R.drawable.anchor_star_3
            4 -> R.drawable.anchor_star_4
            5 -> R.drawable.anchor_star_5
            else -> 0
        }
        if (badge == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setImageResource(badge)
        }
    }
}
