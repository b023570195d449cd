/*
 * Binds hot rank rows. Each row shows a circle-cropped avatar, a level image loaded from assets by
 * level value, the user name, the rank, the total, a countdown and a rocket badge. Tapping the
 * avatar reports the user's uid to the callback. Items arrive as plain objects and are cast to
 * HotrankModel.ListBean before binding.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;

import java.util.List;

public class HotRankAdapter extends BaseQuickAdapter {

    private CallBack callBack;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Each item must be a HotrankModel.ListBean, or the cast throws ClassCastException.
        bindRankItem(holder, (HotrankModel.ListBean) item);
    }

    public interface CallBack {
        void onUserClicked(String uid);
    }

    public HotRankAdapter(Context context, int layoutResId, List<HotrankModel.ListBean> data, CallBack callBack) {
        super(layoutResId, data);
        this.callBack = callBack;
    }

    protected void bindRankItem(BaseViewHolder holder, final HotrankModel.ListBean item) {


        ImageLoader.with(mContext).load(item.getAvatar())
                .transform(new CircleCrop())
                .into(holder.getView(R.id.iv_current_rank_head));

        // The level value names an asset file, so level 5 loads level/5.png.
        ImageLoader.with(mContext).load("file:///android_asset/level/" + item.getLevel() + ".png")
                .into(holder.getView(R.id.iv_current_rank_level));

        ((TextView) holder.getView(R.id.tv_current_rank_name)).setText(item.getUsername());

        ((TextView) holder.getView(R.id.tv_current_rank)).setText(item.getMyinx() + "");

        ((TextView) holder.getView(R.id.tv_huoli)).setText("活力值：" + item.getTotal());


        TextView tvTimer = holder.getView(R.id.tv_time);
        tvTimer.setText(Utility.secToTime(item.getExpire_time()));
        // The timer is shown only while expire_time is above 0; its text is set even when it is
        // hidden.
        tvTimer.setVisibility(item.getExpire_time()>0?View.VISIBLE : View.GONE);

        TextView tvSendRocket = holder.getView(R.id.tv_send_rocket);
        String rocketType = item.getRocket_type();
        // Any non-empty rocket type shows the badge, but only 'coin' and 'prop' set its text, its
        // background and the timer color. For example, 'coin' gives 金币火箭 with the timer in
        // 0xFFFE300B.
        tvSendRocket.setVisibility(!TextUtils.isEmpty(rocketType) ? View.VISIBLE : View.GONE);

        String coin = "coin";
        String prop = "prop";
        if(coin.equals(rocketType)){
            tvSendRocket.setText("金币火箭");
            tvTimer.setTextColor(0xFFFE300B);
            tvSendRocket.setBackgroundResource(R.drawable.hot_rocket);
        }else if(prop.equals(rocketType)){
            tvSendRocket.setText("道具火箭");
            tvTimer.setTextColor(0xFFFE7800);
            tvSendRocket.setBackgroundResource(R.drawable.prop_rocket);
        }

        // A tap on the avatar reports item.getUid() when a callback was given.
        holder.setOnClickListener(R.id.iv_current_rank_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (callBack != null)
                    callBack.onUserClicked(item.getUid());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
