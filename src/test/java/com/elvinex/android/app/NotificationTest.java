/*
 * Tests two routes into the thyng lookup: a OneSignal open result passed straight to the app's
 * notificationOpened, and a local notification scheduled through the alarm manager. The second
 * test advances the main looper's clock to show that the notification appears only after its
 * delay. It then builds HomeActivity from the notification's tap intent and checks the launch the
 * dashboard forwards.
 */
package com.elvinex.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 and 16: an opened push and a local notification lead to the thyng lookup. */
public class NotificationTest extends AppTestBase {

    /**
     * Builds a bare open result of type Opened whose payload carries only the launch URL; every
     * other payload field keeps its default.
     */
    static OSNotificationOpenResult opened(String launchURL) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = launchURL;
        return result;
    }

    @Test
    public void openedPushWithLaunchUrlOpensPreload() {
        // An open with no launch URL must start nothing.
        app.notificationOpened(opened(null));
        assertNull(shadowOf(app).getNextStartedActivity());

        app.notificationOpened(opened("https://thy.ng/AB12CD"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PreloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://thy.ng/AB12CD", started.getStringExtra("ThyngCode"));
        assertEquals("MSG", started.getStringExtra("InteractionType"));
    }

    @Test
    public void localNotificationIsPostedAfterTheDelayAndOpensTheCode() {
        // With auto-scheduling, alarms fire as the looper's clock passes their trigger time.
        ShadowAlarmManager.setAutoSchedule(true);
        app.scheduleLocalNotification("Castle Coffee Cup", "Tap to see today's blend", "AB12CD", 5000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At 4000 ms of the 5000 ms delay nothing is posted yet; the further 1500 ms passes the
        // trigger time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Castle Coffee Cup", shadowOf(notification).getContentTitle().toString());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        grantCameraAndLocation();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PreloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AB12CD", started.getStringExtra("ThyngCode"));
        // A code coming from a local notification is forwarded with an empty interaction type,
        // unlike the "MSG" that a push open gives.
        assertEquals("", started.getStringExtra("InteractionType"));
    }
}
