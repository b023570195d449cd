/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLiveBase (LiteAVSDK, not served on Maven
 * Central): the SDK singleton. The licence is only kept; nothing here checks it.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
