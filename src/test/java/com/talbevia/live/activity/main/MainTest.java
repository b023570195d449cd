/*
 * Drives the main screen against the test backend, logged in as uid 100001 by the @Before hook
 * before every test. It covers the hot page's ranked rooms and previews, the follow and nearby
 * tabs, room entry with its blacklist, password and first-charge gates, recreation, going live,
 * the guild hall, the cover viewer and the Me tab. Most tests seed backend state before setup so
 * that the first load sees it. dialogView and dialogText search every fragment tree for a
 * DialogFragment holding a given view, so the gates can be checked without knowing which fragment
 * shows them.
 */
package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LiveModel;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.MeFragment;
import com.google.gson.Gson;
import com.talbevia.live.R;
import com.talbevia.live.activity.main.homepage.HomeFragment;
import com.talbevia.live.activity.splash.SplashActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talbevia.live.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Before
    public void logIn() {
        // A token issued by the backend for 100001 is stored as the login model, so the screen's
        // requests run as that user; the JSON carries only the uid and the token.
        String token = backend.state().issueToken(100001);
        UserInfoManager.INSTANCE.updateLoginModel(new Gson().fromJson("{\"uid\":100001,\"token\":\"" + token + "\"}", LoginModel.class));
    }

    @Test
    public void hotPageListsLiveRoomsMostWatchedFirstAndTheMeTabOpens() {
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.recyclertop) != null);
        RecyclerView top = main.findViewById(R.id.recyclertop);
        waitFor(() -> top.getChildCount() > 0);
        // Rooms are ranked by watch count, so the top cell holds the most-watched seeded anchor.
        assertEquals("主播阿紫", ((TextView) top.getChildAt(0).findViewById(R.id.tvAnchorName)).getText().toString());
        // the first two cells play a muted preview; the cover gives way once the play begins
        waitFor(() -> top.getChildAt(0).findViewById(R.id.ivCover).getVisibility() == View.GONE
                && top.getChildAt(1).findViewById(R.id.ivCover).getVisibility() == View.GONE);
        // The third cell keeps its cover, which shows that previews play only in the first two.
        assertEquals(View.VISIBLE, top.getChildAt(2).findViewById(R.id.ivCover).getVisibility());
        // the profile was read for the pages
        waitFor(() -> UserInfoManager.INSTANCE.getUserInfo() != null);
        // The nickname comes from the profile fetched for uid 100001.
        assertEquals("小明", UserInfoManager.INSTANCE.getUserInfo().getNickname());

        main.findViewById(R.id.tvMainMe).performClick();
        waitFor(() -> true);
        // The Me tab is matched by fragment type rather than by position, and it must be visible
        // after the tap.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MeFragment && f.isVisible()));
    }

    @Test
    public void emptyFollowPageSendsTheUserToHot() {
        // With no follows, the focus page shows its empty state and the go-to-hot button.
        backend.state().followsOf(100001).clear();
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.vpHome) != null);
        ViewPager pages = main.findViewById(R.id.vpHome);
        main.findViewById(R.id.tvTabFocus).performClick();
        waitFor(() -> main.findViewById(R.id.bt_focus_gotohot) != null && main.findViewById(R.id.bt_focus_gotohot).isShown());
        // The focus page is at pager index 0 and the hot page at index 1, so the button moves the
        // pager from 0 to 1.
        assertEquals(0, pages.getCurrentItem());
        main.findViewById(R.id.bt_focus_gotohot).performClick();
        waitFor(() -> pages.getCurrentItem() == 1);
    }

    @Test
    public void followPageKeepsABlacklistedViewerOutAndAsksASecretRoomsPassword() {
        backend.state().followsOf(100001).clear();
        // Follows become 109001 then 109003, and 109001 blacklists the viewer. In list order, the
        // first row meets the blacklist gate and the second the secret room's password dialog.
        backend.state().followsOf(100001).addAll(java.util.Arrays.asList(109001, 109003));
        backend.state().blacklistOf(109001).add(100001);
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.tvTabFocus) != null && UserInfoManager.INSTANCE.getUserInfo() != null);
        main.findViewById(R.id.tvTabFocus).performClick();
        waitFor(() -> main.findViewById(R.id.item_focus) != null && main.findViewById(R.id.item_focus).isShown());
        // The RecyclerView is reached as the parent of the first row view with id item_focus.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.item_focus).getParent();
        list.getChildAt(0).performClick();
        waitFor(() -> "禁止进入".equals(dialogText(main, R.id.tvTipTitle)));
        list.getChildAt(1).performClick();
        waitFor(() -> dialogView(main, R.id.etSecret) != null);
    }

    @Test
    public void nearbyPageListsPeopleNearestFirstAndOpensTheirChatAndHome() {
        RecyclerView list = openNearbyWhere100002Is();
        // The device stands at the same coordinates as 100002, so the distance reads 0.0km and
        // that user comes first.
        assertEquals("主播小红", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nearby_name)).getText().toString());
        assertEquals("0.0km", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nearby_distance)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_nearby_personalletter).performClick();
        Intent chat = nextStarted();
        // The chat Intent carries the peer as a string, while the home Intent carries the uid as
        // an int.
        assertEquals("100002", chat.getStringExtra("conv_peer"));

        list.getChildAt(0).findViewById(R.id.iv_nearby_avatar).performClick();
        Intent home = nextStarted();
        assertEquals(100002, home.getIntExtra("uid", 0));
    }

    /** The device stands where 主播小红 is; the nearby tab opens and shows its list. */
    private RecyclerView openNearbyWhere100002Is() {
        // Both location permissions are granted and a last known GPS fix is placed before the main
        // screen is created, so the nearby tab has a position on its first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.26);
        here.setLatitude(23.13);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.tvTabNearby) != null);
        main.findViewById(R.id.tvTabNearby).performClick();
        waitFor(() -> main.findViewById(R.id.iv_nearby_avatar) != null && main.findViewById(R.id.iv_nearby_avatar).isShown());
        // cardview is a row's card, so its parent is the list.
        return (RecyclerView) main.findViewById(R.id.cardview).getParent();
    }

    /** A fix that comes after the main screen is made is the position the nearby list is measured from. */
    @Test
    public void nearbyListIsMeasuredFromAFixThatComesLater() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.tvTabNearby) != null);
        // Same coordinates as in openNearbyWhere100002Is, but set only after setup has returned.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.26);
        here.setLatitude(23.13);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        main.findViewById(R.id.tvTabNearby).performClick();
        waitFor(() -> main.findViewById(R.id.tv_nearby_distance) != null && main.findViewById(R.id.tv_nearby_distance).isShown());
        assertEquals("0.0km", ((TextView) main.findViewById(R.id.tv_nearby_distance)).getText().toString());
    }

    /** People who leave the list on a refresh leave it empty. */
    @Test
    public void nearbyListThatEmptiesOnARefreshShowsNoOne() {
        RecyclerView list = openNearbyWhere100002Is();
        View refresh = list;
        // Walks up from the list to the enclosing SmartRefreshLayout, which is where the refresh
        // is triggered.
        while (!(refresh instanceof SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        // Every user is moved to 0,0, far from the device's fix, so the refreshed list is expected
        // to come back empty.
        backend.state().users.values().forEach(u -> { u.lng = 0; u.lat = 0; });
        ((SmartRefreshLayout) refresh).autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The adapter count drops first. The child count is waited for separately because the old
        // row views leave only on a later layout.
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void aRecreatedMainScreenShowsOneHomePage() {
        // Uses an ActivityController rather than setup so the test can recreate the activity and
        // tear it down in finally.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            waitFor(() -> controller.get().findViewById(R.id.vpHome) != null);
            controller.recreate();
            waitFor(() -> controller.get().findViewById(R.id.vpHome) != null);
            // After the recreate exactly one HomeFragment must be visible; a restored one
            // alongside a newly added one would count 2.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof HomeFragment && f.isVisible()).count());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void goLiveOpensTheAnchorRoom() {
        MainActivity main = setup(MainActivity.class);
        main.findViewById(R.id.tvMainLive).performClick();
        Intent room = nextStarted();
        assertEquals("com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity", room.getComponent().getClassName());
        // roomId is the user's own id as a string.
        assertEquals(String.valueOf(UserInfoManager.INSTANCE.getUserId()), room.getStringExtra("roomId"));
    }

    @Test
    public void guildHallOpensAGuildMembersGroupChatRightAfterLogin() {
        // as a process starts: no guild known yet
        GuildInfoManager.INSTANCE.updateOrganizeUserType(new Gson().fromJson("{\"group_id\":\"\",\"organize_id\":\"\"}", OrganizeUserTypeBean.class));
        MainActivity main = setup(MainActivity.class);
        // The wait needs isGuildMember to turn true after the empty ids set above, and the hall
        // view to exist. The tap then opens the chat whose peer is guild_1.
        waitFor(() -> GuildInfoManager.INSTANCE.isGuildMember() && main.findViewById(R.id.clAbourUnionHall) != null);
        main.findViewById(R.id.clAbourUnionHall).performClick();
        assertEquals("guild_1", nextStarted().getStringExtra("conv_peer"));
    }

    @Test
    public void coverViewerShowsTheRoomsCoverAndATapCloses() {
        LiveModel room = new LiveModel();
        room.setCover(backend.host() + "/static/cover.png");
        // The route /main/Test with a LiveModel extra is expected to start ImgEmptyActivity, which
        // start then builds from the queued Intent.
        PRouter.navigatePostcard(RuntimeEnvironment.getApplication(),
                ARouter.getInstance().build("/main/Test").withParcelable("liveModel", room));
        ImgEmptyActivity viewer = start(nextStarted());
        viewer.findViewById(R.id.imageView11).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The main screen with the hot page's top rooms laid out and the own profile read. */
    private RecyclerView hotTop(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.recyclertop) != null);
        RecyclerView top = main.findViewById(R.id.recyclertop);
        // Four children means all of the hot page's top rooms are laid out, and the profile has
        // been read.
        waitFor(() -> top.getChildCount() == 4 && UserInfoManager.INSTANCE.getUserInfo() != null);
        return top;
    }

    @Test
    public void tappingARoomEntersItWithTheListItCameFrom() {
        MainActivity main = setup(MainActivity.class);
        hotTop(main).getChildAt(0).performClick();
        Intent room = nextStarted();
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", room.getComponent().getClassName());
        assertEquals("109001", ((LiveModel) room.getParcelableExtra("liveModel")).getHost().getUid());
        assertEquals("rm", room.getSerializableExtra("fromType"));
        // The room Intent carries fromType "rm" and the whole list of 4 rooms it came from.
        assertEquals(4, ((java.util.List<?>) room.getSerializableExtra("ROOM_LIST")).size());
    }

    @Test
    public void anchorsBlacklistKeepsTheViewerOut() {
        backend.state().blacklistOf(109001).add(100001);
        MainActivity main = setup(MainActivity.class);
        hotTop(main).getChildAt(0).performClick();
        waitFor(() -> dialogText(main, R.id.tvTipTitle) != null);
        assertEquals("禁止进入", dialogText(main, R.id.tvTipTitle));
        // The gate dialog shows in place of the room, and no activity Intent is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privateRoomWantsItsPassword() {
        MainActivity main = setup(MainActivity.class);
        // Cell 3 is the password room 109003. A wrong password gives a toast and no room.
        hotTop(main).getChildAt(3).performClick();
        waitFor(() -> dialogView(main, R.id.etSecret) != null);
        ((EditText) dialogView(main, R.id.etSecret)).setText("000000");
        dialogView(main, R.id.tvSecretOk).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        hotTop(main).getChildAt(3).performClick();
        // The second try waits until the password field is shown, not just present, before typing
        // the correct password.
        waitFor(() -> dialogView(main, R.id.etSecret) != null && dialogView(main, R.id.etSecret).isShown());
        ((EditText) dialogView(main, R.id.etSecret)).setText("123456");
        dialogView(main, R.id.tvSecretOk).performClick();
        assertEquals("109003", ((LiveModel) nextStarted().getParcelableExtra("liveModel")).getHost().getUid());
    }

    @Test
    public void secretRoomSecondInHotPlaysItsPreview() {
        // Raising 109003's watch count to 500 moves it to second place, inside the two cells that
        // play previews.
        backend.state().rooms.get(109003).watchCount = 500;
        MainActivity main = setup(MainActivity.class);
        RecyclerView top = hotTop(main);
        assertEquals("主播小鹿", ((TextView) top.getChildAt(1).findViewById(R.id.tvAnchorName)).getText().toString());
        waitFor(() -> top.getChildAt(1).findViewById(R.id.ivCover).getVisibility() == View.GONE);
    }

    @Test
    public void firstChargeGateHoldsTheTopTwoRooms() {
        backend.state().switches.put("isXBCharge", true);
        // isReCharge is set to false before the splash runs, and the backend switch turns the
        // first-charge gate on.
        ConstantCacha.isReCharge = false;
        try {
            // the backend's switch comes with the host config that the splash reads
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A UserInfo holding uid 100001 is stored before the splash starts. The splash's next
            // Intent is then started as the main screen.
            UserInfoManager.INSTANCE.updateUserInfo(new Gson().fromJson("{\"uid\":\"100001\"}", UserInfo.class));
            setup(SplashActivity.class);
            MainActivity main = start(nextStarted());
            hotTop(main).getChildAt(1).performClick();
            waitFor(() -> dialogView(main, R.id.tvFirstChargeGo) != null);
            // the dialog opens at its layout's width, 280dp
            View window = dialogView(main, R.id.tvFirstChargeGo).getRootView();
            // The window must be at least 280 × density pixels wide, so the 280dp size is checked
            // in pixels.
            assertTrue(window.getWidth() >= 280 * window.getResources().getDisplayMetrics().density);
            // The gated tap starts no room.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // The splash copies the switch into the static ConstantCacha.isXBCharge, which
            // outlives this test, so it is set back to false.
            ConstantCacha.isXBCharge = false;
        }
    }

    private static View dialogView(MainActivity main, int id) {
        // Searches each top-level fragment and, through allFragments, every descendant. It returns
        // the first matching view inside a DialogFragment, or null when no dialog holds the id.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : allFragments(page)) {
                if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    return f.getView().findViewById(id);
                }
            }
        }
        return null;
    }

    private static java.util.List<Fragment> allFragments(Fragment root) {
        java.util.List<Fragment> all = new java.util.ArrayList<>();
        all.add(root);
        // The root is always listed, but its child fragments are searched only when it is added.
        if (root.isAdded()) {
            for (Fragment child : root.getChildFragmentManager().getFragments()) {
                all.addAll(allFragments(child));
            }
        }
        return all;
    }

    private static String dialogText(MainActivity main, int id) {
        View view = dialogView(main, id);
        // Casts to TextView, so id must name a text view.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
