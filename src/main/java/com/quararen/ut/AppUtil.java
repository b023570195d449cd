/*
 * Reads facts about the running app through the given Context: the debuggable flag from
 * ApplicationInfo, the label through PackageManager, and the version name from the package info.
 * It also decides whether the current pid's process is named exactly after the package. Every
 * method is static and keeps no state.
 */
package com.quararen.ut;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Facts about the running app: its name, version, debuggable flag and whether this is its main process.
 */
public final class AppUtil {
    private AppUtil() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list cannot be had, the process is taken as the main one.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A secondary process carries a name other than the bare package name, so only the
                // process named exactly after the package counts as main.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of throwing when the package info is not found.
            return "";
        }
    }
}
