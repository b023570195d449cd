/*
 * Tests the feedback form. Once both fields are filled it is sent with the user's uid and content;
 * when the contact field is empty it is refused with a toast.
 */
package com.galmeto.moudule.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class FeedBackTest extends UserCentreTest {

    @Test
    public void feedbackIsStored() {
        loginAs(XIAOMING);
        FeedBackActivity page = open("/userCenter/feedBack");
        // The button starts disabled and turns on only after both the contact and the content are
        // typed.
        assertFalse(page.findViewById(R.id.btnOk).isEnabled());
        ((EditText) page.findViewById(R.id.etLinkWay)).setText("13800000001");
        ((EditText) page.findViewById(R.id.etFeedBackContent)).setText("直播间偶尔卡顿");
        assertTrue(page.findViewById(R.id.btnOk).isEnabled());
        page.findViewById(R.id.btnOk).performClick();
        waitFor(() -> backend.state().feedbacks.size() == 1);
        assertEquals("直播间偶尔卡顿", backend.state().feedbacks.get(0).get("content"));
        assertEquals(XIAOMING, backend.state().feedbacks.get(0).get("uid"));
        waitFor(() -> "反馈成功".equals(toast()));
    }

    @Test
    public void aContactIsRequired() {
        loginAs(XIAOMING);
        FeedBackActivity page = open("/userCenter/feedBack");
        ((EditText) page.findViewById(R.id.etFeedBackContent)).setText("没有联系方式");
        // performClick calls the click listener even on a disabled view, so this reaches the
        // form's own empty-contact check.
        page.findViewById(R.id.btnOk).performClick();
        // The check fails before any request is made, so the toast can be read at once without a
        // wait, and nothing is stored.
        assertEquals("联系方式不能为空", toast());
        assertTrue(backend.state().feedbacks.isEmpty());
    }
}
