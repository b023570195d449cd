/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.ITXLivePushListener (LiteAVSDK, not served on
 * Maven Central): the pusher's event callback. Event codes are in TXLiveConstants.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
