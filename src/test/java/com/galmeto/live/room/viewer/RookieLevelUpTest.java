package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;

/** A rookie is guided to send the free gifts; the last one takes them up a level, which the room celebrates. */
public class RookieLevelUpTest extends RoomTest {

    @Test
    public void freeGiftsThenLevelUp() {
        int rookie = backend.state().newUser("新来的", "", "1").uid;
        RoomTestSupport.login(backend, rookie);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        View guidance = activity.findViewById(R.id.rookieGuidance);
        waitFor(() -> guidance.getVisibility() == View.VISIBLE);
        assertEquals(null, ((SVGAImageView) activity.findViewById(R.id.svgaUpgrade)).getDrawable());
        for (int i = 1; i <= 5; i++) {
            activity.findViewById(R.id.imgBtnSend).performClick();
            int sent = i;
            waitFor(() -> ("x" + sent).contentEquals(((android.widget.TextView) activity.findViewById(R.id.tvSendNum)).getText()));
        }
        assertEquals(2, backend.state().users.get(rookie).level);
        // the level-up push plays the upgrade animation, after which the finished guidance goes away
        SVGAImageView upgrade = activity.findViewById(R.id.svgaUpgrade);
        waitFor(() -> upgrade.getDrawable() != null && guidance.getVisibility() == View.GONE);
    }
}
