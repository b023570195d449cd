/*
 * Covers the guild details screen as a plain member and as the president reach it: the home page's
 * guild-hall tile opens the group chat, whose groupDetail menu item opens the details.
 * fromTheGroupChat walks that path, checks the chat was opened for GROUP and returns once the
 * guild name has loaded. confirm finds the CommonTipDialog a menu action raised and triggers its
 * positive action through BaseDialogFragment's private listener field. The tests check the member
 * grid and who sees manage and upgrade controls, per-guild notification muting, leaving,
 * upgrading, and the president's refusal to quit.
 */
package com.galmeto.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.im.IMManager;
import com.galmeto.module.chat.ChatGuildTest;
import com.galmeto.module.chat.GroupChatActivity;
import com.talbevia.live.R;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

import java.lang.reflect.Field;

public class GuildDetailsTest extends ChatGuildTest {

    /** The guild's details, as a member reaches them: the home page's guild-hall tile, then the group chat's menu. */
    private GuildDetailsActivity fromTheGroupChat() {
        android.app.Activity main = open("/main/main");
        View[] tile = {null};
        // The tile is looked up repeatedly because the home page fills in asynchronously.
        waitFor(() -> (tile[0] = main.findViewById(R.id.clAbourUnionHall)) != null);
        tile[0].performClick();
        GroupChatActivity chat = start(nextStarted());
        // The tile must lead to the chat for GROUP, not another conversation.
        assertEquals(GROUP, chat.getIntent().getStringExtra("conv_peer"));
        shadowOf(chat).clickMenuItem(R.id.groupDetail);
        GuildDetailsActivity details = start(nextStarted());
        // Returns only once the guild name is set, so callers can read the loaded data.
        waitFor(() -> !text(details, R.id.tv_guild_name).isEmpty());
        return details;
    }

    private static void confirm(GuildDetailsActivity details) {
        CommonTipDialog[] shown = {null};
        waitFor(() -> {
            // Scans every fragment on each poll; if several tip dialogs are present, the last one
            // found is used.
            for (android.support.v4.app.Fragment fragment : details.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CommonTipDialog) {
                    shown[0] = (CommonTipDialog) fragment;
                }
            }
            return shown[0] != null;
        });
        CommonTipDialog dialog = shown[0];
        try {
            // The field is declared on BaseDialogFragment, so it is read from that class and made
            // accessible before use.
            Field listener = BaseDialogFragment.class.getDeclaredField("mDefaultListener");
            listener.setAccessible(true);
            ((BaseDialogFragment.BaseDialogListener) listener.get(dialog)).onDialogPositiveClick(dialog, new Object());
        } catch (ReflectiveOperationException e) {
            // Rethrown as an unchecked AssertionError so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMemberSeesTheGuildAndItsMemberGrid() {
        loginAs(XIAOMING);
        GuildDetailsActivity details = fromTheGroupChat();
        assertEquals("星光公会", text(details, R.id.tv_guild_name));
        assertEquals("主播小红", text(details, R.id.tv_guild_leader));
        // Four members against a cap of 50.
        assertEquals("4/50", text(details, R.id.tv_people_num));
        assertEquals("正常", text(details, R.id.tv_guild_status));
        RecyclerView grid = details.findViewById(R.id.recycler_members);
        assertEquals(4, grid.getAdapter().getItemCount());
        laidOut(grid);
        // The grid lists the president first ("会长") and the manager second ("管理员").
        assertEquals("会长", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_guild_type)).getText().toString());
        assertEquals("管理员", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_guild_type)).getText().toString());
        // no manage or upgrade for a plain member
        assertEquals(View.GONE, details.findViewById(R.id.ll_edit_guild).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_guild_update).getVisibility());

        details.findViewById(R.id.tv_more_members).performClick();
        assertEquals("com.galmeto.module.member.GuildMembersMoreActivity", nextStarted().getComponent().getClassName());
        // The first grid cell is ANCHOR, so tapping its head opens a page with uid set to ANCHOR.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_member_head).performClick();
        Intent home = nextStarted();
        assertEquals(ANCHOR, home.getIntExtra("uid", 0));
    }

    @Test
    public void theMenuTurnsNotificationsOffAndAMemberQuits() {
        loginAs(XIAOMING);
        GuildDetailsActivity details = fromTheGroupChat();
        // "1" is the guild's id, the same organize_id the manage screen receives at 711.
        assertFalse(IMManager.isMsgDisturb("1"));
        // Menu item 2 toggles notifications for this guild; pressing it twice returns them to on.
        shadowOf(details).clickMenuItem(2);
        assertTrue(IMManager.isMsgDisturb("1"));
        shadowOf(details).clickMenuItem(2);
        assertFalse(IMManager.isMsgDisturb("1"));

        // Menu item 3 raises the confirmation dialog, and confirming it leaves the guild.
        shadowOf(details).clickMenuItem(3);
        confirm(details);
        waitFor(details::isFinishing);
        assertEquals("已离开工会", toast());
        // After leaving, the user's guild state returns to normal and the user is no longer in
        // GROUP's member list.
        waitFor(GuildInfoManager.INSTANCE::isNormal);
        assertFalse(LocalIMServer.getGroupMembers(GROUP).contains(String.valueOf(XIAOMING)));
    }

    /** Notifications turned off for one guild stay on for another, even one never set (as after a restart). */
    @Test
    public void notificationsOffForOneGuildOnly() {
        // Runs without a login; only the stored setting per guild id is checked.
        IMManager.setMsgDisturb("guild_a", true);
        assertFalse(IMManager.isMsgDisturb("guild_b"));
    }

    @Test
    public void thePresidentManagesUpgradesAndCannotQuit() {
        loginAs(ANCHOR);
        GuildDetailsActivity details = fromTheGroupChat();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_edit_guild).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_guild_update).getVisibility());

        // A successful upgrade raises the cap from 50 to 100 while membership stays at 4.
        details.findViewById(R.id.btn_guild_update).performClick();
        waitFor(() -> "恭喜您，升级成功！".equals(toast()));
        waitFor(() -> "4/100".equals(text(details, R.id.tv_people_num)));
        // level 3 needs more activity than is left
        details.findViewById(R.id.btn_guild_update).performClick();
        waitFor(() -> "总活跃度不足，无法升级".equals(toast()));

        // The edit entry starts GuildManageActivity with the guild id and level as string extras.
        details.findViewById(R.id.tv_edit_guild).performClick();
        Intent manage = nextStarted();
        assertEquals("com.galmeto.module.manage.GuildManageActivity", manage.getComponent().getClassName());
        assertEquals("1", manage.getStringExtra("organize_id"));
        assertEquals("3", manage.getStringExtra("guildLevel"));

        // The server refuses to let the president quit, answering with "会长不能退出公会".
        assertTrue(call("/q100/quitOrganize", ANCHOR, "organize_id", "1", "type", "user").contains("会长不能退出公会"));
    }
}
