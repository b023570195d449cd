/*
 * Checks the guild member list's view model: a manager sending a member away, the server refusing
 * removals by users without the rank, and the follow state. The member helper looks a uid up in
 * the loaded memeber list, so it can only be called after getMembersData has a value. The effects
 * of a removal are read in three places: the view model's list, the IM group membership, and a
 * message delivered to a peer.
 */
package com.galmeto.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.im.MessageReceiver;
import com.galmeto.module.chat.ChatGuildTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GuildMembersTest extends ChatGuildTest {

    /**
     * Compares uids as strings, because bean uids are strings while the test uids are ints.
     * Throwing AssertionError makes a missing member a test failure instead of a null passed on.
     */
    private static GuildMemberListModel.MemeberBean member(GuildMembersMoreViewModel model, int uid) {
        for (GuildMemberListModel.MemeberBean bean : model.getMembersData().getValue().getMemeber()) {
            if (String.valueOf(uid).equals(bean.getUid())) {
                return bean;
            }
        }
        throw new AssertionError("no member " + uid);
    }

    @Test
    public void aManagerSendsAMemberAwayAndTheGuildGroupIsTold() {
        loginAs(MANAGER);
        List<TIMMessage> inbox = new ArrayList<>();
        // Messages delivered to XIAOMING are collected into inbox, so the group notice about the
        // removal can be read back and parsed.
        peer(XIAOMING, inbox);
        GuildMembersMoreActivity members = open("/guild/GuildMembersMore");
        GuildMembersMoreViewModel model = viewModelOf(members);
        waitFor(() -> model.getMembersData().getValue() != null);
        assertEquals("主播小红", model.getMembersData().getValue().getOwner().getNickname());
        assertEquals(1, model.getMembersData().getValue().getAdmin().size());
        assertEquals(2, model.getMembersData().getValue().getMemeber().size());

        model.kickMember(member(model, XIAOMEI), "organize");
        waitFor(() -> "踢出公会成功".equals(toast()));
        waitFor(() -> model.getMembersData().getValue().getMemeber().size() == 1);
        assertFalse(LocalIMServer.getGroupMembers(GROUP).contains(String.valueOf(XIAOMEI)));
        waitFor(() -> inbox.size() == 1);
        assertEquals("小美已被请离本公会", MessageReceiver.parseWithParsers(inbox.get(0)).getConvShowContent());
    }

    @Test
    public void aMemberCannotSendAnyoneAwayNorAManagerAnotherManager() {
        loginAs(XIAOMING);
        // Code 307 is expected both for a plain member removing XIAOMEI and for a manager
        // targeting the anchor. The group still holding XIAOMEI then confirms that neither call
        // removed anyone.
        assertTrue(call("/q100/quitOrganize", XIAOMING, "organize_id", "1", "touid", String.valueOf(XIAOMEI),
                "type", "organize").contains("\"code\":307"));
        assertTrue(call("/q100/quitOrganize", MANAGER, "organize_id", "1", "touid", String.valueOf(ANCHOR),
                "type", "organize").contains("\"code\":307"));
        assertTrue(LocalIMServer.getGroupMembers(GROUP).contains(String.valueOf(XIAOMEI)));
    }

    @Test
    public void followingAMemberShowsInTheList() {
        loginAs(XIAOMING);
        GuildMembersMoreActivity members = open("/guild/GuildMembersMore");
        GuildMembersMoreViewModel model = viewModelOf(members);
        waitFor(() -> model.getMembersData().getValue() != null);
        GuildMemberListModel.MemeberBean xiaomei = member(model, XIAOMEI);
        assertFalse(xiaomei.isIs_concern());
        model.followMember(xiaomei, "follow");
        waitFor(() -> "关注成功".equals(toast()));
        // the flag turns, and the list read again (on return to the screen) agrees
        assertTrue(xiaomei.isIs_concern());
        // After the reload the check looks the member up again through member, so it reads the
        // refreshed list instead of the bean flipped in place above.
        model.loadMembers("", "1");
        waitFor(() -> member(model, XIAOMEI).isIs_concern());
    }
}
