/*
 * Makes a page view for each banner and opens the banner's web page on tap. The page is opened for
 * a result when the context is an Activity. The banner's flag decides the kind: a non-null flag
 * marks a first-recharge banner and a null flag marks the growth fund. The flag sets the request
 * code, the recharge mark and the auid on the WebTransportModel.
 */
package com.galmeto.live.room.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.live.view.CarouselViewPager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;

import java.util.List;

/**
 * The viewer room's first-recharge and growth-fund banners: a tap opens the banner's page for a result
 * (REQUEST_CODE_RECHARGE for the first-recharge banner, which carries the room in its flag,
 * REQUEST_CODE_FUND for the fund), so that the room's banner state is read again on return.
 */
public class ViewLivePagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {
    public static final int REQUEST_CODE_RECHARGE = 2001;
    public static final int REQUEST_CODE_FUND = 2002;
    private final Context context;
    private final List<BannerModel> banners;

    public ViewLivePagerAdapter(Context context, List<BannerModel> banners, CarouselViewPager viewPager) {
        super(viewPager);
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getRealCount() {
        // The number of distinct banners. The list is held as given, not copied.
        return banners.size();
    }

    @Override
    public Object createItemView(ViewGroup container, int position) {
        final BannerModel banner = banners.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.with(imageView).setUrl(banner.getImg()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebTransportModel model = new WebTransportModel();
                model.setUrl(banner.getHref());
                model.setTitle(banner.getTitle());
                // For example, a banner with flag "123" gives auid "123", recharge true and
                // request code 2001. A banner with a null flag gives auid null, recharge false and
                // request code 2002.
                model.setAuid(banner.getFlag());
                model.setRecharge(banner.getFlag() != null);
                int requestCode = banner.getFlag() != null ? REQUEST_CODE_RECHARGE : REQUEST_CODE_FUND;
                // Only an Activity can receive a result. With any other context the page opens
                // without a request code, so no result comes back.
                if (context instanceof Activity) {
                    PRouter.navigatePostcardForResult((Activity) context,
                            ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model), requestCode);
                } else {
                    PRouter.navigatePostcard(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model));
                }
            }
        });
        // The ImageView is both the page's view and the object returned for it.
        container.addView(imageView);
        return imageView;
    }
}
