/*
 * Logs viewer 100001 into room 100002 and posts IM group messages into it, each with a numeric
 * type and a body. Each test then waits for the visible result: chat lines, the danmaku view, the
 * entrance animation, or manager dialogs. The mute and kick messages use a positional form; the
 * other messages carry a JSON or plain body.
 */
package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The room's messages as a viewer sees them. */
public class RoomMessagesTest extends RoomTest {

    /**
     * The text is spliced in unescaped, so it must contain no double quote or backslash for the
     * body to stay valid JSON.
     */
    private static String chat(String text) {
        return "{\"level\":\"3\",\"vipLevel\":\"0\",\"normal_Msg\":\"" + text + "\",\"uid\":\"100003\",\"whisper_cmd\":\"0\"}";
    }

    private static String texts(ViewerLiveRoomActivity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view yields an empty string, so a contains check just fails and the wait tries
        // again.
        return view == null ? "" : RoomTestSupport.texts(view);
    }

    /** Another viewer's chat line, a room danmaku and a noble's entrance reach the viewer. */
    @Test
    public void chatDanmakuAndNobleEntranceShow() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // The sender is added to the room's group before posting, as a room member.
        LocalIMServer.addGroupMember("100002", "100003");

        RoomTestSupport.postRoomMessage("100002", 100003, 260, chat("大家晚上好"));
        waitFor(() -> RoomTestSupport.chatShows(activity, "大家晚上好"));

        RoomTestSupport.postRoomCustom("100002", 100003, 258, "{\"msg\":\"主播好美\",\"level\":\"3\"}");
        waitFor(() -> texts(activity, R.id.danmu_quanzhan).contains("主播好美"));

        RoomTestSupport.postRoomMessage("100002", 100003, 268, "7");
        // The entrance has no text to match; it passes once the animation player exists and is
        // animating.
        waitFor(() -> {
            SVGAImageView player = activity.findViewById(R.id.svgaPlayer);
            return player != null && player.isAnimating();
        });
    }

    /** The room's broadcast that a user's mute is lifted says so in the chat. */
    @Test
    public void unmuteBroadcastSaysTheMuteIsLifted() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // Posted from the room owner's uid, naming user 100003 with isNoSpeek 0.
        RoomTestSupport.postRoomMessage("100002", 100002, 278, "{\"uid\":\"100003\",\"isNoSpeek\":0,\"name\":\"小明\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "系统消息：用户\"小明\"已被解除禁言"));
    }

    /** A dice line without its count and a whisper line without its whisper flag show as chat lines. */
    @Test
    public void diceAndWhisperLinesWithoutTheirFieldsShow() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        LocalIMServer.addGroupMember("100002", "100003");

        // Unlike the bodies built by chat(), this body and the next lack vipLevel and whisper_cmd.
        RoomTestSupport.postRoomMessage("100002", 100003, 276, "{\"level\":\"3\",\"normal_Msg\":\"掷了骰子\",\"uid\":\"100003\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "掷了骰子"));
        RoomTestSupport.postRoomMessage("100002", 100003, 279, "{\"level\":\"3\",\"normal_Msg\":\"晚上好呀\",\"uid\":\"100003\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "晚上好呀"));
    }

    /** A manager's mute for this viewer shows the notice; a kick makes the viewer leave the room. */
    @Test
    public void muteNoticeAndKick() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // The first positional field names this viewer, which makes the notice theirs.
        RoomTestSupport.postRoomMessage("100002", 100002, 270, "100001", "房间", "300", "禁言");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Dismissing the mute dialog means the next wait passes only when a newly shown dialog
        // appears.
        ShadowDialog.getLatestDialog().dismiss();
        RoomTestSupport.postRoomMessage("100002", 100002, 270, "100001", "房间", "0", "踢人");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comm_confirm).performClick();
        // Confirming the kick dialog must finish the activity, and then the viewer must leave the
        // room's IM group.
        waitFor(activity::isFinishing);
        waitFor(() -> !LocalIMServer.getGroupMembers("100002").contains("100001"));
    }
}
