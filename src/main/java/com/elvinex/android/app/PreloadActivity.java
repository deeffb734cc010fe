/*
 * Shows a loading screen while a scanned or selected code is looked up, then opens
 * WebExperienceActivity with the result. onCreate reads the code and interaction type from the
 * intent extras, works out the headline and the tech code, and builds a Google API client for
 * location. onStart connects that client, and onConnected either asks for location permission or
 * reads the last known fix and calls connectToAPI. connectToAPI registers this activity with
 * GlobalVariables and starts the lookup, whose answer comes back through callback, which opens the
 * experience or closes the screen. Without a network, or on an error answer, the screen just
 * finishes.
 */
package com.elvinex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.elvinex.android.app.support_methods.FontManager;

/**
 * Acts as its own CallBackInterface and its own Google API client listener, so the lookup result
 * and the connection events all arrive at this one instance.
 */
public class PreloadActivity extends AppCompatActivity implements CallBackInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final static String TAG = "Preload Screen";

    // INTRA-CLASS VARIABLES
    private String mThyngCode;
    /**
     * Set in onCreate from the extras; getInteractionTypeText clears it to an empty string for the
     * QR, NFC and URL types before it is passed to the lookup and to the experience.
     */
    private String mInteractionType;
    /**
     * Tech letter sent with the lookup: "U" by default, "Q" for QR and "N" for NFC, as chosen by
     * getInteractionTypeText.
     */
    private String mTechCode;
    /**
     * Fix passed to GlobalVariables and to the experience; onConnected falls back to latitude 0
     * and longitude 0 when no last location is known.
     */
    private Location mLastLocation;

    // GOOGLE API CLIENT VARIABLES
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_experience_loading);

        // OBTAIN A TRACKER THAT CAN BE USED TO TRACK APP. GOOGLE ANALYTICS
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker =  application.getDefaultTracker();
        String screenName = "Pre-Load Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The extras must exist and carry both keys; a null InteractionType would make
        // getInteractionTypeText throw when it calls contains.
        mThyngCode = this.getIntent().getExtras().getString("ThyngCode");
        mInteractionType = this.getIntent().getExtras().getString("InteractionType");
        Log.d(TAG, "ThyngCode: " + mThyngCode);

        TextView mTextView_Headline = (TextView)findViewById(R.id.textView_PreloadHeadline);
        // Must run before any lookup: besides returning the headline, getInteractionTypeText sets
        // mTechCode and may clear mInteractionType.
        mTextView_Headline.setText(getInteractionTypeText(mInteractionType));
        mTextView_Headline.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));

        TextView mTextView_Title = (TextView)findViewById(R.id.textView_PreloadTitle);
        mTextView_Title.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));

        TextView mTextView_Message = (TextView)findViewById(R.id.textView_PreloadMessage);
        mTextView_Message.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client disconnects in onStop and reconnects on every start, so onConnected and
        // connectToAPI run again when the screen returns before a lookup has opened the experience.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGoogleApiClient.connect();
            }
        });
        thread.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the connect in onStart, so the location client is released while the screen
        // is hidden.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The request is made only when neither fine nor coarse location is granted; either one
        // alone is enough to read the last fix.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ERROR WITH LOCATION PERMISSIONS");
            Log.d(TAG, "REQUESTING PERMISSIONS");
            showPermissionDialog();
        } else {
            // The fused provider returns its cached fix here, which can be null when none is
            // cached.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                Log.d(TAG, "LAT: " + String.valueOf(mLastLocation.getLatitude()) + " LON: " + String.valueOf(mLastLocation.getLongitude()));
            } else {
                Log.d(TAG, "CREATING DEFAULT LAT/LON VALUE");
                // Example: with no cached fix, both the lookup and the experience get latitude 0
                // and longitude 0.
                mLastLocation = new Location("");
                mLastLocation.setLatitude(0);
                mLastLocation.setLongitude(0);
            }
            connectToAPI();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The lookup still runs when Play services cannot connect, just without a fix being read
        // here.
        connectToAPI();
    }

    private void connectToAPI() {
        Log.d(TAG, "CONNECT TO API");
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Only an active, connected network lets the lookup start; otherwise the screen finishes
        // and no callback arrives.
        if (networkInfo != null && networkInfo.isConnected()) {
            ((GlobalVariables)getApplication()).mCallBackClass = this;
            // The interaction is saved with the fix read here, the one the experience gets.
            ((GlobalVariables)getApplication()).setmLastLocation(mLastLocation);
            ((GlobalVariables)getApplication()).processPotentialThyngCode(mThyngCode, false, mTechCode, mInteractionType);
        } else {
            Log.d(TAG, "NO INTERNET");
            finish();
        }
    }


    /**
     * The checks run in order. Anything containing "ERROR" closes the screen, even if it also
     * contains "URL". "URL" keeps the code this screen received. Any other result uses the code
     * now held by GlobalVariables. The screen closes once it has opened the experience, so it is
     * never brought back to run that lookup again.
     */
    @Override
    public void callback(String args) {
        Log.d(TAG, "CALL BACK RECIEVED");
        if (args.contains("ERROR")) {
            finish();
        } else if (args.contains("URL")) {
            Intent WebExperienceActivity = new Intent(this, WebExperienceActivity.class);
            WebExperienceActivity.putExtra("ThyngCode", mThyngCode);
            WebExperienceActivity.putExtra("Location", mLastLocation);
            WebExperienceActivity.putExtra("InteractionType", mInteractionType);
            WebExperienceActivity.putExtra("TechCode", mTechCode);
            startActivity(WebExperienceActivity);
            finish();
        } else {
            Intent WebExperienceActivity = new Intent(this, WebExperienceActivity.class);
            WebExperienceActivity.putExtra("ThyngCode", ((GlobalVariables)getApplication()).getThyngCode());
            WebExperienceActivity.putExtra("Location", mLastLocation);
            WebExperienceActivity.putExtra("InteractionType", mInteractionType);
            WebExperienceActivity.putExtra("TechCode", mTechCode);
            startActivity(WebExperienceActivity);
            finish();
        }
    }

    /**
     * The answer to showPermissionDialog. A grant reads the fix in onConnected; a refusal looks the
     * code up from 0,0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both results must be present, and then a grant of either fine or coarse counts. An empty
        // array, as a cancelled request gives, takes the refusal path.
        if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // Re-enters onConnected, which now passes the permission check and reads the fix.
            onConnected(null);
        } else {
            mLastLocation = new Location("");
            connectToAPI();
        }
    }

    private void showPermissionDialog() {
        // Asks for both location permissions at once under request code 3; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
    }

    /**
     * The tests run in order and use contains, so the first matching tag wins. For example, "QR"
     * gives the headline "QR Code", sets mTechCode to "Q" and clears mInteractionType. A type that
     * matches none keeps "Loading", "U" and its own value.
     */
    private String getInteractionTypeText(String InteractionType) {
        mTechCode = "U";
        String interactionTypeText = "Loading";
        if (mInteractionType.contains("MSG")) {
            interactionTypeText = "Message";
        } else if (mInteractionType.contains("FAV")) {
            interactionTypeText = "Favourite";
        } else if (mInteractionType.contains("REC")) {
            interactionTypeText = "History";
        } else if (mInteractionType.contains("QR")) {
            interactionTypeText = "QR Code";
            mTechCode = "Q";
            mInteractionType = "";
        } else if (mInteractionType.contains("NFC")) {
            interactionTypeText = "NFC Tag";
            mTechCode = "N";
            mInteractionType = "";
        } else if (mInteractionType.contains("URL")) {
            interactionTypeText = "URL";
            mInteractionType = "";
        }
        return interactionTypeText;
    }
}
