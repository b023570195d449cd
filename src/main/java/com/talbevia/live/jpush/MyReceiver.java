package com.talbevia.live.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talbevia.live.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the push SDK's broadcasts by action name. Each branch reads only the extras that belong
 * to its action.
 */
@NBSInstrumented
public class MyReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JIGUANG-Example";


    public static final int MESSAGE_TYPE_THREE = 3;

    public static final int MESSAGE_TYPE_FOUR = 4;

    public static final int MESSAGE_TYPE_TEN = 10;

    /**
     * This is set at the start of every onReceive call. The notification helpers read it, so they
     * must run only after that assignment.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            Bundle bundle = intent.getExtras();
            // bundleToString goes through every key, so this logging runs for every action before
            // dispatch.
            LogUtil.log("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.log("[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.log("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // A custom message is shown as a notification whose body is the message text.
                showNotification(bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.log("[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.log("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                handleNotificationBundle(bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.log("[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.log("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // This extra is read from the intent itself and is false when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.d("[MyReceiver]" + intent.getAction() +
                        " connected state change to " + connected);
            } else {
                LogUtil.log("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            LogUtil.e("[MyReceiver] onReceive failed for " + intent.getAction() + ": " + e);
        }


    }

    private void showNotification(String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), buildNotification(content));
    }

    /**
     * Opening the notification goes through the splash screen in a new task. Every notification
     * shares one PendingIntent, with request code 0, updated in place.
     */
    private Notification buildNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this.context);
        Intent mainIntent = new Intent("android.intent.action.VIEW");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.setComponent(new ComponentName(context, "com.talbevia.live.activity.splash.SplashActivity"));
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(content).setAutoCancel(false)
                .setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis()); // 8.0需要设置channalid
        // The app name string is both the channel ID and the visible channel name. Changing that
        // string creates a separate channel. Re-creating an existing ID does not change the
        // settings already stored for it.
        String mChannelID = context.getResources().getString(R.string.app_name);
        // Channels exist only from Android 8.0. On those versions a notification without a channel
        // ID is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(mChannelID, mChannelID, importance);
            //显示指示灯
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED); //小点颜色
            mChannel.setShowBadge(true); //显示logo
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
            builder.setChannelId(mChannelID);
        }
        return builder.build();
    }


    // 解析通知附带的 extra 数据并生成通知
    private void handleNotificationBundle(Bundle bundle) {
        String userContent = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String title = bundle.getString("cn.jpush.android.EXTRA");
        // Nothing is shown when the extra payload is null or empty.
        if (!TextUtils.isEmpty(title)) {
            try {
                // A malformed payload goes to the JSONException branch, which still shows the
                // content title.
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(title);
                String content = jsonObject.optString("title");
                // A payload titled "pushOrganizeMessage" shows the notification without building a
                // live model.
                if (content.equals("pushOrganizeMessage")) {
                    showNotification(userContent);
                } else {
                    LiveModel liveModel = new LiveModel();
                    liveModel.setTitle(content);
                    liveModel.setXanchor(jsonObject.optString("xanchor"));
                    liveModel.setAdmireCount(jsonObject.optInt("admireCount"));
                    liveModel.setCover(jsonObject.optString("cover"));
                    liveModel.setAvRoomId(jsonObject.optString("avRoomId"));
                    liveModel.setChatRoomId(jsonObject.optString("chatRoomId"));
                    liveModel.setWatchCount(jsonObject.optString("watchCount"));
                    liveModel.setVip_level(jsonObject.optString("vip_level"));
                    liveModel.setLevel(jsonObject.optInt("level"));
                    liveModel.setCreateTime(jsonObject.optString("createTime"));
                    liveModel.setTimeSpan(jsonObject.optInt("timeSpan"));
                    liveModel.setShow(false);
                    liveModel.setSecret(false);

                    // "host" and "steamurl" hold JSON inside strings. A missing key gives an empty
                    // string, which fails to parse and ends up in the catch below.
                    JSONObject hostJsonObject = NBSJSONObjectInstrumentation.init(jsonObject.optString("host"));
                    LiveModel.HostBean hostBean = new LiveModel.HostBean();
                    hostBean.setUsername(hostJsonObject.optString("username"));
                    hostBean.setUid(hostJsonObject.optString("uid"));
                    hostBean.setAvatar(hostJsonObject.optString("avatar"));
                    liveModel.setHost(hostBean);

                    List<String> list = new ArrayList<String>();
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonObject.optString("steamurl"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements are stored through toString, so numeric entries become text.
                        list.add(jsonArray.get(i).toString());
                    }
                    liveModel.setSteamurl(list);

                    List<LiveModel> mDta = new ArrayList<>();
                    mDta.add(liveModel);
                    // Every branch shows the same notification, with the content title as its
                    // body.
                    showNotification(userContent);
                }
            } catch (JSONException e) {
                showNotification(userContent);
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // The notification ID and connection flag use their typed getters. The extra payload is
        // expanded into one line per JSON key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.log("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // An invalid extra is logged, and the remaining keys are still listed.
                    LogUtil.e("Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }


}
