/*
 * Checks the personal blacklist screen. A seeded blocked user appears with name and ID, and
 * removing them updates the list, the backend and the empty-state view.
 */
package com.galmeto.moudule.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class BlackListTest extends UserCentreTest {

    @Test
    public void aBlacklistedUserIsListedAndCanBeRemoved() {
        loginAs(XIAOMING);
        BlackListActivity page = open("/userCenter/BlackListActivity");
        RecyclerView list = page.findViewById(R.id.rcyBlackList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand so that the RecyclerView creates its row view; otherwise
        // getChildAt(0) would have no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("路人甲", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ID:100003", ((TextView) row.findViewById(R.id.tvUid)).getText().toString());

        row.findViewById(R.id.tvRemove).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(backend.state().blacklistOf(XIAOMING).isEmpty());
        // Once the last entry is gone, the empty-state text shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvEmpty).getVisibility());
    }
}
