/*
 * Tests the member card opened by tapping a chat line. Each test posts a room message from 100003
 * into room 100002, waits for it in the viewer's chat, then opens the card through cardOf. One
 * test checks a plain viewer's card and the follow action on the backend. The other makes 100001 a
 * room admin first and checks the mute action.
 */
package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user card of a room member, and the room's private-message list. */
public class UserCardTest extends RoomTest {

    /**
     * Taps the chat line, then returns only once the newest dialog has tvPersonalName equal to the
     * expected nickname. A dialog still loading, or one showing another member, is not returned.
     */
    private static Dialog cardOf(ViewerLiveRoomActivity activity, String line, String nickname) {
        RoomTestSupport.clickChatLine(activity, line);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalName) != null
                && nickname.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalName)).getText()));
        return ShadowDialog.getLatestDialog();
    }

    /** Tapping a member's chat line shows the card (name, id, level); follow on it follows the member. */
    @Test
    public void cardShowsTheMemberAndFollows() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // The payload carries level 3 and uid 100003 but no nickname. The asserts below expect
        // ID:100003 and Lv.3 on the card.
        RoomTestSupport.postRoomMessage("100002", 100003, 260, "{\"level\":\"3\",\"normal_Msg\":\"晚上好\",\"uid\":\"100003\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "晚上好"));
        Dialog card = cardOf(activity, "晚上好", "路人甲");
        assertEquals("ID:100003", ((TextView) card.findViewById(R.id.tvPersonalId)).getText().toString());
        assertEquals("Lv.3", ((TextView) card.findViewById(R.id.tvPersonalLevel)).getText().toString());
        // a plain viewer cannot mute or kick
        assertEquals(View.GONE, card.findViewById(R.id.tvPersonalMute).getVisibility());
        card.findViewById(R.id.tvPersonalFollow).performClick();
        // Follow is checked on backend state: 100003 must appear in 100001's follows.
        waitFor(() -> backend.state().followsOf(100001).contains(100003));
    }

    /** The anchor's card offers mute; muting puts the member on the room's mute list and tells the room. */
    @Test
    public void managerMutesFromTheCard() {
        RoomTestSupport.login(backend, 100001);
        // 100001 goes on room 100002's admin list before the room is opened. This is what
        // separates this case from the plain viewer, whose mute entry is GONE.
        backend.state().roomList(100002, "admin").add(100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // An IM peer for the member to be muted joins the room's group, so the room's notice can
        // be checked as received.
        com.galmeto.live.room.ImPeer muted = new com.galmeto.live.room.ImPeer("100003").join("100002");
        RoomTestSupport.postRoomMessage("100002", 100003, 260, "{\"level\":\"3\",\"normal_Msg\":\"刷屏\",\"uid\":\"100003\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "刷屏"));
        Dialog card = cardOf(activity, "刷屏", "路人甲");
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvPersonalMute).getVisibility());
        card.findViewById(R.id.tvPersonalMute).performClick();
        // Both must hold: 100003 is on the room's nowords list in the backend, and the muted
        // member's peer has received the notice.
        waitFor(() -> backend.state().roomList(100002, "nowords").contains(100003) && muted.got("禁言"));
    }
}
