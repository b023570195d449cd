/*
 * Checks that the level screen shows the logged-in user's level and experience from the backend,
 * along with the progress bar's percentage.
 */
package com.galmeto.moudule.user.level;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class MyLevelTest extends UserCentreTest {

    @Test
    public void showsTheLevelAndTheExpStillNeeded() {
        loginAs(XIAOMING);
        MyLevelActivity page = open("/userCenter/userLevel");
        // Waits on the current-exp field because the numbers arrive asynchronously. The exp still
        // needed is 1300 − 40 = 1260, and the bar shows 40 / 1300 ≈ 3.08%, asserted as 3.
        waitFor(() -> "40".equals(text(page, R.id.tvNowExp)));
        assertEquals("12", text(page, R.id.tvUserLevel));
        assertEquals("1300", text(page, R.id.tvNextExp));
        assertEquals("距离下一等级还需1260经验", text(page, R.id.tvNeedExp));
        assertEquals(3, ((ProgressBar) page.findViewById(R.id.levelProgressBar)).getProgress());
        assertEquals("10级解锁", text(page, R.id.tvMyLevel10));
    }

    @Test
    public void theBarIsFullWhenNoExpIsStillNeeded() {
        // Raising exp to the next threshold before login leaves 1300 − 1300 = 0 needed, so the bar
        // reads 100.
        backend.state().users.get(XIAOMING).exp = 1300;
        loginAs(XIAOMING);
        MyLevelActivity page = open("/userCenter/userLevel");
        waitFor(() -> "1300".equals(text(page, R.id.tvNowExp)));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.levelProgressBar)).getProgress());
    }
}
