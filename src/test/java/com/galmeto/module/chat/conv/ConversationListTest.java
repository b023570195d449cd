/*
 * Exercises the conversation list on the main screen's messages tab and the list fragment a
 * provider hands to the live room. The adapter holds up to three header entries (official
 * messages, a guild application, the guild group) ahead of the private conversations. rowOf maps a
 * peer to an adapter position by counting the headers that are present first. Tests post messages
 * straight to LocalIMServer or through peer managers, wait for the adapter to reflect them, then
 * act on rows by click and long-press menus.
 */
package com.galmeto.module.chat.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.module.chat.ChatGuildTest;
import com.galmeto.module.chat.bean.ConversationItem;
import com.quararen.prouter.PRouter;
import com.quararen.ut.SpUtil;
import com.talbevia.live.R;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ConversationListTest extends ChatGuildTest {

    /**
     * Set by messagesTab and replaced on each call; tests then use it to find rvConversation.
     */
    private Activity main;

    /** The main screen's messages tab. */
    private ConversationAdapter messagesTab() {
        main = open("/main/main");
        // The list exists only after the messages tab is selected, so its lookup is waited on.
        main.findViewById(R.id.tvMainMessage).performClick();
        RecyclerView[] list = {null};
        waitFor(() -> (list[0] = main.findViewById(R.id.rvConversation)) != null);
        return (ConversationAdapter) list[0].getAdapter();
    }

    /**
     * Lays the list out first, so the holder at position is bound before the child view with id is
     * looked up.
     */
    private static View row(RecyclerView list, int position, int id) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theMessagesTabListsOfficialGuildAndPrivateConversationsAndOpensThem() {
        loginAs(ANCHOR);
        // 小李 applies to the guild; 小美 writes to the anchor; the guild group has a message
        assertTrue(call("/q100/applyOrganize", XIAOLI, "organize_id", "1").contains("\"code\":200"));
        LocalIMServer.postC2CText(String.valueOf(XIAOMEI), String.valueOf(ANCHOR), "主播晚上好");
        LocalIMServer.postGroupText(String.valueOf(MANAGER), GROUP, "开会啦");

        ConversationAdapter tab = messagesTab();
        waitFor(() -> tab.getOfficial() != null && tab.getGuildApply() != null && tab.getGuild() != null
                && tab.getConversations().size() == 2);
        // The official entry counts one unread message.
        assertEquals(1, tab.getOfficial().unreadCount);
        assertEquals("小李", tab.getGuildApply().nickname);
        assertEquals(1, tab.getGuildApply().unreadCount);
        assertEquals("星光公会", tab.getGuild().getUserName());
        assertEquals("开会啦", tab.getGuild().getLastContent());
        List<String> names = new ArrayList<>();
        for (ConversationItem item : tab.getConversations()) {
            names.add(item.getUserName() + ":" + item.getLastContent());
        }
        assertTrue(names.toString(), names.contains("小美:主播晚上好"));
        assertTrue(names.toString(), names.contains("小李:我申请了您的公会，请您查收！"));

        // a private row opens the private chat, the guild row the group chat
        RecyclerView list = main.findViewById(R.id.rvConversation);
        // Opening a private row starts PrivateChatActivity with the peer id as the conv_peer
        // extra.
        laidOut(list).findViewHolderForAdapterPosition(rowOf(tab, XIAOMEI)).itemView.performClick();
        Intent privateChat = nextStarted();
        assertEquals("com.galmeto.module.chat.PrivateChatActivity", privateChat.getComponent().getClassName());
        assertEquals(String.valueOf(XIAOMEI), privateChat.getStringExtra("conv_peer"));
        // the rows: official messages, the application, the guild group, then the private ones
        laidOut(list).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent groupChat = nextStarted();
        assertEquals("com.galmeto.module.chat.GroupChatActivity", groupChat.getComponent().getClassName());
        assertEquals(GROUP, groupChat.getStringExtra("conv_peer"));
    }

    /** The list row of the private conversation with peer. */
    private static int rowOf(ConversationAdapter tab, int peer) {
        // Each present header shifts private rows down by one: with all three present, the
        // conversation at index 1 sits at row 3 + 1 = 4.
        int headers = (tab.getOfficial() != null ? 1 : 0) + (tab.getGuildApply() != null ? 1 : 0) + (tab.getGuild() != null ? 1 : 0);
        for (int i = 0; i < tab.getConversations().size(); i++) {
            if (String.valueOf(peer).equals(tab.getConversations().get(i).getPeer())) {
                return headers + i;
            }
        }
        // Fails the test rather than returning a position that does not belong to peer.
        throw new AssertionError("no conversation with " + peer);
    }

    private static View longPress(RecyclerView list, int position) {
        View row = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        // The long press must be handled, or the popup menu chosen next would not exist.
        assertTrue(row.performLongClick());
        return row;
    }

    @Test
    public void theRowMenuPinsMarksReadAndDeletes() {
        loginAs(XIAOMING);
        LocalIMServer.postC2CText(String.valueOf(MANAGER), String.valueOf(XIAOMING), "你好");
        LocalIMServer.postC2CText(String.valueOf(XIAOMEI), String.valueOf(XIAOMING), "在吗");
        ConversationAdapter tab = messagesTab();
        waitFor(() -> tab.getConversations().size() == 2 && tab.getOfficial() != null);
        RecyclerView list = main.findViewById(R.id.rvConversation);

        longPress(list, rowOf(tab, MANAGER));
        // Pinning moves MANAGER to the front with topType 1, shows ivTop, and adds the peer id to
        // the KEY_CONV_TOP set in shared preferences.
        choosePopupItem("置顶聊天");
        assertEquals(String.valueOf(MANAGER), tab.getConversations().get(0).getPeer());
        assertEquals(1, tab.getConversations().get(0).getTopType());
        assertEquals(View.VISIBLE, row(list, rowOf(tab, MANAGER), R.id.ivTop).getVisibility());
        assertTrue(SpUtil.getInstance(SPConstant.Message.spName).getStringSet(SPConstant.Message.KEY_CONV_TOP)
                .contains(String.valueOf(MANAGER)));

        // XIAOMEI's message is unread until it is marked read through the menu.
        assertEquals(View.VISIBLE, row(list, rowOf(tab, XIAOMEI), R.id.tvUnread).getVisibility());
        longPress(list, rowOf(tab, XIAOMEI));
        choosePopupItem("标为已读");
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(XIAOMEI))
                .getUnreadMessageNum() == 0);
        assertEquals(View.GONE, row(list, rowOf(tab, XIAOMEI), R.id.tvUnread).getVisibility());

        longPress(list, rowOf(tab, XIAOMEI));
        choosePopupItem("删除聊天");
        // Deleting removes the row from the adapter and the conversation from the SDK's list,
        // leaving MANAGER's only.
        assertEquals(1, tab.getConversations().size());
        assertEquals(1, com.tencent.imsdk.ext.message.TIMManagerExt.getInstance().getConversationList().size());

        // the pin is kept: read again, the pinned conversation is still marked
        ConversationAdapter again = messagesTab();
        waitFor(() -> again.getConversations().size() == 1 && again.getConversations().get(0).getTopType() == 1);
    }

    /** A user with no conversation yet sees the first private message in the open tab. */
    @Test
    public void theFirstPrivateMessageShowsInTheOpenTab() {
        loginAs(XIAOMING);
        ConversationAdapter tab = messagesTab();
        // The official entry appearing shows the tab has loaded before the first private message
        // arrives.
        waitFor(() -> tab.getOfficial() != null);
        // A throwaway inbox is enough, because only XIAOMEI's manager is needed to send.
        say(peer(XIAOMEI, new ArrayList<>()), TIMConversationType.C2C, String.valueOf(XIAOMING), "你好");
        waitFor(() -> tab.getConversations().size() == 1);
    }

    @Test
    public void theLiveRoomGetsTheListWithTheAnchorFirstAndTheUnreadMark() {
        loginAs(XIAOMING);
        IConversationProvider provider = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        boolean[] unread = {false};
        // The listener records the last isShow value; the wait at 569 expects a new message to
        // switch it to true.
        provider.setMessageListener(new ShowMessageInterface() {
            @Override
            public void isShow(boolean isShow) {
                unread[0] = isShow;
            }

            @Override
            public View getAnchorView() {
                return null;
            }
        });
        List<TIMMessage> inbox = new ArrayList<>();
        TIMManager xiaomei = peer(XIAOMEI, inbox);
        say(xiaomei, TIMConversationType.C2C, String.valueOf(XIAOMING), "来看直播");
        waitFor(() -> unread[0]);

        // Asks for the list scoped to ANCHOR, the anchor whose room is open.
        Fragment list = provider.requestConverListFragment(String.valueOf(ANCHOR));
        android.support.v7.app.AppCompatActivity room = setup(android.support.v7.app.AppCompatActivity.class);
        // commitNow runs the transaction at once, so the fragment's view exists for the lookup
        // that follows.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ConversationAdapter adapter = (ConversationAdapter) ((RecyclerView) list.getView()
                .findViewById(R.id.rvConversation)).getAdapter();
        // Two rows: ANCHOR plus XIAOMEI, who wrote earlier.
        waitFor(() -> adapter.getConversations().size() == 2);
        assertEquals(String.valueOf(ANCHOR), adapter.getConversations().get(0).getPeer());
        // The anchor is placed first with topType 2, unlike the user's own pin, which is 1.
        assertEquals(2, adapter.getConversations().get(0).getTopType());
        provider.setMessageListener(null);
        assertFalse(adapter.getConversations().isEmpty());
    }
}
