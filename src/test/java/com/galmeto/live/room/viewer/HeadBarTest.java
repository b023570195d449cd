package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.view.LiveRoomHeadView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The room's head bar: guard, hot rank, fans rank, anchor rank page, audience count and members. */
public class HeadBarTest extends RoomTest {

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    private static int members(ViewerLiveRoomActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_members);
        return list.getAdapter().getItemCount();
    }

    private static void cardShows(String nickname) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalName) != null
                && nickname.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonalName)).getText()));
    }

    /** The anchor's biggest giver is the guard: the dialog shows them, their head opens their card. */
    @Test
    public void guardDialogShowsTheGuard() {
        RoomTestSupport.login(backend, 100001);
        // 粉丝小李 gives more than anyone has given the anchor
        backend.state().users.get(100004).coin = 10000;
        RoomTestSupport.call(100004, "/q100/sendAndBuyGift", "auid=100002&grabid=5&num=2&toLiver=true");
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        View guard = activity.findViewById(R.id.iv_guard);
        View head = guard;
        while (!(head instanceof LiveRoomHeadView)) {
            head = (View) head.getParent();
        }
        LiveRoomHeadView headBar = (LiveRoomHeadView) head;
        waitFor(() -> headBar.getGuardData() != null && "100004".equals(headBar.getGuardData().getUid()));
        guard.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("粉丝小李", text(dialog.getWindow().getDecorView(), R.id.tv_name).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.someone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_guard_charge).getVisibility());
        dialog.findViewById(R.id.iv_header).performClick();
        cardShows("粉丝小李");
    }

    /** The hot rank opens its popup with the rank and the room's place; the room's row opens the anchor's card. */
    @Test
    public void hotRankPopup() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        TextView hotRank = activity.findViewById(R.id.tv_hot_rank);
        waitFor(() -> hotRank.getText().toString().startsWith("热门 第"));
        hotRank.performClick();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing()
                && ((RecyclerView) popup[0].getContentView().findViewById(R.id.rv_hot_rank)).getAdapter() != null);
        View content = popup[0].getContentView();
        assertEquals("当前热门Top 1", text(content, R.id.tv_rank_title).getText().toString());
        // the room's own row, not one of the rank list's rows (they use the same ids)
        assertEquals(hotRank.getText().toString(), "热门 第" + ((TextView) outsideList(content, R.id.tv_current_rank)).getText() + "名");
        assertEquals("主播小红", ((TextView) outsideList(content, R.id.tv_current_rank_name)).getText().toString());
        outsideList(content, R.id.iv_current_rank_head).performClick();
        cardShows("主播小红");
    }

    /** The heads of the hot rank popup, tapped before the rank has loaded, do nothing; once it loads, Top 1 opens its card. */
    @Test
    public void hotRankHeadsBeforeTheRankLoads() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        TextView hotRank = activity.findViewById(R.id.tv_hot_rank);
        waitFor(() -> hotRank.getText().toString().startsWith("热门 第"));
        hotRank.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        outsideList(content, R.id.iv_current_rank_head).performClick();
        content.findViewById(R.id.iv_hot_head).performClick();

        waitFor(() -> ((RecyclerView) content.findViewById(R.id.rv_hot_rank)).getAdapter() != null);
        content.findViewById(R.id.iv_hot_head).performClick();
        cardShows(text(content, R.id.tv_hot_name).getText().toString());
    }

    /** The view of that id below root, leaving out lists (whose rows may reuse the id). */
    private static View outsideList(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup && !(root instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outsideList(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fans rank opens the anchor's fans rank; the anchor rank opens the ranking web page. */
    @Test
    public void fansRankAndAnchorRankPages() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.tv_fans_rank).performClick();
        Intent fans = nextStarted();
        assertEquals("com.galmeto.moudule.user.fansrank.MyFansRankActivity", fans.getComponent().getClassName());
        assertEquals("100002", fans.getStringExtra("uid"));

        activity.findViewById(R.id.tv_anchor_rank).performClick();
        Intent web = nextStarted();
        assertEquals("com.galmeto.module.web.WebActivity", web.getComponent().getClassName());
        WebTransportModel page = (WebTransportModel) web.getSerializableExtra("web_url_model");
        assertEquals(EnvironmentConfig.HOST_URL + "/webview/ranking", page.getUrl());
        assertEquals("100002", page.getAuid());
    }

    /**
     * The audience count starts from the server's, follows members coming and going in the room, and
     * the member avatars are read again every 10 s.
     */
    @Test
    public void audienceCountAndRefresh() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        TextView audience = activity.findViewById(R.id.tv_audience);
        int watching = backend.state().rooms.get(100002).watchCount;
        waitFor(() -> (watching + "人观看").equals(audience.getText().toString()) && members(activity) == 1);

        new ImPeer("100003").join("100002");
        RoomTestSupport.postRoomMessage("100002", 100003, 261, "进入了直播间");
        waitFor(() -> ((watching + 1) + "人观看").equals(audience.getText().toString()));
        RoomTestSupport.postRoomMessage("100002", 100003, 262, "离开了直播间");
        waitFor(() -> (watching + "人观看").equals(audience.getText().toString()));

        // another viewer enters through the server; the next refresh shows them
        RoomTestSupport.call(100004, "/q100/enterRoom", "hostUid=100002");
        RoomTestSupport.pass(10_000);
        waitFor(() -> members(activity) == 2);
    }

    /** The socket channel's member-list push shows in the head bar (its listener is registered). */
    @Test
    public void socketMemberListPush() {
        String socketBefore = EnvironmentConfig.HOST_SOCKET;
        SocketIOUtils other = new SocketIOUtils();
        try {
            // the channel is a process singleton: start this test's user on a connection of its own
            SocketIOUtils.getInstance().closeSocket();
            // earlier tests' rooms were torn down without leaving: leave as the app does, so the join asks for the
            // member list again whichever of the two joins the server takes first
            SocketIOUtils.getInstance().leaveRoom("100002", "100001", "100002");
            EnvironmentConfig.HOST_SOCKET = backend.state().socketHost;
            RoomTestSupport.login(backend, 100001);
            ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
            waitFor(() -> SocketIOUtils.getInstance().getAuthed() && members(activity) == 1);
            // a member who is in the room's socket channel only (not entered over HTTP)
            other.onCreateSocket("100003", backend.state().issueToken(100003));
            waitFor(other::getAuthed);
            other.joinRoom("100002");
            waitFor(() -> members(activity) == 2);
        } finally {
            other.closeSocket();
            SocketIOUtils.getInstance().closeSocket();
            EnvironmentConfig.HOST_SOCKET = socketBefore;
        }
    }
}
