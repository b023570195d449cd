package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.MeFragment;
import com.google.gson.Gson;
import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;

import org.junit.Before;
import org.junit.Test;

public class MainTest extends AppTest {

    @Before
    public void logIn() {
        String token = backend.state().issueToken(100001);
        UserInfoManager.INSTANCE.updateLoginModel(new Gson().fromJson("{\"uid\":100001,\"token\":\"" + token + "\"}", LoginModel.class));
    }

    @Test
    public void hotPageListsLiveRoomsMostWatchedFirstAndTheMeTabOpens() {
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.recyclertop) != null);
        RecyclerView top = main.findViewById(R.id.recyclertop);
        waitFor(() -> top.getChildCount() > 0);
        assertEquals("主播阿紫", ((TextView) top.getChildAt(0).findViewById(R.id.tvAnchorName)).getText().toString());
        // the profile was read for the pages
        waitFor(() -> UserInfoManager.INSTANCE.getUserInfo() != null);
        assertEquals("小明", UserInfoManager.INSTANCE.getUserInfo().getNickname());

        main.findViewById(R.id.tvMainMe).performClick();
        waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MeFragment && f.isVisible()));
    }

    @Test
    public void emptyFollowPageSendsTheUserToHot() {
        backend.state().followsOf(100001).clear();
        MainActivity main = setup(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.vpHome) != null);
        ViewPager pages = main.findViewById(R.id.vpHome);
        main.findViewById(R.id.tvTabFocus).performClick();
        waitFor(() -> main.findViewById(R.id.bt_focus_gotohot) != null && main.findViewById(R.id.bt_focus_gotohot).isShown());
        assertEquals(0, pages.getCurrentItem());
        main.findViewById(R.id.bt_focus_gotohot).performClick();
        waitFor(() -> pages.getCurrentItem() == 1);
    }
}
