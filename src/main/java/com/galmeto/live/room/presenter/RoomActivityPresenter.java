/*
 * Drives the audio and video side of a live room through the TXLive SDK. It owns a main pusher for
 * the anchor's own stream, a main player for viewers, a PK player for a second room's stream, and
 * a link-mic pusher and player pair for a two-way guest link. The activity builds the SDK objects
 * through the config and init methods, then starts and stops pushes and plays, and pauses, resumes
 * and releases them across its lifecycle. Link-mic signalling arrives through the
 * TCLinkMicListener callbacks, which update the shared linking and handlingRequest flags before
 * calling back into the view. Inner listener classes turn SDK push and play events into view
 * updates, PK retries or link-mic teardown.
 */
package com.galmeto.live.room.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCLinkMicMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.NewChatRoomView;
import com.galmeto.live.view.TCVideoView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import org.json.JSONObject;

@NBSInstrumented
public class RoomActivityPresenter implements TCLinkMicMgr.TCLinkMicListener {
    /**
     * Last URL accepted by playMainStream; a guest ending a link replays it through
     * playMainStream, which ignores an empty value.
     */
    private String playUrl;
    /**
     * Static, so the URL from the most recent startPush call by any instance stays readable after
     * this presenter is gone.
     */
    public static String pushUrl;
    /**
     * Created lazily by configMainPusher. Most main-push methods do nothing while it is null, but
     * acceptLinkMic and the anchor branch of stopLinkMic dereference it directly, so
     * configMainPusher must run before the anchor handles link-mic.
     */
    private TXLivePusher mainPusher;
    /**
     * Created by initLinkMic and nulled by release(), after which the link-mic push methods do
     * nothing.
     */
    private TXLivePusher linkMicPusher;
    TXLivePushConfig mainPushConfig;
    TXLivePushConfig linkMicPushConfig;
    BaseActivity activity;

    /**
     * Holds the id given to acceptLinkMic; the anchor side passes it to the mix-stream "cancel"
     * call in stopLinkMic.
     */
    String linkMicUrl;
    /**
     * Sent with sendLinkMicStreamReady once the link-mic push reports that it has begun.
     */
    private String linkMicParam;
    /**
     * Set by acceptLinkMic on the anchor side or by an accepted response on the guest side, and
     * cleared by stopLinkMic. It gates new requests, link-mic playback and the link-mic branches
     * of pause and resume.
     */
    private boolean linking = false;
    /**
     * Filled by rejectAndBlockLinkMic; any later request whose sender matches an entry is refused
     * without asking the view.
     */
    private ArrayList<String> blockedUsers = new ArrayList<>();
    /**
     * Sender of the request being handled; stopLinkMic(true) kicks this id out of the link.
     */
    private String requesterId = "";
    /**
     * isAnchor() is true only for this role value; any other role, MODE_LINK_MIC included, takes
     * the viewer paths.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LINK_MIC = 1;
    /**
     * Starts equal to roomId, and setHostId changes both together; link-mic responses from any
     * other host are dropped.
     */
    String hostId;
    public UserInfo userInfo;
    /**
     * True from startPush (with a pusher present) until stopMainPush; custom video frames are
     * forwarded only while it is set.
     */
    boolean pushing;
    private int role = MODE_NORMAL;
    private TCLinkMicMgr linkMicMgr;
    private NewChatRoomView chatRoomView;
    String roomId;

    private TCChatRoomMgr chatRoomMgr;
    /**
     * True while one request waits for the anchor's decision, so a second requester is told to
     * wait instead of being queued.
     */
    private boolean handlingRequest = false;
    /**
     * Recomputed for each request by scanning blockedUsers.
     */
    boolean blocked;

    private TXLivePlayer mainPlayer;
    TXLivePlayer pkPlayer;
    private TXLivePlayer linkMicPlayer;

    /**
     * Each listener is created once and reused, so the play methods can reattach the same instance
     * after stopMainPlay or stopLinkMicPlay detach it.
     */
    MainPlayListener mainPlayListener;
    PKPlayListener pkPlayListener;
    LinkMicPlayListener linkMicPlayListener;

    /**
     * Both roomId and hostId take the roomId argument, so the room id doubles as the host id. The
     * current user is read once here; sendComment later checks it for null.
     */
    public RoomActivityPresenter(BaseActivity activity, NewChatRoomView chatRoomView, TCChatRoomMgr chatRoomMgr, String roomId, int role) {
        this.chatRoomView = chatRoomView;
        this.activity = activity;
        this.roomId = roomId;
        this.hostId = roomId;
        this.role = role;
        userInfo = UserInfoManager.INSTANCE.getUserInfo();

        linkMicMgr = TCLinkMicMgr.getInstance();
        linkMicMgr.setLinkMicListener(this);
        this.chatRoomMgr = chatRoomMgr;

        mainPlayListener = new MainPlayListener();
        pkPlayListener = new PKPlayListener();
        linkMicPlayListener = new LinkMicPlayListener();
    }

    /**
     * Read only when configMainPusher sets up the pusher; setMirror also pushes a change into a
     * live config.
     */
    private boolean mirror = true;

    /**
     * With hasAudio false it does the full setup: push listener, mirror, and a config with a pause
     * image, 15 fps and bitrate auto-adjusting between 400 and 800, stored in mainPushConfig and
     * reused by later calls. With hasAudio true it only alters a pusher that is already pushing,
     * changing the resolution on its current config and enabling echo cancellation on
     * mainPushConfig; if nothing is pushing, it just ensures the pusher exists.
     */
    public void configMainPusher(boolean hasAudio) {
        if (mainPusher == null) mainPusher = new TXLivePusher(activity);
        if (!hasAudio) {
            mainPusher.setPushListener(new LivePushListener());//设置推流回调
            mainPusher.setMirror(mirror);
            if (mainPushConfig == null) {
                mainPushConfig = new TXLivePushConfig();
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoded as ARGB_8888 and shown by the SDK in place of camera frames while the push
            // is paused.
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, opt);
            mainPushConfig.setPauseImg(bmp);//设置暂停图片
            mainPushConfig.setVideoFPS(15);//设置帧率,15
            mainPushConfig.enableAEC(false);//关闭回音消除
            mainPushConfig.setAutoAdjustBitrate(true);//设置码率自适应
            mainPushConfig.setMinVideoBitrate(400);//最小码率
            mainPushConfig.setMaxVideoBitrate(800);
            mainPushConfig.setVideoResolution(1);//分辨率
            mainPushConfig.setPauseFlag(3);//设置暂停的标志位
            mainPushConfig.setCustomModeType(2);
            mainPusher.setConfig(mainPushConfig);

        } else {
            if (mainPusher.isPushing()) {
                TXLivePushConfig config = mainPusher.getConfig();
                config.setVideoResolution(13);
                mainPushConfig.enableAEC(true);//设置回音消除
                mainPusher.setConfig(config);
            }
        }
    }

    /**
     * Forwards an externally rendered texture only while pushing; a nonzero SDK result is logged
     * and not retried.
     */
    public void sendVideoTexture(int textureID, int width, int height) {
        if (mainPusher != null && pushing) {
            int result = mainPusher.sendCustomVideoTexture(textureID, width, height);
            if (result != 0) {
                LogUtil.e("sendCustomVideoTexture--》" + result);
            }
        }
    }

    /**
     * Same gating as sendVideoTexture, for raw frame bytes; the format constant passed to the SDK
     * is fixed.
     */
    public void sendVideoData(byte[] videoData, int width, int height) {
        if (mainPusher != null && pushing) {
            int result = mainPusher.sendCustomVideoData(videoData, 5, width, height);
            if (result != 0) {
                LogUtil.e("sendCustomVideoData--》" + result);
            }
        }
    }

    /**
     * Left empty; onActivityStarted routes here, so code added here runs on that path.
     */
    public void onActivityResumed() {
    }

    /**
     * Left empty; pause() on the anchor side and onActivityStopped route here.
     */
    public void onActivityPaused() {
    }


    /**
     * The URL is recorded even when no pusher exists; in that case pushing stays false and nothing
     * starts. pushing is set before startPusher so frames sent during start-up are forwarded. A
     * return of -5 shows a licence-expiry toast and registers the licence again; every return
     * value is logged.
     */
    public void startPush(String url) {
        this.pushUrl = url;
        if (mainPusher != null) {
            pushing = true;
            int startTime = mainPusher.startPusher(url);
            if (startTime == -5) {
                ToastUtil.showToast(AppCache.getContext(), "腾讯云证书过期！");
                TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY);
            }
            LogUtil.e("startPusher--->" + startTime);
        }

    }

    /**
     * Each call builds a fresh player and replaces the field. The SDK cache time auto-adjusts
     * between 1 and 5 seconds.
     */
    public void initMainPlayer(TXCloudVideoView playView) {
        mainPlayer = new TXLivePlayer(activity);
        mainPlayer.setPlayerView(playView);
        mainPlayer.setRenderRotation(0);
        mainPlayer.setRenderMode(0);
        mainPlayer.setPlayListener(mainPlayListener);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);//自动调整cache
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(5);
        mainPlayer.setConfig(config);
    }


    /**
     * Like the main player but with echo cancellation on; the view is attached after the config is
     * applied.
     */
    public void initPkPlayer(TXCloudVideoView playView) {
        pkPlayer = new TXLivePlayer(activity);
        pkPlayer.setPlayListener(pkPlayListener);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);//自动调整cache
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(5);
        config.enableAEC(true);
        pkPlayer.setConfig(config);
        pkPlayer.setPlayerView(playView);
    }


    /**
     * Kept so PKPlayListener can restart the same stream after a disconnect or reconnect warning.
     */
    String pkPlayUrl;

    /**
     * The URL is stored even without a player. The previous stream is stopped with its last frame
     * cleared before the view is switched and the new URL starts in RTMP accelerated mode.
     */
    public void playPkStream(TXCloudVideoView playView, String url) {
        pkPlayUrl = url;
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
            pkPlayer.setPlayerView(playView);
            pkPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    public void stopPkPlay() {
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
        }
    }

    /**
     * Hands the text to the chat manager's joinGroupIfLoggedIn; nothing is sent from this class.
     */
    public void sendChatMessage(String msg) {
        chatRoomMgr.joinGroupIfLoggedIn(msg);
    }

    /**
     * Builds both link-mic halves. The pusher gets a pause image, echo cancellation, hardware
     * acceleration, 48000 Hz audio, bitrate auto-adjusting between 100 and 300, a beauty filter
     * from TCUtils.filtNumber and mic volume 2.0. The player's cache time has a minimum and
     * maximum of 1, so it is held at 1 second, and hardware decoding is off.
     */
    public void initLinkMic(TXCloudVideoView linkMicPlay) {

        //初始化连麦推流摄像头
        linkMicPusher = new TXLivePusher(activity);
        linkMicPushConfig = new TXLivePushConfig();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, opt);
        linkMicPushConfig.setPauseImg(bmp);
        linkMicPushConfig.setPauseImg(30, 5);
        linkMicPushConfig.setPauseFlag(3);
        linkMicPushConfig.enableAEC(true);//设置回音消除
        linkMicPushConfig.setHardwareAcceleration(1);//硬件加速
        linkMicPushConfig.setAudioSampleRate(48000);//设置采样率



        //连麦画面大小
        linkMicPushConfig.setVideoResolution(6);
        linkMicPushConfig.setMinVideoBitrate(100);
        linkMicPushConfig.setMaxVideoBitrate(300);
        linkMicPushConfig.setAutoAdjustBitrate(true);


        // Beauty values come from TCUtils.filtNumber; the first and last arguments are passed as
        // 0.
        linkMicPusher.setBeautyFilter(0, TCUtils.filtNumber(9, 100, 50), TCUtils.filtNumber(3, 100, 0), 0);

        linkMicPusher.setPushListener(new LinkMicPushListener());//设置推流回调
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.setMicVolume(2.0f);//设置麦克风音量

        //初始化连麦播流
        linkMicPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);//自动调整cache
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(1);
        config.enableAEC(true);
        linkMicPlayer.setConfig(config);

        linkMicPlayer.setPlayListener(linkMicPlayListener);
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(linkMicPlay);
        LogUtil.d("----initLinkMic--success->"+linkMicPlayer);
    }

    public boolean isLinking() {
        return linking;
    }

    /**
     * A null or empty URL leaves current playback and playUrl untouched. The listener is
     * reattached because stopMainPlay detaches it. initMainPlayer must have run first, since
     * mainPlayer is used without a null check.
     */
    public void playMainStream(String url) {
        if (!TextUtils.isEmpty(url)) {
            mainPlayer.stopPlay(true);
            playUrl = url;
            mainPlayer.setPlayListener(mainPlayListener);
            mainPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }
    }

    /**
     * Posted to the UI thread, so callers on other threads return before the stop happens; the
     * listener is detached before stopping.
     */
    public void stopMainPlay(final boolean clearLastFrame) {
        if (mainPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlayer.setPlayListener(null);
                    mainPlayer.stopPlay(clearLastFrame);
                }
            });
        }
    }

    /**
     * pushing is cleared first so sendVideoTexture and sendVideoData stop forwarding before the
     * pusher stops. The pusher object is kept, so startPush can start it again.
     */
    public void stopMainPush() {
        if (mainPusher != null) {
            pushing = false;
            mainPusher.setVideoProcessListener(null);
            mainPusher.stopCameraPreview(false);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
    }

    /**
     * Acts only while linking. It stops the previous stream, trims the URL and plays on the view
     * set by initLinkMic or the last playLinkMicStream call.
     */
    public void playViewerStream(String url, TXCloudVideoView blowupPlayView) {
        if (linkMicPlayer != null && linking) {
            LogUtil.d("主播播放观众的小画面url--->" + url);
            linkMicPlayer.stopPlay(true);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(url.trim(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    //开启连麦推流
    public void startLinkMicPush(TXCloudVideoView linkMicOwenView, String linkMicUrl) {
        if (linkMicPusher != null) {
            linkMicOwenView.setVisibility(View.VISIBLE);
            linkMicPusher.setMirror(true);
            linkMicPushConfig.enablePureAudioPush(false);      // 表明需要推视频（连麦时要推音频+视频）
            linkMicPusher.setVideoQuality(5, false, false);
            linkMicPusher.startCameraPreview(linkMicOwenView);
            linkMicPusher.setConfig(linkMicPushConfig);
            linkMicPusher.startPusher(linkMicUrl);
            chatRoomView.onLinkMicPushStarted();
        }
    }

    /**
     * Posted to the UI thread; the view is told only after the player has stopped.
     */
    public void stopLinkMicPlay() {
        if (linkMicPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linkMicPlayer.stopPlay(true);
                    linkMicPlayer.setPlayListener(null);
                    chatRoomView.onLinkMicPlayStopped();
                }
            });
        }

    }

    /**
     * Acts only while linking and, unlike playViewerStream, does not stop the previous stream
     * before starting.
     */
    public void playLinkMicStream(String linkMicPlayUrl, TXCloudVideoView videoView) {
        if (linkMicPlayer != null && linking) {
            linkMicPlayer.setPlayerView(videoView);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(linkMicPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    /**
     * Stops preview with the last frame cleared, then the push, then notifies the view; the pusher
     * is kept for reuse.
     */
    public void stopLinkMicPush() {
        if (linkMicPusher != null) {
            linkMicPusher.stopCameraPreview(true);
            linkMicPusher.stopPusher();
            chatRoomView.onLinkMicPushStopped();
        }
    }

    public boolean isAnchor() {
        return role == MODE_NORMAL;
    }

    public void setLinkMicParam(String param) {
        linkMicParam = param;
    }

    /**
     * Keeps roomId and hostId equal, so room calls and host checks follow the new id.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
        roomId = hostId;
    }

    /**
     * The main player resumes only when no link is active, and the link-mic player and pusher only
     * while one is; the main pusher always resumes. Example: pause() with linking true pauses the
     * main player, and a later resume() with linking still true leaves it paused.
     */
    public void resume() {
        if (mainPlayer != null && !linking) {
            mainPlayer.resume();
        }
        if (linkMicPlayer != null && linking) {
            linkMicPlayer.resume();
        }
        if (mainPusher != null) {
            mainPusher.resumePusher();
        }
        if (linkMicPusher != null && linking) {
            linkMicPusher.resumePusher();
        }
        if (isAnchor()) {
        }
    }

    /**
     * Every existing main object is paused unconditionally, and the link-mic objects only while
     * linking.
     */
    public void pause() {
        if (isAnchor()) {
            onActivityPaused();
        }
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        if (linkMicPlayer != null && linking) {
            linkMicPlayer.pause();
        }
        if (mainPusher != null) {
            mainPusher.pausePusher();
        }
        if (linkMicPusher != null && linking) {
            linkMicPusher.pausePusher();
        }
    }

    /**
     * Only linkMicPusher is nulled; the players are stopped but kept, and the main pusher is left
     * to stopMainPush. Clearing the manager's listener stops link-mic callbacks reaching this
     * instance.
     */
    public void release() {
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
        }
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            linkMicPusher.setPushListener(null);
            linkMicPusher = null;
        }
        if (linkMicPlayer != null) {
            linkMicPlayer.setPlayListener(null);
            linkMicPlayer.stopPlay(true);
        }
        if (linkMicMgr != null) {
            linkMicMgr.setLinkMicListener((TCLinkMicMgr.TCLinkMicListener) null);
        }
        stopPkPlay();
    }

    /**
     * stopLinkMic runs after the room teardown and does nothing unless a link is active.
     */
    public void exitRoom() {
        if (isAnchor()) {
            stopRoom();
        } else {
            leaveRoom(true);
        }
        stopLinkMic(isAnchor());
    }

    /**
     * Only the anchor sends the socket leave, but every caller stops the main push and PK play and
     * deletes the group and conversation for roomId.
     */
    public void stopRoom() {
        if (isAnchor()) {
            SocketIOUtils.getInstance().leaveRoom(roomId, UserInfoManager.INSTANCE.getUserId() + "", hostId);
        }
        stopMainPush();
        stopPkPlay();
        chatRoomMgr.deleteGroup(roomId);
        chatRoomMgr.deleteConversation(roomId);
    }

    /**
     * The departure message goes out through the current conversation before quitGroup and
     * deleteConversation remove it. With back true the activity's back handling runs before the
     * conversation is deleted.
     */
    public void leaveRoom(boolean back) {
        SocketIOUtils.getInstance().leaveRoom(roomId, UserInfoManager.INSTANCE.getUserId() + "", hostId);
        chatRoomView.onLeaveRoom();

        MessageSender sender = new MessageSender();
        sender.sendMessage(chatRoomMgr.getConversation(), 262, userInfo, "离开了", null);
        stopMainPlay(true);
        chatRoomMgr.quitGroup(roomId);
        if (back) {
            activity.onBackPressed();
        }
        chatRoomMgr.deleteConversation(roomId);
    }

    /**
     * The user id is stored in linkMicUrl for the later cancel. linking is set before the
     * response, so a request arriving meanwhile gets the over-limit refusal. The response uses cmd
     * 1 with this user's id, and mainPusher must already exist.
     */
    public void acceptLinkMic(String linkMicUserID) {
        linkMicUrl = linkMicUserID;
        handlingRequest = false;
        linking = true;
        linkMicMgr.sendLinkMicResponse(linkMicUserID, 1, UserInfoManager.INSTANCE.getUserId() + "");
        mainPusher.setVideoQuality(4, true, true);
    }

    /**
     * Replies with cmd 2 and a JSON reason, freeing the anchor for the next request.
     */
    public void rejectLinkMic(String info) {
        linking = false;
        handlingRequest = false;
        linkMicMgr.sendLinkMicResponse(info, 2, buildJsonReason(2, "主播拒绝了您的连麦请求!"));
    }

    /**
     * The id is blocked before the refusal is sent, so its next request is refused by
     * onReceiveLinkMicRequest without reaching the view.
     */
    public void rejectAndBlockLinkMic(String info) {
        linking = false;
        handlingRequest = false;
        blockedUsers.add(info);
        linkMicMgr.sendLinkMicResponse(info, 2, buildJsonReason(2, "主播拒绝了您的连麦请求!"));
    }

    /**
     * Only reason code 2 adds a "reason" key; any other code yields an empty object. Example:
     * buildJsonReason(2, "x") returns {"reason":"x"}.
     */
    private String buildJsonReason(int reason, String value) {
        JSONObject content = new JSONObject();
        if (reason == 2) {
            try {
                content.put("reason", value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !(content instanceof JSONObject) ? content.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) content);
    }

    @Override
    public void onReceiveLinkMicRequest(String senderName, String userId) {
        LogUtil.e("收到连麦消息" + senderName + userId);
        if (linking) {
            linkMicMgr.sendLinkMicResponse(senderName, 2, buildJsonReason(2, "主播端连麦人数超过最大限制"));
        } else if (handlingRequest) {
            linkMicMgr.sendLinkMicResponse(senderName, 2, buildJsonReason(2, "请稍后，主播正在处理其它人的连麦请求"));
        } else {
            handlingRequest = true;
            requesterId = senderName;
            blocked = false;
            for (String blockedUser : blockedUsers) {
                if (blockedUser.equals(requesterId)) {
                    blocked = true;
                    linkMicMgr.sendLinkMicResponse(senderName, 2, buildJsonReason(2, "主播拒绝了您的连麦请求"));
                }
            }
            if (blocked) {
                // Clearing the pending mark lets the next requester through, since a blocked
                // sender never reaches the view.
                handlingRequest = false;
            } else {
                chatRoomView.onLinkMicRequest(requesterId);
            }
        }
    }

    @Override
    public void onReceiveLinkMicResponse(String hostId, int cmd, String id) {
        LogUtil.d("---------收到连麦响应-->" + cmd);
        if (!hostId.equals(this.hostId)) return;
        switch (cmd) {
            case 1:
                if (!TextUtils.isEmpty(id)) {
                    linking = true;
                    chatRoomView.onLinkMicAccepted();
                }
                break;
            case 2:
                chatRoomView.onLinkMicRefused(id);
                break;
        }
    }

    @Override
    public void onLinkMicNotice(String hostId, String reason) {
        // A notice is shown only for a non-empty host id; the reason text is not used here.
        if (!TextUtils.isEmpty(hostId)) {
            chatRoomView.showLinkMicNotice(hostId);
        }
    }

    @Override
    public void onMemberQuitLinkMic(String requesterId) {
        stopLinkMic(true);
    }

    @Override
    public void onKickedOutOfLinkMic() {
        stopLinkMic(false);
    }

    /**
     * Whether this viewer may ask for a link-mic (a viewer who has not recharged may not).
     */
    public void setLinkMicEnabled(boolean enabled) {
        linkMicEnabled = enabled;
    }

    /**
     * Defaults to true, so requests are allowed until setLinkMicEnabled(false).
     */
    private boolean linkMicEnabled = true;

    /**
     * The recharge gate is checked before the linking check. The guest does not mark a request
     * pending, so each call that passes both checks sends a new request to hostId.
     */
    public void requestLinkMic() {
        if (!linkMicEnabled) {
            ToastUtil.showToast(activity, "充值后才能连麦");
        } else if (linking) {
            LogUtil.e("当前正在连麦中");
            ToastUtil.showToast(activity, "当前正在连麦中");
        } else {
            linkMicMgr.sendLinkMicRequest(hostId);
        }
    }

    /**
     * isAnchor selects the side being torn down: true for the anchor, false for the link-mic guest.
     * Nothing happens unless a link is active.
     */
    public void stopLinkMic(boolean isAnchor) {
        if (linking) {
            if (isAnchor) {
                // The anchor cancels the mix using the id stored by acceptLinkMic, the guest using
                // its own uid; the result of the call is not observed.
                ReposityManager.getInstance().getRepository(RoomReposity.class).mixlmstream("cancel", roomId, linkMicUrl).subscribe();
            } else {
                ReposityManager.getInstance().getRepository(RoomReposity.class).mixlmstream("cancel", roomId, userInfo.getUid()).subscribe();
            }
            handlingRequest = false;
            linking = false;
            chatRoomView.onLinkMicStopped();
            stopLinkMicPlay();
            if (isAnchor) {
                linkMicMgr.kickOutLinkMic(requesterId);
                mainPusher.setVideoQuality(2, false, false);
            } else {
                linkMicMgr.sendLinkMicQuit(hostId, UserInfoManager.INSTANCE.getUserId() + "");
                stopLinkMicPush();
                playMainStream(playUrl);
            }
        }
    }

    /**
     * A missing user or uid exits the room instead of sending; otherwise content and colour go to
     * the chat manager's createGroup.
     */
    public void sendComment(String content, String color) {
        if (userInfo == null || userInfo.getUid() == null) {
            exitRoom();
        } else
            chatRoomMgr.createGroup(content, color);
    }

    /**
     * Main-pusher events: a network disconnect and camera or mic failures reach the view, and
     * other handled events are only logged. Network status is ignored.
     */
    class LivePushListener implements ITXLivePushListener {

        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.d("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                chatRoomView.onPushDisconnected();
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatRoomView.showMessage("开播打开摄像头失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatRoomView.showMessage("开播打开麦克风失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.e("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");
            } else if (event == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                LogUtil.e("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT 被服务器踢掉推流");
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    /**
     * On push begin the host is told the stream is ready, and 1000 ms later the repository is
     * asked to start the mix for this user's uid. A disconnect or a camera or mic failure shows a
     * message and tears the link down for this presenter's role.
     */
    class LinkMicPushListener implements ITXLivePushListener {

        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.d("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
                linkMicMgr.sendLinkMicStreamReady(hostId, UserInfoManager.INSTANCE.getUserId() + "", linkMicParam);
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReposityManager.getInstance().getRepository(RoomReposity.class).mixlmstream("start", roomId, userInfo.getUid()).subscribe();
                    }
                }, 1000);

            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                LogUtil.d("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
                chatRoomView.showMessage(activity.getString(R.string.toast_linkend_stream_stop));
                stopLinkMic(isAnchor());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatRoomView.showMessage(activity.getString(R.string.toast_permission_camera));
                stopLinkMic(isAnchor());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatRoomView.showMessage(activity.getString(R.string.toast_permission_mac));
                stopLinkMic(isAnchor());
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.d("当前机型不支持视频硬编码");
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    /**
     * Forwards disconnect, begin, end and resolution changes to the view; a reconnect warning only
     * shows a toast.
     */
    public class MainPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    LogUtil.d("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    chatRoomView.onPlayDisconnected();
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    LogUtil.d("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    chatRoomView.onPlayBegin();
                    break;

                case TXLiveConstants.PLAY_WARNING_RECONNECT:
                    LogUtil.d("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                    ToastUtil.showToast(activity, "当前视频加载异常!");
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    chatRoomView.onPlayEnd();
                    LogUtil.d("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    LogUtil.d("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING" + Thread.currentThread().getId());
                    break;
                case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION:
                    // Width comes from EVT_PARAM1 and height from EVT_PARAM2 of the event bundle.
                    int winth = param.getInt(TXLiveConstants.EVT_PARAM1);
                    int height = param.getInt(TXLiveConstants.EVT_PARAM2);
                    LogUtil.d("分辨率变化 width " + winth + "---height " + height);
                    chatRoomView.onVideoSizeChanged(winth, height);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    //拉流回调
    public class LinkMicPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {

            switch (event) {
                // 网络断连,且经多次重连亦不能恢复
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    chatRoomView.onLinkMicPlayError();
                    stopLinkMic(isAnchor());
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    chatRoomView.onLinkMicPlayError();
                    stopLinkMic(isAnchor());
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * A disconnect or reconnect warning restarts the stored PK URL with a stop and then a start.
     * There is no retry limit, and nothing happens while pkPlayUrl is empty or no player exists.
     */
    public class PKPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            LogUtil.d("pk播放器状态码" + event + param.getString("EVT_MSG"));
            switch (event) {
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                case TXLiveConstants.PLAY_WARNING_RECONNECT:
                    if (!TextUtils.isEmpty(pkPlayUrl) && pkPlayer != null) {
                        pkPlayer.stopPlay(true);
                        pkPlayer.startPlay(pkPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);

                    }
            }

        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    }


    /**
     * Stored for future configMainPusher calls and, when a pusher exists, applied as encoder
     * X-mirroring on its current config.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        if (mainPusher != null) {
            final TXLivePushConfig config = mainPusher.getConfig();
            config.setVideoEncoderXMirror(mirror);
            mainPusher.setConfig(config);
        }
    }

    public void setMute(boolean on) {
        if (mainPusher != null)
            mainPusher.setMute(on);

    }

    /** The beauty level on the pusher's 0..9 scale. */
    public void setBeautyLevel(int level) {
        // Only the second filter argument varies; the others are passed as 0.
        if (mainPusher != null)
            mainPusher.setBeautyFilter(0, level, 0, 0);
    }

    /**
     * 切换前后摄像头
     */

    public void switchCamera() {
        if (mainPusher != null) {
            mainPusher.switchCamera();
        }
    }

    /**
     * Needs both a pusher and a view; otherwise nothing happens.
     */
    public void startPreview(TCVideoView videoView) {
        if (mainPusher != null && videoView != null) {
            mainPusher.startCameraPreview(videoView);
        }
    }

    public void stopPreview() {
        if (mainPusher != null)
            mainPusher.stopCameraPreview(true);
    }

    /**
     * Routes to the empty pause hook, so stopping currently has no effect here.
     */
    public void onActivityStopped() {
        onActivityPaused();
    }

    public void onActivityStarted() {
        onActivityResumed();
    }

    public TCLinkMicMgr getLinkMicMgr() {
        return linkMicMgr;
    }

    /**
     * Without a pusher the listener is never called.
     */
    public void takeSnapshot(TXLivePusher.ITXSnapshotListener listener) {
        if (mainPusher != null)
            mainPusher.snapshot(listener);
    }
}
