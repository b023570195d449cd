package com.galmeto.live.room;

import android.app.Activity;

import com.talbevia.live.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the live room tests: the rooms a test opens are closed after it, so that their IM listeners
 * (the chat room manager is a process singleton) do not reach into the next test.
 */
public abstract class RoomTest extends AppTest {
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /**
     * Frames come as the clock goes (Robolectric otherwise moves the clock on to the end of each
     * animation at once, so a danmaku or a banner is gone before it can be seen).
     */
    @Before
    public void framesInTime() {
        ShadowChoreographer.setPaused(true);
    }

    /** Sets the activity up and remembers it for closing. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        OPEN.add(controller);
        return controller.setup();
    }

    @After
    public void closeRooms() {
        for (ActivityController<? extends Activity> controller : OPEN) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a room that failed to open may not close cleanly; the test has reported it
                e.printStackTrace();
            }
        }
        OPEN.clear();
    }
}
