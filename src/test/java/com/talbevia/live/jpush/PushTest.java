/*
 * Sends the broadcasts the JPush SDK would send, with the app's package as category, and checks
 * how the app reacts. A custom message must yield exactly one notification, whose text is the
 * message and whose content intent opens SplashActivity. An opened-notification broadcast must
 * start SplashActivity directly. waitFor(() -> true) runs the main looper one 50 ms round so the
 * broadcasts are delivered.
 */
package com.talbevia.live.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talbevia.live.activity.splash.SplashActivity;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    @Test
    public void customMessageShowsNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The package category matches the app's receiver to this app's broadcasts.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "主播小红开播啦"));
        waitFor(() -> true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("主播小红开播啦", shadowOf(notification).getContentText().toString());
        // The PendingIntent's saved intent shows which activity a tap would open.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void clickOnPushedNotificationStartsSplashWhenAppIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName()));
        waitFor(() -> true);
        // No polling is needed here: the looper round above already delivered the broadcast.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }
}
