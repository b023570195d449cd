/*
 * Tests TCChatRoomMgr's room group against the local IM server. roomOf logs the anchor into IM and
 * registers a listener that records every onError code, so each create, successful or not, shows
 * up as one entry in codes. The After method clears the listener on the shared manager before the
 * next test. The tests check that the group is created under the given id and name and that a
 * message sent on it reaches a joined viewer. They also check that a custom message whose data is
 * a JSON array is not passed on while an object with userAction is, and that two failing creates
 * report 10021 and then 6014.
 */
package com.galmeto.im;

import static org.junit.Assert.assertEquals;

import com.galmeto.base.msg.MessageSender;
import com.galmeto.live.room.ImPeer;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The anchor's room group as the anchor room makes it (RoomActivityPresenter.sendComment: createGroup
 * with the room's listener registered): the room talks to it by its id; the create errors reach the
 * listener once each.
 */
public class RoomGroupTest extends AppTest {
    /**
     * Filled from the listener callback; each test waits on its size, since results arrive
     * asynchronously.
     */
    private final List<Integer> codes = new ArrayList<>();

    private TCChatRoomMgr roomOf(String anchor) {
        IMManager.getInstance().login(anchor, LocalIMServer.genUserSig(anchor));
        waitFor(IMManager.getInstance()::isLoggedIn);
        TCChatRoomMgr mgr = TCChatRoomMgr.getInstance();
        mgr.registerListener(new SimpleChatRoomImpl() {
            @Override
            public void onError(int code, String msg) {
                codes.add(code);
            }
        }, anchor);
        return mgr;
    }

    @After
    public void unregister() {
        // Null for both the listener and the id clears the registration on the singleton.
        TCChatRoomMgr.getInstance().registerListener(null, null);
    }

    @Test
    public void theRoomGroupIsTalkedToByItsId() {
        TCChatRoomMgr mgr = roomOf("100002");
        TIMConversation conversation = mgr.createGroup("主播小红的直播间", "100002");
        waitFor(() -> codes.size() == 1);
        // A successful create is also reported through onError, with code 0.
        assertEquals(Collections.singletonList(0), codes);
        assertEquals("主播小红的直播间", LocalIMServer.getGroupInfo("100002").getGroupName());
        assertEquals("100002", conversation.getPeer());

        ImPeer viewer = new ImPeer("100001").join("100002");
        // Sent with code 260 on the manager's own conversation; the viewer only gets the text if
        // that conversation points at group 100002.
        new MessageSender().sendMessage(mgr.getConversation(), 260, "欢迎来到直播间");
        waitFor(() -> viewer.got("欢迎来到直播间"));
    }

    @Test
    public void aRoomMessageWhoseDataIsNoObjectIsPassedOver() {
        TCChatRoomMgr mgr = roomOf("100002");
        mgr.createGroup("主播小红的直播间", "100002");
        waitFor(() -> codes.size() == 1);
        List<String> params = new ArrayList<>();
        // Registered after the create has reported, so only room messages are collected here.
        mgr.registerListener(new SimpleChatRoomImpl() {
            @Override
            public void onUserMessage(int code, String param, TIMUserProfile sender, String groupId) {
                params.add(param);
            }
        }, "100002");
        new ImPeer("100001").join("100002");
        // The data is a JSON array, not an object.
        LocalIMServer.postGroupCustom("100001", "100002", "[\"你好\"]");
        LocalIMServer.postGroupCustom("100001", "100002", "{\"userAction\":260,\"actionParam\":\"欢迎\"}");
        waitFor(() -> params.contains("欢迎"));
        // Only the object message produced a param, so the array was passed over rather than
        // delivered.
        assertEquals(1, params.size());
    }

    @Test
    public void createErrorsReachTheRoomOnce() {
        TCChatRoomMgr mgr = roomOf("100002");
        // an id another user holds
        LocalIMServer.createGroup("100003", LocalIMServer.GROUP_AVCHATROOM, "别人的", "100003");
        mgr.createGroup("主播小红的直播间", "100003");
        waitFor(() -> codes.size() == 1);
        // IM not set up: set up again and tried again, and only that try's answer is told (not logged in now)
        TIMManager.getInstance().unInit();
        mgr.createGroup("主播小红的直播间", "100002");
        waitFor(() -> codes.size() == 2);
        // 10021 from the taken id, then 6014 from the retried create after unInit; no code 0 comes
        // between them.
        assertEquals(Arrays.asList(10021, 6014), codes);
    }
}
