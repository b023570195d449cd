/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView (LiteAVSDK, not served on
 * Maven Central; its renderer is native). Here it is a plain FrameLayout: the pusher's camera
 * preview and the player's video are not drawn.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
