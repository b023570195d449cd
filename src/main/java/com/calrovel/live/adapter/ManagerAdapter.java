/*
 * Binds each MangerModel to a recycled row of the given layout, showing the nickname, "ID:" plus
 * the uid, and the avatar loaded through ImageLoader. It wires the row's action button to pass
 * that row's uid to the AdapterCallBack, and the screen decides what the action does.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;

import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.MangerModel;
import com.quararen.imageloader.ImageLoader;
import com.talbevia.live.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A room manager list's rows: avatar, name, id and the button that takes the user off the list.
 */
public class ManagerAdapter extends CommonAdapter<MangerModel> {
    private final AdapterCallBack callBack;

    public ManagerAdapter(Context context, int layoutId, List<MangerModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final MangerModel model, int position) {
        holder.setText(R.id.tvManagerName, model.getNickname());
        holder.setText(R.id.tvManagerUid, "ID:" + model.getUid());
        // The same small circle shows while the image loads and when the load fails.
        ImageLoader.with(mContext).load(model.getAvatar()).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into((View) holder.getView(R.id.ivManagerAvatar));
        // A new listener is set on every bind, so a recycled row's button reports the uid of the
        // model bound now, not the one it showed before.
        holder.getView(R.id.btnManagerAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback given, tapping the button does nothing.
                if (callBack != null) {
                    callBack.onManagerAction(model.getUid());
                }
            }
        });
    }
}
