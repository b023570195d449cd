/*
 * Fills one row per BlackListModel.ListBean, and shows a small default circle while the avatar
 * loads or when it fails.
 */
package com.galmeto.moudule.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.BlackListModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * A blacklisted user: avatar, name, id and the remove button.
 */
class BlackListAdapter : BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>(R.layout.item_black_list) {
    override fun convert(helper: BaseViewHolder, item: BlackListModel.ListBean) {
        helper.setText(R.id.tvName, item.nickname)
        helper.setText(R.id.tvUid, "ID:${item.uid}")
        // This makes taps on tvRemove go to the adapter's item-child click listener rather than to
        // the row click.
        helper.addOnClickListener(R.id.tvRemove)
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<android.widget.ImageView>(R.id.ivAvatar))
    }
}
