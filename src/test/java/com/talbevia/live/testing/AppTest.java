package com.talbevia.live.testing;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.IMManager;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the manifest's Application (LiveApplication) under Robolectric, with the backend
 * stand-in on a free port of 127.0.0.1 (the setting live.host points the app at it), started once and
 * reseeded before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("live.host", backend.host());
        }
    }

    @Before
    public void resetState() throws Exception {
        // Fresco runs without its native code here
        SoLoader.setInTestMode();
        // sounds (e.g. the 天禧赏 celebration's) have media info, so MediaPlayer.create gives a player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // IM first: the backend's reseed gives the seeded users their IM profiles
        LocalIMServer.reset();
        backend.reset();
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The activities a test brought up; they are destroyed after it, so none lays out in the next test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Brings up the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T setup(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Puts the app of the package on the device, with one account of it named name and holding the user data
     * (key, value, ...), as the host would: the share and sign-in stand-ins answer from them.
     */
    protected static void platformAccount(String app, String name, String... userData) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account old : accounts.getAccountsByType(app)) {
            accounts.removeAccountExplicitly(old);
        }
        Bundle data = new Bundle();
        for (int i = 0; i < userData.length; i += 2) {
            data.putString(userData[i], userData[i + 1]);
        }
        accounts.addAccountExplicitly(new Account(name, app), null, data);
    }

    /** The next activity the app starts. */
    protected static Intent nextStarted() {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Destroys the test's activities, then undoes what the Application sets up once a process while each test
     * starts a new one: IM, and EventBus's default instance (destroyed screens may still reach EventBus).
     */
    @After
    public void tearDownApp() throws Exception {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        started.clear();
        // IM, too, is set up once a process: the next test's Application sets it up again
        TIMManager.getInstance().unInit();
        IMManager.forceOffline = false;
        // so is the room's socket channel
        com.galmeto.base.widget.SocketIOUtils.getInstance().closeSocket();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper, its clock going on 50 ms a round, until the condition holds (answers from the
     * backend arrive on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
