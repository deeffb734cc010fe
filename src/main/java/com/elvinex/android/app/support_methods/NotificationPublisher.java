/*
 * Turns a broadcast into a shown notification: onReceive reads the Notification parcelable and the
 * int id from the intent's extras and hands both to the system NotificationManager.
 */
package com.elvinex.android.app.support_methods;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by GlobalVariables.scheduleLocalNotification and posts the Notification
 * extra under the given id.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys that the sender of the broadcast must use; NOTIFICATION_ID holds an int and
     * NOTIFICATION a Notification.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id extra gives 0; posting again under an id already shown replaces that
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
