package com.galmeto.live.room.viewer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmeto.live.R;
import com.galmeto.live.room.RoomTest;
import com.galmeto.live.room.RoomTestSupport;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.module.chat.bean.ConversationItem;
import com.galmeto.module.chat.conv.ConversationAdapter;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** The room's private-message list, which the conversation provider fills. */
public class PrivateListTest extends RoomTest {

    private static ConversationItem conversationWith(ConversationAdapter list, String peer) {
        for (ConversationItem item : list.getConversations()) {
            if (peer.equals(item.getPeer())) {
                return item;
            }
        }
        return null;
    }

    /** Taps the room's 私信 and waits until its list is ready. */
    private static ConversationAdapter privateList(ViewerLiveRoomActivity activity, Predicate<ConversationAdapter> ready) {
        activity.findViewById(R.id.ivPrivateMessage).performClick();
        ConversationAdapter[] list = new ConversationAdapter[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView rv = dialog == null ? null : dialog.findViewById(R.id.rvConversation);
            list[0] = rv == null ? null : (ConversationAdapter) rv.getAdapter();
            return list[0] != null && ready.test(list[0]);
        });
        return list[0];
    }

    /** A private message that arrives in the room marks the letter, and the room's list shows its conversation. */
    @Test
    public void privateMessageMarksTheLetterAndShowsInTheList() {
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");
        View dot = activity.findViewById(R.id.ivNewPot);
        assertEquals(View.GONE, dot.getVisibility());
        LocalIMServer.postC2CText("100004", "100001", "直播间见");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        ConversationAdapter list = privateList(activity, l -> conversationWith(l, "100004") != null);
        assertEquals("直播间见", conversationWith(list, "100004").getLastContent());
    }

    /** A viewer with no conversation at all finds the anchor's row first, with the nickname and avatar of the anchor's IM profile. */
    @Test
    public void theAnchorsRowShowsTheAnchorsProfile() {
        String face = backend.host() + "/static/cover.png";
        backend.state().users.get(100002).avatar = face;
        RoomTestSupport.login(backend, 100001);
        ViewerLiveRoomActivity activity = RoomTestSupport.openViewerRoom("100002");

        ConversationItem anchor = privateList(activity, l -> l.getConversations().size() == 1).getConversations().get(0);
        assertEquals("100002", anchor.getPeer());
        assertEquals(2, anchor.getTopType());
        assertEquals("主播小红", anchor.getUserName());
        assertEquals(face, anchor.getFaceUrl());
    }
}
