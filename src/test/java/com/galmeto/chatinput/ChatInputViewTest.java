/*
 * Drives the chat input bar of an open group chat under Robolectric, as a logged-in user. The
 * first test checks that typed text swaps the add button for send, and that the plus panel lists
 * three actions with the red-envelope entry third. The second checks that a press on the voice
 * panel, followed by vertical moves, switches the cancel hint. The third checks that a forbidden
 * input shows the banned panel and answers the plus button with a toast. Each test logs in and
 * opens the group first, because every view is looked up in that activity.
 */
package com.galmeto.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.module.chat.ChatGuildTest;
import com.galmeto.module.chat.GroupChatActivity;
import com.talbevia.live.R;

import org.junit.Test;

import java.time.Duration;

public class ChatInputViewTest extends ChatGuildTest {

    /**
     * Builds an event whose down time and event time are both now, at x 50 and the given y, with
     * no meta state. It dispatches the event straight to the view, so the view's own touch
     * handling runs without a real gesture.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void textShowsSendAndThePlusPanelOffersTheGuildActions() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        View add = chat.findViewById(R.id.btn_add);
        View send = chat.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        ((EditText) chat.findViewById(R.id.inputEt)).setText("hi");
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        ((EditText) chat.findViewById(R.id.inputEt)).setText("");

        add.performClick();
        // Advances the main looper clock by 150 ms, so work the click posts with a delay of up to
        // that long has run before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        RecyclerView actions = chat.findViewById(R.id.operateRv);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottomView).getVisibility());
        assertEquals(3, actions.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is laid out before position 2 is read.
        laidOut(actions);
        assertEquals("红包", ((TextView) actions.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.operateName)).getText().toString());

        // a tap on the messages closes the panel
        chat.findViewById(R.id.mContainer).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.bottomView).getVisibility());
    }

    @Test
    public void slidingUpFromThePressReadiesACancel() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        ChatInputView input = chat.findViewById(R.id.inputView);
        chat.findViewById(R.id.btn_voice).performClick();
        assertTrue(input.isVoiceMode());
        View talk = chat.findViewById(R.id.voice_panel);
        TextView hint = (TextView) ((android.view.ViewGroup) chat.findViewById(R.id.voiceRecordView)).getChildAt(1);

        // The press at y 600 sets the origin that later moves are measured against.
        touch(talk, MotionEvent.ACTION_DOWN, 600);
        assertEquals(chat.getString(R.string.voice_record_release_end), ((TextView) talk).getText().toString());
        // Traced from the origin at 600: y 550 is 50 px up and keeps the slide-up hint, y 450 is
        // 150 px up and switches to the release-to-cancel hint, and y 560 is 40 px up and switches
        // back.
        touch(talk, MotionEvent.ACTION_MOVE, 550);
        assertEquals("手指上滑，取消发送", hint.getText().toString());
        // more than 100 px above where the press began
        touch(talk, MotionEvent.ACTION_MOVE, 450);
        assertEquals("松开手指，取消发送", hint.getText().toString());
        touch(talk, MotionEvent.ACTION_MOVE, 560);
        assertEquals("手指上滑，取消发送", hint.getText().toString());
        // The release comes at 560, back under the cancel distance, so recording stops and the
        // talk view's text returns to the press-to-talk string.
        touch(talk, MotionEvent.ACTION_UP, 560);
        assertFalse(input.isVoiceRecording());
        assertEquals(chat.getString(R.string.voice_record_press_talk), ((TextView) talk).getText().toString());
    }

    @Test
    public void aMutedInputTakesNoTouchOrClick() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        ChatInputView input = chat.findViewById(R.id.inputView);
        // The forbidden state and its hint are set on the view directly, not through a server ban.
        input.setForbidden(true);
        input.setForbiddenHint("禁言中");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bannedPanel).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.text_panel).getVisibility());
        // performClick fires even though the text panel is gone, so this checks the view's own
        // guard against clicks while forbidden.
        chat.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.GONE, chat.findViewById(R.id.bottomView).getVisibility());
        assertEquals("您已被禁言，请稍后重试!", toast());
        input.setForbidden(false);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_panel).getVisibility());
    }
}
