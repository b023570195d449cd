/*
 * Holds one lazily created instance that wraps a LeakCanary RefWatcher; install must run before
 * watch has any effect, and inside LeakCanary's analyzer process install leaves the watcher null
 * for good.
 */
package com.galmeto.base.helper;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakWatchHelper {
    private static LeakWatchHelper unique;
    private RefWatcher refWatcher = null;

    private LeakWatchHelper() {
    }

    public static LeakWatchHelper getInstance() {
        if (unique == null) {
            unique = new LeakWatchHelper();
        }
        return unique;
    }

    public void install(Application application) {
        // Only install outside LeakCanary's own heap-analysis process
        if (!LeakCanary.isInAnalyzerProcess(application)) {
            refWatcher = LeakCanary.install(application);
        }
    }


    /**
     * Does nothing until install has set the watcher.
     */
    public void watch(Object object) {
        if (refWatcher != null) {
            refWatcher.watch(object);
        }
    }


}
