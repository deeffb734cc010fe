package com.elvinex.android.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.elvinex.android.app.EndPointAPI.EndPointManager;
import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.support_methods.NotificationPublisher;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;

/**
 * Single process-wide Application that owns beacon scanning, push-notification opens and Thyng
 * code lookups. Activities reach it by casting getApplication(), so it must stay the application
 * class for this package.
 */
public class GlobalVariables extends Application implements BootstrapNotifier, RangeNotifier, BeaconConsumer, CallBackInterface, OneSignal.NotificationOpenedHandler,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

/* Application Context*/
    private static Context context;

    /* Android Client for Location API and Location callback class */
    public PreloadActivity mCallBackClass;
    private FusedLocationProviderClient mFusedLocationClient;
    public GoogleApiClient mGoogleApiClient;
    private static final String TAG = "ElvinexApp";

//Main Tracker used for all analytics events in all classes
    private Tracker mTracker;

//These URLs should be put in the .strings file
    private String mEndPointAPI_ElvinexDetails_v1  = "https://api.service.example/api/v1/ThyngDetails?ThyngCode=";
    private String mEndPointAPI_Experience_v1     = "https://link.example/t?c=";
    private String mEndPointAPI_Messages_v1       = "https://api.service.example/api/v2/messages?appUserID=";
    private String mEndPointAPI_NearbyElvinex_v1   = "https://api.service.example/api/v1/NearbyElvinex?userID=";
    private String mEndPointAPI_Utility_v1        = "http://content.service.example/testingpages/returncode.html?code=";
    private String mEndPointAPI_FAQ_v1            = "http://content.service.example/data/faqandroid.json";
    private String mEndPointAPI_BeaconInteraction = "https://api.service.example/api/v1/BeaconInteraction?";


/* Stored Code to avoid overlapping processes */
    private String mThyngCode;

/* Standard Backgound Listener for Beacon MAnager*/
    private RegionBootstrap regionBootstrap;
    private BackgroundPowerSaver backgroundPowerSaver;
    private BeaconManager mBeaconManager;

/* Employee the class that does the work after a Thyng code is captured */
    private EndPointManager mEndPointManager;

    /* Stored location */
    private Location mLastLocation;


/* Get and Set methods for all User Constants*/

    public String getmEndPointAPI_BeaconInteraction() {
        return mEndPointAPI_BeaconInteraction;
    }

    public void setmEndPointAPI_BeaconInteraction(String mEndPointAPI_BeaconInteraction) {
        this.mEndPointAPI_BeaconInteraction = mEndPointAPI_BeaconInteraction;
    }
    public String getEndPointAPI_ElvinexDetails_v1() {
        return mEndPointAPI_ElvinexDetails_v1;
    }

    public void setEndPointAPI_ElvinexDetails_v1(String EndPointAPI_ElvinexDetails_v1) {
        this.mEndPointAPI_ElvinexDetails_v1 = EndPointAPI_ElvinexDetails_v1;
    }


    public String getEndPointAPI_Utitlity_v1() {
        return mEndPointAPI_Utility_v1;
    }

    public void setEndPointAPI_Utitlity_v1(String EndPointAPI_Utility_v1) {
        this.mEndPointAPI_Utility_v1 = EndPointAPI_Utility_v1;
    }


    public String getEndPointAPI_Experience_v1() {
        return mEndPointAPI_Experience_v1;
    }

    public void setEndPointAPI_Experience_v1(String EndPointAPI_Experience_v1) {
        this.mEndPointAPI_Experience_v1 = EndPointAPI_Experience_v1;
    }

    public String getEndPointAPI_Messages_v1() {
        return mEndPointAPI_Messages_v1;
    }
    public void setEndPointAPI_Messages_v1(String EndPointAPI_Messages_v1) {
        this.mEndPointAPI_Messages_v1 = EndPointAPI_Messages_v1;
    }

    public String getEndPointAPI_NearbyElvinex_v1() {
        return mEndPointAPI_NearbyElvinex_v1;
    }
    public void setEndPointAPI_NearbyElvinex_v1(String EndPointAPI_NearbyElvinex_v1) {
        this.mEndPointAPI_NearbyElvinex_v1 = EndPointAPI_NearbyElvinex_v1;
    }

    public String getThyngCode() {
        return mThyngCode;
    }

    public void setThyngCode(String mThyngCode) {
        this.mThyngCode = mThyngCode;
    }


    public String getEndPointAPI_FAQ_v1() {
        return mEndPointAPI_FAQ_v1;
    }

    public void setEndPointAPI_FAQ_v1(String endPointAPI_FAQ_v1) {
        this.mEndPointAPI_FAQ_v1 = endPointAPI_FAQ_v1;
    }

    public Location getmLastLocation() {
        return mLastLocation;
    }

    public void setmLastLocation(Location mLastLocation) {
        this.mLastLocation = mLastLocation;
    }

/*
   Access function to trackers for class specific Analytic Logging */
    synchronized public Tracker getDefaultTracker() {
        // Synchronized so that concurrent first callers share one tracker rather than each
        // creating its own.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }



/* Startup: push notifications, beacon scanning and the location client */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "App started up");
        // Push notifications are shown as system notifications even while the app is in the
        // foreground. Opening one is routed to notificationOpened.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(this)
                .init();

        /* Standard Beacon Code to listen to all beacons in range */
        mBeaconManager = BeaconManager.getInstanceForApplication(this);
        // By default the AndroidBeaconLibrary will only find AltBeacons, so the
        // Eddystone-URL byte layout is added here.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout(BeaconParser.EDDYSTONE_URL_LAYOUT));

        // Binding is asynchronous. The scan periods are applied in onBeaconServiceConnect once the
        // service is up, not here.
        mBeaconManager.bind(this);

        // Define a region
        Region region = new Region("all-beacons-region", null, null, null);
        // The bootstrap delivers didEnterRegion and didExitRegion to this class even when no
        // activity is open.
        regionBootstrap = new RegionBootstrap(this, region);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Set last in onCreate. getAppContext returns null until this line has run.
        context = getApplicationContext();
    }


/* Standard Methods required for default beaconscan works consistently */
    @Override
    public void onBeaconServiceConnect() {
        // updateScanPeriods is needed for the new periods to reach a service that is already
        // running. A RemoteException is only logged, and the previous periods remain.
        mBeaconManager.setBackgroundScanPeriod(10000); // 10 000 ms scan, 5 000 ms between scans
        mBeaconManager.setBackgroundBetweenScanPeriod(5000);
        try {
            mBeaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG, "Got a didEnterRegion call");

        // Both entry and exit start a ranging pass, so every region change ends in the enter and
        // exit sweep of didRangeBeaconsInRegion. The callback class is cleared so results from
        // beacon lookups take the background branch of callback.
        startBeaconRanging(region);
        mCallBackClass = null;
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d(TAG, "Got a didExitRegion call, argument : " + region);

        startBeaconRanging(region);
        mCallBackClass = null;
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Log.d(TAG, "didDetermineStateForRegion " + state + " " + region);
    }

    private void startBeaconRanging(Region region) {
        Log.d(TAG, "STARTING BEACON RANGING ON GLOBAL APP");
        try {
            mBeaconManager.startRangingBeaconsInRegion(region);
        } catch(RemoteException e) {
            e.printStackTrace();
        }

        // Registers this class to receive the ranging results in didRangeBeaconsInRegion.
        mBeaconManager.setRangeNotifier(this);

    }

    private void stopBeaconRanging(Region region) {
            Log.d(TAG, "STOPPING BEACON RANGING GLOBAL APP");
        try {
            mBeaconManager.stopRangingBeaconsInRegion(region);
        } catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ranging pass gets a fresh session ID. Every Eddystone-URL beacon seen is stamped with
     * it in SQLite, and any stored beacon not stamped in this pass is reported as exited and
     * deleted. Example: stored {A, B}, pass sees A → A gets "enter" (1) again, B gets "exit" (2)
     * and is removed.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        String sessionID = UUID.randomUUID().toString();
        SQLiteDataSource mDataSource = new SQLiteDataSource(this);
        String beaconUrl;
        Log.d(TAG, "DID LOOK FOR BEACONS IN REGION");

        // Ranging stops after the first non-empty pass, giving one pass per region event. Empty
        // passes leave ranging running.
        if (collection.size() > 0) {
           stopBeaconRanging(region);
        }
        for(Beacon beacon: collection){
            // Matches the layout added in onCreate (service UUID feaa, type code 0x10). Other
            // beacon types are never stored or reported.
            if ((beacon.getServiceUuid() == 0xfeaa) && (beacon.getBeaconTypeCode() == 0x10)) {
                // id1 carries the compressed URL bytes, which are expanded here to the full URL
                // used as the stored key.
                beaconUrl = UrlBeaconUrlCompressor.uncompress(beacon.getId1().toByteArray());
                Log.d(TAG,"DID RANGE BEACONS: " + beaconUrl +", approx " + beacon.getDistance() + " meters away.");
                ArrayList<KeyValuePair> mPreviouslyFoundBeacons = mDataSource.getKeyValueByKey(beaconUrl);
                if (mPreviouslyFoundBeacons.size() > 0) {
                    for (KeyValuePair foundBeacon : mPreviouslyFoundBeacons) {
                            mDataSource.updateKeyValuePairByKey(foundBeacon.getKey(),sessionID);
                            Log.d(TAG,"DID FIND EXISTING BEACON: " + beaconUrl);
                    }
                } else {
                    Log.d(TAG,"DID FIND NEW BEACON: " + beaconUrl);
                    mDataSource.saveKeyValuePair(new KeyValuePair("", beaconUrl, sessionID));
                }
                //Interaction Type 1 = Enter
                processBeaconInteraction(beaconUrl,1);
            }
        }

        // Runs on every pass, empty ones included. When nothing is in range, every stored beacon
        // is reported as exited and removed.
        if (collection.size() >= 0) {
            ArrayList<KeyValuePair> mNotFoundBeacons = mDataSource.getKeyValueByByNotValue(sessionID);
            for (KeyValuePair notFoundBeacon : mNotFoundBeacons) {
                // Only the stored beacons (saved above with an empty app ID) are swept; the app's
                // other rows in this table stay and are not reported.
                if (!"".equals(notFoundBeacon.getAppID())) {
                    continue;
                }
                Log.d(TAG,"DID NOT FIND BEACON: " + notFoundBeacon.getKey());
                //Interaction Type 2 = Exit
                processBeaconInteraction(notFoundBeacon.getKey(),2);
                // Deleted after its exit is reported, so a beacon yields one exit until it is seen
                // again.
                mDataSource.deleteKeyValuePairByKey(notFoundBeacon.getKey());
            }
        }
    }

/* getAppContext - this is the context of the global application */
    public static Context getAppContext() {
        return context;
    }


/* processPotentialThyngCode and connectToAPIs. These are used to process URLs that are sent to the app from other sources.*/
    public void processPotentialThyngCode(String stringURL, Boolean mBeaconFlag, String mTechCode, String interactionType)   {
        // The URL check is only logged and does not gate the call. The stored location is the one
        // the caller set with setmLastLocation, and the beacon interaction value is 0.
        Log.d(TAG, "PROCESSING EDDYSTONE URL" + checkForThyngEddyStoneURL(stringURL));
        connectToAPI(stringURL, mLastLocation, mBeaconFlag,0, mTechCode, interactionType);
    }

    public void processBeaconInteraction(String stringURL, int beaconInteractionType) {
        // Beacon interactions go through a location lookup first. connectToAPI is then called
        // asynchronously, and nothing is sent if neither location permission is granted.
        getLastLocation(stringURL, beaconInteractionType);
    }


    /* Note the second or last values in this are Beacon Flag and Interaction Type
     The Beacon Flag is set to true if the original call originate from a beacon
      Interaction Type is passed to the API to support the beacon reporting process. */
    private void connectToAPI(String mThyngCode, Location mLastLocation, Boolean mBeaconFlag,int mBeaconInteractionFlag, String techCode, String interactionType) {
        Log.d(TAG, "CONNECT TO API");
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            mEndPointManager = new EndPointManager(this, this, mThyngCode, mLastLocation, mBeaconFlag, mBeaconInteractionFlag, techCode, interactionType);
            mEndPointManager.processThyngCode();
        } else {
            Log.d(TAG, "INTERNET UNAVAILABLE");
        }
    }

/* Call Back that can be implemented by the calling class, this is used by PreloadActivity to
receive a call when the process is complete */
    @Override
    public void callback(String value){
        Log.d(TAG, "CALL BACK RECEIVED");
        Log.d(TAG, "CALL BACK CLASS = " + mCallBackClass);
        if (mCallBackClass != null) {
            if (value.contains("ERROR")) {
                setThyngCode(mEndPointManager.getThyngCode());
                mCallBackClass.callback(value);
            } else
                if (value.contains("URL")) {
                    setThyngCode(mEndPointManager.getThyngCode());
                    mCallBackClass.callback(value);
                } else {
                    setThyngCode(mEndPointManager.getThyngCode());
                    mCallBackClass.callback(value);
                }
            } else {
                    if (value.contains("ERROR")) {
                        Log.d(TAG, "BACKGROUND PROCESS FOR CODE ERRORED ");
                    } else
                        if (value.contains("URL")) {
                            Log.d(TAG, "BACKGROUND PROCESS CONTAINED A URL ");

                        } else {
                            setThyngCode(mEndPointManager.getThyngCode());
                            Log.d(TAG, "BACKGROUND PROCESS COMPLETE FOR CODE: " + value);
                        }
             }
    }



    /* This schedules a local alert notification after the given delay */
    public void scheduleLocalNotification(String notificationTitle, String notificationTextLine1, String thyngCode, int delay) {
        Log.d(TAG,"scheduleLocalNotification");

        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, getNotification(notificationTitle, notificationTextLine1, thyngCode));
        // The fixed request code and identical intent yield the same PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new extras, and set() with it replaces any alarm still
        // pending, so only the latest scheduled notification fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
        Log.d(TAG, "scheduleLocalNotification " + thyngCode);
    }

    private Notification getNotification(String thyngTitle, String thyngBody, String thyngCode) {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("ThyngCode", thyngCode);

        // Every notification shares this request code. With FLAG_UPDATE_CURRENT, tapping any of
        // them delivers the ThyngCode of the most recently built one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,      PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        // Uses the default sound, vibration and lights. Auto-cancel below removes the notification
        // when tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(thyngTitle);
        builder.setContentText(thyngBody);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(contentIntent);
        //TODO: replace this string T to an application resource
        builder.setTicker("Elvinex");
        builder.setAutoCancel(true);
        Log.d(TAG, "getNotification " + thyngCode);
        return builder.build();
    }



/* notificationOpened - processes a callback from the push notification publisher */
    @Override
    public void notificationOpened(OSNotificationOpenResult result){
        OSNotificationAction.ActionType actionType = result.action.type;
        String linkURL = result.notification.payload.launchURL;
        // Only notifications with a launch URL open the app. The URL is passed as the ThyngCode
        // with interaction type "MSG".
        if (linkURL != null) {
            Intent newIntent = new Intent(this.context, PreloadActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // REORDER_TO_FRONT brings an existing PreloadActivity forward instead of stacking
            // another.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent.putExtra("ThyngCode", linkURL);
            newIntent.putExtra("InteractionType", "MSG");
            this.startActivity(newIntent);
        }
    }



/* checkForThyngEddyStoneURL - Test basic sring for certain criteria, used where there is a random string that may
need testing to see it is a Thyng URL*/
    public  Boolean checkForThyngEddyStoneURL(String stringURL) {
        // Case-sensitive substring match anywhere in the string. A null argument throws.
        if (stringURL.contains("link.example") || stringURL.contains("service.example") || stringURL.contains("tag.example")) {
            return true;
        } else {
            return false;
        }
    }


    /* Check application state tests to see if application is running */
    public boolean isAppOpened() {
        // getMyMemoryState fills in the importance of this process. Only foreground or visible
        // counts as open; service, background and cached processes do not.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        Log.d(TAG, "appProcessInfo.importance: " + appProcessInfo.importance );
        if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
            //App is running
            return true;
        } else {
            //App is closed or in background
            return false;
        }

    }


    /* Get the last location stored by the system, note this doesn't force the location system on you will only be returned the last known location. */

    @SuppressWarnings("MissingPermission")
    public void getLastLocation(final String stringURL, final int beaconInteractionType) {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED)) {

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                mLastLocation = location;
                            }
                            Log.d(TAG, "PROCESSING EDDYSTONE URL" + checkForThyngEddyStoneURL(stringURL));
                            connectToAPI(stringURL, mLastLocation, true, beaconInteractionType,"E","");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d(TAG, "Could not find location");
                            Log.d(TAG, "PROCESSING EDDYSTONE URL" + checkForThyngEddyStoneURL(stringURL));
                            connectToAPI(stringURL, mLastLocation, true, beaconInteractionType, "E", "");
                        }
                    });

        }
    }



    /**
     * Empty bodies required by the GoogleApiClient callback interfaces.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


}
