/*
 * Checks that the app's login and logout drive the IM session against the local IM server. logIn
 * runs the phone login through the login repository, then passes the result to
 * EnvironmentConfig.onLogin; the other tests in this package call it before waiting on IM. Logout,
 * being kicked offline, and a login refused with the kicked-off code all end the session. The
 * kicked path goes through an exit link to ExitAppActivity and then to the login screen.
 */
package com.galmeto.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.login.LoginReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.activity.exit.ExitAppActivity;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IMStartTest extends AppTest {

    /** Logs the seeded user in by phone as the login screen does. */
    static void logIn() {
        // A one-element array, because a lambda may only capture effectively final locals, yet it
        // must set a flag that the method reads.
        boolean[] done = {false};
        ReposityManager.getInstance().getRepository(LoginReposity.class).login("13800000001", "password1")
                .subscribe(model -> {
                    // The environment is told of the login only once the repository emits its
                    // model.
                    EnvironmentConfig.INSTANCE.onLogin(model);
                    done[0] = true;
                });
        waitFor(() -> done[0]);
    }

    @Test
    public void loginLogsImInAndLogoutOut() {
        logIn();
        waitFor(() -> IMManager.getInstance().isLoggedIn());
        EnvironmentConfig.INSTANCE.onLogout();
        waitFor(() -> !IMManager.getInstance().isLoggedIn());
    }

    @Test
    public void loggingInElsewhereEndsTheSession() {
        logIn();
        waitFor(() -> IMManager.getInstance().isLoggedIn());
        LocalIMServer.kickOffline("100001");
        // Being kicked makes the app start an implicit intent. Resolving it against the package
        // manager checks that the manifest routes that link to ExitAppActivity.
        Intent exit = nextStarted();
        // the forced-offline link resolves to the exit screen
        String handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(exit, 0).activityInfo.name;
        assertEquals(ExitAppActivity.class.getName(), handler);
        // Under Robolectric a started intent is only recorded, so the test gives it the resolved
        // class and starts the exit screen itself.
        exit.setClassName(RuntimeEnvironment.getApplication(), handler);
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        start(exit);
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        assertEquals(com.galmeto.biz.login.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a new login (the same process) reaches IM again
        logIn();
        waitFor(() -> IMManager.getInstance().isLoggedIn() && LocalIMServer.isOnline("100001"));
    }

    @Test
    public void aLoginRefusedAsKickedOffEndsTheSessionToo() {
        // The user's next IM login is answered with error 6208 instead of success.
        LocalIMServer.rejectNextLogin("100001", 6208, "kicked off");
        logIn();
        Intent exit = nextStarted();
        assertEquals("qiyu://tianlang/exitApp", exit.getDataString());
        // IM was set up again for the next login
        assertTrue(TIMManager.getInstance().isInited());
        assertFalse(IMManager.getInstance().isLoggedIn());
    }
}
