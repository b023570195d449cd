package com.talbevia.live.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.LocalIMServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.time.Duration;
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
        backend.reset();
        LocalIMServer.reset();
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The Application installs EventBus's default instance once a process; each test starts a new one. */
    @After
    public void dropDefaultEventBus() throws Exception {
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
