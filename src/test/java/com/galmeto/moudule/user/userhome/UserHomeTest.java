/*
 * Tests another user's home page, opened by route with a uid extra. It covers the profile, follow
 * toggling, entering the live room, blacklist gating, reporting and blocking, and the variant
 * shown on one's own page. The home helper opens the page and waits until the name is filled, so
 * every test starts from a loaded profile. Effects are checked both on the widgets and in the
 * backend's follow, blacklist, room and report state.
 */
package com.galmeto.moudule.user.userhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class UserHomeTest extends UserCentreTest {

    private UserHomeActivity home(int uid) {
        // The uid travels as an int extra of the ARouter postcard, and it decides whose profile
        // the page shows.
        UserHomeActivity page = open(ARouter.getInstance().build("/userCenter/userHome").withInt("uid", uid));
        // An empty name means the profile has not arrived yet.
        waitFor(() -> !text(page, R.id.tvName).isEmpty());
        return page;
    }

    @Test
    public void showsTheUserAndFollowsOrUnfollows() {
        loginAs(XIAOMING);
        UserHomeActivity page = home(ANCHOR);
        assertEquals("主播小红", text(page, R.id.tvName));
        assertEquals("粉丝 3", text(page, R.id.tvFans));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llInLiving).getVisibility());
        // the live strip shows above the info card, which the page pulls up over the header
        View strip = page.findViewById(R.id.llInLiving);
        View card = page.findViewById(R.id.clInfo);
        // Positions are read only once the card has no layout pending, because a view still
        // waiting for layout can report stale coordinates.
        waitFor(() -> !card.isLayoutRequested());
        int[] stripAt = new int[2];
        int[] cardAt = new int[2];
        strip.getLocationInWindow(stripAt);
        card.getLocationInWindow(cardAt);
        // Index 1 of a window location is the y coordinate, so the strip's bottom edge must not
        // pass below the card's top.
        assertTrue(stripAt[1] + strip.getHeight() <= cardAt[1]);
        assertEquals("已关注", text(page, R.id.tvFollow));

        // Each tap flips the follow state: XIAOMING starts out following ANCHOR, unfollows, then
        // follows again, and the backend is checked after each step.
        page.findViewById(R.id.llFollow).performClick();
        waitFor(() -> "关注".equals(text(page, R.id.tvFollow)));
        assertFalse(backend.state().followsOf(XIAOMING).contains(ANCHOR));
        page.findViewById(R.id.llFollow).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.tvFollow)));
        assertTrue(backend.state().followsOf(XIAOMING).contains(ANCHOR));
    }

    @Test
    public void followingHidesThePlusIcon() {
        loginAs(XIAOMING);
        // XIAOMING does not follow 100004, so the plus icon shows at first and goes away once the
        // follow succeeds.
        UserHomeActivity page = home(100004);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivFollow).getVisibility());
        page.findViewById(R.id.llFollow).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.tvFollow)));
        assertEquals(View.GONE, page.findViewById(R.id.ivFollow).getVisibility());
    }

    @Test
    public void ownPageLeadsToTheEditor() {
        loginAs(XIAOMING);
        UserHomeActivity page = home(XIAOMING);
        // On one's own page the bottom bar is hidden, and tapping the title starts the profile
        // editor.
        assertEquals(View.GONE, page.findViewById(R.id.ffBottomBar).getVisibility());
        page.findViewById(R.id.tvTitle).performClick();
        assertEquals("com.galmeto.moudule.user.edit.UserInfoEditActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void watchingTheLiveEntersTheRoom() {
        loginAs(XIAOMING);
        // The watch count is read before the page opens, and entering the room must add exactly
        // one viewer.
        int watchers = backend.state().rooms.get(ANCHOR).watchCount;
        UserHomeActivity page = home(ANCHOR);
        page.findViewById(R.id.llInLiving).performClick();
        waitFor(() -> backend.state().rooms.get(ANCHOR).watchCount == watchers + 1);
    }

    @Test
    public void aBlacklistedViewerIsKeptOutAndCannotMessage() {
        // The blacklist entry is seeded before login and page load, so the page sees it from the
        // start.
        backend.state().blacklistOf(ANCHOR).add(XIAOMING);
        loginAs(XIAOMING);
        UserHomeActivity page = home(ANCHOR);
        int watchers = backend.state().rooms.get(ANCHOR).watchCount;
        page.findViewById(R.id.llInLiving).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("CommonTipDialog") != null);
        // The tip dialog appears in place of the room, and the watch count does not change.
        assertEquals(watchers, backend.state().rooms.get(ANCHOR).watchCount);

        page.findViewById(R.id.llPrivate).performClick();
        // Private messaging is refused as well, with a toast whose text contains 拉黑.
        waitFor(() -> toast().contains("拉黑"));
    }

    @Test
    public void reportsAndBlocksTheUser() {
        loginAs(XIAOMING);
        UserHomeActivity page = home(ANCHOR);
        page.findViewById(R.id.tvTitle).performClick();
        // On another user's page the title opens the dialog tagged "BlackReporDialog". The report
        // option leads to a list of reasons, and the third reason is stored as the report's
        // content.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("BlackReporDialog") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("BlackReporDialog");
        dialog.getDialog().findViewById(R.id.tvReport).performClick();
        dialog.getDialog().findViewById(R.id.tvReason3).performClick();
        waitFor(() -> backend.state().reports.size() == 1);
        assertEquals("广告骚扰", backend.state().reports.get(0).get("content"));

        page.findViewById(R.id.tvTitle).performClick();
        // The fragment can be found by tag before its Dialog exists, so the wait also requires
        // getDialog to be non-null before its views are used.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("BlackReporDialog") != null
                && ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("BlackReporDialog")).getDialog() != null);
        DialogFragment again = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("BlackReporDialog");
        assertNotNull(again.getDialog());
        again.getDialog().findViewById(R.id.tvBlack).performClick();
        waitFor(() -> backend.state().blacklistOf(XIAOMING).contains(ANCHOR));
        // a blacklisted user is no longer followed
        assertFalse(backend.state().followsOf(XIAOMING).contains(ANCHOR));
    }
}
