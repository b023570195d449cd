/*
 * Round-trips every guild and system notice the app sends, through the local IM server and the
 * app's MessageReceiver. Nine custom notices are built with the app's own classes and posted into
 * a public group by a peer. Two server notices are posted as raw JSON group system messages, and
 * three private texts are queued before the user logs in. Listeners collect group notices keyed by
 * class, plus private texts and link commands. The test then checks each parsed class's userAction
 * and one field that survived the trip. The finally block takes all four listeners off the shared
 * receiver, even when an assert fails, so later tests do not feed these maps.
 */
package com.galmeto.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.base.msg.custom.BannedMessage;
import com.galmeto.base.msg.custom.GuildApplyMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The guild and system notices as the app builds them, and as its receiver (with the parsers the
 * application registers) reads them back; all of them come in one batch, at the login, with private
 * messages among which one is a link command.
 */
public class NoticeParseTest extends AppTest {
    private static final String GROUP = "guild_notices";
    private static final String ME = "100001";
    private static final String PEER = "100002";

    /**
     * Posts only element 0 of the TIM message the notice builds, sent as from PEER, so the
     * receiver parses it as it would a real send.
     */
    private static void post(IMMessage<?> notice) {
        LocalIMServer.postGroupMessage(PEER, GROUP, notice.buildTimMsg().getElement(0));
    }

    @SuppressWarnings("unchecked")
    private static <T> T of(Map<Class<?>, IMMessage<?>> got, Class<T> cls, int userAction) {
        T notice = (T) got.get(cls);
        assertNotNull(cls.getSimpleName(), notice);
        int read = notice instanceof BaseCustomMessage ? ((BaseCustomMessage) notice).getUserAction()
                : ((BaseGroupSystemMessage) notice).getUserAction();
        assertEquals(cls.getSimpleName(), userAction, read);
        return notice;
    }

    @Test
    public void eachNoticeParsesToItsClassAndBackInOneBatch() {
        LocalIMServer.createGroup(GROUP, LocalIMServer.GROUP_PUBLIC, "星光公会", PEER);
        LocalIMServer.addGroupMember(GROUP, ME);
        Map<Class<?>, IMMessage<?>> got = new HashMap<>();
        List<String> privates = new ArrayList<>();
        List<String> links = new ArrayList<>();
        // Keyed by runtime class, so two notices of the same class would keep only the later one,
        // and the count of 11 below would not be reached.
        MessageReceiver.GroupMsgListener groupListener = (msg, groupId) -> got.put(msg.getClass(), msg);
        MessageReceiver.GroupSystemMsgListener systemListener = (msg, groupId) -> got.put(msg.getClass(), msg);
        MessageReceiver.C2CPrivateListener privateListener = msg -> privates.add(msg.getConvShowContent());
        MessageReceiver.C2CLinkListener linkListener = msg -> links.add(msg.getConvShowContent());
        MessageReceiver receiver = MessageReceiver.getInstance();
        receiver.addGroupMsgListener(groupListener, Collections.singletonList(GROUP));
        receiver.addGroupSystemMsgListener(systemListener, Collections.singletonList(GROUP));
        receiver.addC2CPrivateListener(privateListener);
        receiver.addC2CLinkListener(linkListener);
        try {
            BannedMessage banned = new BannedMessage();
            banned.forbidden_uid = 100001;
            banned.times = 600;
            post(banned);
            InviteModel invite = new InviteModel();
            invite.organize_id = 1;
            invite.group_id = GROUP;
            post(new GuildInviteMessage(invite));
            post(new GuildInviteAcceptMessage(100001, "小明", GROUP));
            post(new GuildInviteRefuseMessage());
            LiveModel live = new LiveModel();
            live.setTitle("今晚开播");
            post(new LiveOpenBroadcastMessage(live));
            post(new GuildJoinMessage());
            post(new GuildApplyMessage());
            post(new GuildLeaveMessage("108002", "小美", GROUP));
            RedEnvelopesInfo red = new RedEnvelopesInfo();
            red.redId = "r1";
            post(new RedEnvelopesMessage(red));
            // the server's notices
            LocalIMServer.postGroupSystemMessage(GROUP, "{\"userAction\":4000,\"value\":{\"forbidden_uid\":100001}}");
            LocalIMServer.postGroupSystemMessage(GROUP, "{\"userAction\":3000,\"value\":{\"geter_id\":100001,"
                    + "\"geter_nickname\":\"小明\",\"sender_id\":100002,\"sender_nickname\":\"主播小红\"}}");
            // private messages, a link command among them
            LocalIMServer.postC2CText(PEER, ME, "你好");
            LocalIMServer.postC2CText(PEER, ME, "{\"uid\":\"100002\",\"cmd\":\"link\"}");
            LocalIMServer.postC2CText(PEER, ME, "再见");

            IMManager.getInstance().login(ME, LocalIMServer.genUserSig(ME));
            // 9 custom notices plus 2 server notices give 11 classes. Of the three texts, the JSON
            // one with cmd link goes to the link listener and the other two to the private
            // listener.
            waitFor(() -> got.size() == 11 && privates.size() == 2 && links.size() == 1);

            // The expected action codes are 4001 for the ban, 58 through 65 for the guild and live
            // notices in the order they were posted, and 4000 and 3000 for the two server notices.
            BannedMessage bannedBack = of(got, BannedMessage.class, 4001);
            assertEquals(100001, bannedBack.forbidden_uid);
            assertEquals(600, bannedBack.times);
            assertEquals(GROUP, of(got, GuildInviteMessage.class, 58).inviteModel.group_id);
            assertEquals("小明", of(got, GuildInviteAcceptMessage.class, 59).name);
            of(got, GuildInviteRefuseMessage.class, 60);
            assertEquals("今晚开播", of(got, LiveOpenBroadcastMessage.class, 61).liveModel.getTitle());
            of(got, GuildJoinMessage.class, 62);
            of(got, GuildApplyMessage.class, 63);
            assertEquals("小美", of(got, GuildLeaveMessage.class, 64).name);
            assertEquals("r1", of(got, RedEnvelopesMessage.class, 65).redEnvelopesInfo.redId);
            assertEquals(100001, of(got, UnBannedMessage.class, 4000).forbidden_uid);
            assertEquals("小明", of(got, OpenRedEnvelopesMessage.class, 3000).geter_nickname);
            // Compared as sets, so the order in which the two texts arrive does not matter.
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("你好", "再见")), new java.util.HashSet<>(privates));
        } finally {
            receiver.removeGroupMsgListener(groupListener);
            receiver.removeGroupSystemMsgListener(systemListener);
            receiver.removeC2CPrivateListener(privateListener);
            receiver.removeC2CLinkListener(linkListener);
        }
    }
}
