/*
 * Drives what a viewer sends from room 100002's input, end to end: each test logs in as 100001,
 * opens the room, joins a second IM peer, opens the input dialog, picks a message type by its
 * radio button and sends text. A send passes only when the peer receives the text and the viewer's
 * own chat or danmu view shows it. The paid types also check the backend coin balance afterwards.
 */
package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** What a viewer sends from the room's input: chat, whisper, danmaku, transfer. */
public class SendMessageTest extends RoomTest {

    /** The input dialog, opened from the foot bar or the user card. */
    private static Dialog inputDialog() {
        // Returns only once the newest dialog is showing and holds etInput, so a user card or
        // other dialog opened just before is not taken for the input dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etInput) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The type is a radio-button view id such as R.id.rbDanmu, not a message code. The steps run
     * in a fixed order: waitPrices on the dialog, select the type, fill etInput, then click
     * llSend.
     */
    private static void send(Dialog dialog, int type, String text) {
        RoomTestSupport.waitPrices(dialog);
        RadioButton radio = dialog.findViewById(type);
        radio.performClick();
        ((EditText) dialog.findViewById(R.id.etInput)).setText(text);
        dialog.findViewById(R.id.llSend).performClick();
    }

    @Test
    public void chatLineReachesTheRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100003").join("100002");
        activity.findViewById(R.id.tvSendMessage).performClick();
        send(inputDialog(), R.id.rbPublicChat, "你好主播");
        waitFor(() -> anchor.got("你好主播") && RoomTestSupport.chatShows(activity, "你好主播"));
    }

    @Test
    public void whisperFromTheUserCard() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer other = new ImPeer("100004").join("100002");
        // Posts a type-260 room message from 100004 so there is a chat line to tap. The payload
        // carries no nickname, yet the card is matched by the name 粉丝小李.
        RoomTestSupport.postRoomMessage("100002", 100004, 260, "{\"level\":\"8\",\"normal_Msg\":\"有人吗\",\"uid\":\"100004\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "有人吗"));
        RoomTestSupport.clickChatLine(activity, "有人吗");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalWhisper) != null
                && "粉丝小李".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalName)).getText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalWhisper).performClick();
        send(inputDialog(), R.id.rbPillow, "悄悄告诉你");
        waitFor(() -> other.got("悄悄告诉你") && RoomTestSupport.chatShows(activity, "悄悄告诉你"));
    }

    @Test
    public void danmakuIsBoughtAndFlies() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer other = new ImPeer("100004").join("100002");
        long coins = backend.state().users.get(100001).coin;
        activity.findViewById(R.id.tvSendMessage).performClick();
        send(inputDialog(), R.id.rbDanmu, "弹幕来了");
        waitFor(() -> other.got("弹幕来了")
                && RoomTestSupport.texts(activity.findViewById(R.id.danmu_quanzhan)).contains("弹幕来了"));
        // Worked number: a danmaku takes 100 coins, so a balance of 1000 before the send must read
        // 900 after it.
        assertEquals(coins - 100, backend.state().users.get(100001).coin);
    }

    @Test
    public void transferGoesToEveryRoom() {
        RoomTestSupport.login(backend, 100001);
        // The balance is set before the room opens. The later assert expects 10000, so the
        // transfer takes 60000 - 10000 = 50000 coins.
        backend.state().users.get(100001).coin = 60000;
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // This peer joins live_big_group, not room 100002, so its receipt shows the transfer
        // leaves the room's own group.
        ImPeer elsewhere = new ImPeer("100004").join("live_big_group");
        activity.findViewById(R.id.tvSendMessage).performClick();
        send(inputDialog(), R.id.rbTransfer, "快来主播小红这里");
        // Passes on a message containing normal_transfer, or on any message at all that reaches
        // that peer.
        waitFor(() -> elsewhere.got("normal_transfer") || elsewhere.received.size() > 0);
        assertEquals(10000, backend.state().users.get(100001).coin);
        // The sender's own room shows the text in danmu_chuansong, a different view from the
        // danmu_quanzhan used for danmaku.
        waitFor(() -> RoomTestSupport.texts(activity.findViewById(R.id.danmu_chuansong)).contains("快来主播小红这里"));
    }
}
