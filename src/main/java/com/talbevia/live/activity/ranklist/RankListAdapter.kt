/*
 * Binds one ranking row: the computed rank, the name, the formatted value with a label chosen by
 * the ranking, and the avatar. It also shows either the family level icon or the user level badge,
 * depending only on posi, which is fixed at construction.
 */
package com.talbevia.live.activity.ranklist

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.SmallUserLevelView
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The rows of a ranking below its top three: the first row is rank four.
 */
class RankListAdapter(private val posi: String) :
    BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_rank_list) {

    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // Data row n, counted from 0, gets rank n + 4; with one header, adapter position 1 gives 1
        // - 1 + 4 = 4.
        val rank = helper.adapterPosition - headerLayoutCount + 4
        helper.setText(R.id.tvRank, rank.toString())
            .setText(R.id.tvName, item.nickname)
            .setText(R.id.tvValue, item.numval.coinNumformat())
            .setText(R.id.tvValueTip, when (posi) {
                // The family ranking's value is labelled 财富值, the spend ranking's 消费值, and any
                // other posi gets 魅力值.
                RankListFragment.TYPE_FAMILY -> "财富值"
                RankListFragment.TYPE_SPEND -> "消费值"
                else -> "魅力值"
            })
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivAvatar))

        // The family ranking shows the family's level letter, the others the user's level.
        val familyIcon = helper.getView<ImageView>(R.id.ivFamilyLevel)
        val userLevel = helper.getView<SmallUserLevelView>(R.id.userLevel)
        // Cells are recycled across rows, so each branch sets the visibility of both badges rather
        // than relying on the previous bind.
        if (posi == RankListFragment.TYPE_FAMILY) {
            userLevel.visibility = View.GONE
            // Levels A, B and C pick their icons; any other value clears the image with resource
            // 0.
            familyIcon.setImageResource(when (item.familyLevel) {
                "A" -> R.drawable.flag_icon_level_family_small_1
                "B" -> R.drawable.flag_icon_level_family_small_2
                "C" -> R.drawable.flag_icon_level_family_small_3
                else -> 0
            })
            // An empty or null level hides the icon.
            familyIcon.visibility = if (TextUtils.isEmpty(item.familyLevel)) View.GONE else View.VISIBLE
        } else {
            familyIcon.visibility = View.GONE
            userLevel.visibility = View.VISIBLE
            userLevel.setLevel(item.level.toString())
        }
    }
}
