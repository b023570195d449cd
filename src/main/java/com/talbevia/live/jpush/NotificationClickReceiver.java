package com.talbevia.live.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talbevia.live.activity.splash.SplashActivity;
import com.quararen.logger.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * On click it opens the splash screen. If the app already has a task, this happens only when an
 * "activityID" extra is present.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.tag("TAG").log("userClick:我被点击啦！！！ ");
        String userClickValue = intent.getStringExtra("activityID");
        boolean isAppTaskRunning = NotificationClickReceiver.isAppTaskRunning(context, context.getPackageName());
        if (isAppTaskRunning) {
            if (!TextUtils.isEmpty(userClickValue)) {
                // NEW_TASK is required to start an activity from a receiver context.
                Intent startIntent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.putExtra("activityID", userClickValue);
                context.startActivity(startIntent);
            }
        } else {
            Intent startIntent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }

    }

    /**
     * 判断当前程序是否正常运行
     *
     * @param packageName
     */
    public static boolean isAppTaskRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are checked. Since Android 5.0 this call returns mostly the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
        if (runningTaskInfoList.size() > 0) {
            Iterator<ActivityManager.RunningTaskInfo> itera = runningTaskInfoList.iterator();
            while (itera.hasNext()) {
                // Tasks are matched by the package of their root activity.
                if (itera.next().baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
