/*
 * Binds one page of gift items in a paged grid. Selection is held as an absolute index plus a
 * hasSelection flag. When the selected row is bound, convert reports the chosen multiplier to the
 * listener and, for gifts with a webp, swaps the static image for the animated view with a scale
 * pulse. Gifts with cid "1" take their multiplier from mNum at rollIndex, and other gifts report
 * "1". setSelection advances rollIndex each time the same key is chosen again, cycling through
 * mNum, and reset clears both the selection and the cycle.
 */
package com.galmeto.lib_giftview.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@NBSInstrumented
public class GiftViewAdapter extends CommonAdapter<GiftModel.GrabsBean> {

    /**
     * Multiplier labels cycled by rollIndex. They must be non-empty whenever a cid "1" gift is
     * selected, or mNum.get throws.
     */
    private List<String> mNum;
    private int pageIndex, pageSize;
    private OnClickItemListener itemClickListener;

    public GiftViewAdapter(Context context, int layoutId, List<GiftModel.GrabsBean> datas, List<String> num, int pageIndex,
                           int pageSize, OnClickItemListener listener) {
        super(context, layoutId, datas);
        mDatas = datas;
        this.itemClickListener = listener;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mNum = num;

    }

    /**
     * Grows the view from 1.0 to 1.2 on both axes over 500 ms, starting after 200 ms, and the view
     * keeps the final scale when the animation ends.
     */
    public void playScaleAnimation(final View view) {

        //获取动画集合
        AnimatorSet animatorSet = new AnimatorSet();

        //单个动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",1.0f,1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,"ScaleY",1.0f,1.2f);

        //同时执行
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(200);
        animatorSet.start();


    }

    /**
     * Recomputed on every bind and only meaningful inside convert.
     */
    private int currentPosition;
    private int selectedPos;
    private boolean hasSelection;

    /**
     * Holds the webp view of the row bound most recently; convert uses it only for that row.
     */
    SimpleWebpView webpView;

    @Override
    protected void convert(ViewHolder viewHolder, final GiftModel.GrabsBean backBean, int position) {
        // Absolute index of this row, e.g. page 1, pageSize 8, position 2 gives 10.
        currentPosition = pageIndex * pageSize + position;
         webpView = (SimpleWebpView) viewHolder.getView(R.id.webpGiftView);
        // Reset on every bind so a recycled row that showed the animated view returns to the
        // static image unless it is selected below.
        webpView.setVisibility(View.GONE);
        viewHolder.setVisible(R.id.giftView, true);
        if (selectedPos == currentPosition && hasSelection) {
            //选中条目
            viewHolder.setBackgroundRes(R.id.rootGiftView, R.drawable.gift_bg_gift_box);
            viewHolder.setText(R.id.strName, backBean.getComment());
            viewHolder.getView(R.id.strName).setSelected(true);
        } else {
            viewHolder.setBackgroundRes(R.id.rootGiftView, R.drawable.shape_gift_item_n);
            viewHolder.setText(R.id.strName, backBean.getGrab_name());
            viewHolder.getView(R.id.strName).setSelected(false);

        }
        // Gifts with cid "1" show the current multiplier, e.g. mNum ["1","10"] with rollIndex 1
        // shows "x10". Because the listener is called from convert, it fires each time the
        // selected row is bound, not only on the tap.
        if (backBean.getCid() != null && backBean.getCid().equals("1")) {
            //可使用倍率
            if (selectedPos == currentPosition && hasSelection) {
                //选中条目
                viewHolder.setVisible(R.id.strNum, true);
                viewHolder.setText(R.id.strNum, String.format("x%s", mNum.get(rollIndex)));
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mNum.get(rollIndex), backBean);
                    if(!TextUtils.isEmpty(backBean.getWebp())){
                        viewHolder.setVisible(R.id.giftView, false);
                        viewHolder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(viewHolder.getView(R.id.webpGiftView));
                    }

                }
            } else {
                viewHolder.setVisible(R.id.strNum, false);
            }

        } else {
            // Gifts without multipliers always report a count of "1".
            if (selectedPos == currentPosition && hasSelection) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("1", backBean);
                    if(!TextUtils.isEmpty(backBean.getWebp())){
                        viewHolder.setVisible(R.id.giftView, false);
                        viewHolder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(viewHolder.getView(R.id.webpGiftView));
                    }

                }
            }
        }

        // Lock badge drawable is chosen by looktype; any other value shows the badge view without
        // loading a new image.
        if (backBean.isLook()) {
            viewHolder.setVisible(R.id.iv_lock, true);
            switch (backBean.getLooktype()) {
                case "nanjue":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_baron_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "zijue":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_viscount_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "bojue":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_earl_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "houjue":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_marquis_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "gongjue":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_duke_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "junwang":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_king_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "chongzhi":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.gift_icon_first_recharge_unlock_fag)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
                case "qishi":
                    Glide.with(viewHolder.getView(R.id.iv_lock).getContext()).load(Integer.valueOf(R.drawable.unlock_qishi)).into((ImageView) viewHolder.getView(R.id.iv_lock));
                    break;
            }

        } else {
            viewHolder.setVisible(R.id.iv_lock, false);
        }
        ((TextView) viewHolder.getView(R.id.strPic)).setText(mContext.getString(R.string.gift_price, backBean.getGrab_price()));
        // The id must be non-null, since a switch on a null String throws NullPointerException.
        switch (backBean.getId()) {
            // Uses a bundled drawable; the webp view is not loaded for this id.
            case "1000":
                viewHolder.setImageDrawable(R.id.giftView, ContextCompat.getDrawable(mContext, R.drawable.pangxie));
                break;
            case "1001":
                Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.icon_gold_coins_1);
                icon.setBounds(0, 0, 32, 32);
                // Shows only the integer part of the price, e.g. "12.50" becomes "12". The else
                // branch is reached only when the split yields nothing, such as a price made only
                // of dots.
                String[] perOffer = backBean.getGrab_price().split("\\.");
                String priceStr;
                if (perOffer.length > 0) {
                    priceStr = mContext.getString(R.string.gift_price, backBean.getGrab_price().split("\\.")[0]);
                    ((TextView) viewHolder.getView(R.id.strPic)).setText(priceStr);
                } else {
                    priceStr = mContext.getString(R.string.gift_price, backBean.getGrab_price());
                    ((TextView) viewHolder.getView(R.id.strPic)).setText(priceStr);
                }
                // Always shows the sixth dice face.
                viewHolder.setImageBitmap(R.id.giftView, loadDiceBitmap(6));
                break;
            default:
                // Loads the static image at 120x120 and preloads the webp with autoplay into the
                // hidden view, ready for when the row is selected.
                ImageLoader.with(mContext)
                        .load(backBean.getImg())
                        .resize(120, 120)
                        .placeholder(R.drawable.default_icon_gift_pic)
                        .into((ImageView) viewHolder.getView(R.id.giftView));
                webpView.loadNet(backBean.getWebp());
                webpView.setAutoPlay(true);
                break;
        }
    }

    private String lastKey = "";
    private int rollIndex = 0;

    /**
     * Picking the same key again (with page not -1) advances rollIndex and wraps at mNum.size(),
     * e.g. with three multipliers repeated taps give 1, 2, 0. A new key or page -1 restarts at 0
     * and records the key. position must be the absolute index used in convert, and key must be
     * non-null.
     */
    public void setSelection(int page, int position, boolean hasSelection, String key) {
        if (key.equals(lastKey) && page != -1) {
            rollIndex++;
            if (rollIndex == mNum.size()) {
                rollIndex = 0;
            }
        } else {
            rollIndex = 0;
            lastKey = key;
        }
        this.selectedPos = position;
        this.hasSelection = hasSelection;
    }


    /**
     * Clears the selection and the multiplier cycle so the next selection starts from the first
     * multiplier.
     */
    public void reset() {
        selectedPos = -1;
        hasSelection = false;
        currentPosition = 0;
        rollIndex = 0;
        lastKey = "";
    }

    public interface OnClickItemListener {
        /**
         * 点击礼物条目
         *
         * @param multiple 礼物数量
         * @param global   数据
         */
        void onItemClick(String multiple, GiftModel.GrabsBean global);
    }

    /**
     * Decodes dice<index>.png from the classpath assets folder; the finally block closes the
     * stream even when decoding throws.
     */
    private Bitmap loadDiceBitmap(int index) {
        InputStream in = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(index) + ".png");
        try {
            return NBSBitmapFactoryInstrumentation.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
