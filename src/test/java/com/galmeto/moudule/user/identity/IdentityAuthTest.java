/*
 * Drives the identity verification screen: each test logs in as a seeded user, opens the screen by
 * its route, and checks both the widgets and what the backend stored. The fill helper sets every
 * input and ticks the checkbox. Each test then varies only the ID number or the phone, so one bad
 * value is all that separates a failing form from a passing one.
 */
package com.galmeto.moudule.user.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class IdentityAuthTest extends UserCentreTest {

    /**
     * Asserts first that the submit panel is visible, which is true only for a user not yet
     * verified. It then fills name, ID number and phone and ticks the checkbox, and leaves the
     * button's enabled state for the caller to check.
     */
    private IdentityAuthActivity fill(String idCard, String phone) {
        IdentityAuthActivity page = open("/userCenter/identityAuth");
        assertEquals(View.VISIBLE, page.findViewById(R.id.clSubmitView).getVisibility());
        ((EditText) page.findViewById(R.id.etName)).setText("张三");
        ((EditText) page.findViewById(R.id.etIdCard)).setText(idCard);
        ((EditText) page.findViewById(R.id.etPhone)).setText(phone);
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        return page;
    }

    @Test
    public void aSubmissionIsStoredAndUnderReview() {
        loginAs(XIAOMING);
        IdentityAuthActivity page = fill("11010119900307123X", "13800000001");
        // With every input set and a well-formed phone the button turns on. The click sends the
        // form, and the panel gives way to the status line.
        assertTrue(page.findViewById(R.id.btnOk).isEnabled());
        page.findViewById(R.id.btnOk).performClick();
        waitFor(() -> page.findViewById(R.id.tvAuthStatus).getVisibility() == View.VISIBLE);
        assertEquals("实名认证审核中，请耐心等待", text(page, R.id.tvAuthStatus));
        assertEquals(View.GONE, page.findViewById(R.id.clSubmitView).getVisibility());
        // The backend records the user's status as "1", the value this test pairs with the
        // under-review message, and keeps the ID number under the key "idcard".
        assertEquals("1", backend.state().users.get(XIAOMING).authStatus);
        assertEquals("11010119900307123X", backend.state().identities.get(XIAOMING).get("idcard"));
    }

    @Test
    public void aBadPhoneNumberKeepsTheButtonOff() {
        loginAs(XIAOMING);
        // Only the phone differs from the passing case, so the five-digit number alone is what
        // keeps the button off.
        IdentityAuthActivity page = fill("11010119900307123X", "12345");
        assertFalse(page.findViewById(R.id.btnOk).isEnabled());
    }

    @Test
    public void anAuthenticatedUserSeesTheStatus() {
        loginAs(ANCHOR);
        // ANCHOR is seeded as already verified, so the page opens straight to the status line with
        // no form.
        IdentityAuthActivity page = open("/userCenter/identityAuth");
        assertEquals("您已通过实名认证", text(page, R.id.tvAuthStatus));
        assertEquals(View.GONE, page.findViewById(R.id.clSubmitView).getVisibility());
    }
}
