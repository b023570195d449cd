/*
 * Checks the fans ranking screen. With a uid extra it lists that user's contributors ranked by
 * coins given. Started without one, it shows the signed-in user's list. The list is measured and
 * laid out by hand so that its rows exist as children to read.
 */
package com.galmeto.moudule.user.fansrank;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class MyFansRankTest extends UserCentreTest {

    @Test
    public void contributorsAreRankedByCoinsGiven() {
        loginAs(XIAOMING);
        MyFansRankActivity page = open(ARouter.getInstance().build("/userCenter/MyFansRankActivity").withString("uid", String.valueOf(ANCHOR)));
        RecyclerView list = page.findViewById(R.id.rcyFansRank);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out at 1080x1920 makes the adapter bind the visible rows, so
        // getChildAt(0) and getChildAt(2) return views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.tvRankNo)).getText().toString());
        assertEquals("小明", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("贡献 5200", ((TextView) first.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("路人甲", ((TextView) list.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void withoutAUserItIsTheSignedInUsers() {
        loginAs(XIAOMING);
        // Started with a plain intent that has no uid extra, bypassing the router.
        MyFansRankActivity page = start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyFansRankActivity.class));
        RecyclerView list = page.findViewById(R.id.rcyFansRank);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
