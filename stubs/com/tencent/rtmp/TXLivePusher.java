/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePusher (LiteAVSDK, not served on Maven
 * Central; camera capture, encoder and RTMP upload are native). Nothing is captured or sent.
 * startPusher reports PUSH_EVT_CONNECT_SUCC and PUSH_EVT_PUSH_BEGIN to the listener, asynchronously
 * on the main looper; stopPusher ends the stream for the TXLivePlayers of this process that play
 * it (see TXLivePlayer). An event still pending when the push is stopped or started again is
 * dropped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);
    }

    private final Object lock = new Object();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private VideoCustomProcessListener videoProcessListener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private boolean mirror;
    private boolean mute;
    private boolean frontCamera = true;
    private float micVolume = 1f;
    private int videoQuality;
    private String streamName;
    private boolean pushing;
    private boolean paused;
    /** Counts startPusher and stopPusher calls; a posted event is delivered only if it still matches. */
    private int session;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setPushListener(ITXLivePushListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        videoProcessListener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        if (config == null) {
            config = new TXLivePushConfig();
        }
        return config;
    }

    public void setMirror(boolean enable) {
        mirror = enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        previewView = null;
    }

    public void stopScreenCapture() {
    }

    /** Returns 0, or -1 for an empty URL. */
    public int startPusher(String rtmpURL) {
        if (TextUtils.isEmpty(rtmpURL)) {
            return -1;
        }
        String previous;
        int current;
        synchronized (lock) {
            previous = pushing ? streamName : null;
            session++;
            current = session;
            streamName = TXLivePlayer.streamNameOf(rtmpURL);
            pushing = true;
            paused = false;
        }
        if (previous != null && !previous.equals(streamName)) {
            TXLivePlayer.endStream(previous);
        }
        post(current, TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "Connected to the server");
        post(current, TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "Push started");
        return 0;
    }

    public void stopPusher() {
        String ended;
        synchronized (lock) {
            session++;
            ended = pushing ? streamName : null;
            pushing = false;
            paused = false;
        }
        if (ended != null) {
            TXLivePlayer.endStream(ended);
        }
    }

    public boolean isPushing() {
        synchronized (lock) {
            return pushing;
        }
    }

    public void pausePusher() {
        synchronized (lock) {
            paused = pushing;
        }
    }

    public void resumePusher() {
        synchronized (lock) {
            paused = false;
        }
    }

    /** Takes the frame while pushing (returns 0); -1 when no push is running. */
    public int sendCustomVideoTexture(int textureID, int width, int height) {
        return isPushing() ? 0 : -1;
    }

    /** Takes the frame while pushing (returns 0); -1 when no push is running. */
    public int sendCustomVideoData(byte[] buffer, int bufferType, int width, int height) {
        return isPushing() ? 0 : -1;
    }

    /** Hands a black frame of the preview's size (1x1 without a laid-out preview) to the listener. */
    public void snapshot(final ITXSnapshotListener snapshotListener) {
        if (snapshotListener == null) {
            return;
        }
        int width = previewView != null && previewView.getWidth() > 0 ? previewView.getWidth() : 1;
        int height = previewView != null && previewView.getHeight() > 0 ? previewView.getHeight() : 1;
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshot(frame);
            }
        });
    }

    private void post(final int eventSession, final int event, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener target;
                synchronized (lock) {
                    if (eventSession != session) {
                        return;
                    }
                    target = listener;
                }
                if (target != null) {
                    Bundle param = new Bundle();
                    param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                    param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
                    target.onPushEvent(event, param);
                }
            }
        });
    }
}
