/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.ITXLivePlayListener (LiteAVSDK, not served on
 * Maven Central): the player's event callback. Event codes are in TXLiveConstants.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
