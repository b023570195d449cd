package com.galmeto.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.quararen.ut.AppCache;

import java.util.List;

/**
 * UI-side facts the IM layer needs.
 */
public class IMUIKit {

    private IMUIKit() {
    }

    /**
     * Whether this process is the foreground one (one of its activities is shown). False when no
     * context is cached yet.
     */
    public static boolean isApplicationForeground() {
        Context context = AppCache.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
