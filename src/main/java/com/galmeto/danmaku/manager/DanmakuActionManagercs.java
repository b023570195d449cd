package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;

/**
 * Queues transfer banners and gives each to the first idle lane; a tap on a banner goes to the click
 * listener with the banner's room.
 */
public class DanmakuActionManagercs extends DanmakuActionManager {
    private final DanmuOnClick onClick;

    public DanmakuActionManagercs(DanmuOnClick onClick) {
        this.onClick = onClick;
    }

    public DanmuOnClick getOnClick() {
        return onClick;
    }

    public void addDanmaku(AlltransferModel model) {
        enqueue(model);
    }

    @Override
    protected void start(DanmakuChannel channel, Object item) {
        ((Danmakuchuansong) channel).mStartAnimation((AlltransferModel) item);
    }
}
