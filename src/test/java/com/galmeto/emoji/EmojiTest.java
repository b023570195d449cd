/*
 * Exercises the emoji panel and the replacement of bracketed face names with images. Before each
 * test, the face set is reloaded and the test waits until the default group holds 24 faces, since
 * the page and cell counts below follow from that number. The panel and its grid are found by type
 * with a tree walk under bottomView. Grid clicks then write names into the input as image spans,
 * and the delete cell removes a whole name.
 */
package com.galmeto.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.galmeto.module.chat.ChatGuildTest;
import com.galmeto.module.chat.GroupChatActivity;
import com.talbevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class EmojiTest extends ChatGuildTest {

    @Before
    public void loadFaces() {
        // as the program does where it starts
        EmotionHelper.getInstance().reload();
        waitFor(() -> EmotionHelper.getInstance().countFaces("默认") == 24);
    }

    /**
     * Depth-first, pre-order search. It returns the view itself when it has the type, otherwise
     * the first match among the children in index order, or null when nothing below matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFacePickedInThePanelGoesIntoTheInputAsAnImage() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        chat.findViewById(R.id.btnEmoticon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        EmotionKindViewPager panel = find(chat.findViewById(R.id.bottomView), EmotionKindViewPager.class);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView faces = find(panel, GridView.class);
        // 20 faces and the delete key on a page
        assertEquals(21, faces.getAdapter().getCount());

        EditText input = chat.findViewById(R.id.inputEt);
        // With a null view, performItemClick goes straight to the grid's item click listener; the
        // position doubles as the row id.
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 1, 1);
        assertEquals("[微笑][大笑]", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // the delete key takes the last face away, whole
        faces.performItemClick(null, 20, 20);
        assertEquals("[微笑]", input.getText().toString());
    }

    @Test
    public void twentyFourFacesMakeTwoPagesAndTheLastFourShow() {
        loginAs(XIAOMING);
        GroupChatActivity chat = openGroupChat(GROUP);
        chat.findViewById(R.id.btnEmoticon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        EmotionKindViewPager panel = find(chat.findViewById(R.id.bottomView), EmotionKindViewPager.class);
        ViewPager pages = panel.findViewById(R.id.viewPage);
        // 24 faces at 20 per page give two pages, the second one partly filled.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1, false);
        // Idling the looper lets the pager build the second page after the jump without animation.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager may keep neighbouring pages as children, so the last child is taken as the
        // page just built.
        GridView second = (GridView) pages.getChildAt(pages.getChildCount() - 1);
        // 24 − 20 = 4 faces on the second page, plus the delete key, make 5 cells.
        assertEquals(5, second.getAdapter().getCount());
    }

    @Test
    public void namesInTextBecomeImagesAndUnknownOnesStayText() {
        // A static call with only the application context, so no panel or activity is involved.
        SpannableStringBuilder text = EmotionHelper.replaceEmotions(RuntimeEnvironment.getApplication(),
                new SpannableStringBuilder("[微笑]你好[不存在][爱心]"));
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Only the two known names get spans; the unknown bracketed name between them stays plain
        // text.
        assertEquals(2, spans.length);
        // The first span starts at 0 because the text opens with a known face name.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals("[爱心]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }
}
