/*
 * Covers two ways to change a password: by the old password for a logged-in user, and by SMS code
 * with no session. Each is proven by logging in again through LoginReposity. The login helper runs
 * the repository call and reduces the outcome to a string, so successes and failures can both be
 * compared with assertEquals.
 */
package com.galmeto.moudule.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.service.login.LoginReposity;
import com.galmeto.moudule.user.UserCentreTest;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.R;

import org.junit.Test;

public class PasswordTest extends UserCentreTest {

    private static String login(String account, String password) {
        // A one-slot array holds the result because the lambdas can capture only effectively final
        // locals. Success writes "uid " plus the uid, failure writes the error's message, and the
        // wait ends as soon as either one arrives.
        String[] result = {null};
        ReposityManager.getInstance().getRepository(LoginReposity.class).login(account, password)
                .subscribe(m -> result[0] = "uid " + m.getUid(), e -> result[0] = e.getMessage());
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static void type(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void afterAChangeTheNextLoginTakesTheNewPassword() {
        loginAs(XIAOMING);
        ModifyOriginalPwdActivity page = open("/userCenter/modifyPwd");
        // The account is entered as the phone number, the same account the later logins use.
        type(page, R.id.etUid, "13800000001");
        type(page, R.id.etOldPassword, "password1");
        type(page, R.id.etNewPassword, "newpassword1");
        page.findViewById(R.id.btnOk).performClick();
        waitFor(page::isFinishing);
        // The new password yields "uid 100001", while the old one now fails with the backend's
        // wrong-password message.
        assertEquals("uid 100001", login("13800000001", "newpassword1"));
        assertEquals("密码错误", login("13800000001", "password1"));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        loginAs(XIAOMING);
        ModifyOriginalPwdActivity page = open("/userCenter/modifyPwd");
        type(page, R.id.etUid, "100001");
        type(page, R.id.etOldPassword, "not-my-password");
        type(page, R.id.etNewPassword, "newpassword1");
        page.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        // The page stays open and the stored password is still the seeded one.
        assertFalse(page.isFinishing());
        assertEquals("password1", backend.state().users.get(XIAOMING).password);
    }

    @Test
    public void theCodeSentToThePhoneSetsANewPassword() {
        // There is no loginAs here, so this path runs without a session.
        ModifyPwdByPhoneActivity page = open("/userCenter/modifyPwdByPhone");
        type(page, R.id.etPhone, "13800000001");
        page.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> backend.state().smsCodes.containsKey("13800000001"));

        // Picks a code certain to differ from the one sent: "111111" if the stored code is
        // "000000", otherwise "000000". This first submit therefore always fails.
        type(page, R.id.etCode, "000000".equals(backend.state().smsCodes.get("13800000001")) ? "111111" : "000000");
        type(page, R.id.etNewPassword, "byphone123");
        page.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "验证码错误".equals(toast()));

        // The real code is read from the backend. Once it is used the backend drops it, which the
        // final assertNull checks.
        type(page, R.id.etCode, backend.state().smsCodes.get("13800000001"));
        page.findViewById(R.id.btnOk).performClick();
        waitFor(page::isFinishing);
        assertEquals("uid 100001", login("13800000001", "byphone123"));
        assertNull(backend.state().smsCodes.get("13800000001"));
    }

    @Test
    public void theOldPasswordFormIsOneTapAway() {
        ModifyPwdByPhoneActivity page = open("/userCenter/modifyPwdByPhone");
        page.findViewById(R.id.tvByOldPwd).performClick();
        // Only the next started Intent is checked; the target activity itself is not launched.
        assertEquals(ModifyOriginalPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
