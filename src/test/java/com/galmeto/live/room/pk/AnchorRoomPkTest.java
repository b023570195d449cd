package com.galmeto.live.room.pk;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;

import com.tencent.imsdk.TIMCustomElem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** PK from the anchor's own room, live on the backend stand-in; the other anchor is another device. */
public class AnchorRoomPkTest extends RoomTest {
    private static final String PEER = "109001";

    /** The online tab of the picker the room's PK tab opens, once it lists its anchors. */
    private static RecyclerView openPicker(LiverLiveRoomActivity room) {
        room.findViewById(R.id.ivLiverPk).performClick();
        RecyclerView[] online = new RecyclerView[1];
        waitFor(() -> {
            PKSelectDialogFragment picker = find(room, PKSelectDialogFragment.class);
            if (picker == null) {
                return false;
            }
            for (Fragment f : picker.getChildFragmentManager().getFragments()) {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.pkRecyclerView);
                if (f instanceof PkSelectFragment && list != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4) {
                    online[0] = list;
                    return true;
                }
            }
            return false;
        });
        return online[0];
    }

    /** Taps "PK" on the picker's row of the anchor. */
    private static void invite(RecyclerView online, String anchor) {
        for (int i = 0; i < online.getChildCount(); i++) {
            TextView id = online.getChildAt(i).findViewById(R.id.tvId);
            if (id != null && id.getText().toString().equals("ID:" + anchor)) {
                online.getChildAt(i).findViewById(R.id.btnStartPK).performClick();
                return;
            }
        }
        throw new AssertionError("no row of " + anchor);
    }

    /** Sends a PK command as the other anchor's app does: a C2C custom message. */
    static void sendPk(ImPeer from, String to, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        from.sendC2C(to, elem);
    }

    static String c2c(int action, String from, String param) {
        try {
            return new org.json.JSONObject().put("userAction", action).put("userId", from).put("nickName", RoomTestSupport.nickname(Integer.parseInt(from)))
                    .put("headPic", "").put("param", param).toString();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The anchor invites from the room's PK tab and waits; the other anchor accepts; the overlay
     * counts down, a viewer's gift moves the score; when the time is up the result shows and the
     * overlay closes.
     */
    @Test
    public void invitedAnchorAcceptsAndThePkRuns() {
        backend.state().pkSeconds = 30;
        backend.state().punishSeconds = 20;
        LiverLiveRoomActivity room = RoomTestSupport.anchorLive(backend);
        ImPeer peer = new ImPeer(PEER);

        invite(openPicker(room), PEER);
        waitFor(() -> find(room, StartPKDialogFragment.class) != null && peer.got("10007"));
        assertTrue(peer.got("live_100002"));

        RoomTestSupport.call(109001, "/q100/receivePKRequest", "suid=100002&auid=" + PEER + "&type=1&option=0");
        sendPk(peer, "100002", c2c(10008, PEER, "{\"playUrl\":\"rtmp://127.0.0.1/liveplay/live_109001\"}"));
        PKControlFragment[] overlay = new PKControlFragment[1];
        waitFor(() -> (overlay[0] = find(room, PKControlFragment.class)) != null
                && overlay[0].getView().findViewById(R.id.rlRoot).getVisibility() == View.VISIBLE);
        assertNull(find(room, StartPKDialogFragment.class));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ivLiverEndPk).getVisibility());
        TextView time = overlay[0].getView().findViewById(R.id.tvTime);
        waitFor(() -> time.getText().toString().matches("00:(2[0-9]|30)"));
        RoomTestSupport.pass(10_000);
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:(1[0-9]|20)"));

        // a viewer gives the anchor a beer (10 shells): the overlay's score moves
        RoomTestSupport.call(100001, "/q100/sendAndBuyGift", "auid=100002&grabid=2&num=1&silver=0&toLiver=true");
        TextView self = overlay[0].getView().findViewById(R.id.tvSelfAnchor);
        waitFor(() -> self.getText().toString().equals("我方 10"));

        // the time is up: the anchor's room reports it, the server settles; the room shows the win and
        // the punishment's countdown, and closes the overlay after the top giver's celebration
        RoomTestSupport.pass(20_500);
        waitFor(() -> "100002".equals(overlay[0].getWinnerUid()) && !overlay[0].isPreparing()
                && time.getText().toString().matches("00:(1[0-9]|20)"));
        RoomTestSupport.pass(8_000);
        waitFor(() -> find(room, PKControlFragment.class) == null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.ivLiverPk).getVisibility());
    }

    /**
     * The other anchor invites; the room shows the invite, accepting starts the PK and tells the
     * inviter; the overlay counts down; at the end the room shows that it lost (a tie goes to the
     * inviter) and offers to end the PK.
     */
    @Test
    public void anchorAcceptsAnInviteInTheRoom() {
        backend.state().pkSeconds = 20;
        LiverLiveRoomActivity room = RoomTestSupport.anchorLive(backend);
        ImPeer peer = new ImPeer(PEER);
        ReceivePKDialogFragment invite = receiveInvite(room, peer);
        assertEquals(RoomTestSupport.nickname(109001), ((TextView) invite.getView().findViewById(R.id.tvName)).getText().toString());

        invite.getView().findViewById(R.id.tvAcceptPK).performClick();
        waitFor(() -> peer.got("10008") && backend.state().pkPeers.containsKey(100002));
        PKControlFragment[] overlay = new PKControlFragment[1];
        waitFor(() -> (overlay[0] = find(room, PKControlFragment.class)) != null
                && overlay[0].getView().findViewById(R.id.rlRoot).getVisibility() == View.VISIBLE);
        assertNull(find(room, ReceivePKDialogFragment.class));
        TextView time = overlay[0].getView().findViewById(R.id.tvTime);
        waitFor(() -> time.getText().toString().matches("00:(1[0-9]|20)"));

        RoomTestSupport.pass(20_500);
        waitFor(() -> PEER.equals(overlay[0].getWinnerUid()) && !overlay[0].isPreparing());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ivLiverEndPk).getVisibility());
    }

    /** The other anchor invites this one; returns the invite the room shows. */
    private ReceivePKDialogFragment receiveInvite(LiverLiveRoomActivity room, ImPeer peer) {
        RoomTestSupport.call(109001, "/q100/sendPKRequest", "auid=" + PEER + "&suid=100002");
        sendPk(peer, "100002", c2c(10007, PEER, "{\"playUrl\":\"rtmp://127.0.0.1/live/live_109001\"}"));
        ReceivePKDialogFragment[] invite = new ReceivePKDialogFragment[1];
        waitFor(() -> (invite[0] = find(room, ReceivePKDialogFragment.class)) != null && invite[0].getView() != null);
        return invite[0];
    }

    /** The anchor's room is closed while a PK runs: the PK is called off on the server. */
    @Test
    public void closingTheRoomCallsOffTheRunningPk() {
        LiverLiveRoomActivity room = RoomTestSupport.anchorLive(backend);
        ImPeer peer = new ImPeer(PEER);
        ReceivePKDialogFragment invite = receiveInvite(room, peer);
        invite.getView().findViewById(R.id.tvAcceptPK).performClick();
        waitFor(() -> find(room, PKControlFragment.class) != null && backend.state().pkPeers.containsKey(100002));

        closeRooms();
        waitFor(() -> !backend.state().pkPeers.containsKey(100002));
    }

    /**
     * A rejected invite closes the waiting dialog and says why; an invite nobody answers closes
     * after a minute and is withdrawn (the anchor can be asked again).
     */
    @Test
    public void rejectedOrUnansweredInviteClosesTheWait() {
        LiverLiveRoomActivity room = RoomTestSupport.anchorLive(backend);
        ImPeer peer = new ImPeer(PEER);
        ImPeer silent = new ImPeer("109002");

        invite(openPicker(room), PEER);
        waitFor(() -> find(room, StartPKDialogFragment.class) != null && peer.got("10007"));
        RoomTestSupport.call(109001, "/q100/receivePKRequest", "suid=100002&auid=" + PEER + "&type=2&option=0");
        sendPk(peer, "100002", c2c(10009, PEER, "{\"reason\":\"\"}"));
        waitFor(() -> find(room, StartPKDialogFragment.class) == null);
        assertEquals("对方拒绝了您的PK请求", ShadowToast.getTextOfLatestToast());

        invite(openPicker(room), "109002");
        waitFor(() -> find(room, StartPKDialogFragment.class) != null && silent.got("10007"));
        RoomTestSupport.pass(61_000);
        waitFor(() -> find(room, StartPKDialogFragment.class) == null && silent.got("100010"));
        waitFor(() -> RoomTestSupport.call(100002, "/q100/sendPKRequest", "auid=100002&suid=109002").contains("\"code\":200"));
    }
}
