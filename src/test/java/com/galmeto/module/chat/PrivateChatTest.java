/*
 * Checks the one-to-one chat screen, which openWith opens through the ARouter path
 * /message/private_chat with the C2C type and the peer id as the string extra conv_peer. The tests
 * send text and an image to a watched peer and show the reply, take a peer's title from seed data,
 * and keep unsent input as a draft when the activity is destroyed and opened again.
 */
package com.galmeto.module.chat;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.im.MessageReceiver;
import com.talbevia.live.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrivateChatTest extends ChatGuildTest {

    private static PrivateChatActivity openWith(int peer) {
        return open(ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C).withString("conv_peer", String.valueOf(peer)));
    }

    @Test
    public void textAndImageReachThePeerAndTheReplyShows() throws Exception {
        loginAs(XIAOMING);
        List<TIMMessage> inbox = new ArrayList<>();
        TIMManager anchor = peer(ANCHOR, inbox);
        PrivateChatActivity chat = openWith(ANCHOR);
        // The title is ANCHOR's nickname, loaded asynchronously.
        waitFor(() -> "主播小红".equals(String.valueOf(chat.getTitle())));

        ((EditText) chat.findViewById(R.id.inputEt)).setText("在吗");
        // Clicks send directly, without the visibility check GroupChatTest's send helper makes.
        chat.findViewById(R.id.btn_send).performClick();
        File image = new File(chat.getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ((BaseMessageViewModel) viewModelOf(chat)).sendImage(image.getPath());
        // Two inbox entries: the text first, then the image.
        waitFor(() -> inbox.size() == 2);
        assertEquals("在吗", MessageReceiver.parseWithParsers(inbox.get(0)).getConvShowContent());
        assertEquals(TIMElemType.Image, inbox.get(1).getElement(0).getType());

        // ANCHOR's own manager replies to XIAOMING, so the reply is the third row after the two
        // sent.
        say(anchor, TIMConversationType.C2C, String.valueOf(XIAOMING), "在的");
        RecyclerView list = chat.findViewById(R.id.messageRv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        TextView reply = laidOut(list).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvText);
        assertEquals("在的", reply.getText().toString());
        // the reply is read while the chat is open
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(ANCHOR))
                .getUnreadMessageNum() == 0);
    }

    /** A seeded user who has not logged in yet is named by the seed's nickname. */
    @Test
    public void aSeededPeerShowsByNickname() {
        loginAs(XIAOMING);
        // 100004 is a raw id with no constant; its title "粉丝小李" comes from seed data.
        PrivateChatActivity chat = openWith(100004);
        waitFor(() -> "粉丝小李".equals(String.valueOf(chat.getTitle())));
    }

    @Test
    public void theUnsentTextIsKeptAsADraft() {
        loginAs(XIAOMING);
        // navigation only starts the activity; nextStarted captures the intent so the same intent
        // can build both activities.
        ARouter.getInstance().build("/message/private_chat").withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", String.valueOf(ANCHOR)).navigation(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent intent = nextStarted();
        // Built by hand through a controller so the test can drive it through pause, stop and
        // destroy.
        org.robolectric.android.controller.ActivityController<PrivateChatActivity> first =
                org.robolectric.Robolectric.buildActivity(PrivateChatActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.inputEt)).setText("等会再说");
        // The draft has to be saved somewhere in these lifecycle steps for the second activity to
        // show it.
        first.pause().stop().destroy();

        // A fresh activity from the same intent is expected to restore "等会再说" into the input.
        PrivateChatActivity again = start(intent);
        waitFor(() -> "等会再说".equals(((EditText) again.findViewById(R.id.inputEt)).getText().toString()));
    }
}
