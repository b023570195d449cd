package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Binds backpack prop rows for one page of a paged grid. Each page has its own adapter, but
 * selection is kept as an absolute index across all pages, so the highlighted row is the one whose
 * page offset plus position matches it.
 */
public class BackPackAdapter extends CommonAdapter<PackbackPropModel> {

    public BackPackAdapter(Context context, int layoutId, List<PackbackPropModel> datas,int page,int pageSize) {
        super(context, layoutId, datas);

        this.mDatas = datas;
        pageIndex = page;
        this.pageSize = pageSize;


    }
    private int pageIndex,pageSize;

    @Override
    protected void convert(ViewHolder viewHolder, PackbackPropModel backBean, int position) {
        // Converts the row position into a global index, e.g. page 2, pageSize 8, position 3 gives
        // 19, which is compared with selectedPosition.
        int actualPosition = position + pageIndex * pageSize;

        viewHolder.setText(R.id.tv_prop_name, backBean.getProp());
        viewHolder.setText(R.id.tv_prop_count, "x" + backBean.getNum() );
        viewHolder.setText(R.id.tvDec, backBean.getDesctxt());
        ImageLoader.with(mContext).load(backBean.getImg()).placeholder(R.drawable.default_square_middle).into((ImageView) viewHolder.getView(R.id.iv_prop_img));

        if (selectedPosition == actualPosition) {
            viewHolder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_s);
            viewHolder.getView(R.id.tvDec).setSelected(true);
        }else{
            viewHolder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_n);
            viewHolder.getView(R.id.tvDec).setSelected(false);

        }

    }

    /**
     * -1 means no selection; it never matches because actualPosition is not negative for
     * non-negative page and position.
     */
    private int selectedPosition = -1;

    /**
     * Takes an absolute index as built in convert. Rows only show the change when they are bound
     * again, because nothing is refreshed here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }


}
