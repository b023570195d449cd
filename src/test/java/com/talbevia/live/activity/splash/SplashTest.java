/*
 * Checks where the splash screen sends the user and how it handles its cached list of config
 * hosts. Before each test, write-storage permission is granted, because the host list is kept in a
 * file through FileUtils. nextActivity polls the shadow application for the next started activity
 * and returns its class name. Two tests seed that file and point EnvironmentConfig.HOST_CONFIG at
 * a host where nothing listens, then check which host the app settles on. The last test shows a
 * toast from a thread without a looper.
 */
package com.talbevia.live.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.effects.utils.FileUtils;
import com.google.gson.Gson;
import com.quararen.toast.ToastUtil;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTest {
    private Application app;

    @Before
    public void allowStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Blocks through waitFor, so it fails with a timeout if the splash never starts anything.
     */
    private String nextActivity() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void freshInstallGoesToLogin() {
        setup(SplashActivity.class);
        // With no stored login, the next screen is the login activity.
        assertEquals("com.galmeto.biz.login.LoginActivity", nextActivity());
    }

    @Test
    public void storedLoginLogsInAgainAndOpensMain() {
        String token = backend.state().issueToken(100001);
        // The stored login pairs uid 100001 with a token the backend really issued, so the backend
        // can renew it.
        UserInfoManager.INSTANCE.updateLoginModel(new Gson().fromJson("{\"uid\":100001,\"token\":\"" + token + "\"}", LoginModel.class));
        // User info is stored as well; here uid is a JSON string, while in the login model it is a
        // number.
        UserInfoManager.INSTANCE.updateUserInfo(new Gson().fromJson("{\"uid\":\"100001\"}", UserInfo.class));
        setup(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextActivity());
        // the session's token was renewed by the backend
        assertEquals(backend.state().tokens.get(100001), UserInfoManager.INSTANCE.getUserToken());
    }

    @Test
    public void failedConfigHostMovesToTheEndOfTheCachedList() throws Exception {
        String dead = backend.host().replace("127.0.0.1", "127.0.0.2");
        // The cache file's name is the package name followed by the version code, e.g.
        // "com.example" and 5 give "com.example5".
        String cache = app.getPackageName() + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        FileUtils.writeFile(cache, new Gson().toJson(new String[] {dead, backend.host()}));
        // Pointing the current host at the dead one makes the first config request fail.
        EnvironmentConfig.HOST_CONFIG = dead;
        setup(SplashActivity.class);
        assertEquals("com.galmeto.biz.login.LoginActivity", nextActivity());
        // After the failure the app moved on to the live backend.
        assertEquals(backend.host(), EnvironmentConfig.HOST_CONFIG);
        // The rewritten list ends with the dead host, so the saved list reads [live, dead].
        assertTrue(FileUtils.readFile(cache).endsWith(dead + "\"]"));
    }

    @Test
    public void nextStartBeginsAtTheSavedListsFirstHost() throws Exception {
        String dead = backend.host().replace("127.0.0.1", "127.0.0.2");
        String cache = app.getPackageName() + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // the order a past start saved: the backend, the backend by another name, then the default host, dead now
        FileUtils.writeFile(cache, new Gson().toJson(new String[] {backend.host(), backend.host().replace("127.0.0.1", "localhost"), dead}));
        // Although HOST_CONFIG names the dead host, the check below shows the app starts from the
        // list's first entry.
        EnvironmentConfig.HOST_CONFIG = dead;
        setup(SplashActivity.class);
        assertEquals("com.galmeto.biz.login.LoginActivity", nextActivity());
        assertEquals(backend.host(), EnvironmentConfig.HOST_CONFIG);
    }

    /** A toast asked for on a thread without a looper: show returns at once, and the toast shows on the main thread. */
    @Test
    public void toastFromABackgroundThreadReturnsAndShows() throws Exception {
        // An array lets the worker thread report anything that ToastUtil.show throws.
        Throwable[] failed = {null};
        Thread worker = new Thread(() -> {
            try {
                ToastUtil.show(app, "后台提示");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        // A daemon thread cannot keep the JVM running if show blocks.
        worker.setDaemon(true);
        worker.start();
        // Waits at most 5 seconds; a still-alive thread means show blocked.
        worker.join(5000);
        assertEquals(false, worker.isAlive());
        assertEquals(null, failed[0]);
        // The toast only appears once the main looper has run.
        waitFor(() -> "后台提示".equals(ShadowToast.getTextOfLatestToast()));
    }
}
