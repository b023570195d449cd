/*
 * Reuses DanmakuChannel's cross with an item_chuansong banner, a longer duration and its own
 * manager, which serves as both finish listener and source of the click listener.
 */
package com.galmeto.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.danmaku.R;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.model.AlltransferModel;

/**
 * The transfer (portal) lane: a banner crosses it as a danmaku crosses its lane; a tap on the banner
 * leads to its room.
 */
public class Danmakuchuansong extends DanmakuChannel {
    /**
     * Ten seconds per crossing, against eight for a plain danmaku.
     */
    private static final long DURATION = 10000;
    /**
     * Separate from the parent's private field; this setActionManager overloads the parent's
     * setter rather than overriding it.
     */
    private DanmakuActionManagercs actionManager;

    public Danmakuchuansong(Context context) {
        super(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionManager(DanmakuActionManagercs actionManager) {
        this.actionManager = actionManager;
    }

    public void mStartAnimation(final AlltransferModel model) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_chuansong, this, false);
        ((TextView) item.findViewById(R.id.tv_chuansong_name)).setText(model.getNickname());
        ((TextView) item.findViewById(R.id.tv_chuansong_msg)).setText(model.getContents());
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no manager, no click listener, or a banner without a room, the tap does
                // nothing.
                if (actionManager != null && actionManager.getOnClick() != null && model.getLiveRoom() != null) {
                    actionManager.getOnClick().onDanmuClick(model.getLiveRoom());
                }
            }
        });
        // The manager is read when the banner starts; finishing tells it to give this lane the
        // next banner.
        cross(item, DURATION, actionManager);
    }
}
