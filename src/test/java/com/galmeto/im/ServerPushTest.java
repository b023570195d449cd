/*
 * Covers the server's per-user pushes while the user is on the main screen. onMainScreen logs in,
 * starts MainActivity, creates the broadcast group owned by the admin, and joins it, waiting until
 * the server lists the user as a member so that pushes posted there reach the app. push builds
 * each payload, and assertBackAtLogin checks the state a logout leaves behind. The tests show that
 * a ban aimed at this user logs out with a toast, that a web-login push shows a tip dialog whose
 * confirm logs out, and that a guild welfare push shows the coin dialog and keeps the user in.
 */
package com.galmeto.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.system.MoneyAnimationDialog;
import com.galmeto.biz.login.LoginActivity;
import com.google.gson.Gson;
import com.talbevia.live.R;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's pushes to one user (SessionSystemMsg): Base64 JSON {type, msgBody} in a group notice of
 * the broadcast group, as the backend posts them; the user is on the main screen.
 */
public class ServerPushTest extends AppTest {

    private static final String ME = "100001";

    private MainActivity onMainScreen() {
        IMStartTest.logIn();
        waitFor(() -> IMManager.getInstance().isLoggedIn());
        MainActivity main = setup(MainActivity.class);
        // the broadcast group, which the rooms join
        LocalIMServer.createGroup(EnvironmentConfig.IMSDK_BIGGROUDID, LocalIMServer.GROUP_AVCHATROOM, "broadcast", LocalIMServer.ADMIN);
        IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID);
        waitFor(() -> LocalIMServer.getGroupMembers(EnvironmentConfig.IMSDK_BIGGROUDID).contains(ME));
        return main;
    }

    /**
     * The varargs are read as key, value pairs, so an odd count throws on the last key. For
     * example, ("type", "0", "contents", "x") gives msgBody {uid, type: "0", contents: "x"}; every
     * value is a string, so type goes out as "0", not 0.
     */
    private static void push(String uid, String type, String... body) {
        Map<String, String> msgBody = new HashMap<>();
        msgBody.put("uid", uid);
        for (int i = 0; i < body.length; i += 2) {
            msgBody.put(body[i], body[i + 1]);
        }
        Map<String, String> json = new HashMap<>();
        json.put("type", type);
        // msgBody is serialised on its own first, so the outer object carries it as an escaped
        // string field rather than a nested object. The whole outer JSON is then Base64-encoded
        // from UTF-8 bytes.
        json.put("msgBody", new Gson().toJson(msgBody));
        String data = Base64.getEncoder().encodeToString(new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        // Fails at once if the server does not accept the post.
        assertTrue(LocalIMServer.postGroupSystemMessage(EnvironmentConfig.IMSDK_BIGGROUDID, data));
    }

    /**
     * After a logout the login screen has been started, the main screen is finishing, the login
     * flag is cleared, and the IM session is offline on both sides.
     */
    private static void assertBackAtLogin(MainActivity main) {
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        waitFor(() -> !IMManager.getInstance().isLoggedIn() && !LocalIMServer.isOnline(ME));
    }

    @Test
    public void aBanLogsOutToTheLoginScreen() {
        MainActivity main = onMainScreen();
        // a ban of someone else, and a lifted ban (type 1), leave the user in
        push("100002", "normal_forceOffline", "type", "0", "contents", "别人");
        push(ME, "normal_forceOffline", "type", "1", "contents", "解封");
        push(ME, "normal_forceOffline", "type", "0", "contents", "违规直播");
        assertBackAtLogin(main);
        assertEquals("您的账号已被禁止使用\n违规直播", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Nothing else was started after the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWebLoginAsksThenLogsOut() {
        MainActivity main = onMainScreen();
        push(ME, "normal_waplogin", "showMsg", "您的账号已在网页登录");
        // Holder array so the lambda can store the fragment it finds. The view check is included
        // because the fragment exists before its view is created.
        Fragment[] tip = {null};
        waitFor(() -> (tip[0] = main.getSupportFragmentManager().findFragmentByTag("CommonTipDialog")) != null
                && tip[0].getView() != null);
        assertEquals("您的账号已在网页登录", ((TextView) tip[0].getView().findViewById(R.id.tvTipContent)).getText().toString());
        // no way round it: only the confirm button
        assertFalse(tip[0].getView().findViewById(R.id.tvTipNegative).isShown());
        // The user stays logged in while the dialog shows; only the confirm logs out.
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        tip[0].getView().findViewById(R.id.tvTipPositive).performClick();
        assertBackAtLogin(main);
    }

    @Test
    public void aGuildWelfareShowsTheCoinAnimation() {
        onMainScreen();
        push(ME, "normal_organizeWelfare", "contents", "公会福利：100金币");
        Dialog[] shown = {null};
        // Waits until the latest dialog shown is the coin animation, then checks that it is among
        // the shown dialogs and carries the pushed text.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof MoneyAnimationDialog);
        assertTrue(ShadowDialog.getShownDialogs().contains(shown[0]));
        assertEquals("公会福利：100金币", ((TextView) shown[0].findViewById(R.id.tv_sign_tips)).getText().toString());
        // The welfare push leaves the session in place.
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
    }
}
