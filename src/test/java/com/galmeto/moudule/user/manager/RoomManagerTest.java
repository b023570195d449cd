/*
 * Exercises the anchor's room management screen. It is a ViewPager with blacklist, mute list and
 * manager tabs, and each tab is a RecyclerView whose first row is a search header. The list helper
 * selects a tab and lays its list out so rows can be reached by index. Each test then acts on a
 * row or on the header and checks the backend's per-room lists.
 */
package com.galmeto.moudule.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class RoomManagerTest extends UserCentreTest {

    /** The list of a tab (0 blacklist, 1 mute list, 2 managers), laid out; its first row is the search header. */
    private static RecyclerView list(RoomManagerActivity page, int tab, int rows) {
        ((ViewPager) page.findViewById(R.id.vpRoomManager)).setCurrentItem(tab);
        // Takes the fragment at the tab's index in the activity's fragment manager, which depends
        // on the pager's fragments being listed in tab order.
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // rows counts the header, so 2 means the header plus one entry.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // A RecyclerView creates child views only during layout, so the list is measured and laid
        // out at a fixed 1080×1920 before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theAnchorTakesAUserOffTheRoomBlacklist() {
        loginAs(ANCHOR);
        RoomManagerActivity page = open("/userCenter/roomManager");
        RecyclerView blacklist = list(page, 0, 2);
        // Child 1 is the first entry under the header. After the removal only the header remains,
        // hence the count of 1.
        View row = blacklist.getChildAt(1);
        assertEquals("路人甲", ((TextView) row.findViewById(R.id.tvManagerName)).getText().toString());
        row.findViewById(R.id.btnManagerAction).performClick();
        waitFor(() -> blacklist.getAdapter().getItemCount() == 1);
        assertFalse(backend.state().blacklistOf(ANCHOR).contains(100003));
    }

    @Test
    public void theAnchorAddsAManagerById() {
        loginAs(ANCHOR);
        RoomManagerActivity page = open("/userCenter/roomManager");
        RecyclerView managers = list(page, 2, 2);
        View header = managers.getChildAt(0);
        assertEquals("添加管理", ((TextView) header.findViewById(R.id.btnSearch)).getText().toString());
        ((EditText) header.findViewById(R.id.edit)).setText(String.valueOf(XIAOMING));
        header.findViewById(R.id.btnSearch).performClick();
        // Adding a manager grows the list from header plus one manager to three rows.
        waitFor(() -> managers.getAdapter().getItemCount() == 3);
        assertTrue(backend.state().roomList(ANCHOR, "admin").contains(XIAOMING));
    }

    @Test
    public void anUnknownUserCannotBeAdded() {
        loginAs(ANCHOR);
        RoomManagerActivity page = open("/userCenter/roomManager");
        RecyclerView managers = list(page, 2, 2);
        View header = managers.getChildAt(0);
        ((EditText) header.findViewById(R.id.edit)).setText("999");
        header.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "用户不存在".equals(toast()));
        // 999 matches no user, so the admin list keeps its one seeded manager.
        assertEquals(1, backend.state().roomList(ANCHOR, "admin").size());
    }
}
