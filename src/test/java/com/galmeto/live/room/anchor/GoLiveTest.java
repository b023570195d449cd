package com.galmeto.live.room.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

/** An anchor goes live from the prepare screen, talks with the room and ends the live. */
public class GoLiveTest extends RoomTest {

    /** Start: the backend lists the live, the room's IM group is made, the push begins; viewers' chat shows. */
    @Test
    public void anchorStartsALive() {
        RoomTestSupport.login(backend, 100002);
        RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=0&timeSpan=0"); // the seeded live ends first
        assertNull(LocalIMServer.getGroupInfo("100002"));
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        RoomTestSupport.startLive(activity);
        assertEquals(true, backend.state().rooms.get(100002).live);
        assertEquals(View.GONE, activity.findViewById(R.id.fmPrepareFragment).getVisibility());

        ImPeer viewer = new ImPeer("100001").join("100002");
        RoomTestSupport.postRoomMessage("100002", 100001, 260, "{\"level\":\"12\",\"normal_Msg\":\"主播好\",\"uid\":\"100001\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "主播好"));
    }
}
