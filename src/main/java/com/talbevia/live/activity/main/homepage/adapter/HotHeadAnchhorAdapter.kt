/*
 * Binds LiveModel entries into item_hot_anchor cells like HotAnchorAdapter, but gives the first
 * two positions special treatment. They can get a larger, gold-covered non-square layout and, when
 * the stream is pushing, a muted live preview. Two players are taken from LivePlayerManager when
 * the adapter is built. Position 0 always drives the first player and position 1 the second, so
 * each rebind of those positions points the player at the current cell's video view and restarts
 * playback. The ConstantCacha flags are read on every bind and choose both the layout and the
 * preview's aspect ratio.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.talbevia.live.utils.LivePlayerManager
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareCardView
import com.galmeto.base.widget.SquareImageView
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class HotHeadAnchhorAdapter : BaseLiveOptionAdapter<LiveModel, BaseViewHolder>(R.layout.item_hot_anchor, ArrayList<LiveModel>()) {

    /**
     * Player for the position 0 preview; this field and secondPlayer are assigned once in init and
     * never replaced.
     */
    private val firstPlayer : TXLivePlayer
    private val secondPlayer : TXLivePlayer

    init {
        firstPlayer = LivePlayerManager.livePlayer
        secondPlayer = LivePlayerManager.backupPlayer
    }


    override fun convert(helper: BaseViewHolder?, item: LiveModel?) {
        convertLive(helper!!, item as LiveModel)

    }

    override fun convertLive(helper: BaseViewHolder, item: LiveModel) {
        super.convertLive(helper, item)
        // layoutPosition is the holder's current position, and it alone decides which cells get
        // the featured treatment.
        var position = helper.layoutPosition
        var itemHot = helper.getView<SqareFrameLayout>(R.id.item_hot)
        var itemCard = helper.getView<SquareCardView>(R.id.item_card)
        var cover = helper.getView<SquareImageView>(com.galmeto.module.R.id.ivCover)
        var   goldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)
        var   flBottom =  helper.getView<FrameLayout>(R.id.flBottom)
        var   ivAnchorType =  helper.getView<ImageView>(com.tianlang.live.R.id.ivAnchorType)
        var   videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
        var  lbParent : FrameLayout.LayoutParams = flBottom.layoutParams as FrameLayout.LayoutParams
        var  anchorTypeParent : FrameLayout.LayoutParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        // The featured layout applies only when isXBCharge is true, isReCharge is false and the
        // cell is at position 0 or 1. Otherwise every value is set back to the square defaults,
        // because a recycled holder may still carry the featured sizes.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && (0==position || position==1)) {
            itemHot.isSqareView(false)
            itemCard.isSqareView(false)
            cover.isSqareView(false)
            goldCover.isSqareView(false)
            // Margins are raw pixels: the bottom bar is lifted 100 px and inset 15 px on each
            // side, and the type badge moves to 50 px from the top right.
            lbParent.bottomMargin = 100
            lbParent.rightMargin  = 15
            lbParent.leftMargin   = 15
            anchorTypeParent.topMargin = 50
            anchorTypeParent.rightMargin = 50
            goldCover.visibility = View.VISIBLE
        } else {
            goldCover.visibility = View.GONE
            itemHot.isSqareView(true)
            itemCard.isSqareView(true)
            cover.isSqareView(true)
            goldCover.isSqareView(true)
            lbParent.bottomMargin = 0
            lbParent.rightMargin  = 0
            lbParent.leftMargin   = 0
            anchorTypeParent.topMargin = 20
            anchorTypeParent.rightMargin = 20
        }
        flBottom.layoutParams = lbParent
        ivAnchorType.layoutParams = anchorTypeParent
        if(ConstantCacha.isXBCharge){
            // A preview needs a top-two position and an is_push of 1. item.steamurl must then hold
            // at least two entries, since index 1 is the URL played.
            if ((position == 0 || position == 1)  && item.is_push == 1)  {
                videoView.visibility = View.VISIBLE
//                单屏幕 x/2.0f
                val width = ScreenUtils.getScreenWidth(helper.itemView.context)-ScreenUtils.dip2px(helper.itemView.context,20.0f)
                val w = width / 2.0f
                val W = w.toInt()
                val H = (w * (1.3)).toInt()
                videoView.layoutParams.width = W
                videoView.layoutParams.height = H
                // The player is attached to this cell's view before starting, so the muted stream
                // renders here. Because players are tied to positions, a later bind of the same
                // position moves that player to the new view.
                if (position == 0) {
                    firstPlayer?.setPlayerView(videoView)
                    firstPlayer?.setMute(true)
                    firstPlayer?.startPlay(item.steamurl.get(1), 1)
                } else {
                    secondPlayer?.setPlayerView(videoView)
                    secondPlayer?.setMute(true)
                    secondPlayer?.startPlay(item.steamurl.get(1), 1)
                }
            } else {
                // With isXBCharge set, a cell without a preview drops the video view from layout;
                // the other branch uses INVISIBLE, which keeps its space.
                videoView.visibility = View.GONE
            }
        }
        else {
            if ((position == 0 || position == 1)  && item.is_push == 1)  {
                videoView.visibility = View.VISIBLE
//                单屏幕 x/2.0f
                val width = ScreenUtils.getScreenWidth(helper.itemView.context)-ScreenUtils.dip2px(helper.itemView.context,20.0f)
                val w = width / 2.0f
                val W = w.toInt()
                val H = (w ).toInt()
                videoView.layoutParams.width = W
                LogUtil.debug("播放地址--》 ${item.steamurl.get(1)}")
                videoView.layoutParams.height = H
                if (position == 0) {
                    firstPlayer?.setPlayerView(videoView)
                    firstPlayer?.setMute(true)
                    firstPlayer?.startPlay(item.steamurl.get(1), 1)
                } else {
                    secondPlayer?.setPlayerView(videoView)
                    secondPlayer?.setMute(true)
                    secondPlayer?.startPlay(item.steamurl.get(1), 1)
                }
            } else {
                videoView.visibility = View.INVISIBLE
            }
        }

        // Cover visibility is set on every bind, so a value carried by a recycled holder is
        // overwritten before the avatar loads.
        helper.itemView.findViewById<SquareImageView>(R.id.ivCover).visibility = View.VISIBLE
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
        // A null or empty address shows a fixed placeholder text instead of a blank line.
        var lba =  if (TextUtils.isEmpty(lbs.address)) "来自火星" else item.lbs.address
        tvAttention.text = lba
        var ivPK = helper.itemView.findViewById<ImageView>(R.id.ivPk)
        ivPK.visibility =  if (item.is_on_pk == 1)  View.VISIBLE else View.GONE
        val mTypeface = Typeface.createFromAsset(mContext.getAssets(), "DINCond-Bold.otf")
        var tvOnlineNumber = helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
        tvOnlineNumber .typeface = mTypeface
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
        // Requests a layout pass so the size, margin and preview changes above are applied
        // together.
        helper.itemView.requestLayout()
    }


}
