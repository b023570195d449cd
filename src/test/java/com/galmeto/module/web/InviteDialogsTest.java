/*
 * Builds the guild invite and friend invite dialogs on an opened screen and checks the share link
 * and title each prepares. It then checks that the share sheet shows and reacts to a channel tap.
 * The field helper reads a private field by reflection as a string and fails the test on any
 * reflective error.
 */
package com.galmeto.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.module.chat.ChatGuildTest;
import com.quararen.share.UShareEntity;
import com.talbevia.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class InviteDialogsTest extends ChatGuildTest {

    /**
     * getDeclaredField sees only fields declared on the dialog's own class, not inherited ones.
     * String.valueOf turns a null field into the text null, so a comparison fails instead of
     * throwing.
     */
    private static String field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return String.valueOf(field.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGuildInviteSharesALinkWithTheUserAndTheGuild() {
        loginAs(ANCHOR);
        BaseActivity<?> screen = open("/guild/GuildManage");
        InviteGuildDialog invite = new InviteGuildDialog(screen, "1");
        // The guild link joins the inviting uid and the organize id with an underscore. For
        // example, ANCHOR 100002 and guild 1 give uid=100002_1.
        assertEquals(backend.host() + "/inviteButlers?uid=" + ANCHOR + "_1", field(invite, "shareUrl"));
        assertTrue(ConstantCacha.inviteTitle.contains(field(invite, "shareTitle")));
        invite.show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.llWeiChat).performClick();
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void theFriendInviteSharesTheUsersLink() {
        loginAs(XIAOMING);
        // Replaces the cached profile with one that holds only a uid and an empty avatar before
        // the dialog is built.
        com.galmeto.base.helper.UserInfoManager.INSTANCE.updateUserInfo(new com.google.gson.Gson()
                .fromJson("{\"uid\":\"100001\",\"avatar\":\"\"}", com.galmeto.base.bean.UserInfo.class));
        BaseActivity<?> screen = open("/guild/GuildManage");
        InviteLiveRoomDialog invite = new InviteLiveRoomDialog(screen);
        assertEquals(backend.host() + "/inviteFri?uid=" + XIAOMING, field(invite, "shareUrl"));
        assertTrue(ConstantCacha.liveTitle.contains(field(invite, "shareTitle")));
        invite.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.llMemory).performClick();
    }
}
