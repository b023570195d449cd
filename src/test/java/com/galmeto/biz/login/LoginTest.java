/*
 * Drives the login screens under Robolectric against the test backend. It covers phone and
 * password, QQ and WeChat through their apps, one-key login by the SIM's number, the protocol
 * dialog, the agreement page and the update dialog. The seeded user 100001 has the number
 * 13800000001 and the password password1, and user 100003 is named 路人甲. typeCredentials and
 * platformLogin set a screen up. Each test then clicks a button and checks the started activity,
 * the session in UserInfoManager, a toast, or the users stored by the backend.
 */
package com.galmeto.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.login.LoginReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.SpUtil;
import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Opens the phone-login screen and fills in account and password without submitting, so a test
     * can click login or read the button's state.
     */
    private LoginByPhoneActivity typeCredentials(String account, String password) {
        LoginByPhoneActivity activity = setup(LoginByPhoneActivity.class);
        ((EditText) activity.findViewById(R.id.etUserId)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassWord)).setText(password);
        return activity;
    }

    @Test
    public void goodCredentialsKeepTheSessionAndOpenMain() {
        LoginByPhoneActivity activity = typeCredentials("13800000001", "password1");
        activity.findViewById(R.id.btn_login).performClick();
        // A successful login starts the main screen directly, keeps the session for user 100001
        // and finishes the login screen.
        assertEquals(com.talbevia.live.activity.main.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        assertEquals(100001, UserInfoManager.INSTANCE.getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginByPhoneActivity activity = typeCredentials("13800000001", "wrongpass");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast puts the server's reason on a second line under 登录失败.
        assertEquals("登录失败\n密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        // The button is enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void shortFieldsKeepTheLoginButtonOff() {
        // A one-character account keeps the button off even with a valid password.
        Button login = typeCredentials("1", "password1").findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());
        // A seven-character password keeps the button off. The eighth character turns it on with
        // no other action, so the button follows the text as it changes.
        Activity activity = typeCredentials("13800000001", "1234567");
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        ((EditText) activity.findViewById(R.id.etPassWord)).setText("12345678");
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loginNeedsTheProtocolAcceptedThenQQReportsItsFailure() {
        LoginActivity activity = setup(LoginActivity.class);
        // Before the protocol is accepted, a login tap opens ProtocolDialog instead of logging in.
        activity.findViewById(R.id.loginByQQ).performClick();
        waitFor(() -> true);
        DialogFragment protocol = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
        assertNotNull(protocol);
        protocol.getView().findViewById(R.id.btnConfirm).performClick();
        // Confirming stores the acceptance in the protocolConfig preferences under isReadProtocol.
        assertTrue(SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false));

        // With the protocol accepted, the tap reaches QQ. No QQ account is set up in this test, so
        // the failure toast shows.
        activity.findViewById(R.id.loginByQQ).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败\n未安装该应用", ShadowToast.getTextOfLatestToast());
    }

    /** A first login by QQ makes a new account; the seeded ones stay as they were. */
    @Test
    public void firstQQLoginMakesAnAccountOfItsOwn() {
        LoginModel[] model = new LoginModel[1];
        // The answer is written into a one-element array because the lambda can't assign a local
        // variable; the test then polls it.
        ReposityManager.getInstance().getRepository(LoginReposity.class)
                .openclientlogin("qq", "openid1", "新朋友", "", "男", 0).subscribe(m -> model[0] = m);
        waitFor(() -> model[0] != null);
        assertEquals("新朋友", backend.state().users.get(model[0].getUid()).nickname);
        // User 100003 keeps its seeded nickname, so the new openid made a new account instead of
        // taking over an existing one.
        assertEquals("路人甲", backend.state().users.get(100003).nickname);
    }

    /** Logs in with the login screen's button, the platform app's account on the device; the user it signs in as. */
    private int platformLogin(int button, String app, String account, String idKey, String id) {
        // Accepting the protocol beforehand lets the tap go straight to the platform login, with
        // no dialog.
        SpUtil.getInstance("protocolConfig").put("isReadProtocol", true);
        platformAccount(app, account, idKey, id);
        setup(LoginActivity.class).findViewById(button).performClick();
        assertEquals(com.talbevia.live.activity.main.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Returns the user the session now holds, so callers can compare logins.
        return UserInfoManager.INSTANCE.getUserId();
    }

    @Test
    public void qqLoginMakesAUserOfTheAccountThenSignsInAsIt() {
        int user = platformLogin(R.id.loginByQQ, "com.tencent.mobileqq", "QQ小明", "openid", "qq-openid-1");
        assertEquals("QQ小明", backend.state().users.get(user).nickname);
        // Logging in again with the same openid signs in as the same user, not a new one.
        assertEquals(user, platformLogin(R.id.loginByQQ, "com.tencent.mobileqq", "QQ小明", "openid", "qq-openid-1"));
    }

    @Test
    public void weChatLoginKeepsOneUserForEachAccount() {
        int user = platformLogin(R.id.loginByWeixin, "com.tencent.mm", "微信小明", "unionid", "wx-union-1");
        assertEquals("微信小明", backend.state().users.get(user).nickname);
        assertEquals(user, platformLogin(R.id.loginByWeixin, "com.tencent.mm", "微信小明", "unionid", "wx-union-1"));
        // A different unionid gets a different user.
        assertNotEquals(user, platformLogin(R.id.loginByWeixin, "com.tencent.mm", "微信小红", "unionid", "wx-union-2"));
    }

    @Test
    public void oneKeyLoginSignsInTheUserOfTheSimsNumber() {
        SpUtil.getInstance("protocolConfig").put("isReadProtocol", true);
        Application app = RuntimeEnvironment.getApplication();
        // Sets the number the SIM reports; one-key login signs in the user who owns it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000001");
        setup(LoginActivity.class).findViewById(R.id.btnPhone).performClick();
        assertEquals(com.talbevia.live.activity.main.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(100001, UserInfoManager.INSTANCE.getUserId());
    }

    @Test
    public void oneKeyUnavailableFallsBackToAccountLogin() {
        // No SIM number is set here, so one-key login can't be used.
        SpUtil.getInstance("protocolConfig").put("isReadProtocol", true);
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = setup(LoginActivity.class);
        waitFor(() -> true);
        activity.findViewById(R.id.btnPhone).performClick();
        Intent[] next = new Intent[1];
        // Polls until an activity start is recorded, keeping that intent.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginByPhoneActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensTheLocalPage() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity login = setup(LoginActivity.class);
        login.findViewById(R.id.tvUserAgreement).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Starts the intent so the page's web view can be read.
        UserAgreementActivity page = start(next[0]);
        assertEquals("file:////android_asset/lanprotocol_sc.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
    }

    @Test
    public void newerVersionOffersUpdateAndInstallsTheDownload() {
        // Sets the backend's latest version code to 440, so the running app counts as older.
        backend.state().version.code = "440";
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = setup(LoginActivity.class);
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CommonDialogFragment")) != null);
        // five versions behind: the update is enforced, so only the single update button shows
        assertFalse(dialog[0].isCancelable());
        // Tapping update downloads the package; an install intent is started after that.
        dialog[0].getView().findViewById(R.id.btnUpdate1).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The install intent views the package by its APK MIME type, through a content URI of the
        // app's file provider.
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertEquals("com.tianlang.live.fileProvider", next[0].getData().getAuthority());
        // the download has ended: the enforced dialog offers 立即更新 again
        waitFor(() -> dialog[0].getView().findViewById(R.id.btnUpdate1).getVisibility() == View.VISIBLE);
    }
}
