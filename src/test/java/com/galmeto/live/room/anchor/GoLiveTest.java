package com.galmeto.live.room.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.ut.SpUtil;
import com.galmeto.base.constants.SPConstant;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** An anchor goes live from the prepare screen. */
public class GoLiveTest extends RoomTest {

    /** Signs the seeded anchor 100002 in, with its guild known (as the conversation list learns it), its seeded live over. */
    private static void anchorWithGuild() {
        RoomTestSupport.login(backend, 100002);
        boolean[] known = new boolean[1];
        ReposityManager.getInstance().getRepository(UserReposity.class).getOrganizeUserType(100002)
                .subscribe(type -> known[0] = true);
        waitFor(() -> known[0]);
        RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=0&timeSpan=0");
        assertNull(LocalIMServer.getGroupInfo("100002"));
    }

    /**
     * Start: the backend lists the live for others, the room's IM group is made, the guild hears the
     * go-live reminder, the push runs to the backend's address; viewers' chat shows; the live-state
     * provider names the anchor.
     */
    @Test
    public void anchorStartsALive() {
        anchorWithGuild();
        ImPeer guildManager = new ImPeer("108001");
        RoomActivityPresenter.pushUrl = null;
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        RoomTestSupport.startLive(activity);
        assertTrue(backend.state().rooms.get(100002).live);
        assertTrue(RoomTestSupport.call(100001, "/q100/liveList", "tag=rm").contains("\"uid\":\"100002\""));
        assertEquals(View.GONE, activity.findViewById(R.id.fmPrepareFragment).getVisibility());
        waitFor(() -> guildManager.got("\"userAction\":61"));
        waitFor(() -> RoomActivityPresenter.pushUrl != null);
        assertTrue(RoomActivityPresenter.pushUrl.startsWith("rtmp://127.0.0.1/live/live_100002"));
        assertEquals("100002", ((ILiveStateProvider) PRouter.getProvider("/liveroom/LIVE_STATE")).getCurrentLiverId());

        ImPeer viewer = new ImPeer("100001").join("100002");
        RoomTestSupport.postRoomMessage("100002", 100001, 260, "{\"level\":\"12\",\"normal_Msg\":\"主播好\",\"uid\":\"100001\"}");
        waitFor(() -> RoomTestSupport.chatShows(activity, "主播好"));
    }

    /** A first live shows the rules; confirming opens the rules page, and coming back from it starts the live. */
    @Test
    public void firstLiveShowsTheRules() {
        int uid = backend.state().newUser("新主播", "", "2").uid;
        RoomTestSupport.login(backend, uid);
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSure) != null);
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.tvSure).performClick();
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals("com.galmeto.module.web.WebActivity", page[0].intent.getComponent().getClassName());
        assertFalse(backend.state().rooms.containsKey(uid) && backend.state().rooms.get(uid).live);

        shadowOf(activity).receiveResult(page[0].intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> backend.state().rooms.containsKey(uid) && backend.state().rooms.get(uid).live);
        assertFalse(rules.isShowing());
    }

    /**
     * A private room takes exactly six digits; its live carries the password and is not announced to
     * the guild.
     */
    @Test
    public void privateRoomWithASixDigitPassword() {
        anchorWithGuild();
        ImPeer guildManager = new ImPeer("108001");
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        activity.findViewById(R.id.llPwdContro).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPwd).getVisibility());
        EditText input = activity.findViewById(R.id.etInputPwd);
        input.setText("12345");
        assertFalse(activity.findViewById(R.id.tvPwdOk).isEnabled());
        input.setText("123456");
        assertTrue(activity.findViewById(R.id.tvPwdOk).isEnabled());
        activity.findViewById(R.id.tvPwdOk).performClick();
        assertEquals("私密直播已开启", ((TextView) activity.findViewById(R.id.tvPwdTip)).getText().toString());

        RoomTestSupport.startLive(activity);
        assertEquals("123456", backend.state().rooms.get(100002).password);
        RoomTestSupport.settle(300);
        assertFalse(guildManager.got("\"userAction\":61"));
    }

    /** A group left under the room's id by another user is dissolved through the backend and made again. */
    @Test
    public void aStaleGroupUnderTheRoomsIdIsReplaced() {
        RoomTestSupport.login(backend, 100002);
        RoomTestSupport.call(100002, "/q100/endLiveInfo", "watch=0&timeSpan=0");
        LocalIMServer.createGroup("100002", LocalIMServer.GROUP_AVCHATROOM, "stale", "100001");
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        activity.findViewById(R.id.btn_startLive).performClick();
        waitFor(() -> LocalIMServer.getGroupInfo("100002") != null
                && "100002".equals(LocalIMServer.getGroupInfo("100002").getOwner())
                && activity.findViewById(R.id.btn_Close).getVisibility() == View.VISIBLE);
    }

    /** The prepare screen: the camera starts with the stored mirror setting; mirror and camera switch. */
    @Test
    public void prepareScreenMirrorAndCamera() {
        RoomTestSupport.login(backend, 100002);
        SpUtil.getInstance(SPConstant.AppConfig.spName).put("mirror", false);
        LiverLiveRoomActivity activity = RoomTestSupport.openAnchorRoom();
        assertFalse(activity.isMirror());
        activity.findViewById(R.id.ivMirror).performClick();
        assertTrue(activity.isMirror());
        assertTrue(activity.isFrontCamera());
        activity.findViewById(R.id.ivCamera).performClick();
        assertFalse(activity.isFrontCamera());
    }
}
