/*
 * Drives the guild group chat screen end to end under Robolectric, using helpers inherited from
 * ChatGuildTest. Every test logs a user in, opens GroupChatActivity for a group and acts through
 * the real views and view model. It then checks what the message list shows and, where a peer's
 * inbox list is passed to peer, what that peer received. The private helpers below read the
 * messageRv list and its adapter size, fill the input, and click send; the count assertions
 * throughout rest on them. Mute, red envelope and dissolve tests also go through server calls or a
 * second activity whose outcome feeds back into the open chat.
 */
package com.galmeto.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.im.MessageReceiver;
import com.galmeto.module.chat.dialog.CallMemberDialog;
import com.galmeto.module.redenvelopes.RedEnvelopesSendActivity;
import com.talbevia.live.R;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GroupChatTest extends ChatGuildTest {

    private static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.messageRv);
    }

    /**
     * Counts adapter rows, not only text messages: mute notices and leave tips are rows too, which
     * is why the mute tests expect 1 and then 2.
     */
    private static int count(Activity chat) {
        return messages(chat).getAdapter().getItemCount();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.inputEt)).setText(text);
    }

    /**
     * Fails the test on the spot if the send button is not visible when send is called, before any
     * click is attempted.
     */
    private static void send(Activity chat) {
        View send = chat.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
    }

    @Test
    public void showsHistoryTitleAndTakesAMessage() {
        loginAs(XIAOMING);
        List<TIMMessage> inbox = new ArrayList<>();
        TIMManager manager = peer(MANAGER, inbox);
        // The group message comes from MANAGER's own manager, so it exists as history before the
        // chat opens.
        say(manager, TIMConversationType.Group, GROUP, "今晚八点冲榜");
        // Opening only once LocalIMServer holds the group's info lets the title and member count
        // below be asserted against loaded data.
        waitFor(() -> LocalIMServer.getGroupInfo(GROUP) != null);

        GroupChatActivity chat = openGroupChat(GROUP);
        waitFor(() -> count(chat) == 1);
        waitFor(() -> "星光公会".equals(String.valueOf(chat.getTitle())));
        GroupChatViewModel model = viewModelOf(chat);
        assertEquals(4, model.getMemberCount());

        type(chat, "收到");
        send(chat);
        // MANAGER's inbox receives the reply; parseWithParsers turns the raw TIMMessage back into
        // its display text.
        waitFor(() -> inbox.size() == 1);
        assertEquals("收到", MessageReceiver.parseWithParsers(inbox.get(0)).getConvShowContent());
        // Two rows: the history message from MANAGER plus the one just sent.
        assertEquals(2, count(chat));
        // the input is cleared once sent
        assertEquals("", ((EditText) chat.findViewById(R.id.inputEt)).getText().toString());
    }

    @Test
    public void olderMessagesComeAPageAtATime() {
        loginAs(XIAOMING);
        for (int i = 0; i < 25; i++) {
            // Posted straight to LocalIMServer rather than through a chat, giving 25 history
            // messages numbered 0 to 24.
            LocalIMServer.postGroupText(String.valueOf(MANAGER), GROUP, "消息" + i);
        }
        GroupChatActivity chat = openGroupChat(GROUP);
        // The first load shows 20 of the 25.
        waitFor(() -> count(chat) == 20);
        GroupChatViewModel model = viewModelOf(chat);
        // Loading more adds the remaining 25 - 20 = 5, so the count reaches 25.
        model.loadMoreMessages();
        waitFor(() -> count(chat) == 25);
        // oldest first
        RecyclerView list = laidOut(messages(chat));
        // Scrolling to the top and laying out again binds position 0;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        list.scrollToPosition(0);
        laidOut(list);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvText);
        assertEquals("消息0", first.getText().toString());
    }

    /** The picture is decoded with the real graphics, as the start command runs them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAndVoiceReachTheGroup() throws Exception {
        loginAs(XIAOMING);
        List<TIMMessage> inbox = new ArrayList<>();
        // Only ANCHOR's inbox is watched; the group messages sent below are expected to arrive
        // there.
        peer(ANCHOR, inbox);
        GroupChatActivity chat = openGroupChat(GROUP);
        GroupChatViewModel model = viewModelOf(chat);

        File image = new File(chat.getCacheDir(), "photo.png");
        // A 4x4 PNG written to the cache directory stands in for the picked gallery file.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // picked from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo action must report itself handled and start a picker, whose intent is answered
        // with RESULT_OK and the file's URI.
        assertTrue(chat.onOperateAction(OperateActionFactory.INSTANCE.getPhotoAction()));
        shadowOf(chat).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        // The image has to arrive before the voice is sent, which fixes the inbox order checked at
        // 130 and 131.
        waitFor(() -> inbox.size() == 1);
        File voice = new File(chat.getCacheDir(), "voice.amr");
        // Four bytes are enough for a file to exist at the path handed to sendVoice along with 3.
        java.nio.file.Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        model.sendVoice(voice.getPath(), 3);

        waitFor(() -> inbox.size() == 2);
        assertEquals(TIMElemType.Image, inbox.get(0).getElement(0).getType());
        assertEquals(TIMElemType.Sound, inbox.get(1).getElement(0).getType());
        assertEquals(2, count(chat));
    }

    @Test
    public void typingAtPicksAMemberToMention() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        EditText input = chat.findViewById(R.id.inputEt);
        input.setText("晚上好 ");
        // Appending "@" to text that is already there, rather than replacing it, is the input
        // expected to open the CallMemberDialog picker.
        input.getText().append("@");
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("CallMemberDialog") != null);
        CallMemberDialog picker = (CallMemberDialog) chat.getSupportFragmentManager().findFragmentByTag("CallMemberDialog");
        // Three entries: four members minus the logged-in user, as the comment below states.
        waitFor(() -> picker.getView() != null
                && ((RecyclerView) picker.getView().findViewById(R.id.rvMembers)).getAdapter().getItemCount() == 3);
        RecyclerView members = laidOut(picker.getView().findViewById(R.id.rvMembers));
        // the owner first; the user is left out
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picked name is inserted after the "@" with a trailing space, and the cursor check
        // that follows expects the caret at the end of the new text.
        waitFor(() -> input.getText().toString().equals("晚上好 @主播小红 "));
        assertEquals(input.length(), input.getSelectionStart());
    }

    @Test
    public void aMessageCanBeDeletedAndAFailedOneSentAgain() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        type(chat, "第一条");
        send(chat);
        waitFor(() -> count(chat) == 1);
        RecyclerView list = laidOut(messages(chat));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The long press goes to the first child of msgContent, the bubble itself, rather than to
        // the whole row.
        View bubble = ((android.view.ViewGroup) row.itemView.findViewById(R.id.msgContent)).getChildAt(0);
        // a long press opens the message menu: copy puts the text on the clipboard, delete removes it
        assertTrue(bubble.performLongClick());
        choosePopupItem("复制");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(bubble.performLongClick());
        choosePopupItem("删除");
        // The row is gone at once, with no wait; the SDK side is then awaited by checking the
        // conversation's last message.
        assertEquals(0, count(chat));
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP).getLastMsg() == null);

        // a send that fails (the user was taken out of the group) shows the resend button; sent again once back in
        LocalIMServer.removeGroupMember(GROUP, String.valueOf(XIAOMING));
        type(chat, "重发我");
        send(chat);
        waitFor(() -> count(chat) == 1 && laidOut(messages(chat)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ivResend).getVisibility() == View.VISIBLE);
        // Membership is restored before the resend click, so the second attempt can succeed.
        LocalIMServer.addGroupMember(GROUP, String.valueOf(XIAOMING));
        laidOut(messages(chat)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivResend).performClick();
        // The hidden resend icon together with a count still at 1 shows the failed message was
        // sent again in place, not appended as a new row.
        waitFor(() -> laidOut(messages(chat)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ivResend).getVisibility() == View.GONE);
        assertEquals(1, count(chat));
    }

    @Test
    public void inputLocksWhileTheUserIsMuted() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        TextView banned = chat.findViewById(R.id.bannedPanel);
        assertEquals(View.GONE, banned.getVisibility());

        // A times value of 600 is expected to show as about ten minutes in the banner (600 / 60 =
        // 10); code 200 in the JSON reply marks success.
        assertTrue(call("/q100/guildForbiddenTalk", MANAGER, "touid", String.valueOf(XIAOMING), "times", "600")
                .contains("\"code\":200"));
        waitFor(() -> banned.getVisibility() == View.VISIBLE);
        assertEquals("禁言中，约10分钟后解禁", banned.getText().toString());
        // the notice shows in the chat too
        waitFor(() -> count(chat) == 1);

        call("/q100/guildCancelForbidden", MANAGER, "touid", String.valueOf(XIAOMING));
        waitFor(() -> banned.getVisibility() == View.GONE);
        // Once unmuted, the text input panel is visible again.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_panel).getVisibility());
    }

    @Test
    public void anotherMembersUnmuteLeavesTheUserMuted() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        TextView banned = chat.findViewById(R.id.bannedPanel);
        call("/q100/guildForbiddenTalk", MANAGER, "touid", String.valueOf(XIAOMING), "times", "600");
        waitFor(() -> banned.getVisibility() == View.VISIBLE);
        // This unmutes XIAOMEI, not the logged-in user, yet it still adds a notice row, hence the
        // count of 2.
        call("/q100/guildCancelForbidden", MANAGER, "touid", String.valueOf(XIAOMEI));
        waitFor(() -> count(chat) == 2);
        // The banner stays because the unmute was aimed at another member.
        assertEquals(View.VISIBLE, banned.getVisibility());
    }

    @Test
    public void thePresidentSeesWhichManagerMutedAMember() {
        // Logged in as ANCHOR, the president in this test's name, who is not the one muted.
        loginAs(ANCHOR);
        GroupChatActivity chat = openGroupChat(GROUP);
        assertTrue(call("/q100/guildForbiddenTalk", MANAGER, "touid", String.valueOf(XIAOMING), "times", "600")
                .contains("\"code\":200"));
        waitFor(() -> count(chat) == 1);
        TextView tips = laidOut(messages(chat)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTips);
        // The tip names the muted member and the manager role, and again turns 600 into 10
        // minutes.
        assertEquals("小明已被管理员禁言10分钟", tips.getText().toString());
    }

    @Test
    public void aMemberCannotMuteAnotherAndOnlyManagersCan() {
        loginAs(XIAOMING);
        // Code 307 is the refusal expected when a plain member tries to mute someone.
        assertTrue(call("/q100/guildForbiddenTalk", XIAOMEI, "touid", String.valueOf(XIAOMING), "times", "60")
                .contains("\"code\":307"));
        // a manager cannot mute the president
        assertTrue(call("/q100/guildForbiddenTalk", MANAGER, "touid", String.valueOf(ANCHOR), "times", "60")
                .contains("\"code\":307"));
    }

    @Test
    public void aRedEnvelopeSentFromTheChatShowsInItAndOpens() {
        loginAs(XIAOMING);
        List<TIMMessage> inbox = new ArrayList<>();
        peer(ANCHOR, inbox);
        GroupChatActivity chat = openGroupChat(GROUP);
        // The send screen's "公会共4人" at 253 matches this member count of 4.
        waitFor(() -> ((GroupChatViewModel) viewModelOf(chat)).getMemberCount() == 4);
        assertTrue(chat.onOperateAction(OperateActionFactory.INSTANCE.getRedEnvelopesAction()));
        // A one-slot array lets the lambda passed to waitFor store the intent it found.
        ShadowActivity.IntentForResult[] request = {null};
        // The list of starts for a result also holds the chat's own start: look past it.
        waitFor(() -> (request[0] = shadowOf(chat).getNextStartedActivityForResult()) != null
                && RedEnvelopesSendActivity.class.getName().equals(request[0].intent.getComponent().getClassName()));

        // The send activity is started from the captured intent rather than navigated to.
        RedEnvelopesSendActivity send = start(request[0].intent);
        assertEquals("公会共4人", text(send, R.id.tvDes2));
        // The limit text loads asynchronously, so it is waited on before the form is filled.
        waitFor(() -> !text(send, R.id.tvLimit).isEmpty());
        ((EditText) send.findViewById(R.id.etMoney)).setText("300");
        ((EditText) send.findViewById(R.id.etNum)).setText("3");
        // Sends 300 coins in 3 parts; the activity finishing is the sign that the send went
        // through.
        send.findViewById(R.id.btnSend).performClick();
        waitFor(send::isFinishing);
        // The send screen's result intent is handed back to the chat as its activity result, which
        // is what adds the envelope row.
        shadowOf(chat).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());

        waitFor(() -> count(chat) == 1 && inbox.size() == 1);
        // The inbox message is summarised as "[红包消息]" rather than as text.
        assertEquals("[红包消息]", MessageReceiver.parseWithParsers(inbox.get(0)).getConvShowContent());
        RecyclerView list = laidOut(messages(chat));
        View envelope = ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.msgContent)).getChildAt(0);
        assertEquals("恭喜发财，大吉大利", ((TextView) envelope.findViewById(R.id.tvRedWord)).getText().toString());
        // Opening the envelope brings up RedEnvelopesDetailDialog; the wait lasts until its count
        // text is filled.
        envelope.performClick();
        waitFor(() -> {
            Fragment detail = chat.getSupportFragmentManager().findFragmentByTag("RedEnvelopesDetailDialog");
            return detail != null && detail.getView() != null
                    && ((TextView) detail.getView().findViewById(R.id.tvCount)).getText().length() > 0;
        });
        View detail = chat.getSupportFragmentManager().findFragmentByTag("RedEnvelopesDetailDialog").getView();
        // One of the 3 parts has been claimed, by this open, out of a total of 300 coins.
        assertEquals("已领取1/3个，共300金币", ((TextView) detail.findViewById(R.id.tvCount)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tvResult)).getText().toString().endsWith("金币"));
    }

    @Test
    public void aMemberSentAwayElsewhereShowsInTheOpenChat() {
        loginAs(MANAGER);
        GroupChatActivity chat = openGroupChat(GROUP);
        // The leave message arrives on the default EventBus as an EventMessageSend, not through
        // LocalIMServer, yet the open chat still shows it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.galmeto.base.event.EventMessageSend(
                new GuildLeaveMessage(String.valueOf(XIAOMEI), "小美", GROUP)));
        waitFor(() -> count(chat) == 1);
        TextView tip = laidOut(messages(chat)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTips);
        assertEquals("小美已被请离本公会", tip.getText().toString());
    }

    @Test
    public void emojiInMessagesShowAsImages() {
        // The face table is reloaded, and the test waits until the "默认" set holds 24 faces, before
        // any message is rendered.
        EmotionHelper.getInstance().reload();
        waitFor(() -> EmotionHelper.getInstance().countFaces("默认") == 24);
        loginAs(XIAOMING);
        LocalIMServer.postGroupText(String.valueOf(MANAGER), GROUP, "早上好[微笑][玫瑰]");
        GroupChatActivity chat = openGroupChat(GROUP);
        waitFor(() -> count(chat) == 1);
        TextView text = laidOut(messages(chat)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvText);
        Spanned spanned = (Spanned) text.getText();
        // Each of the two bracketed codes in the text becomes one ImageSpan.
        assertEquals(2, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
    }

    @Test
    public void theChatClosesWhenTheGuildIsDissolved() {
        loginAs(DAVID);
        // Uses the second guild, "guild_2", logged in as DAVID.
        GroupChatActivity chat = openGroupChat("guild_2");
        waitFor(() -> "月光公会".equals(String.valueOf(chat.getTitle())));
        // The groupDetail menu item is expected to start GuildDetailsActivity.
        shadowOf(chat).clickMenuItem(R.id.groupDetail);
        Intent details = nextStarted();
        assertEquals("com.galmeto.module.detail.GuildDetailsActivity", details.getComponent().getClassName());
        com.galmeto.module.detail.GuildDetailsActivity guild = start(details);
        waitFor(() -> "月光公会".equals(text(guild, R.id.tv_guild_name)));
        ((com.galmeto.module.detail.GuildDetailsViewModel) viewModelOf(guild)).dismissGuild();
        waitFor(guild::isFinishing);
        waitFor(chat::isFinishing);
        // Afterwards the user is no longer president, and LocalIMServer holds no info for the
        // group.
        assertFalse(com.galmeto.base.helper.GuildInfoManager.INSTANCE.isGuildPresident());
        assertEquals(null, LocalIMServer.getGroupInfo("guild_2"));
        assertNotNull(RuntimeEnvironment.getApplication());
    }
}
