/*
 * Builds a vertical column of square banner pictures for a live room, one per BannerModel, and
 * makes each picture open its link in the app's web page through the router, with the room id in
 * the page model. Each call to setBanners clears the column first, so the latest list replaces the
 * old one.
 */
package com.galmeto.live.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.utils.ScreenUtils;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;

import java.util.List;

/**
 * The room's banner column: one picture per banner; a tap opens its page (with the room's anchor) in
 * the web page.
 */
public class RoomBannerViewer extends LinearLayout {

    /**
     * Both constructors set vertical orientation so the banners stack one under the other.
     */
    public RoomBannerViewer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RoomBannerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBanners(final Activity activity, final String roomId, List<BannerModel> banners) {
        removeAllViews();
        // The old views are already gone, so a null list or activity leaves the column empty; the
        // activity is needed for image loading and navigation.
        if (banners == null || activity == null) {
            return;
        }
        int size = ScreenUtils.dip2px(getContext(), 60);
        for (final BannerModel banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            // The 6dp top margin applies to every banner, the first included.
            params.topMargin = ScreenUtils.dip2px(getContext(), 6);
            addView(imageView, params);
            ImageLoader.with(activity).setUrl(banner.getImg()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a link is only shown; a tap on it does nothing.
                    if (TextUtils.isEmpty(banner.getHref())) {
                        return;
                    }
                    WebTransportModel model = new WebTransportModel();
                    model.setUrl(banner.getHref());
                    model.setTitle(banner.getTitle());
                    model.setAuid(roomId);
                    PRouter.navigatePostcard(activity, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model));
                }
            });
        }
    }
}
