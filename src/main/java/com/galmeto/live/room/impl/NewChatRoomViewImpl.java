package com.galmeto.live.room.impl;

import android.text.TextUtils;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.room.listener.NewChatRoomView;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns the presenter's and view model's events into the hooks a room screen overrides: the viewer's
 * (link-mic accepted, refused or failed, play begun, live closed, host network poor, room list loaded
 * ...) and the anchor's (link request, link started or ended, push error, a linked viewer's stream
 * ready ...). Every hook does nothing unless overridden.
 */
public class NewChatRoomViewImpl implements NewChatRoomView {

    // ---- the events ----

    @Override
    public void onLinkMicPushStarted() {
        onLinkStarted();
    }

    @Override
    public void onLinkMicPlayStopped() {
        onLinkEnded();
    }

    @Override
    public void onLinkMicPushStopped() {
        onLinkMicClosed();
    }

    @Override
    public void onLinkMicRequest(String requesterId) {
        sendLinkRequest(requesterId);
    }

    @Override
    public void onLinkMicAccepted() {
    }

    /**
     * The reason the anchor gave is shown when there is one; else the plain refusal.
     */
    @Override
    public void onLinkMicRefused(String reason) {
        String text = "";
        if (!TextUtils.isEmpty(reason)) {
            try {
                text = new JSONObject(reason).optString("reason");
            } catch (Exception e) {
                text = reason;
            }
        }
        if (TextUtils.isEmpty(text)) {
            onLinkMicRefused();
        } else {
            onLinkMicFailed(text);
        }
    }

    @Override
    public void showLinkMicNotice(String userId) {
        sendMessage(userId);
    }

    @Override
    public void onLinkMicStopped() {
        onLinkIdle();
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void onPushDisconnected() {
        onPushError();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
        onNotice(message);
    }

    @Override
    public void onPlayDisconnected() {
        onHostNetworkPoor();
    }

    @Override
    public void onPlayBegin() {
    }

    @Override
    public void onPlayEnd() {
        onLiveEnd();
        onLiveClosed();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onLinkMicPlayError() {
        onLinkPaused();
    }

    @Override
    public void onLiveRoomsLoaded(List<LiveModel> rooms, int actionType, LiveModel liveModel) {
        onLiveListLoaded(rooms, actionType, liveModel);
    }

    // ---- viewer hooks ----

    public void onLinkMicRefused() {
    }

    public void onLinkMicFailed(String msg) {
    }

    public void onLinkMicClosed() {
    }

    public void onLiveEnd() {
    }

    public void onLiveClosed() {
    }

    public void onPlayRecovered() {
    }

    public void onPushUrlReady(String pushUrl) {
    }

    public void onNotice(String notice) {
    }

    public void onHostNetworkPoor() {
    }

    public void onLiveListLoaded(List<LiveModel> rooms, int actionType, LiveModel liveModel) {
    }

    // ---- anchor hooks ----

    /** A viewer asks for a link-mic. */
    public void sendLinkRequest(String pusher) {
    }

    public void onLinkIdle() {
    }

    public void onLinkStarted() {
    }

    public void onLinkRejected() {
    }

    public void onLiveEndedToast() {
    }

    public void onLinkEnded() {
    }

    public void showToast(String msg) {
    }

    public void onPushError() {
    }

    public void onLinkPaused() {
    }

    /** The linked viewer's stream is ready: message is the viewer's id. */
    public void sendMessage(String message) {
    }
}
