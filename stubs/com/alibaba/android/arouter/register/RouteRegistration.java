/*
 * Stand-in for ARouter's Gradle register plugin (com.alibaba:arouter-register), which cannot run under
 * Maven. The plugin injects, into LogisticsCenter.loadRouterMap(), calls of LogisticsCenter.register(name)
 * for every class that arouter-compiler generated; ARouter.init() then knows the routes without scanning
 * dex files (there are none under Robolectric). This does the same once ARouter.init() has run.
 */
package com.alibaba.android.arouter.register;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RouteRegistration {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final String INTERNAL = "com.alibaba.android.arouter.launcher._ARouter";
    /** the build's AROUTER_MODULE_NAME, and arouter-api's own module (its interceptor and autowired services) */
    private static final String[] MODULES = {"app", "arouterapi"};

    private RouteRegistration() {
    }

    /**
     * Registers the generated Root, Providers and Interceptors classes of every module, then lets ARouter
     * fetch its interceptor service again, since init() looked for it before any route was known.
     */
    public static void register(Context context) {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String module : MODULES) {
                for (String kind : new String[] {"Root", "Providers", "Interceptors"}) {
                    String className = ROUTES + kind + "$$" + module;
                    try {
                        Class.forName(className);
                    } catch (ClassNotFoundException absent) {
                        continue;
                    }
                    register.invoke(null, className);
                }
            }
            Class<?> internal = Class.forName(INTERNAL);
            Field mContext = internal.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(null, context.getApplicationContext());
            Method afterInit = internal.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route registration failed", e);
        }
    }
}
