// Stand-in for the OneSignal push SDK: no server and no delivery. It gives this install a push user
// id, made once (a random UUID) and kept in the SharedPreferences of the context given to startInit.
// A push being opened is the host's part: a test hands an OSNotificationOpenResult to the app's handler.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {

        private final Context mContext;
        private OSInFocusDisplayOption mDisplayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean mUnsubscribeWhenDisabled;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            mUnsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    private static final String PREFS = "onesignal";
    private static final String KEY_USER_ID = "push_user_id";

    private static Builder sSettings;
    private static String sUserId;
    private static final List<IdsAvailableHandler> sWaiting = new ArrayList<IdsAvailableHandler>();

    public static Builder startInit(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new Builder(app);
    }

    private static synchronized void init(Builder settings) {
        sSettings = settings;
        SharedPreferences prefs = settings.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        sUserId = userId;
        for (IdsAvailableHandler handler : sWaiting) {
            deliver(handler, userId);
        }
        sWaiting.clear();
    }

    /** Reports this install's push user id on the main thread; before init, once init has run. */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (sUserId == null) {
            sWaiting.add(handler);
        } else {
            deliver(handler, sUserId);
        }
    }

    private static void deliver(final IdsAvailableHandler handler, final String userId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }
}
