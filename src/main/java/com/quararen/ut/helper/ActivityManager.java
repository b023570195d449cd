/*
 * Holds a single static instance whose list follows the Application's lifecycle callbacks once
 * register() is called: each created activity is appended and each destroyed one removed.
 * register() has to run before activities are created, or the earlier ones are never listed. The
 * last entry counts as the current activity. The finish methods walk a copy of the list, so
 * removals by the destroy callback never change the list being iterated.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order, through the Application's lifecycle callbacks.
 */
public final class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * The activity created last that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        // An activity that is finishing but not yet destroyed still counts as current, since only
        // onActivityDestroyed removes it.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishCurrentActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches the exact class, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void exitApp() {
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }
}
