/*
 * Binds each PKLiveAnchorBean to a row with a round avatar, name, id and level badge. A tap on the
 * row's start button passes that row's anchor to PkCallback. The callback is read at click time,
 * so it can be set after rows are bound; taps before that are dropped.
 */
package com.galmeto.live.room.pk;

import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;

import java.util.List;

public class PKSelectAdapter extends BaseQuickAdapter<PKLiveAnchorBean, BaseViewHolder> {

    PkCallback pkCallback;

    @Override
    protected void convert(BaseViewHolder helper, PKLiveAnchorBean item) {
        convertAnchor(helper, item);
    }

    public PKSelectAdapter(int layoutResId, @Nullable List<PKLiveAnchorBean> data) {
        super(layoutResId, data);
    }

    /**
     * Loads the avatar at 80 by 80 with a circle crop and a 10% thumbnail, showing the small
     * default circle while loading and on error.
     */
    protected void convertAnchor(BaseViewHolder helper, final PKLiveAnchorBean anchor) {
        ImageLoader.with(mContext)
                .load(anchor.getAvatar())
                .resize(80, 80)
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .thumbnail(0.1F)
                .into(helper.getView(R.id.civAvatar));

        helper.setText(R.id.tvName, anchor.getNickname());
        helper.setText(R.id.tvId, "ID:" + anchor.getUid());
        int level = anchor.getLevel();
        // Levels above 100 show no number but still get a background picked from the raw level.
        if (level <= 100) {
            helper.setText(R.id.tvLevel, level + "");
        } else {
            helper.setText(R.id.tvLevel, "");
        }
        helper.setBackgroundRes(R.id.tvLevel, Utility.getSmallLevelBg(anchor.getLevel()));
        // A fresh listener on each bind captures this row's anchor, so a recycled row reports the
        // anchor most recently bound to it.
        helper.setOnClickListener(R.id.btnStartPK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (pkCallback != null) {
                    pkCallback.onStartPk(anchor);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setPkCallback(PkCallback pkCallback) {
        this.pkCallback = pkCallback;
    }

    interface PkCallback {
        void onStartPk(PKLiveAnchorBean anchorBean);
    }
}
