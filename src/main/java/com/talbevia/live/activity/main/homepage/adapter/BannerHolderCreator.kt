/*
 * Builds the image view for each banner page and binds a BannerModel to it. The image loads with
 * the default banner while loading and on failure, and a tap routes to the web page with the
 * banner's link and title.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.ibanner.holder.BannerViewHolder
import com.ibanner.holder.HolderCreator
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.talbevia.live.R

/**
 * A banner page: its image; a tap opens its page on `/web/web`.
 */
class BannerHolderCreator : HolderCreator {
    /**
     * Each call returns a new holder with its own image view, so holders share no state.
     */
    override fun createViewHolder(): BannerViewHolder<BannerModel> = object : BannerViewHolder<BannerModel> {
        private lateinit var image: ImageView

        override fun createView(context: Context): View {
            image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return image
        }

        override fun onBind(context: Context, position: Int, data: BannerModel) {
            ImageLoader.with(context).load(data.img).placeholder(R.drawable.default_banner)
                .error(R.drawable.default_banner).into(image)
            // The listener is set again on every bind, so a reused view opens the banner now
            // bound, not an earlier one.
            image.setOnClickListener {
                // A null or empty link makes the tap do nothing.
                if (!data.href.isNullOrEmpty()) {
                    val model = WebTransportModel().apply {
                        url = data.href
                        title = data.title
                    }
                    PRouter.navigatePostcard(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
                }
            }
        }
    }
}
