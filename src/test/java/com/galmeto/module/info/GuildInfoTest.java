/*
 * Drives the guild profile screen through its route against the test backend. It checks what the
 * screen shows, and that applying to join turns the button into a disabled 已申请 state that a reload
 * keeps. It also checks that the application reaches ANCHOR's list, and that a member is refused
 * and sees no button. The profile helper opens the screen and blocks until the guild name is
 * filled. Each test signs in first with loginAs, because the screen and the repository calls act
 * for the signed-in uid.
 */
package com.galmeto.module.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.ApplyMemberModel;
import com.galmeto.base.service.guild.GuildReposity;
import com.galmeto.module.chat.ChatGuildTest;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.R;

import org.junit.Test;

import java.util.List;

public class GuildInfoTest extends ChatGuildTest {

    /**
     * Opens guild organizeId with from set to home. It waits for a non-empty tv_guild_name so that
     * callers can assert at once, because the name arrives after the screen starts.
     */
    private static GuildInfoActivity profile(String organizeId) {
        GuildInfoActivity info = open(ARouter.getInstance().build("/guild/GuildInfo")
                .withString("organize_id", organizeId).withString("from", "home"));
        waitFor(() -> !text(info, R.id.tv_guild_name).isEmpty());
        return info;
    }

    @Test
    public void aUserAppliesAndThePresidentSeesTheApplication() {
        loginAs(XIAOLI);
        GuildInfoActivity info = profile("1");
        assertEquals("星光公会", text(info, R.id.tv_guild_name));
        assertEquals("公会成员（4人）", text(info, R.id.tv_members_num));
        assertEquals(4, ((LinearLayout) info.findViewById(R.id.ll_member_head)).getChildCount());
        Button apply = info.findViewById(R.id.btn_apply_guild);
        assertEquals("申请入会", apply.getText().toString());
        apply.performClick();
        waitFor(() -> "已申请".equals(apply.getText().toString()));
        assertFalse(apply.isEnabled());
        // the profile read again remembers it
        assertEquals("已申请", ((Button) profile("1").findViewById(R.id.btn_apply_guild)).getText().toString());

        loginAs(ANCHOR);
        // A one-element array lets the subscriber lambda hand the list out, because locals
        // captured by a lambda must be effectively final. waitFor then polls until the slot is
        // filled.
        List<ApplyMemberModel>[] applications = new List[1];
        ReposityManager.getInstance().getRepository(GuildReposity.class).getApplyList(ANCHOR)
                .subscribe(list -> applications[0] = list);
        waitFor(() -> applications[0] != null);
        assertEquals(1, applications[0].size());
        assertEquals("小李", applications[0].get(0).nickname);
    }

    /** The view model outlives the screen (a rotation): it keeps the application's result, not the screen's button. */
    @Test
    public void theApplicationResultHoldsNoViewOfTheScreen() {
        loginAs(XIAOLI);
        GuildInfoActivity info = profile("1");
        info.findViewById(R.id.btn_apply_guild).performClick();
        GuildInfoViewModel model = viewModelOf(info);
        waitFor(() -> model.getApplyResult().getValue() != null);
        // The cast to Object lets instanceof compile whatever the declared type of the result
        // value is.
        assertFalse((Object) model.getApplyResult().getValue() instanceof View);
    }

    @Test
    public void aMemberCannotApplyAgainAndTheButtonHidesOffTheHomePage() {
        loginAs(XIAOMING);
        // Guild 2 is opened with from set to detail, after the API has refused XIAOMING's
        // application with the already-joined message.
        assertTrue(call("/q100/applyOrganize", XIAOMING, "organize_id", "2").contains("您已经加入公会了"));
        GuildInfoActivity info = open(ARouter.getInstance().build("/guild/GuildInfo")
                .withString("organize_id", "2").withString("from", "detail"));
        waitFor(() -> "月光公会".equals(text(info, R.id.tv_guild_name)));
        assertEquals(View.GONE, info.findViewById(R.id.btn_apply_guild).getVisibility());
    }
}
