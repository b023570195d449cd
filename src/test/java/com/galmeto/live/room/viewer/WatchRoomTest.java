package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.imglist.CustomVerticalViewPager;
import com.galmeto.live.room.RoomTest;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WatchRoomTest extends RoomTest {

    /** A viewer opens a live from the hot list: the stream plays, the room's IM group is joined, the head bar shows the anchor. */
    @Test
    public void viewerWatchesALive() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        waitFor(() -> "主播小红".equals(((TextView) activity.findViewById(R.id.tv_anchor_name)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.viewerEndView).getVisibility());
        assertTrue(backend.state().rooms.get(100002).watchCount > 0);
    }

    /** Swiping up leaves the room's group and enters the next room of ROOM_LIST. */
    @Test
    public void swipingGoesToTheNextRoom() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        CustomVerticalViewPager pager = activity.findViewById(R.id.roomViewPager);
        String next = anchorAfter("100002");
        RoomTestSupport.swipeUp(pager);
        RoomTestSupport.waitScrolling(pager, () -> LocalIMServer.getGroupMembers(next).contains("100001")
                && !LocalIMServer.getGroupMembers("100002").contains("100001"));
    }

    /** A room whose anchor has put the viewer on the room's blacklist is skipped on the way. */
    @Test
    public void blacklistedRoomIsSkipped() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        String next = anchorAfter("100002");
        backend.state().roomList(Integer.parseInt(next), "blacklist").add(100001);
        CustomVerticalViewPager pager = activity.findViewById(R.id.roomViewPager);
        int page = pager.getCurrentItem();
        RoomTestSupport.swipeUp(pager);
        // the check of the blacklist turns the pager to another room (here back to the one before), which
        // the viewer enters again
        boolean[] left = new boolean[1];
        RoomTestSupport.waitScrolling(pager, () -> {
            left[0] |= !LocalIMServer.getGroupMembers("100002").contains("100001");
            return left[0] && pager.getCurrentItem() == page && LocalIMServer.getGroupMembers("100002").contains("100001");
        });
        assertFalse(LocalIMServer.getGroupMembers(next).contains("100001"));
    }

    /** When the anchor ends the live, the viewer sees the end view with the anchor's name. */
    @Test
    public void endedLiveShowsTheEndView() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=1&timeSpan=60");
        waitFor(() -> activity.findViewById(R.id.viewerEndView).getVisibility() == View.VISIBLE);
        assertTrue(RoomTestSupport.texts(activity.findViewById(R.id.viewerEndView)).contains("主播小红"));
    }

    /** The anchor after the given one in the hot list the room was opened with (secret rooms left out). */
    private static String anchorAfter(String uid) {
        List<String> order = new ArrayList<>();
        for (LiveModel live : RoomTestSupport.hotList()) {
            if (!live.isSecret()) {
                order.add(live.getHost().getUid());
            }
        }
        System.out.println("hot list " + order);
        return order.get(order.indexOf(uid) + 1);
    }
}
