/*
 * Checks the Me tab of the main screen: the signed-in user's figures, which entries show for an
 * authenticated anchor, and which screen or extras each entry starts. meTab opens the main route,
 * switches to the tab, and waits until the user name view exists and is filled. Each tap's started
 * intent is read with nextStarted.
 */
package com.galmeto.moudule.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talbevia.live.R;

import org.junit.Test;

import customerservice.ServiceChatActivity;

public class MeTabTest extends UserCentreTest {

    private Activity meTab() {
        Activity main = open("/main/main");
        main.findViewById(R.id.tvMainMe).performClick();
        // The null check comes first because the view may not be inflated yet, and text would
        // throw on it.
        waitFor(() -> main.findViewById(R.id.tvUserName) != null && !text(main, R.id.tvUserName).isEmpty());
        return main;
    }

    @Test
    public void showsTheSignedInUser() {
        loginAs(XIAOMING);
        Activity main = meTab();
        // The balance gets its own wait, so the assertion does not run before the balance text has
        // been filled.
        waitFor(() -> "5000金币".equals(text(main, R.id.tvMyBalance)));
        assertEquals("小明", text(main, R.id.tvUserName));
        assertEquals("1", text(main, R.id.tvFollowNumber));
        assertEquals("1", text(main, R.id.tvFansNumber));
        assertEquals("未认证", text(main, R.id.tvIdentityStatus));
        // room management and family are for authenticated users only
        assertEquals(View.GONE, main.findViewById(R.id.clRoomManager).getVisibility());
    }

    @Test
    public void entriesOpenTheirPages() {
        loginAs(ANCHOR);
        Activity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.clRoomManager).getVisibility());
        assertEquals("星光家族", text(main, R.id.tvMyFamily));

        // Tapping the avatar opens the user's own home, with the uid passed as an int extra.
        main.findViewById(R.id.ivUserAvatar).performClick();
        Intent home = nextStarted();
        assertEquals("com.galmeto.moudule.user.userhome.UserHomeActivity", home.getComponent().getClassName());
        assertEquals(ANCHOR, home.getIntExtra("uid", 0));

        // the identity page is told the user is authenticated, under the key it reads
        main.findViewById(R.id.clIdentity).performClick();
        assertEquals("已认证", nextStarted().getStringExtra("authValue"));

        main.findViewById(R.id.clSetting).performClick();
        assertEquals("com.galmeto.moudule.user.setting.SettingActivity", nextStarted().getComponent().getClassName());
        main.findViewById(R.id.clRoomManager).performClick();
        assertEquals("com.galmeto.moudule.user.manager.RoomManagerActivity", nextStarted().getComponent().getClassName());
        main.findViewById(R.id.clFansRank).performClick();
        assertEquals("com.galmeto.moudule.user.fansrank.MyFansRankActivity", nextStarted().getComponent().getClassName());
        main.findViewById(R.id.ivInvite).performClick();
        assertEquals("com.galmeto.module.web.WebActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void customerServiceOpensTheLocalChat() {
        loginAs(XIAOMING);
        Activity main = meTab();
        main.findViewById(R.id.clCustomer).performClick();
        Intent chat = nextStarted();
        // The chat is matched by class name and receives the user's nickname and a fixed title as
        // extras.
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("小明", chat.getStringExtra(ServiceChatActivity.EXTRA_NAME));
        assertEquals("官方客服", chat.getStringExtra(ServiceChatActivity.EXTRA_TITLE));
    }
}
