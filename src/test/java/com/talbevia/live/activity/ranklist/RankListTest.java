package com.talbevia.live.activity.ranklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.quararen.prouter.PRouter;
import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RankListTest extends AppTest {
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The token comes from the backend's own state, so the app's later requests are accepted
        // as user 100001.
        String token = backend.state().issueToken(100001);
        UserInfoManager.INSTANCE.updateLoginModel(
                new Gson().fromJson("{\"uid\":100001,\"token\":\"" + token + "\"}", LoginModel.class));
    }

    private RankListActivity open() {
        PRouter.navigate(app, "/main/RankListActivity");
        // A one-element array lets the lambda hand the polled intent out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity stays null until the router's start has run on the looper, so it
        // is polled.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // start records the controller, so the activity is destroyed after the test.
        return start(next[0]);
    }

    @Test
    public void charmRankingShowsTopThreeInTheHeaderAndTheRestBelow() {
        RankListActivity activity = open();
        TextView topOne = activity.findViewById(R.id.tvTopOneName);
        // The name is empty until the chart's answer has been bound.
        waitFor(() -> topOne.getText().length() > 0);
        assertEquals("主播小红", topOne.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the header is row 0; the first ranked row below it is rank 4
        waitFor(() -> list.getChildCount() > 1);
        // Child 1 is the first row after the header at child 0.
        assertEquals("4", ((TextView) list.getChildAt(1).findViewById(R.id.tvRank)).getText().toString());
    }

    @Test
    public void hidingMyRankNeedsVipSix() {
        RankListActivity activity = open();
        // The second fragment the manager holds is taken as the spending chart; the cast fails if
        // another type sits there.
        RankListFragment spend = (RankListFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // The view and the adapter data both have to exist before the header rows can be read.
        waitFor(() -> spend.getView() != null && spend.rankListAdapter.getData().size() > 0);
        TextView second = spend.getView().findViewById(R.id.tvTopTwoName);
        assertEquals("小明", second.getText().toString());
        android.view.View hide = spend.getView().findViewById(R.id.llHideRank);
        TextView state = spend.getView().findViewById(R.id.tvHideRank);

        // Level 3 is below the level 6 the test name requires, so the click only shows the refusal
        // toast and the label keeps its old text.
        UserInfoManager.INSTANCE.updateUserInfo(new Gson().fromJson("{\"uid\":\"100001\",\"vip\":{\"level\":\"3\"}}", UserInfo.class));
        hide.performClick();
        assertEquals("侯爵及以上可隐藏排名", ShadowToast.getTextOfLatestToast());
        assertEquals("隐藏排名", state.getText().toString());

        // At level 6 the same click switches the label at once.
        UserInfoManager.INSTANCE.updateUserInfo(new Gson().fromJson("{\"uid\":\"100001\",\"vip\":{\"level\":\"6\"}}", UserInfo.class));
        hide.performClick();
        assertEquals("已隐藏", state.getText().toString());
        // the reloaded chart leaves the hidden user out
        waitFor(() -> "阿强".equals(second.getText().toString()));
    }
}
