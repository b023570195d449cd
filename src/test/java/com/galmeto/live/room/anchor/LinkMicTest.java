package com.galmeto.live.room.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmeto.imglist.CustomVerticalViewPager;
import com.galmeto.live.R;
import com.galmeto.live.room.ImPeer;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.dialog.RecevLinkDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Link-mic between a viewer and the anchor: the signalling goes over IM C2C (TCLinkMicMgr), the
 * streams are mixed on the backend.
 */
public class LinkMicTest extends RoomTest {
    private static final int REQUEST = 10001;
    private static final int ACCEPT = 10002;
    private static final int REJECT = 10003;
    private static final int STREAM_READY = 10004;
    private static final int QUIT = 10005;
    private static final int KICK_OUT = 10006;

    /** A link-mic command as the other side's app sends it. */
    private static String command(int action, String from, String param) {
        try {
            return new JSONObject().put("userAction", action).put("userId", from)
                    .put("nickName", RoomTestSupport.nickname(Integer.parseInt(from))).put("headPic", "")
                    .put("param", param).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(ImPeer peer, int action) {
        int n = 0;
        for (String s : peer.received) {
            n += s.contains("\"userAction\":" + action) ? 1 : 0;
        }
        return n;
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded() && f.getView() != null && type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T waitShown(FragmentManager fm, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            T f = shown(fm, type);
            return f != null && found.add(f);
        });
        return found.get(0);
    }

    /**
     * The anchor is asked and accepts; the viewer's stream, once ready, plays in the small view;
     * closing the link kicks the viewer and ends the mix.
     */
    @Test
    public void anchorAcceptsThenEndsTheLink() {
        LiverLiveRoomActivity activity = RoomTestSupport.anchorLive(backend);
        ImPeer viewer = new ImPeer("100001");
        viewer.sendC2C("100002", command(REQUEST, "100001", ""));
        RecevLinkDialog asked = waitShown(activity.getSupportFragmentManager(), RecevLinkDialog.class);
        assertEquals(RoomTestSupport.nickname(100001),
                ((TextView) asked.getView().findViewById(R.id.tvRecevName)).getText().toString());
        asked.getView().findViewById(R.id.tvRecevAccept).performClick();
        waitFor(() -> count(viewer, ACCEPT) == 1);

        // the viewer's app mixes its stream into the live and tells the anchor it is ready
        RoomTestSupport.call(100001, "/q100/mixlmstream", "action=start&liver_id=100002");
        viewer.sendC2C("100002", command(STREAM_READY, "100001", "rtmp://127.0.0.1/live/link_100001"));
        waitFor(() -> activity.findViewById(R.id.small_video_view).getVisibility() == View.VISIBLE);
        assertEquals(100001, backend.state().rooms.get(100002).linked);

        waitFor(() -> activity.findViewById(R.id.ivCloseLinkMac).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ivCloseLinkMac).performClick();
        waitFor(() -> count(viewer, KICK_OUT) == 1 && backend.state().rooms.get(100002).linked == 0);
    }

    /** Refused with "do not remind": the viewer hears the refusal, and its next request is refused unasked. */
    @Test
    public void anchorRefusesAndIsNotAskedAgain() {
        LiverLiveRoomActivity activity = RoomTestSupport.anchorLive(backend);
        ImPeer viewer = new ImPeer("100001");
        viewer.sendC2C("100002", command(REQUEST, "100001", ""));
        RecevLinkDialog asked = waitShown(activity.getSupportFragmentManager(), RecevLinkDialog.class);
        ((CheckBox) asked.getView().findViewById(R.id.cbRecevNoRemind)).setChecked(true);
        asked.getView().findViewById(R.id.tvRecevRefuse).performClick();
        waitFor(() -> count(viewer, REJECT) == 1);
        assertTrue(viewer.got("主播拒绝了您的连麦请求"));

        viewer.sendC2C("100002", command(REQUEST, "100001", ""));
        waitFor(() -> count(viewer, REJECT) == 2);
        assertEquals(null, shown(activity.getSupportFragmentManager(), RecevLinkDialog.class));
    }

    /** One request at a time, one link at a time: another viewer is refused while one is asked, and while one is linked. */
    @Test
    public void oneRequestAndOneLinkAtATime() {
        LiverLiveRoomActivity activity = RoomTestSupport.anchorLive(backend);
        ImPeer first = new ImPeer("100001");
        ImPeer second = new ImPeer("108002");
        first.sendC2C("100002", command(REQUEST, "100001", ""));
        RecevLinkDialog asked = waitShown(activity.getSupportFragmentManager(), RecevLinkDialog.class);
        second.sendC2C("100002", command(REQUEST, "108002", ""));
        waitFor(() -> second.got("主播正在处理其它人的连麦请求"));

        asked.getView().findViewById(R.id.tvRecevAccept).performClick();
        waitFor(() -> count(first, ACCEPT) == 1);
        second.sendC2C("100002", command(REQUEST, "108002", ""));
        waitFor(() -> second.got("主播端连麦人数超过最大限制"));
        assertEquals(0, count(second, ACCEPT));
    }

    /**
     * A viewer asks from the link-mic tab; a refusal closes the request with the anchor's reason; the anchor's acceptance starts the viewer's push, which is
     * announced and mixed; the anchor's kick ends it (the mix cancelled, the anchor told).
     */
    @Test
    public void viewerAsksAndIsAnswered() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100002");
        ToLinkMacDialog refused = askToLink(activity, anchor, 1);
        anchor.sendC2C("100001", command(REJECT, "100002", "{\"reason\":\"主播正忙\"}"));
        waitFor(() -> !refused.isAdded() && "主播正忙".equals(ShadowToast.getTextOfLatestToast()));

        ToLinkMacDialog ask = askToLink(activity, anchor, 2);

        anchor.sendC2C("100001", command(ACCEPT, "100002", "100002"));
        waitFor(() -> !ask.isAdded() && count(anchor, STREAM_READY) == 1);
        RoomTestSupport.pass(1_500);
        waitFor(() -> backend.state().rooms.get(100002).linked == 100001);

        anchor.sendC2C("100001", command(KICK_OUT, "100002", ""));
        waitFor(() -> count(anchor, QUIT) == 1 && backend.state().rooms.get(100002).linked == 0);
    }

    /** The viewer asks from the link-mic tab; the anchor has then had the given number of requests. */
    private static ToLinkMacDialog askToLink(ViewerLiveRoomActivity activity, ImPeer anchor, int requests) {
        activity.findViewById(R.id.ivLinkMic).performClick();
        ToLinkMacDialog ask = waitShown(activity.getSupportFragmentManager(), ToLinkMacDialog.class);
        ask.getView().findViewById(R.id.tvLinkMacApply).performClick();
        waitFor(() -> count(anchor, REQUEST) == requests);
        return ask;
    }

    /** When the anchor ends a viewer's link, the viewer can swipe to other rooms again. */
    @Test
    public void viewerSwipesAgainAfterTheLinkEnds() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        ImPeer anchor = new ImPeer("100002");
        askToLink(activity, anchor, 1);
        anchor.sendC2C("100001", command(ACCEPT, "100002", "100002"));
        CustomVerticalViewPager rooms = activity.findViewById(R.id.roomViewPager);
        waitFor(() -> count(anchor, STREAM_READY) == 1 && !rooms.isSwipeEnabled());

        anchor.sendC2C("100001", command(KICK_OUT, "100002", ""));
        waitFor(() -> count(anchor, QUIT) == 1);
        waitFor(rooms::isSwipeEnabled);
    }
}
