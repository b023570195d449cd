/*
 * Drives a viewer logged in as 100001 in room 100002 against the test backend. Both tests first
 * remove 100002 from the viewer's follows, so each starts from not following. One test taps the
 * head bar's follow button, then checks the backend's follow set, that the button hides, and that
 * another IM member sees the follow announced. The other advances the clock past a minute and
 * follows through the prompt dialog.
 */
package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Following the anchor: the head bar's button, and the prompt a minute into the room. */
public class FollowAnchorTest extends RoomTest {

    @Test
    public void followButtonFollowsTheAnchor() {
        RoomTestSupport.login(backend, 100001);
        // The follow button and the prompt belong to a viewer who does not yet follow, so the
        // follow is dropped before the room opens.
        backend.state().followsOf(100001).remove(100002);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        // A second IM member joins the room's group, so the test can check what the follow sends
        // to the room.
        ImPeer anchor = new ImPeer("100003").join("100002");
        View follow = activity.findViewById(R.id.tv_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // The backend recording the follow and the button hiding are awaited together, in one
        // condition.
        waitFor(() -> backend.state().followsOf(100001).contains(100002) && follow.getVisibility() == View.GONE);
        waitFor(() -> anchor.got("关注了主播"));
    }

    @Test
    public void promptAfterAMinuteFollows() {
        RoomTestSupport.login(backend, 100001);
        backend.state().followsOf(100001).remove(100002);
        RoomTestSupport.openViewerRoom("100002");
        // At 30 s no dialog with the prompt's follow button may show yet; having no dialog at all,
        // or an unrelated one, both pass.
        RoomTestSupport.pass(30_000);
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tvFocusFollow) == null);
        // 30 s plus 31 s brings the clock to 61 s, just past the minute.
        RoomTestSupport.pass(31_000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFocusFollow) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("主播小红", ((TextView) prompt.findViewById(R.id.tvFocusName)).getText().toString());
        prompt.findViewById(R.id.tvFocusFollow).performClick();
        waitFor(() -> backend.state().followsOf(100001).contains(100002));
    }
}
