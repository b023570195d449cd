/*
 * Drives anchor 100002's live room under Robolectric against the test backend and the in-process
 * IM server. Each test begins with RoomTestSupport.anchorLive, which signs the anchor in, ends the
 * seeded live, opens the room and starts it again. The test then taps the UI or changes server
 * state, and polls with waitFor until the views, dialogs, IM groups or backend records show the
 * result. The two private helpers wait for a fragment's view or for the close question, because
 * taps post their work and fragments and dialogs appear later.
 */
package com.galmeto.live.room.anchor;

import static com.galmeto.live.room.RoomTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.MoreDialogFragment;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.dialog.AnchorLivingEndDialog;
import com.galmeto.live.room.dialog.ShotRoomDialog;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The anchor's room once live: the More menu, the heartbeat, ending the live. */
public class AnchorControlsTest extends RoomTest {

    /**
     * Polls until an added fragment of the type has a view. found.add runs only once both checks
     * pass, and it returns true, so the list carries the matched fragment out of the lambda, which
     * cannot assign a local.
     */
    private static <T extends Fragment> T waitShown(LiverLiveRoomActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            T f = find(activity, type);
            return f != null && f.getView() != null && found.add(f);
        });
        return found.get(0);
    }

    /** Opens the More menu from the foot bar and taps the item. */
    private static void more(LiverLiveRoomActivity activity, int item) {
        activity.findViewById(R.id.ivLiverMore).performClick();
        MoreDialogFragment menu = waitShown(activity, MoreDialogFragment.class);
        menu.getView().findViewById(item).performClick();
        // Gives the main looper 100 ms to run what the tapped item posted before the caller checks
        // its effect.
        RoomTestSupport.idle(100);
    }

    private static float chatTextSize(LiverLiveRoomActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rcvChatLine);
        // Binds a fresh holder for position 0 only, so the chat needs at least one line; moreMenu
        // posts one before calling this.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tv_content_msg_img)).getTextSize();
    }

    /**
     * The More menu: the text size enlarges the chat, mute shows as muted the next time, the mirror
     * turns over, the camera switches, share opens the share sheet, the screenshot its preview, the packet the gift panel.
     */
    @Test
    public void moreMenu() {
        LiverLiveRoomActivity activity = RoomTestSupport.anchorLive(backend);
        // an unread private message marks the letter; the foot bar keeps 更多 in view
        View dot = activity.findViewById(R.id.ivLiverNewPot);
        View moreButton = activity.findViewById(R.id.ivLiverMore);
        // Sender 100004 writes privately to the anchor. Waiting until the dot needs no layout
        // means the foot bar has been laid out with the dot shown before the More button's right
        // edge is measured.
        LocalIMServer.postC2CText("100004", "100002", "主播你好");
        waitFor(() -> dot.getVisibility() == View.VISIBLE && !dot.isLayoutRequested());
        assertTrue(moreButton.getRight() <= ((View) moreButton.getParent()).getWidth());
        // The peer joins the group named after the anchor's uid, making 100001 a room member
        // before it posts the line the chat is expected to show.
        new ImPeer("100001").join("100002");
        RoomTestSupport.postRoomMessage("100002", 100001, 260, "{\"level\":\"12\",\"normal_Msg\":\"主播好\",\"uid\":\"100001\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "主播好"));

        float before = chatTextSize(activity);
        more(activity, R.id.llTextSize);
        assertTrue(chatTextSize(activity) > before);

        more(activity, R.id.llMute);
        // The menu is opened again because the mute state shows only in the label of a fresh menu.
        // It is dismissed and idled afterwards so the next more call opens a new one.
        activity.findViewById(R.id.ivLiverMore).performClick();
        MoreDialogFragment menu = waitShown(activity, MoreDialogFragment.class);
        assertEquals("开麦", ((TextView) menu.getView().findViewById(R.id.tvMute)).getText().toString());
        menu.dismiss();
        RoomTestSupport.idle(100);

        boolean mirrored = activity.isMirror();
        more(activity, R.id.llMirror);
        assertEquals(!mirrored, activity.isMirror());

        boolean front = activity.isFrontCamera();
        more(activity, R.id.llSwitch);
        assertEquals(!front, activity.isFrontCamera());

        more(activity, R.id.llShare);
        // The share sheet is recognised by its shareQq view inside the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.shareQq) != null);
        ShadowDialog.getLatestDialog().dismiss();

        more(activity, R.id.llCapture);
        waitShown(activity, ShotRoomDialog.class).dismiss();

        more(activity, R.id.llPacket);
        waitFor(() -> find(activity, GiftDialogFragment.class) != null);
    }

    /** While live, the room reports to the backend every 10 seconds. */
    @Test
    public void heartbeatReachesTheBackend() {
        RoomTestSupport.anchorLive(backend);
        assertEquals(0, backend.state().rooms.get(100002).heartbeat);
        // 10 500 ms in 250 ms steps makes 42 idle calls, enough for a 10 second timer to fire
        // once. waitFor then allows time for the backend's answer, which comes on another thread.
        RoomTestSupport.pass(10_500);
        waitFor(() -> backend.state().rooms.get(100002).heartbeat > 0);
    }

    private static android.app.Dialog confirmClose(LiverLiveRoomActivity activity) {
        // Close does not end the live directly; it shows a question, and the wait holds until its
        // positive button exists so either button can be tapped.
        activity.findViewById(R.id.btn_Close).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_positive) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Closing asks first (cancelling keeps the live); confirming stops the push, dissolves the room's group (the live leaves the
     * lists) and shows the summary, whose OK leaves the room.
     */
    @Test
    public void endingTheLiveShowsTheSummary() {
        LiverLiveRoomActivity activity = RoomTestSupport.anchorLive(backend);
        boolean[] streamEnded = new boolean[1];
        // A separate player watches the anchor's stream as a viewer would. The listener ORs the
        // end event in, so once the stream has ended the flag stays true.
        TXLivePlayer viewer = new TXLivePlayer(RuntimeEnvironment.getApplication());
        viewer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                streamEnded[0] |= event == TXLiveConstants.PLAY_EVT_PLAY_END;
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        viewer.startPlay("http://127.0.0.1/live/live_100002.flv", TXLivePlayer.PLAY_TYPE_LIVE_FLV);

        // cancelling the question keeps the live
        confirmClose(activity).findViewById(R.id.btn_custom_negative).performClick();
        // 200 ms of real time lets any answer from the backend arrive before the test checks that
        // the stream and the group both survived the cancel.
        RoomTestSupport.settle(200);
        assertFalse(streamEnded[0]);
        assertTrue(LocalIMServer.getGroupInfo("100002") != null);
        confirmClose(activity).findViewById(R.id.btn_custom_positive).performClick();

        AnchorLivingEndDialog summary = waitShown(activity, AnchorLivingEndDialog.class);
        assertEquals(RoomTestSupport.nickname(100002),
                ((TextView) summary.getView().findViewById(R.id.tvUserName)).getText().toString());
        waitFor(() -> streamEnded[0] && LocalIMServer.getGroupInfo("100002") == null);
        // The hot list is fetched as user 100001, and the raw JSON must no longer contain the
        // anchor's uid.
        assertFalse(RoomTestSupport.call(100001, "/q100/liveList", "tag=rm").contains("\"uid\":\"100002\""));
        summary.getView().findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A live whose room group the server dissolves was closed by the system: the anchor is told so. */
    @Test
    public void aLiveTheSystemClosesIsNoticed() {
        RoomTestSupport.anchorLive(backend);
        // The group is removed on the server side only, without the anchor closing, which the room
        // must report as a live the system closed.
        LocalIMServer.deleteGroup("100002");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_content)).getText()
                .toString().contains("被系统关闭了"));
    }
}
