package com.elvinex.android.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.NFCTextHandler;
import com.elvinex.android.app.support_methods.SQLiteDataSource;
import com.elvinex.android.app.support_methods.WifiHandler;
import com.elvinex.android.app.ui.camera.CameraSource;
import com.elvinex.android.app.ui.camera.CameraSourcePreview;
import com.elvinex.android.app.ui.camera.GraphicOverlay;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

// TODO: HomeActivity.java - make button list (or f_tab class) for management

public class HomeActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        CallBackInterface,
        BeaconConsumer, MonitorNotifier, RangeNotifier
{
    // CAMERA CONFIG
    public static final String AutoFocus = "AutoFocus";
    /**
     * Intent extra keys for camera setup. Every camera build reads them from the launching intent;
     * a missing AutoFocus counts as true and a missing UseFlash as false.
     */
    public static final String UseFlash = "UseFlash";
    private static final String TAG = "Home Screen";
    /**
     * Request code for the Play services error dialog. onActivityResult has no branch for it, so
     * its result is not acted on.
     */
    private static final int RC_HANDLE_GMS = 9001;      // GMS HANDLER
    /**
     * requestMultiplePermissions always sends this code, whichever permissions it asks for, so its
     * results always land in the PERMISSION_REQUEST_MULTI case.
     */
    private static final int PERMISSION_REQUEST_MULTI = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 2;

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 3;
    private ArrayList<KeyValuePair> mKeyValuePair;
    SQLiteDataSource mDataSource;
    private String mInteractionType;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    private LinearLayout mButton_TabMessages;
    private LinearLayout mButton_TabFavourites;
    private LinearLayout mButton_TabScan;
    private LinearLayout mButton_TabNearby;
    private LinearLayout mButton_TabSettings;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private BeaconManager mBeaconManager;

    private Boolean mReadyToScan = true;
    private boolean mLaunchIntentHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "~ ON CREATE");
        mLaunchIntentHandled = savedInstanceState != null && savedInstanceState.getBoolean("LaunchIntentHandled");
        setContentView(R.layout.activity_home);

        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // [END shared_tracker]

        // [START screen_view_hit]
        String name = "Dashboard Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

        // INIT DATA SOURCE + ARRAYLIST
        mDataSource = new SQLiteDataSource(this);
        mInteractionType = "";
        // Read once here and only the first entry is used. Its value decides the landing mode
        // below and which sources proceedToPreloadIntent accepts. Changes stored later are not
        // seen until the activity is created again.
        mKeyValuePair = mDataSource.getKeyValueByKey("utility_action");

        ArrayList<User> existingUsers = mDataSource.getAllUser();

        // MAKE SURE THERE IS A USER EXISTING, IF NOT CREATE A ONE
        if(existingUsers.size() < 1)
        {
            Log.d(TAG,"CREATE A NEW USER UUID");
            // CREATE NEW USER
            User NewUser = new User(Long.toString(System.currentTimeMillis()),
                    0,
                    "",
                    "",
                    0,
                    UUID.randomUUID().toString(),
                    "",
                    0,
                    0,
                    0);

            // INSERT USER INTO DATABASE
            this.mDataSource.saveUser(NewUser);
        }

        // GET REFERENCE TO BUTTONS + SET LISTENERS
        mPreview = (CameraSourcePreview) findViewById(R.id.cameraPreview);
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.cameraOverlay);
        mButton_TabMessages = (LinearLayout)findViewById(R.id.tabMessages);
        mButton_TabMessages.setOnClickListener(this);
        mButton_TabFavourites = (LinearLayout)findViewById(R.id.tabFavourites);
        mButton_TabFavourites.setOnClickListener(this);
        mButton_TabScan = (LinearLayout)findViewById(R.id.tabDashboard);
        mButton_TabScan.setOnClickListener(this);
        mButton_TabNearby = (LinearLayout)findViewById(R.id.tabNearby);
        mButton_TabNearby.setOnClickListener(this);
        mButton_TabSettings = (LinearLayout)findViewById(R.id.tabSettings);
        mButton_TabSettings.setOnClickListener(this);

        // Get reference to text views and set fonts
        TextView mTextView_Tab_Messages = (TextView)findViewById(R.id.textView_tab_messages);
        mTextView_Tab_Messages.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));
        TextView mTextView_Tab_Favourites = (TextView)findViewById(R.id.textView_tab_favourites);
        mTextView_Tab_Favourites.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));
        TextView mTextView_Tab_Scan = (TextView)findViewById(R.id.textView_tab_scan);
        mTextView_Tab_Scan.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));
        TextView mTextView_Tab_Nearby = (TextView)findViewById(R.id.textView_tab_nearby);
        mTextView_Tab_Nearby.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));
        TextView mTextView_Tab_Settings = (TextView)findViewById(R.id.textView_tab_settings);
        mTextView_Tab_Settings.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));
        TextView mTextView_HelpBox_Title = (TextView)findViewById(R.id.textView_HelpBox_Title);
        mTextView_HelpBox_Title.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));
        TextView mTextView_HelpBox_Text = (TextView)findViewById(R.id.textView_HelpBox_Text);
        mTextView_HelpBox_Text.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        //  NFC PORTION
        // Instantiate and check for incompatible Devices
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // A null adapter means no NFC hardware. mNfcAdapter then stays null, and onResume and
        // onPause skip foreground dispatch. A disabled adapter is only logged.
        if (mNfcAdapter == null)
        {
            Toast.makeText(this, "This device doesn't support NFC.", Toast.LENGTH_LONG).show();
        }
        else if(!mNfcAdapter.isEnabled())
        {
            Log.d(TAG, "NFC is disabled");
        }
        else
        {
            Log.d(TAG, "NFC is enabled");
        }

        // Create an Intents
        mPendingIntent = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

        // CAMERA INIT
        boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, true);
        boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);

        // CHECK IF PERMISSION TO USE CAMERA HAS BEEN GRANTED
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // CHECK IF PERMS
        int rl = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // checkSelfPermission returns only PERMISSION_GRANTED or PERMISSION_DENIED. Camera and
        // beacon setup start here only when both are already granted; otherwise they wait for
        // onRequestPermissionsResult.
        if((rl == PackageManager.PERMISSION_GRANTED) && (rc == PackageManager.PERMISSION_GRANTED))
        {
            Log.d(TAG,"= PERM 1");
            // IF BOTH PERMISSIONS ARE GRANTED START CAM + BEACON
            createCameraSource(autoFocus, useFlash);
            setupBeaconDelegate();
        }
        else if((rl == PackageManager.PERMISSION_DENIED) && (rc == PackageManager.PERMISSION_DENIED))
        {
            Log.d(TAG, "= PERM 2");
            // REQUEST BOTH PERMISSIONS
            requestMultiplePermissions(true, true);
        }
        else if((rl == PackageManager.PERMISSION_DENIED) && (rc == PackageManager.PERMISSION_GRANTED))
        {
            Log.d(TAG, "= PERM 3");
            // REQUEST BEACON PERMISSIONS
            requestMultiplePermissions(true, false);
        }
        else if((rl == PackageManager.PERMISSION_GRANTED) && (rc == PackageManager.PERMISSION_DENIED))
        {
            Log.d(TAG, "= PERM 4");
            // REQUEST CAMERA PERMISSIONS
            requestMultiplePermissions(false, true);
        }
        else
        {
            Log.d(TAG, "= PERM 5");
            Log.d(TAG,"UNABLE TO GET PERMISSIONS");
        }

        // IF ANY VALUES IN KVP
        if(mKeyValuePair.size() > 0)
        {
            // GET THE FIRST VALUE IN KVP
            KeyValuePair kvp = mKeyValuePair.get(0);

            // These are substring matches. "qr" and "nfc" hide every tab except Scan and replace
            // the help text. "all" hides the same tabs but keeps the default help text. Any other
            // value leaves the tabs visible.
            if(kvp.getKeyValue().contains("qr")) // USER RETRIEVED FROM QR LANDING PAGE
            {
                // HIDE BUTTONS, SHOW HELP TEXT
                mButton_TabMessages.setVisibility(View.INVISIBLE);
                mButton_TabFavourites.setVisibility(View.INVISIBLE);
                mButton_TabNearby.setVisibility(View.INVISIBLE);
                mButton_TabSettings.setVisibility(View.INVISIBLE);

                mTextView_HelpBox_Title.setText("Scan QR Code");
                mTextView_HelpBox_Text.setText("Focus on QR code to scan and continue.");
            }
            else if(kvp.getKeyValue().contains("nfc")) // USER RETRIEVED FROM NFC LANDING PAGE
            {
                // HIDE BUTTONS, SHOW HELP TEXT
                mButton_TabMessages.setVisibility(View.INVISIBLE);
                mButton_TabFavourites.setVisibility(View.INVISIBLE);
                mButton_TabNearby.setVisibility(View.INVISIBLE);
                mButton_TabSettings.setVisibility(View.INVISIBLE);

                mTextView_HelpBox_Title.setText("Tap NFC Code");
                mTextView_HelpBox_Text.setText("Tap your device on an NFC code to continue.");
            }
            else if(kvp.getKeyValue().contains("all")) // USER RETRIEVED FROM generic messages
            {
                // HIDE BUTTONS
                mButton_TabMessages.setVisibility(View.INVISIBLE);
                mButton_TabFavourites.setVisibility(View.INVISIBLE);
                mButton_TabNearby.setVisibility(View.INVISIBLE);
                mButton_TabSettings.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(TAG, "~ ON START");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "~ ON RESUME");

        // SET READY FOR SCAN ON RESUME OF DASHBOARD
        mReadyToScan = true;

        // IF NOT READY TO SCAN ALLOW NEXT SCAN
        mDataSource.deleteKeyValuePairByKey("app_status_readytoscan");
        // The ready key was deleted just above, so proceedToPreloadIntent accepts one new launch
        // after each resume.
        startCameraSource();

        // NFC
        // Check to see that the Activity started due to an Android Beam
        if( mNfcAdapter != null )
        {
            mNfcAdapter.enableForegroundDispatch( this, mPendingIntent, null, null );
        }
        // getTagInfo reads getIntent(), the intent that created the activity, because onNewIntent
        // does not replace it. It is handled once per launch, with or without NFC and across a
        // recreation, so a launch intent carrying a tag, URI or ThyngCode extra starts
        // PreloadActivity once.
        if (!mLaunchIntentHandled)
        {
            mLaunchIntentHandled = true;
            getTagInfo(getIntent());
        }

        if(mBeaconManager != null)
        {
            mBeaconManager.bind(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LaunchIntentHandled", mLaunchIntentHandled);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d(TAG, "~ ON PAUSE");

        // CAM LOGIC
        if (mPreview != null)
        {
            // Frees the camera while paused. On resume, startCameraSource builds a fresh source if
            // the preview holds none.
            mPreview.release();
        }

        // NFC
        if(mNfcAdapter != null)
        {
            // Foreground dispatch may only stay on while the activity is in the foreground;
            // onResume turns it on again.
            mNfcAdapter.disableForegroundDispatch(this);
        }

        // BEACON LOGIC
        if(mBeaconManager != null)
        {
            mBeaconManager.unbind( this );
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d(TAG, "~ ON STOP");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "~ ON DESTROY");
    }

    /**
     * Called each time the activity receives a new intent;
     *
     * @param intent Intent
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.d(TAG, "OnNewIntent");
        // Tags and URIs that arrive while this activity is running come here. The intent is
        // processed directly and is not stored with setIntent.
        getTagInfo(intent);

    }

    // HANDLE ACTIVITY RESULTS FROM DASHBOARD FRAGMENTS
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match onClick: 0 Messages, 1 Favourites, 3 Nearby. Settings is started
        // without a result, so it has no code here.
        if(requestCode == 0) // IS MESSAGES INTERACTING
        {
            if(resultCode == RESULT_OK)
            {
                // A RESULT_OK reply must carry an Intent, because data is read directly.
                String thyngCode = data.getStringExtra("ThyngCode");
                Log.d(TAG,"PASSED DATA" + thyngCode);

                // requestCode 0 doubles as the interaction number, which gives "MSG".
                mInteractionType = getInteractionTypeString(requestCode);
                proceedToPreloadIntent(thyngCode, "messages");
            }
            else
            {
                Log.d(TAG,"NO DATA PASSED");
            }
        }
        else if(requestCode == 1) // IS FAVOURITES INTERACTING
        {
            if(resultCode == RESULT_OK)
            {
                String thyngCode = data.getStringExtra("ThyngCode");
                Log.d(TAG,"PASSED DATA" + thyngCode);

                // VERIFY INTERACTION TYPE PASSED
                int it = data.getIntExtra("InteractionType",1);

                mInteractionType = getInteractionTypeString(it);
                proceedToPreloadIntent(thyngCode, "favourites");
            }
            else
            {
                Log.d(TAG,"NO DATA PASSED");
            }
        }
        else if(requestCode == 3) // IS NEARBY INTERACTING
        {
            if(resultCode == RESULT_OK)
            {
                String thyngCode = data.getStringExtra("ThyngCode");
                Log.d(TAG,"PASSED DATA" + thyngCode);

                // Nearby returns the interaction type already as a string, so
                // getInteractionTypeString is not used.
                mInteractionType = data.getStringExtra("InteractionType");
                proceedToPreloadIntent(thyngCode, "nearby");
            }
            else
            {
                Log.d(TAG,"NO DATA PASSED");
            }
        }
    }

    // PRELOAD INTENT IF NOT ALREADY RUNNING
    private Boolean proceedToPreloadIntent(String thyngCode, String callingSource)
    {
        // Starts PreloadActivity for one code at a time. Returns true only when the activity was
        // started. Returns false when a launch is already pending or the landing mode rejects
        // callingSource.
        if( mDataSource == null )
        {
            mDataSource = new SQLiteDataSource(this);
        }

        // CALLING SOURCE CHECK
        ArrayList<KeyValuePair> readyToScan = mDataSource.getKeyValueByKey("app_status_readytoscan");

        // The stored app_status_readytoscan row gates launches. It is written before startActivity
        // and deleted in onResume, so repeated barcode callbacks or tags before the next resume
        // are refused. Only the row's presence counts, not its value.
        if(readyToScan.size() == 0)
        {
            // CHECK KVP VALUES, IF ONLY QR OR NFC TREAT AS SCAN FOR APP TO LAUNCH
            if(mKeyValuePair != null && mKeyValuePair.size() > 0)
            {
                KeyValuePair kvp = mKeyValuePair.get(0);

                // Substring match on both sides. With mode "qr" only callingSource "qr" passes,
                // with "nfc" only "nfc", and with "all" every source. Any other mode value rejects
                // every source, tab results included. An empty list applies no filter at all.
                if(((kvp.getKeyValue().contains("qr")) && (callingSource.contains("qr"))) || // IF SAME SCAN TYPE NOT THE CASE BREAK OUT
                   ((kvp.getKeyValue().contains("nfc")) && (callingSource.contains("nfc"))) ||
                   (kvp.getKeyValue().contains("all")))
                {
                    // PASS
                }
                else
                {
                    return false;
                }
            }

            Log.d(TAG, "INTERACTION TYPE: " + mInteractionType);
            mReadyToScan = false;

            // Saved before startActivity so a callback arriving during the launch already finds
            // the row.
            mDataSource.saveKeyValuePair(new KeyValuePair(
                    Long.toString(System.currentTimeMillis()),
                    "app_status_readytoscan",
                    "false"));

            Intent newIntent = new Intent(this, PreloadActivity.class);
            newIntent.putExtra("ThyngCode", thyngCode);
            // Sends whatever mInteractionType the caller set last, just before calling this.
            newIntent.putExtra("InteractionType", mInteractionType);

            startActivity(newIntent);
            return true;
        }
        else
        {
            Log.d(TAG,"UNABLE TO LOAD EXPERIENCE - APP NOT READY / EXPERIENCE ALREADY IN PROGRESS");
            return false;
        }
    }

    // GET INTERACTION STRING HELPER
    private String getInteractionTypeString(int interactionType)
    {
        // RETURNED STRING BASED ON INTERACTION TYPE
        return interactionType ==  0 ? "MSG" :
               interactionType ==  1 ? "FAV" :
               interactionType ==  2 ? "" :
               interactionType ==  3 ? "REC" :
               interactionType ==  4 ? "QR" :
               interactionType ==  5 ? "NFC" :
               interactionType ==  6 ? "URL" :
               interactionType ==  7 ? "NBY" : "";
    }

    /**
     * The request codes used here must stay in step with the branches in onActivityResult.
     */
    @Override
    public void onClick(View view)
    {
        // TAB CLICK

        if (view == this.mButton_TabScan)
        {
            // ALREADY ON THE SCAN TAB
        }
        else if (view == this.mButton_TabMessages) // STRING RELATED TO DRAWABLE TABBED RESOURCES
        {
            // TRIGGER INTENT TO EXPERIENCE
            Intent intent = new Intent(this, MessagesActivity.class);
            startActivityForResult(intent,0);
        }
        else if (view == this.mButton_TabFavourites) // STRING RELATED TO DRAWABLE TABBED RESOURCES
        {
            Intent intent = new Intent(this, FavouritesActivity.class);
            startActivityForResult(intent,1);
        }
        else if (view == this.mButton_TabNearby) // STRING RELATED TO DRAWABLE TABBED RESOURCES
        {
            Intent intent = new Intent(this, NearbyActivity.class);
            startActivityForResult(intent,3);
        }
        else if (view == this.mButton_TabSettings) // STRING RELATED TO DRAWABLE TABBED RESOURCES
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
    }

    // IMPLEMENT CALLBACK METHODS INHERITED BY BARCODETRACKER
    @Override
    public void callback(String thyngCode)
    {
        // Called by the barcode trackers on detection and by onTap. The ready row in
        // proceedToPreloadIntent lets only the first call through until the next resume.
        Log.d(TAG, "CALL BACK METHOD FIRED: " + thyngCode);

        // INTERACTION TYPE
        mInteractionType = getInteractionTypeString(4); // QR

        // CALL PROCEED METHOD
        proceedToPreloadIntent(thyngCode, "qr");
    }

    // LOCATION + CAMERA PERMISSIONS REQUESTER
    private void requestMultiplePermissions(Boolean requestLocation, Boolean requestCamera)
    {
        Log.w(TAG, "Location permission is not granted. Requesting permission");

        String permissions[] = {};

        if(requestLocation && requestCamera)
        {
            // Location is listed first, so in a combined request its result is grantResults[0].
            permissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.CAMERA};
        }
        else if(requestLocation && !requestCamera)
        {
            permissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        else if(!requestLocation && requestCamera)
        {
            permissions = new String[] {Manifest.permission.CAMERA};
        }

        Log.d(TAG,"PERMISSIONS: " + permissions);

        // FINAL REQUEST FOR EVERY IFS
        ActivityCompat.requestPermissions(this,
                permissions,
                PERMISSION_REQUEST_MULTI);

        return;
    }

    // UPDATE PERMISSION GRANT RESPONSE
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // grantResults follows the order of the requested array; the single-permission cases read
        // only index 0.
        switch (requestCode)
        {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d(TAG,"COARSE LOCATION PERMISSION GRANTED");

                    setupBeaconDelegate();
                    break;
                } else {
                    Log.d(TAG,"COARSE LOCATION PERMISSION NOT GRANTED");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Limited Functionality");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                        }

                    });
                    builder.show();
                }
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d(TAG,"CAMERA PERMISSION GRANTED");

                    boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, true);
                    boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
                    createCameraSource(autoFocus, useFlash);
                    break;
                }
                else
                {
                    Log.d(TAG,"CAMERA PERMISSION NOT GRANTED");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Limited Functionality");
                    builder.setMessage("Since camera access has not been granted, this app will not be able to discover QR codes or interact with the world around you.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                        }

                    });
                    builder.show();
                }
            case PERMISSION_REQUEST_MULTI:
                // Each setup follows its own permission, granted in this answer or before.
                boolean cameraGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean locationGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (cameraGranted)
                {
                    Log.d(TAG,"CAMERA PERMISSION GRANTED");

                    boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, true);
                    boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
                    createCameraSource(autoFocus, useFlash);
                }
                if (locationGranted)
                {
                    Log.d(TAG,"COARSE LOCATION PERMISSION GRANTED");
                    setupBeaconDelegate();
                }
                if (!cameraGranted || !locationGranted)
                {
                    // DISPLAY NOTIFICATION ON UI
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Limited Functionality");
                    builder.setMessage("Please enable required permissions to get the best experience from the Scanly App");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    public void setupBeaconDelegate()
    {
        mBeaconManager = BeaconManager.getInstanceForApplication(this);
        mBeaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect()
    {
        mBeaconManager.addMonitorNotifier(this);
        startBeaconMonitoring(new Region("home-beacons-region", null, null, null));
    }

    // BEACON LOGIC
    private void startBeaconMonitoring(Region region)
    {
        try {
            mBeaconManager.startMonitoringBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void stopBeaconMonitoring(Region region)
    {
        try {
            mBeaconManager.stopMonitoringBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didEnterRegion(Region region)
    {
        Log.d(TAG,"BEACON DID ENTER EVENT " + region.getId1());
    }

    @Override
    public void didExitRegion(Region region)
    {
        Log.d(TAG,"BEACON DID EXIT EVENT " + region.toString());
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region)
    {
        // HANDLE CHANGING STATE
        Log.d(TAG, "didDetermineStateForRegion " + state + " " + region.toString() + " ");
    }

    private void startBeaconRanging(Region region)
    {
        Log.d(TAG,"STARTING BEACON RANGING");
    }

    private void stopBeaconRanging(Region region)
    {
        Log.d(TAG,"STOPPING BEACON RANGING");
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region)
    {
        Log.d(TAG,"DID RANGE BEACONS IN REGION");
    }

    private void getTagInfo(Intent intent)
    {
        Log.d(TAG,"getTagInfo");

        // IF NO NDEF FOUND, TRY TO HANDLE WITH INTENT DATA OR EXTRAS
        final Parcelable[] rawMSG = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // EXTRA_NDEF_MESSAGES is present only on NDEF intents. Otherwise the intent's URI is
        // tried, then a ThyngCode extra.
        if(rawMSG != null)
        {
            final NdefMessage[] msgs = new NdefMessage[rawMSG.length];

            for(int i=0; i < rawMSG.length; i++)
            {
                msgs[i] = (NdefMessage)rawMSG[i];
            }

            // GET FIRST RECORD
            NdefRecord record = msgs[0].getRecords()[0];
            // Only the first record of the first message is read. The type bytes are decoded with
            // the platform default charset; "T" is the NDEF text record type.
            String type = new String(record.getType());

            // Hex of the payload read as an unsigned number, zero-padded to at least 40 digits.
            // For example, payload bytes 0x10 0x0e are 4110, which gives 36 zeros then "100e".
            // Payloads shorter than 20 bytes, or with leading zero bytes, therefore begin with
            // zeros in this string.
            String decodedThyngCode = String.format("%040x", new BigInteger(1, record.getPayload()));

            // Used as is when the record is neither text nor has a hex string starting with 100e.
            String thyngCode = new String(record.getPayload());

            // TYPE 1
            if(type.equals("T"))
            {
                // TAG IS TEXT NOT A URL
                thyngCode = NFCTextHandler.ReturnTextFromNFCData(record.getPayload());
            }
            else if(decodedThyngCode.startsWith("100e"))
            {
                thyngCode = WifiHandler.processWIFIData(decodedThyngCode);
            }

            Log.d(TAG, "NFC: " + thyngCode);

            // RETRIEVE INTERACTION TYPE
            mInteractionType = getInteractionTypeString(5); // NFC

            // HANDLE SCANNING + PRELOAD OF EXPERIENCE
            proceedToPreloadIntent(thyngCode, "nfc");
        }
        else if(intent.getData() != null) // ELSE PROCEED WITH THE INTENT URI
        {
            // Pull out a URI that was passed in from an Android Beam
            Uri data = intent.getData();

            // Always true here, since the else-if condition already checked getData().
            if(data != null)
            {
                // RETRIEVE STRING DATA FROM URI
                mInteractionType = getInteractionTypeString(6); // URL

                // CALL PROCEED METHOD + PASS URL
                proceedToPreloadIntent(data.toString(), "url");
            }
            else
            {
                Log.d(TAG,"NO URL DATA FOUND IN INTENT" + intent);
            }
        }
        else
        {
            Log.d(TAG,"INTENT HAD NO DATA 0: " + intent.getExtras());
            if(intent.getExtras() != null)
            {
                Log.d(TAG,"INTENT ERROR 1: " + intent.getExtras());
                Log.d(TAG,"INTENT ERROR 2: " + intent.getExtras().getString("ThyngCode"));

                // Launch from another screen. Passing -1 gives an empty interaction type.
                if(intent.getExtras().getString("ThyngCode") != null)
                {
                    Log.d(TAG,"INTENT FOUND");
                    // RETRIEVE INTERACTION TYPE
                    mInteractionType = getInteractionTypeString(-1); // INTENT

                    proceedToPreloadIntent(intent.getExtras().getString("ThyngCode"), "screen");
                }
            }
        }
    }

    // ENABLE GESTURE DETECTOR IN OUR ACTIVITY
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors must see every event. Storing b and c first keeps || from skipping the
        // gesture detector when the scale detector handled the event.
        boolean b = scaleGestureDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c || super.onTouchEvent(e);
    }

    private CameraSource.Builder GenerateCameraBuilder(boolean autoFocus)
    {
        Context context = getApplicationContext();

        // BUILD QR/BARCODE DETECTOR FRIST
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context)
                        .build();

        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, this);

        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());


        if (!barcodeDetector.isOperational())
        {
            // NOTE: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only returns the sticky storage-low broadcast without registering
            // anything, so nothing needs unregistering. A non-null result means storage is low
            // right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage)
            {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
            else
            {
                Log.d(TAG, "NO LOW STORAGE DETECTED");
            }
        }
        else
        {
            Log.d(TAG, "BARCODE DETECTOR IS OPERATIONAL");
        }

        // MAX WIDTH AND HEIGHT
        Display display = getWindowManager().getDefaultDisplay();
        // The requested preview size equals the display size in pixels, for example 1080 by 1920
        // on such a screen.
        Point size = new Point();
        display.getSize(size);

        Log.d(TAG, "CAMERA DISPLAY SIZE: " + size.x + " " + size.y);

        // MAKE SURE AUTOFOCUS IS SET TO TRUE
        CameraSource.Builder cameraBuild =
                new CameraSource.Builder(context, barcodeDetector)
                        .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                        .setRequestedPreviewSize(size.x, size.y)
                        .setRequestedFps(21.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Null focus mode when autoFocus is false. ICE_CREAM_SANDWICH is API 14; below it no
            // focus mode is set here.
            cameraBuild = cameraBuild.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        return cameraBuild;
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {

        CameraSource.Builder builder = GenerateCameraBuilder(autoFocus);

        // Torch only when UseFlash is true; otherwise null.
        builder = builder.setFlashMode(
                useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);

        mCameraSource = builder.build();
    }

    /**
     * Starts or restarts the camera source, if it exists.  If the preview has no camera source yet,
     * a new one is created and attached to it first.
     */
    private void startCameraSource() throws SecurityException {
        // CHECK APK VERSION COMPATIBILITY
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The dialog is shown when Play services is missing or unusable, but the camera start
        // below still goes ahead.
        if (code != ConnectionResult.SUCCESS)
        {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null)
        {
            try {
                // When the preview holds no source, a fresh one is built from the intent extras
                // and attached, replacing mCameraSource before start.
                if(mPreview.GetCameraSource() == null){
                    boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, true);
                    boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
                    createCameraSource(autoFocus, useFlash);
                    mPreview.SetCameraSource(mCameraSource);
                }
                mPreview.start(mCameraSource, mGraphicOverlay);
            }
            catch (IOException e)
            {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start mCameraSource stays null. Later resumes skip the camera
                // until a permission result calls createCameraSource.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
        else
        {
            Log.d(TAG, "mCameraSource IS NULL");
        }
    }

    /**
     * onTap passes the first detected barcode, if any, to the callback.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if a barcode was passed on
     */
    private boolean onTap(float rawX, float rawY)
    {
        // The tap coordinates are not used; the first graphic on the overlay is taken wherever the
        // tap lands.
        BarcodeGraphic graphic = mGraphicOverlay.getFirstGraphic();

        if (graphic != null)
        {
            Barcode barcode = graphic.getBarcode();
            if (barcode != null)
            {
                callback(barcode.rawValue);
                return true;
            }
            else
            {
                Log.d(TAG,"barcode data is null");
            }
        }
        else
        {
            Log.d(TAG,"no barcode detected");
        }
        return false;
    }

    /**
     * Turns a confirmed single tap into onTap.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap that passed a barcode on consumes the event; otherwise the default handling
            // decides.
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Zoom is applied once, when the pinch ends, not while it moves.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
    {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector measuring from the gesture's start, so
            // getScaleFactor in onScaleEnd covers the whole pinch.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p/>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mCameraSource != null) {
                // For example, spreading two fingers from 200 to 400 pixels apart gives a factor
                // of 2.0.
                mCameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }
}
