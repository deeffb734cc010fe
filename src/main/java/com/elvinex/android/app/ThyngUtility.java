/*
 * Displays a utility web page for a code inside a WebView and listens for NFC tags while the
 * screen is in front. onCreate takes the code and the page address from the intent extras, enables
 * JavaScript and DOM storage, sets the app's user agent, asks OneSignal for the push id and
 * prepares NFC foreground dispatch. onResume loads the page and turns dispatch on, and onPause
 * turns it off. getTagInfo reads each tag intent, whether it started the activity or came later,
 * and logs the first record's text. Back always returns to HomeActivity.
 */
package com.elvinex.android.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import com.onesignal.OneSignal;
import com.elvinex.android.app.EndPointAPI.NetworkDownloader;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.util.ArrayList;

public class ThyngUtility extends AppCompatActivity implements CallBackInterface {

    private final static String TAG = "Utility Screen";

    //SCREEN ELEMENTS
    private WebView mWebView;

    //CLASSES
    SQLiteDataSource mDataSource;

    //VARIABLES
    private String mThyngCode;
    private String mUserPushID;
    private String mUtilityURL;
    private String mInteractionType;
    private Location mLocation;
    private Thyng mThyng;

    //NFC Items
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyng_utility);

        mThyngCode = this.getIntent().getExtras().getString("ThyngCode");
        mUtilityURL = this.getIntent().getExtras().getString("url");

        // This is the value getUserPushID returns until the OneSignal handler assigns the reported
        // user id.
        mUserPushID = "0";

        // DATABASE
        mDataSource = new SQLiteDataSource(this);

        mWebView = (WebView) findViewById(R.id.utilityWebView);
        mWebView.setWebViewClient(new MyUtilityWebViewClient(this));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // USER AGENT
        try {
            final PackageInfo pInfo = GlobalVariables.getAppContext().getPackageManager().getPackageInfo(GlobalVariables.getAppContext().getPackageName(), 0);
            final int versionCode = pInfo.versionCode;
            final String versionName = pInfo.versionName;
            final String packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Takes the user agent from NetworkDownloader.createUserAgentString instead of keeping the
        // WebView default.
        mWebView.getSettings().setUserAgentString(NetworkDownloader.createUserAgentString());

        getUserPushID();

        // NFC Items
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Targets this activity class, so tags caught by foreground dispatch are delivered back to
        // this activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "utility thyngURL: " + mUtilityURL);
        // The page is loaded again on every resume, not only the first time.
        mWebView.loadUrl(mUtilityURL);

        // NFC Items
        if (mNfcAdapter != null) {
            // Null filters and tech lists make this activity receive every tag while it is
            // resumed; the platform requires this call in onResume and its undo in onPause.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            // Also checks the intent that started the activity, in case a tag launched it.
            getTagInfo(getIntent());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Returns whatever mUserPushID holds at that moment. The handler writes the field when
     * OneSignal reports the ids, which may happen after this call, so an early caller can get "0".
     */
    private String getUserPushID() {

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null)
                    Log.d(TAG, "registrationId:" + registrationId);

                mUserPushID = userId;
            }
        });

        return mUserPushID;
    }

    private String buildUtilityWebExperienceURL(String thyngCode) {

        // Appends the code straight after the endpoint, then adds the lat, lon, pushid, Use and
        // Int parameters; it needs mLocation and mInteractionType set and at least one stored
        // user.
        return ((GlobalVariables) getApplication()).getEndPointAPI_Utitlity_v1()
                + thyngCode
                + "&lat=" + mLocation.getLatitude() + "&lon=" + mLocation.getLongitude()
                + "&pushid=" + getUserPushID() + "&Use=" + getUserUUID()
                + "&Int=" + mInteractionType;
    }

    private String getUserUUID() {
        ArrayList<User> users = mDataSource.getAllUser();
        // Reads only the first stored user; an empty list makes get(0) throw.
        return "" + users.get(0).getUUID();
    }

    // BACK KEY BEHAVIOUR
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the screens above it, this one included, are
        // closed. The default back handling is not called, so this screen is not simply finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // CALLBACK INTERFACE METHODS
    @Override
    public void callback(String callBackArgs) {
        // Only logs the result; nothing in this activity starts a lookup of its own.
        Log.d(TAG, "CALL BACK RECIEVED");
    }

    // NFC METHODS
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "OnNewIntent");
        getTagInfo(intent);
    }

    private void getTagInfo(Intent intent) {
        Log.d(TAG, "getTagInfo");

        Parcelable[] rawMSG = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if (rawMSG != null) {
            NdefMessage[] msgs = new NdefMessage[rawMSG.length];
            for (int i = 0; i < rawMSG.length; i++) {
                // Each parcel in the extra is cast to NdefMessage, the type the platform stores
                // under EXTRA_NDEF_MESSAGES.
                msgs[i] = (NdefMessage) rawMSG[i];
            }
            NdefRecord record = msgs[0].getRecords()[0]; // Only the first record of the first message is read
            byte[] payload = record.getPayload();
            // Turns the raw payload bytes into text with the platform default charset; no bytes
            // that the record type adds in front are stripped first.
            String NdefCode = new String(payload);

            Log.d(TAG, "MESSAGES NFC: " + NdefCode);
        }
    }

}
