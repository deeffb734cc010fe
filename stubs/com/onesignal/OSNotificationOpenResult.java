// Stand-in for OneSignal's OSNotificationOpenResult: the result of a notification being opened.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;
}
