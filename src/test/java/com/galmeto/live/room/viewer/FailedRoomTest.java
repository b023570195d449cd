package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.imglist.CustomVerticalViewPager;
import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Swiping onto a room that cannot be joined moves the viewer on to another room. */
public class FailedRoomTest extends RoomTest {

    @Test
    public void roomWhoseGroupCannotBeJoinedIsSkipped() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        List<String> order = new ArrayList<>();
        for (LiveModel live : RoomTestSupport.hotList()) {
            if (!live.isSecret()) {
                order.add(live.getHost().getUid());
            }
        }
        String next = order.get(order.indexOf("100002") + 1);
        int watching = backend.state().rooms.get(Integer.parseInt(next)).watchCount;
        CustomVerticalViewPager pager = activity.findViewById(R.id.roomViewPager);
        RoomTestSupport.swipeUp(pager);
        // the viewer is let into the next room by the server, but its IM group is gone before they join it
        RoomTestSupport.waitScrolling(pager, () -> backend.state().rooms.get(Integer.parseInt(next)).watchCount > watching);
        LocalIMServer.deleteGroup(next);

        // the join fails (and once more), so the room list is read again and another room is entered
        View endView = activity.findViewById(R.id.viewerEndView);
        RoomTestSupport.waitScrolling(pager, () -> {
            for (String anchor : order) {
                if (!anchor.equals(next) && LocalIMServer.getGroupMembers(anchor).contains("100001")) {
                    return endView.getVisibility() == View.GONE
                            && activity.findViewById(R.id.iv_cover).getVisibility() == View.GONE;
                }
            }
            return false;
        });
        assertFalse(LocalIMServer.getGroupMembers(next).contains("100001"));
    }
}
