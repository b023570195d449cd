/*
 * Binds one LiveModel into a square item_hot_anchor grid cell that shows the host avatar, star
 * level, lock, name, location, PK badge and viewer count. convert unwraps its nullable arguments
 * and hands off to convertLive. convertLive runs the base binding, then puts the cell into its
 * square form with fixed margins, and then fills in the content.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareCardView
import com.galmeto.base.widget.SquareImageView

class HotAnchorAdapter : BaseLiveOptionAdapter<LiveModel, BaseViewHolder>(R.layout.item_hot_anchor, ArrayList()) {
    override fun convert(helper: BaseViewHolder?, item: LiveModel?) {
        // Both arguments are force-unwrapped, so a null holder or item throws here instead of
        // binding an empty cell.
        convertLive(helper!!, item as LiveModel)
    }

    override fun convertLive(helper: BaseViewHolder, item: LiveModel) {
        // The base binding runs before the settings below, so anything set here on the same views
        // takes precedence.
        super.convertLive(helper, item)
        var itemHot : SqareFrameLayout = helper.getView<SqareFrameLayout>(R.id.item_hot)
        var itemCard : SquareCardView = helper.getView<SquareCardView>(R.id.item_card)
        var cover = helper.getView<SquareImageView>(com.galmeto.module.R.id.ivCover)
        var ivGoldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)
        var flBottom = helper.getView<FrameLayout>(R.id.flBottom)
        var ivAnchorType = helper.getView<ImageView>(com.tianlang.live.R.id.ivAnchorType)
        // Both casts assume flBottom and ivAnchorType sit directly inside a FrameLayout; any other
        // parent type throws ClassCastException.
        var lbParent : FrameLayout.LayoutParams = flBottom.layoutParams as FrameLayout.LayoutParams
        var anchorTypeParent : FrameLayout.LayoutParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        // 刷新ui
        ivGoldCover.visibility = View.GONE
        // Every cell is forced square, with the bottom bar flush to the edges and the type badge
        // 20 px in from the top right corner. These are the same values as the default branch of
        // HotHeadAnchhorAdapter.
        itemHot.isSqareView(true)
        itemCard.isSqareView(true)
        cover.isSqareView(true)
        ivGoldCover.isSqareView(true)
        lbParent.bottomMargin = 0
        lbParent.rightMargin  = 0
        lbParent.leftMargin   = 0
        anchorTypeParent.topMargin = 20
        anchorTypeParent.rightMargin = 20
        flBottom.layoutParams = lbParent
        ivAnchorType.layoutParams = anchorTypeParent

        ImageLoader.with(mContext)
                .setUrl(item.host.avatar)
                .setDiskCacheStrategy(DiskCacheStrategy.ALL)
                .setRadius(R.drawable.default_square_middle)
                .setBorderColor(R.drawable.default_square_middle)
                .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
        var starLevel = item.starLevel
        showStarLevel(starLevel, helper.itemView.findViewById(R.id.ivAnchorType))
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        var lbs = item.lbs
        var tvAttention = helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation)
        // A null or empty address falls back to a fixed placeholder text, so the location line is
        // never blank.
        var lba =  if (TextUtils.isEmpty(lbs.address)) "来自火星" else item.lbs.address
        tvAttention.text = lba

        var ivPK = helper.itemView.findViewById<ImageView>(R.id.ivPk)
        // Only an is_on_pk of 1 shows the PK badge; 0 or any other value hides it.
        ivPK.visibility =  if (item.is_on_pk == 1)  View.VISIBLE else View.GONE

        // The bold condensed font for the viewer count comes from an app asset; createFromAsset
        // throws if the file is absent.
        val mTypeface = Typeface.createFromAsset(mContext.getAssets(), "DINCond-Bold.otf")
        var tvOnlineNumber = helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
        tvOnlineNumber .typeface = mTypeface
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
        // Requests a layout pass so the sizing and margin changes above take effect.
        helper.itemView.requestLayout()
    }


}
