package com.quararen.ut;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application, so that code without a Context of its own can reach one.
 */
public final class AppCache {
    private static Application application;

    private AppCache() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
