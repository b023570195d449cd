/*
 * Opens the guild management screen for guild 1 at guildLevel 2. It checks that the managers'
 * heads load, and that tapping a head starts a home screen carrying that manager's uid. It also
 * checks that the add-manager control is visible for ANCHOR but gone for MANAGER.
 */
package com.galmeto.module.manage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.module.chat.ChatGuildTest;
import com.talbevia.live.R;

import org.junit.Test;

public class GuildManageTest extends ChatGuildTest {

    @Test
    public void showsTheManagersAndOpensTheirHome() {
        loginAs(ANCHOR);
        GuildManageActivity manage = open(ARouter.getInstance().build("/guild/GuildManage")
                .withString("organize_id", "1").withString("guildLevel", "2"));
        LinearLayout heads = manage.findViewById(R.id.ll_manage_members);
        // The heads are added after loading, so the test waits for exactly one child before it
        // reads the count label.
        waitFor(() -> heads.getChildCount() == 1);
        assertEquals("管理员（1人)", text(manage, R.id.tv_managers_num));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.iv_add_manage).getVisibility());
        heads.getChildAt(0).performClick();
        Intent home = nextStarted();
        assertEquals(MANAGER, home.getIntExtra("uid", 0));
    }

    @Test
    public void aManagerCannotAddManagers() {
        loginAs(MANAGER);
        GuildManageActivity manage = open(ARouter.getInstance().build("/guild/GuildManage")
                .withString("organize_id", "1").withString("guildLevel", "2"));
        assertEquals(View.GONE, manage.findViewById(R.id.iv_add_manage).getVisibility());
    }
}
