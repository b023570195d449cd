package com.galmeto.live.room.pk;

import com.galmeto.base.bean.PKLiveAnchorBean;

/**
 * Hears the opponent chosen in the PK picker (from a list, the random match or the search).
 */
public interface PKInterface {
    void onAnchorSelected(PKLiveAnchorBean anchorBean);
}
