package com.galmeto.live.room.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

/** A viewer in the room of the invited anchor follows the PK from the server's notices. */
public class ViewerRoomPkTest extends RoomTest {

    /** A viewer of the inviting room goes from the overlay to the other anchor's room. */
    @Test
    public void viewerGoesToThePeerRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        waitFor(() -> LocalIMServer.getGroupMembers("live_big_group").contains("100001"));
        RoomTestSupport.call(100002, "/q100/sendPKRequest", "auid=100002&suid=109001");
        RoomTestSupport.call(109001, "/q100/receivePKRequest", "suid=100002&auid=109001&type=1&option=0");
        PKControlFragment[] overlay = new PKControlFragment[1];
        waitFor(() -> (overlay[0] = RoomTestSupport.find(room, PKControlFragment.class)) != null
                && overlay[0].getView() != null && overlay[0].getView().findViewById(R.id.rlRoot).getVisibility() == View.VISIBLE);
        overlay[0].getView().findViewById(R.id.rlGotoLiveRoom).performClick();
        View pager = room.findViewById(R.id.roomViewPager);
        RoomTestSupport.waitScrolling(pager, () -> LocalIMServer.getGroupMembers("109001").contains("100001"));
    }

    /** pkstart opens the overlay, pkprocess moves the score, pkfinal shows the winner and then ends it. */
    @Test
    public void viewerOfTheInvitedRoomFollowsThePk() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity room = RoomTestSupport.openViewerRoom("100002");
        waitFor(() -> LocalIMServer.getGroupMembers("live_big_group").contains("100001"));
        RoomTestSupport.call(109001, "/q100/sendPKRequest", "auid=109001&suid=100002");
        RoomTestSupport.call(100002, "/q100/receivePKRequest", "suid=109001&auid=100002&type=1&option=0");
        PKControlFragment[] overlay = new PKControlFragment[1];
        waitFor(() -> (overlay[0] = RoomTestSupport.find(room, PKControlFragment.class)) != null
                && overlay[0].getView() != null && overlay[0].getView().findViewById(R.id.rlRoot).getVisibility() == View.VISIBLE);
        TextView time = overlay[0].getView().findViewById(R.id.tvTime);
        waitFor(() -> time.getText().toString().matches("0[23]:[0-9]{2}"));

        RoomTestSupport.call(100003, "/q100/sendAndBuyGift", "auid=100002&grabid=2&num=1&silver=0&toLiver=true");
        TextView self = overlay[0].getView().findViewById(R.id.tvSelfAnchor);
        TextView peer = overlay[0].getView().findViewById(R.id.tvPeerAnchor);
        waitFor(() -> self.getText().toString().equals("我方 10"));
        assertEquals("0 对方", peer.getText().toString());

        // the rules page
        overlay[0].getView().findViewById(R.id.ivPkRule).performClick();
        assertEquals("com.galmeto.module.web.WebActivity", nextStarted().getComponent().getClassName());

        // the anchors' time is up: the room's anchor wins with more shells
        RoomTestSupport.call(100002, "/q100/endPKRequest", "auid=100002&type=1&suid=");
        waitFor(() -> "100002".equals(overlay[0].getWinnerUid()) && !overlay[0].isPreparing());
        assertTrue(RoomTestSupport.find(room, PKControlFragment.class) != null);

        // an anchor ends the punishment: the PK is over and the overlay goes
        RoomTestSupport.call(109001, "/q100/mixpkstream", "action=cancel&auid=109001&suid=100002&type=2");
        waitFor(() -> RoomTestSupport.find(room, PKControlFragment.class) == null);
    }
}
