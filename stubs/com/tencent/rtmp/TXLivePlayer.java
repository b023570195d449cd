/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePlayer (LiteAVSDK, not served on Maven
 * Central; its decoder and renderer are native). No video is fetched or drawn. startPlay reports
 * PLAY_EVT_CONNECT_SUCC and PLAY_EVT_PLAY_BEGIN to the listener, asynchronously on the main looper.
 * A stream ends for its players (PLAY_EVT_PLAY_END) when a TXLivePusher of this process that pushes
 * the same stream stops. A stream is named by the last path segment of its URL without extension
 * or query, so "rtmp://push/live/42?txSecret=x" and "http://play/live/42.flv" are the same stream.
 * stopPlay reports nothing, and an event that is still pending when stopPlay or startPlay is
 * called again is dropped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    /** Players that are playing now, looked up when a stream ends. */
    private static final List<TXLivePlayer> PLAYING = new ArrayList<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private int renderRotation;
    private int renderMode;
    private boolean hardwareDecode;
    private boolean mute;
    private boolean paused;
    private String streamName;
    private boolean playing;
    /** Counts startPlay and stopPlay calls; a posted event is delivered only if it still matches. */
    private int session;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        synchronized (PLAYING) {
            this.listener = listener;
        }
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Returns 0, or -1 for an empty URL. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        int current;
        synchronized (PLAYING) {
            session++;
            current = session;
            streamName = streamNameOf(playUrl);
            playing = true;
            paused = false;
            if (!PLAYING.contains(this)) {
                PLAYING.add(this);
            }
        }
        post(current, TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "Connected to the server");
        post(current, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "Playback started");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        synchronized (PLAYING) {
            session++;
            playing = false;
            paused = false;
            PLAYING.remove(this);
        }
        return 0;
    }

    public boolean isPlaying() {
        synchronized (PLAYING) {
            return playing && !paused;
        }
    }

    public void pause() {
        synchronized (PLAYING) {
            paused = playing;
        }
    }

    public void resume() {
        synchronized (PLAYING) {
            paused = false;
        }
    }

    /** Called by TXLivePusher.stopPusher: every player of that stream reports its end. */
    static void endStream(String name) {
        List<TXLivePlayer> ended = new ArrayList<>();
        List<Integer> sessions = new ArrayList<>();
        synchronized (PLAYING) {
            for (TXLivePlayer player : PLAYING) {
                if (player.streamName.equals(name)) {
                    ended.add(player);
                    sessions.add(player.session);
                    player.playing = false;
                }
            }
            PLAYING.removeAll(ended);
        }
        for (int i = 0; i < ended.size(); i++) {
            ended.get(i).post(sessions.get(i), TXLiveConstants.PLAY_EVT_PLAY_END, "Playback ended");
        }
    }

    /** The last path segment of the URL, without its extension. */
    static String streamNameOf(String url) {
        String path = Uri.parse(url.trim()).getLastPathSegment();
        if (path == null) {
            return url.trim();
        }
        int dot = path.lastIndexOf('.');
        return dot > 0 ? path.substring(0, dot) : path;
    }

    private void post(final int eventSession, final int event, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener target;
                synchronized (PLAYING) {
                    if (eventSession != session) {
                        return;
                    }
                    target = listener;
                }
                if (target != null) {
                    Bundle param = new Bundle();
                    param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                    param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
                    target.onPlayEvent(event, param);
                }
            }
        });
    }
}
