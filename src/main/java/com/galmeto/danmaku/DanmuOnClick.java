package com.galmeto.danmaku;

import com.galmeto.base.bean.LiveModel;

/**
 * A tap on a transfer banner: the room it leads to.
 */
public interface DanmuOnClick {
    void onDanmuClick(LiveModel model);
}
