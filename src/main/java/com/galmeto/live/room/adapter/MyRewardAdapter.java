package com.galmeto.live.room.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;

import java.util.List;

/**
 * The user's own rewards in the room, one line each: the lucky multipliers won by gifts the user
 * sent, and the draws' wins (their showMsg). The text size follows the chat's font-size toggle.
 */
public class MyRewardAdapter extends BaseQuickAdapter<GiftAnimationModel, BaseViewHolder> {
    private static final float SMALL_SP = 12f;
    private static final float BIG_SP = 15f;

    private boolean bigFont;

    public MyRewardAdapter(int layoutResId, @Nullable List<GiftAnimationModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftAnimationModel item) {
        TextView text = helper.getView(R.id.tvRewardMsg);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigFont ? BIG_SP : SMALL_SP);
        GiftAnimationModel.DataBean data = item.getData();
        if (data != null && !TextUtils.isEmpty(data.getShowMsg())) {
            text.setText(data.getShowMsg());
        } else {
            String multiple = data == null ? "" : data.getMutil();
            text.setText(mContext.getString(R.string.reward_lucky_line, item.getName(), multiple));
        }
    }

    /** Switches the lines between the small and the big text size. */
    public void toggleFontSize() {
        bigFont = !bigFont;
        notifyDataSetChanged();
    }
}
