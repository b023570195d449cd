/*
 * Robolectric tests drive the PK flow between live anchors against a local backend and a local IM
 * server. They cover the picker dialog's tabs, search, paging and random match, the inviter's
 * waiting dialog, the invited anchor's accept or reject dialog, and a full PK whose server notices
 * reach a viewer. Each test first puts anchors live by creating their room groups. It then
 * switches the backend session with LiveTestSupport.login before each request, so the request runs
 * as the right anchor, and waits on one-element arrays that callbacks fill. Helper IM clients,
 * separate from the app's own TIMManager, record what an anchor or viewer receives.
 */
package com.galmeto.live.room.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.im.IMManager;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.R;
import com.galmeto.live.room.gift.LiveTestSupport;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

public class PkTest extends AppTest {
    /**
     * Broadcast group that listenAsViewer joins beside the anchor's room; twoAnchorsPk creates it
     * before its viewer joins.
     */
    private static final String BIG_GROUP = "live_big_group";

    /** New anchors that are live: each has its IM room group, named by its uid. */
    private static String[] liveAnchors(int count) {
        String[] uids = new String[count];
        for (int i = 0; i < count; i++) {
            // Every nickname shares one prefix followed by the index, so a search on that prefix
            // matches all of them; count 3 gives nicknames ending in 0, 1 and 2.
            uids[i] = String.valueOf(backend.state().newUser("PK候选" + i, "", "2").uid);
            // The group id is the anchor's uid, the same id listenAsViewer joins as that anchor's
            // room.
            LocalIMServer.createGroup(uids[i], LocalIMServer.GROUP_AVCHATROOM, "live " + uids[i], uids[i]);
        }
        return uids;
    }

    private static void goLive(String uid) {
        // Same group setup as liveAnchors, but for a user that already exists, such as 100002.
        LocalIMServer.createGroup(uid, LocalIMServer.GROUP_AVCHATROOM, "live " + uid, uid);
    }

    private static RoomReposity room() {
        return ReposityManager.getInstance().getRepository(RoomReposity.class);
    }

    /** Runs the call and waits for its answer. */
    private static void call(io.reactivex.Observable<?> request) {
        // A one-element array lets the lambda set a flag the method can read, since captured
        // locals must be effectively final.
        boolean[] done = new boolean[1];
        // Only the first emission matters; an error is rethrown as an AssertionError from the
        // error callback.
        request.subscribe(o -> done[0] = true, e -> {
            throw new AssertionError(e);
        });
        // Waits until an item arrives; a request that completes without emitting never sets the
        // flag, so the wait does not end on completion alone.
        waitFor(() -> done[0]);
    }

    /** Waits until anchor can be asked again (the withdrawal, sent in the background, has landed). */
    private static void waitUntilFree(String anchor) {
        // free latches: once any poll lists the anchor, the |= keeps a later row or poll from
        // clearing it.
        boolean[] free = new boolean[1];
        // asking keeps at most one list request in flight, so a poll starts a new request only
        // after the last one answered or failed.
        boolean[] asking = new boolean[1];
        waitFor(() -> {
            if (!free[0] && !asking[0]) {
                asking[0] = true;
                // Polls the candidate list as anchor 100002 sees it; the anchor counts as free
                // once a row with its uid comes back.
                room().canPKLiveAnchorList(100002, 0, 1, 50).subscribe(page -> {
                    for (PKLiveAnchorBean bean : page.data) {
                        free[0] |= bean.getUid().equals(anchor);
                    }
                    asking[0] = false;
                }, e -> asking[0] = false);
            }
            return free[0];
        });
    }

    private static RecyclerView list(View page) {
        // Returns null for a page whose view does not exist yet, so callers can scan fragments
        // before their views are created.
        return page == null ? null : page.findViewById(R.id.pkRecyclerView);
    }

    /** The view of a picker page that the condition accepts, once there is one. */
    private static View pickerPage(PKSelectDialogFragment picker, Predicate<View> accepts) {
        View[] page = new View[1];
        // Rescans the picker's child fragments on every poll because pages and their data may
        // arrive later; if several pages match, the last one in the fragment list wins.
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : picker.getChildFragmentManager().getFragments()) {
                if (f instanceof PkSelectFragment && f.getView() != null && accepts.test(f.getView())) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The picker's online and followed tabs list different anchors; the search finds every match. */
    @Test
    public void pickerTabsAndSearch() {
        // The inviting anchor 100002 goes live as well, and the three new anchors become its
        // candidates.
        goLive("100002");
        String[] others = liveAnchors(3);
        // 100002 follows only the second new anchor, which is why the followed tab must hold
        // exactly one row with others[1]'s uid.
        backend.state().follows.computeIfAbsent(100002, k -> new HashSet<>()).add(Integer.parseInt(others[1]));
        LiveTestSupport.login(backend, 100002);
        FragmentActivity activity = setup(FragmentActivity.class);
        PKSelectDialogFragment picker = new PKSelectDialogFragment();
        PKLiveAnchorBean[] chosen = new PKLiveAnchorBean[1];
        // The listener records whichever anchor a row's start button hands back.
        picker.setListener(anchor -> chosen[0] = anchor);
        picker.show(activity.getSupportFragmentManager());

        List<RecyclerView> tabs = new ArrayList<>();
        // The tab list is rebuilt on each poll so that late pages are seen; tabs.get(0) is then
        // treated as online and tabs.get(1) as followed, going by their order in the child
        // fragment list.
        waitFor(() -> {
            tabs.clear();
            for (android.support.v4.app.Fragment f : picker.getChildFragmentManager().getFragments()) {
                if (f instanceof PkSelectFragment && list(f.getView()) != null) {
                    tabs.add(list(f.getView()));
                }
            }
            return tabs.size() == 2 && tabs.get(0).getAdapter().getItemCount() == 4
                    && tabs.get(1).getAdapter().getItemCount() == 1;
        });
        // online: the random-match header and the three other live anchors; followed: the one followed
        PKSelectAdapter followed = (PKSelectAdapter) tabs.get(1).getAdapter();
        assertEquals(others[1], followed.getData().get(0).getUid());

        RecyclerView online = tabs.get(0);
        // Child 0 is the random-match header, so child 1 is the first anchor row, and its button
        // must pass that anchor to the listener.
        online.getChildAt(1).findViewById(R.id.btnStartPK).performClick();
        LiveTestSupport.idle();
        assertNotNull(chosen[0]);

        // A second picker with no listener is opened only to exercise search.
        PKSelectDialogFragment searcher = new PKSelectDialogFragment();
        searcher.show(activity.getSupportFragmentManager());
        LiveTestSupport.idle();
        searcher.getView().findViewById(R.id.ivSearch).performClick();
        LiveTestSupport.idle();
        // The search icon adds the search page under the tag pkSearchFragment in the picker's own
        // child fragment manager.
        PkSearchFragment search = (PkSearchFragment) searcher.getChildFragmentManager().findFragmentByTag("pkSearchFragment");
        EditText input = search.getView().findViewById(R.id.etPKid);
        input.setText("PK候选");
        // Firing the IME search action runs the query as the keyboard's search key would; the text
        // is the nickname prefix from liveAnchors, so all three new anchors should match.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(search.getView()).getAdapter().getItemCount() == 3);
    }

    /** A pull up under the last, short page of anchors ends at once. */
    @Test
    public void aPullUpPastTheLastPageEnds() {
        goLive("100002");
        // Three candidates make a short first page: 4 items counting the header.
        liveAnchors(3);
        LiveTestSupport.login(backend, 100002);
        FragmentActivity activity = setup(FragmentActivity.class);
        PKSelectDialogFragment picker = new PKSelectDialogFragment();
        picker.show(activity.getSupportFragmentManager());
        View online = pickerPage(picker, page -> list(page) != null && list(page).getAdapter().getItemCount() == 4);
        SmartRefreshLayout refresh = online.findViewById(R.id.pkSmartRefreshLayout);
        // autoLoadMore returns true when it starts a load; since no further page exists, the load
        // is expected to finish as soon as the looper idles.
        assertTrue(refresh.autoLoadMore());
        LiveTestSupport.idle();
        assertFalse(refresh.isLoading());
    }

    /** The random match with exactly three anchors settles on the anchor the server drew. */
    @Test
    public void randomMatchWithThreeAnchors() {
        // Exactly three candidates, matching the three-avatar condition that the header page is
        // awaited on below.
        goLive("100002");
        String[] others = liveAnchors(3);
        LiveTestSupport.login(backend, 100002);
        FragmentActivity activity = setup(FragmentActivity.class);
        PKSelectDialogFragment picker = new PKSelectDialogFragment();
        PKLiveAnchorBean[] chosen = new PKLiveAnchorBean[1];
        picker.setListener(anchor -> chosen[0] = anchor);
        picker.show(activity.getSupportFragmentManager());
        // Presses match only after the header's avatar view holds all three anchors, so the draw
        // has the full set.
        View header = pickerPage(picker, page -> page.findViewById(R.id.btnMatchPk) != null
                && ((RandomPKAvatarView) page.findViewById(R.id.randomPKAvatarView)).getAnchors().size() == 3);
        header.findViewById(R.id.btnMatchPk).performClick();
        // the draw is asked for five seconds into the minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> chosen[0] != null);
        // Any of the three is accepted because the server's draw is not fixed.
        assertTrue(java.util.Arrays.asList(others).contains(chosen[0].getUid()));
    }

    /** Cancelling the waiting dialog closes it and withdraws the invite; a timed-out wait does too. */
    @Test
    public void waitingForAnAnswerCanBeCancelled() {
        goLive("100002");
        String peer = liveAnchors(1)[0];
        LiveTestSupport.login(backend, 100002);
        // The peer listens on its own IM client so that the withdrawal message can be observed.
        List<String> peerHeard = listenC2C(peer);
        boolean[] signedIn = new boolean[1];
        IMManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The app's IM session signs in as the inviter, because the cancel sends its message from
        // this session.
        TIMManager.getInstance().login("100002", LocalIMServer.genUserSig("100002"), new Joined(signedIn, 0));
        waitFor(() -> signedIn[0]);
        // The invite must exist on the server before the dialog opens, so that withdrawing it has
        // something to remove.
        call(room().sendPKRequest("100002", peer));
        FragmentActivity activity = setup(FragmentActivity.class);
        StartPKDialogFragment waiting = new StartPKDialogFragment();
        waiting.setAnchor(JsonUtil.fromJson("{\"uid\":\"" + peer + "\",\"nickname\":\"PK候选0\",\"level\":25}", PKLiveAnchorBean.class));
        waiting.show(activity.getSupportFragmentManager());
        LiveTestSupport.idle();
        waiting.getView().findViewById(R.id.btnCancel).performClick();
        LiveTestSupport.idle();
        // isAdded false shows that the dialog dismissed itself on cancel.
        assertFalse(waiting.isAdded());
        // the invited anchor is told over IM that the invite is withdrawn
        waitFor(() -> !peerHeard.isEmpty());
        assertTrue(peerHeard.get(0).contains("100010"));
        // the invite is gone: the same anchor can be asked again
        waitUntilFree(peer);
        // call throws on an error, so this second invite succeeding proves the first was
        // withdrawn.
        call(room().sendPKRequest("100002", peer));

        StartPKDialogFragment timedOut = new StartPKDialogFragment();
        timedOut.setAnchor(JsonUtil.fromJson("{\"uid\":\"" + peer + "\",\"nickname\":\"PK候选0\",\"level\":25}", PKLiveAnchorBean.class));
        timedOut.show(activity.getSupportFragmentManager());
        // Advances the main-looper clock 61 seconds so that the dialog's own wait runs out without
        // any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> !timedOut.isAdded());
        waitUntilFree(peer);
        // A third invite succeeding shows that the timeout withdrew the second.
        call(room().sendPKRequest("100002", peer));
    }

    /** The waiting dialog that the system recreates still shows the invited anchor. */
    @Test
    public void aRecreatedWaitingDialogKeepsItsAnchor() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            StartPKDialogFragment waiting = new StartPKDialogFragment();
            waiting.setAnchor(JsonUtil.fromJson("{\"uid\":\"100003\",\"nickname\":\"PK候选0\"}", PKLiveAnchorBean.class));
            waiting.show(controller.get().getSupportFragmentManager());
            LiveTestSupport.idle();
            controller.recreate();
            LiveTestSupport.idle();
            StartPKDialogFragment restored = (StartPKDialogFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag("StartPKDialogFragment");
            assertEquals("ID:100003", ((TextView) restored.getView().findViewById(R.id.tvUid)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The invited anchor answers in its dialog: accepting starts the PK and tells the inviter over IM;
     * rejecting with the option ticked refuses the next invite.
     */
    @Test
    public void invitedAnchorAcceptsOrRejects() {
        goLive("100002");
        String peer = liveAnchors(1)[0];
        // The inviter's client collects the answers the invited anchor sends.
        List<String> inviterHeard = listenC2C("100002");
        IMManager.getInstance().init(RuntimeEnvironment.getApplication());
        boolean[] signedIn = new boolean[1];
        // Here the app's IM session belongs to the invited anchor, because it is the side that
        // answers.
        TIMManager.getInstance().login(peer, LocalIMServer.genUserSig(peer), new Joined(signedIn, 0));
        waitFor(() -> signedIn[0]);
        // pushUrl is a static field read while accepting; it is set to a local push URL for the
        // peer before the dialog opens.
        RoomActivityPresenter.pushUrl = "rtmp://127.0.0.1/livepush/" + peer;

        LiveTestSupport.login(backend, 100002);
        // The session is 100002 for sending and the peer for answering, since each request runs as
        // whoever is logged in.
        call(room().sendPKRequest("100002", peer));
        LiveTestSupport.login(backend, Integer.parseInt(peer));
        FragmentActivity activity = setup(FragmentActivity.class);
        ReceivePKDialogFragment invite = new ReceivePKDialogFragment();
        boolean[] accepted = new boolean[1];
        invite.setCallBack(() -> accepted[0] = true);
        invite.setRequestInfo("100002", "主播小红", "");
        invite.show(activity.getSupportFragmentManager());
        LiveTestSupport.idle();
        invite.getView().findViewById(R.id.tvAcceptPK).performClick();
        waitFor(() -> accepted[0]);
        // The backend pairing 100002 with a peer shows that the accept reached the server.
        assertTrue(backend.state().pkPeers.containsKey(100002));
        waitFor(() -> !inviterHeard.isEmpty());
        assertTrue(inviterHeard.get(0).contains("10008") && inviterHeard.get(0).contains("liveplay"));

        // the PK is broken off; the next invite is rejected with "no more today" ticked
        LiveTestSupport.login(backend, 100002);
        // Breaks off the accepted PK as 100002 with type 0 and the peer, so that a fresh invite
        // can be sent.
        call(room().endPKRequest("100002", "0", peer));
        call(room().sendPKRequest("100002", peer));
        LiveTestSupport.login(backend, Integer.parseInt(peer));
        ReceivePKDialogFragment second = new ReceivePKDialogFragment();
        second.setRequestInfo("100002", "主播小红", "");
        second.show(activity.getSupportFragmentManager());
        LiveTestSupport.idle();
        // Clicking llAccept before rejecting sets the option that the reject then carries.
        second.getView().findViewById(R.id.llAccept).performClick();
        second.getView().findViewById(R.id.tvRejectPK).performClick();
        waitFor(() -> inviterHeard.size() >= 2);
        assertTrue(inviterHeard.get(1).contains("10009"));
        LiveTestSupport.login(backend, 100002);
        Throwable[] refused = new Throwable[1];
        // This request must fail, so it is subscribed directly rather than through call, which
        // would throw on the error.
        room().sendPKRequest("100002", peer).subscribe(o -> {
        }, e -> refused[0] = e);
        waitFor(() -> refused[0] != null);
        // The error text is the server's refusal, which exists only because the reject carried the
        // option.
        assertEquals("对方今日不接受PK", refused[0].getMessage());
    }

    /**
     * Two anchors PK: one invites, the other accepts; the rooms hear the start; both overlays count
     * down; a gift moves the score; when the PK phase ends the result is announced and shown.
     */
    @Test
    public void twoAnchorsPk() {
        // Shortens the PK phase to 12 seconds, which is why the timer must read between 00:00 and
        // 00:12.
        backend.state().pkSeconds = 12;
        goLive("100002");
        String peer = liveAnchors(1)[0];
        // The broadcast group is owned by the IM admin and must exist before listenAsViewer joins
        // it.
        LocalIMServer.createGroup(BIG_GROUP, LocalIMServer.GROUP_AVCHATROOM, "broadcast", LocalIMServer.ADMIN);
        // Viewer 100001 in room 100002 collects every notice in arrival order, so indexes 0, 1 and
        // 2 are expected to be start, process and final.
        List<JSONObject> notices = listenAsViewer("100001", "100002");

        LiveTestSupport.login(backend, 100002);
        call(room().sendPKRequest("100002", peer));
        LiveTestSupport.login(backend, Integer.parseInt(peer));
        // The peer accepts with type 1 and option 0, and the server then sends the start notice.
        call(room().receivePKRequest("100002", peer, 1, 0));
        waitFor(() -> !notices.isEmpty());
        assertEquals("normal_pkstart", notices.get(0).optString("type"));

        FragmentActivity roomA = setup(FragmentActivity.class);
        FragmentActivity roomB = setup(FragmentActivity.class);
        // Each overlay names its own anchor first and the other second, so the two rooms see
        // mirrored sides.
        PKControlFragment overlayA = PKControlFragment.newInstance("100002", peer, true, false, false);
        PKControlFragment overlayB = PKControlFragment.newInstance(peer, "100002", true, false, false);
        // commitNow adds the fragment synchronously, so it is attached before the wait below reads
        // its view.
        roomA.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlayA, "pkControlFragment").commitNow();
        roomB.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlayB, "pkControlFragment").commitNow();
        waitFor(() -> overlayA.getView().getVisibility() == View.VISIBLE && overlayB.getView().getVisibility() == View.VISIBLE);
        // a viewer of room A sees the overlay too, with the way to the other room
        FragmentActivity viewerRoom = setup(FragmentActivity.class);
        PKControlFragment viewerOverlay = PKControlFragment.newInstance("100002", "", false, true, false);
        viewerRoom.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewerOverlay, "pkControlFragment").commitNow();
        waitFor(() -> viewerOverlay.getView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewerOverlay.getView().findViewById(R.id.rlGotoLiveRoom).getVisibility());
        TextView timeA = overlayA.getView().findViewById(R.id.tvTime);
        waitFor(() -> timeA.getText().toString().matches("00:(0[0-9]|1[0-2])"));

        // a viewer of room A sends 10 coins of gifts to anchor A
        LiveTestSupport.login(backend, 100001);
        // Gift 2, quantity 1, for anchor 100002; the server answers with a process notice to the
        // room.
        call(room().sendAndBuyGift(100001, "100002", "2", "1", "0", "true"));
        waitFor(() -> notices.size() >= 2);
        JSONObject process = notices.get(1);
        assertEquals("normal_pkprocess", process.optString("type"));

        // the PK phase runs out: the anchor reports it and the server settles
        LiveTestSupport.login(backend, 100002);
        // Type 1 with no peer uid reports the normal end of the PK phase, unlike the type 0
        // break-off used elsewhere.
        call(room().endPKRequest("100002", "1", ""));
        waitFor(() -> notices.size() >= 3);
        JSONObject result = notices.get(2);
        assertEquals("normal_pkfinal", result.optString("type"));
        // msgBody holds the settled result, and its suid is later expected to become the overlay's
        // winner.
        ServicePkEndBean end = JsonUtil.fromJson(result.optJSONObject("msgBody").toString(), ServicePkEndBean.class);
        assertEquals(1, end.getData().getType());
        assertEquals("100002", end.getData().getSuid());

        // what the room does with the notice: the punishment countdown and the result
        overlayA.onPkEnd(end);
        // Feeds the notice's suid, type and abnormal flag to the overlay after onPkEnd, in that
        // order.
        overlayA.onPkStatusChanged(end.getData().getSuid(), end.getData().getType(), end.getData().getIs_abnormal());
        LiveTestSupport.idle();
        assertEquals("100002", overlayA.getWinnerUid());
        // Progress above 50 means the bar leans toward room A after its 10-coin lead.
        assertTrue(((ProgressBar) overlayA.getView().findViewById(R.id.pkProgress)).getProgress() > 50);
        assertFalse(overlayA.isPreparing());
    }

    /** An anchor's own IM client, collecting the C2C custom messages it gets. */
    private static List<String> listenC2C(String anchor) {
        List<String> heard = new ArrayList<>();
        // A separate client lets the anchor stay online beside the app's own TIMManager session.
        TIMManager client = LocalIMServer.newClient();
        client.addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                for (int i = 0; i < message.getElementCount(); i++) {
                    // Only custom elements are kept, each read as UTF-8 text and stored as one
                    // entry.
                    if (message.getElement(i) instanceof TIMCustomElem) {
                        heard.add(new String(((TIMCustomElem) message.getElement(i)).getData(), StandardCharsets.UTF_8));
                    }
                }
            }
            return false;
        });
        boolean[] in = new boolean[1];
        client.login(anchor, LocalIMServer.genUserSig(anchor), new Joined(in, 0));
        // Returns only after login succeeds, so no message sent after this point is missed.
        waitFor(() -> in[0]);
        return heard;
    }

    /** A viewer's IM client in the room of anchor, collecting the server notices (decoded). */
    private static List<JSONObject> listenAsViewer(String viewer, String anchor) {
        List<JSONObject> notices = new ArrayList<>();
        TIMManager client = LocalIMServer.newClient();
        client.addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                for (int i = 0; i < message.getElementCount(); i++) {
                    if (message.getElement(i) instanceof TIMGroupSystemElem) {
                        // The user data holds Base64 text; it is decoded to bytes and then parsed
                        // as a UTF-8 JSON object, and any element that fails to parse raises an
                        // AssertionError.
                        byte[] data = ((TIMGroupSystemElem) message.getElement(i)).getUserData();
                        try {
                            notices.add(new JSONObject(new String(Base64.getDecoder().decode(
                                    new String(data, StandardCharsets.UTF_8)), StandardCharsets.UTF_8)));
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                }
            }
            return false;
        });
        // Slot 0 marks the broadcast join and slot 1 the anchor's room.
        boolean[] joined = new boolean[2];
        client.login(viewer, LocalIMServer.genUserSig(viewer), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
                // Both joins start only after login succeeds, and they run in parallel.
                TIMGroupManager.forClient(client).applyJoinGroup(BIG_GROUP, "", new Joined(joined, 0));
                TIMGroupManager.forClient(client).applyJoinGroup(anchor, "", new Joined(joined, 1));
            }
        });
        waitFor(() -> joined[0] && joined[1]);
        return notices;
    }

    /**
     * Shared TIMCallBack that marks one slot of a flag array on success, so one type serves both
     * single logins and the two parallel joins; any error throws an AssertionError with the code
     * and text.
     */
    private static final class Joined implements TIMCallBack {
        private final boolean[] flags;
        private final int index;

        Joined(boolean[] flags, int index) {
            this.flags = flags;
            this.index = index;
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }

        @Override
        public void onSuccess() {
            flags[index] = true;
        }
    }
}
