// Stand-in for OneSignal's OSNotificationPayload: what a notification carries.
package com.onesignal;

public class OSNotificationPayload {

    public String launchURL;
}
