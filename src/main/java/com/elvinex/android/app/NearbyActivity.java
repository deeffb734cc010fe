/*
 * Finds places near a point and shows them as map markers and as a list. Once the map is ready,
 * the location client connects. onConnected picks the search point: the device's last location, or
 * fixed fallback coordinates. connectToAPIEndpoint then starts DownloadAPITask. Its worker thread
 * parses the JSON array into mDataSourceNearby, and onPostExecute calls reloadData on the main
 * thread to draw markers and set a fresh adapter. Each time the camera stops, its centre becomes
 * the next search point, and the search-here button repeats the fetch there.
 */
package com.elvinex.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvinex.android.app.Adapters.NearbyAdapter;
import com.elvinex.android.app.EndPointAPI.NetworkDownloader;
import com.elvinex.android.app.Model.NearbyThyng;
import com.elvinex.android.app.support_methods.FadeAnimation;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.ResizeAnimation;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows nearby elvinex on a map and in a list. Choosing one hands its code back to the calling
 * activity and closes this screen.
 */
public class NearbyActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener,
        AdapterView.OnItemClickListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        View.OnClickListener{

    /**
     * Used both as the log tag and as the Analytics screen name sent in onCreate.
     */
    private static final String TAG = "Nearby Screen";

    SQLiteDataSource mDataSource;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Passed by showPermissionDialog and matched in onRequestPermissionsResult, which ignores
     * every other code.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 3;
    /**
     * The search centre read by connectToAPIEndpoint, so it must be set before any fetch. It comes
     * from the device, the fallback coordinates, or the camera target on each idle.
     */
    private Location mLastLocation;
    /**
     * Stays null until onMapReady, which is why onStart checks it before connecting.
     */
    private GoogleMap mMap;
    private ListView mListView;
    private RelativeLayout mRelativeLayoutTop;
    /**
     * onCameraIdle shows it only while it is INVISIBLE. A tap fades it out and searches around the
     * camera centre.
     */
    private Button mButtonSearchHere;
    private ProgressBar mProgressBar;

    /**
     * Fills both the list adapter, which copies it, and the marker tags. A marker's tag is its
     * index in this list, and list selection relies on that.
     */
    ArrayList<NearbyThyng> mDataSourceNearby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby);

        // One screen view hit per onCreate, named after TAG.
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        String name = TAG;
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Created before any callback, so parseJSONData and reloadData always have a list to clear
        // or read.
        mDataSourceNearby = new ArrayList<NearbyThyng>();

        mListView = (ListView) findViewById(R.id.nearbyListView);
        mRelativeLayoutTop = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
        mButtonSearchHere = (Button) findViewById(R.id.buttonSearchHere);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread. It sets mMap and makes the first connect.
        mapFragment.getMapAsync(this);

        // The client is built once per activity instance. It connects once the map is ready, and
        // again in each onStart after that, and disconnects in onStop; onConnected then reads the
        // location and moves the map.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(NearbyActivity.this)
                    .addOnConnectionFailedListener(NearbyActivity.this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Both listeners are this activity. onClick tells the button apart by comparing the view.
        mListView.setOnItemClickListener(this);
        mButtonSearchHere.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // onConnected moves mMap, so connecting before onMapReady would hit a null map. The first
        // connect is left to onMapReady.
        if (mMap != null) {
            mGoogleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart or onMapReady, so no location callback arrives while
        // stopped.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Called only from onPostExecute, so it runs on the main thread and sees the list as parsing
     * left it. That may be a partial list after a JSON error. Markers are not removed here, since
     * parseJSONData already queued mMap.clear.
     */
    private void reloadData () {

        Log.d(TAG,"RELOADING DATA ON SCREEN: " + String.valueOf(mDataSourceNearby.size()));

        for (int i = 0; i < mDataSourceNearby.size(); i++) {
            Log.d(TAG,"PLACING MARKER " + String.valueOf(i));
            // The index becomes the marker's tag and zIndex. Later items draw above earlier ones,
            // and a tap on a marker can find its row.
            placeMapMarker(mDataSourceNearby.get(i), i);
        }

        // A new adapter per load, built over the refreshed list.
        NearbyAdapter adapter = new NearbyAdapter(NearbyActivity.this , mDataSourceNearby);

        mListView.setAdapter(adapter);

        Log.d(TAG,"HEIGHT = " + mRelativeLayoutTop.getHeight());

        // Converts 400 dp to pixels. For example, density 2.0 gives 800.0 px, which the cast then
        // truncates to 800.
        float ht_px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());

        // Given the 400 dp size and the current height, and run over one second.
        ResizeAnimation resizeAnimation = new ResizeAnimation(mRelativeLayoutTop , (int) ht_px , mRelativeLayoutTop.getHeight());
        resizeAnimation.setDuration(1000);
        mRelativeLayoutTop.startAnimation(resizeAnimation);

        FadeAnimation animation = new FadeAnimation();
        animation.fadeOut(mProgressBar,500,0);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Zoom levels below 5 are refused, so the user cannot zoom out further than that.
        mMap.setMinZoomPreference(5);

        mMap.setBuildingsEnabled(true);

        mMap.setOnMarkerClickListener(NearbyActivity.this);

        mMap.setOnCameraIdleListener(this);

        mMap.setOnCameraMoveStartedListener(this);

        mMap.setOnCameraMoveListener(this);

        // The client connects only now, because onConnected needs mMap.
        mGoogleApiClient.connect();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Cater for click on user location marker
        if(marker.getTag() != null) {
            Log.d(TAG, "MAP MARKER ID:" + marker.getTag());
            // The tag is the Integer set in placeMapMarker, unboxed here. setSelection scrolls the
            // list to that item's row.
            mListView.setSelection((int) marker.getTag());
        }

        // Return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur.
        return false;
    }

    /**
     * The title is the company name and the snippet is the item name. The icon is the bitmap drawn
     * by getMarkerBitmapFromView.
     */
    private void placeMapMarker(NearbyThyng nearbyThyng , int i) {

        LatLng marker = new LatLng(nearbyThyng.getLat(), nearbyThyng.getLon());
        Marker newMarker = mMap.addMarker(new MarkerOptions()
                .position(marker)
                        .title(nearbyThyng.getCompanyName())
                        .snippet(nearbyThyng.getName())
                        .zIndex(i)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(nearbyThyng)))
        );
        newMarker.setTag(i);
        Log.d(TAG,"MAP MARKER: " + nearbyThyng.getLat() + " " + nearbyThyng.getLon());
    }

    private Bitmap getMarkerBitmapFromView(NearbyThyng nearbyThyng) {

        // Inflated without a parent and never attached. It is laid out and drawn by hand below.
        View customMarkerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.googlemap_pin, null);
        TextView textIcon = (TextView) customMarkerView.findViewById(R.id.textViewIcon);
        FrameLayout frameLayout = (FrameLayout) customMarkerView.findViewById(R.id.frameLayout);

        // The colour is stored without '#'. For example, "00FF00" becomes "#00FF00". An unparsable
        // value throws IllegalArgumentException here.
        int backgroundColor = Color.parseColor("#" + nearbyThyng.getIconColour());
        // The symbol is a hex code point shown in the Font Awesome typeface. For example, "e001"
        // parses to 57345 and becomes the single char U+E001. The cast keeps only the low 16 bits.
        long valLong = Long.parseLong(nearbyThyng.getIconSymbol(), 16);
        textIcon.setText(String.valueOf((char) valLong));
        textIcon.setTypeface(FontManager.getTypeface(NearbyActivity.this,"fonts/fontawesome-webfont.ttf"));
        textIcon.setTextColor(ContextCompat.getColor(NearbyActivity.this, R.color.elvinexWhite));
        // UNSPECIFIED lets the view take its natural size. That measured size drives both the
        // corner radius and the bitmap size.
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // A radius of half the measured width rounds the pin's background. For example, a width of
        // 48 px gives a radius of 24, and integer division drops any half pixel.
        GradientDrawable gd = new GradientDrawable();
        // Changes this drawable to use a single color instead of a gradient
        gd.setCornerRadius(customMarkerView.getMeasuredWidth() / 2);
        gd.setColor(backgroundColor);
        frameLayout.setBackground(gd);

        // Without this layout pass the view has zero bounds and would draw nothing.
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded pin can stay
        // transparent.
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        // The view's own background is drawn first, and the view with its children goes on top.
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Both move callbacks are empty. They exist only because onMapReady registers this activity
     * for them.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onCameraMove() {
    }

    /**
     * Also runs after the programmatic camera moves in onConnected and in the permission fallback.
     * mLastLocation therefore always ends up as the visible centre.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = mMap.getCameraPosition();
        LatLng target = cameraPosition.target;
        // The empty provider name marks a point built by hand, not a fix from a location provider.
        mLastLocation = new Location("");
        mLastLocation.setLatitude(target.latitude);
        mLastLocation.setLongitude(target.longitude);
        Log.d(TAG,"NEW LOCATION OF MAP: " + mLastLocation);

        // The INVISIBLE check stops repeated idles from restarting the fade while the button is
        // already shown.
        if (mButtonSearchHere.getVisibility() == View.INVISIBLE) {
            mButtonSearchHere.setVisibility(View.VISIBLE);
            FadeAnimation animation = new FadeAnimation();
            animation.fadeIn(mButtonSearchHere,500,5000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is read, which is fine location because showPermissionDialog
            // lists it first. If fine is denied but coarse is granted, the fallback branch is
            // taken.
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The client is still connected, so onConnected is run again here, this time
                    // with the permission granted.
                    onConnected(null);

                } else {
                    // Permission denied: fall back to a default location.
                    mLastLocation = new Location("");
                    // These are the same fallback coordinates as in onConnected, so the two must
                    // be changed together.
                    mLastLocation.setLatitude(52.634741);
                    mLastLocation.setLongitude(1.2982683);
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())));
                    // Centring and zoom are two separate updates, applied in order.
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    // Fetches elvinex around the fallback location just set.
                    connectToAPIEndpoint();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView <?> parent, final View view, final int position, long id) {
        Log.d(TAG,"Position of tap:" + position);
        // The item is read from the adapter, which keeps its own copy of the list it shows while a
        // new search refills mDataSourceNearby.
        prepareForPreload(((NearbyThyng) parent.getItemAtPosition(position)).getThyngID());
    }

    @Override
    public void onClick(View v) {
        // Fetches around mLastLocation, which the last onCameraIdle set to the camera centre.
        if (v == mButtonSearchHere) {
            FadeAnimation animation = new FadeAnimation();
            animation.fadeOut(mButtonSearchHere,500,0);
            mProgressBar.setVisibility(View.VISIBLE);
            animation.fadeIn(mProgressBar,500,0);
            connectToAPIEndpoint();
        }
    }

    /**
     * Both extras go back through setResult. It must run before finish for the result to be
     * delivered.
     */
    public void prepareForPreload(String thyngCode) {
        Intent intent = new Intent();
        intent.putExtra("ThyngCode", thyngCode);
        intent.putExtra("InteractionType","NBY");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * If neither location permission is held, it only asks and returns without moving the map. The
     * answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG,"ERROR WITH LOCATION PERMISSIONS");
            Log.d(TAG,"REQUESTING PERMISSIONS");
            showPermissionDialog();

        } else {

            // Can return null when no recent fix is cached. The else branch then uses the fallback
            // coordinates.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                Log.d(TAG, "LAT: " + String.valueOf(mLastLocation.getLatitude()) + " LON: " + String.valueOf(mLastLocation.getLongitude()));
                connectToAPIEndpoint();
                // This marker has no tag, so onMarkerClick skips it. A later search that clears
                // the map removes it too.
                mMap.addMarker(new MarkerOptions().position(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())).title("Your Current Location"));
            } else {
                Log.d(TAG, "CREATING DEFAULT LAT/LON VALUE");
                mLastLocation = new Location("");
                mLastLocation.setLatitude(52.634741);
                mLastLocation.setLongitude(1.2982683);
                connectToAPIEndpoint();
            }

            // These moves trigger onCameraIdle. That resets mLastLocation to the same point and
            // reveals the search-here button.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())));
            mMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    /**
     * Suspension and failure are ignored. Without a connection onConnected never runs, so no fetch
     * or camera move happens.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void showPermissionDialog() {
        // Asks for fine and coarse together under one request code.
        ActivityCompat.requestPermissions(NearbyActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
    }

    private void connectToAPIEndpoint() {

        // The doubles are added as decimal text. For example, a latitude of 52.5 and a longitude
        // of 1.25 give base + "AAA&latitude=52.5&longitude=1.25".
        String mUrlString = ((GlobalVariables)getApplication()).getEndPointAPI_NearbyElvinex_v1() + "AAA" + "&latitude=" + mLastLocation.getLatitude() + "&longitude=" + mLastLocation.getLongitude();

        Log.d(TAG,"CONNECTING TO ENDPOINT: " + mUrlString);

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network nothing is fetched. The progress bar and hidden button stay as
        // onClick left them.
        if (networkInfo != null && networkInfo.isConnected()) {
            new DownloadAPITask().execute(mUrlString);
        }
    }

    /**
     * The result is either the raw JSON or an error message. onPostExecute treats both alike: it
     * logs the string and reloads.
     */
    private class DownloadAPITask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            try {
                // Blocking network read, allowed here because doInBackground runs off the main
                // thread.
                String jsonString = NetworkDownloader.downloadUrl(urls[0], "GET");
                JSONArray json = new JSONArray(jsonString);
                // Parsing fills mDataSourceNearby on the worker thread, and the main thread reads
                // the list afterwards in onPostExecute. The list on screen is the adapter's copy.
                parseJSONData(json);
                return jsonString;
            } catch (IOException e) {
                e.printStackTrace();
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Unable to parse JSON.";
            }

        }
        // onPostExecute logs the result and refreshes the markers and list.
        @Override
        protected void onPostExecute(String result) {

            Log.d(TAG,result );

            reloadData();

        }
    }

    private void parseJSONData (JSONArray json) throws JSONException {

        // The clear happens only when earlier results exist. mMap.clear is queued to the main
        // thread ahead of onPostExecute, so old markers go before new ones are placed.
        if (mDataSourceNearby.size() > 0) {
            Log.d(TAG,"CLEANING UP EXISTING MARKERS AND DATA");
            mDataSourceNearby.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMap.clear();
                }
            });
        }

        for (int k = 0; k < json.length(); k++) {
            // getString and getDouble throw JSONException on a missing key. That stops the loop
            // but keeps the items already added.
            JSONObject nearbyThyngJSON = json.getJSONObject(k);
            Log.d(TAG,"FOUND THIS ITEM" + nearbyThyngJSON);

            NearbyThyng nearbyThyng = new NearbyThyng(nearbyThyngJSON.getString("Code"),
                    nearbyThyngJSON.getString("CompanyName"),
                    nearbyThyngJSON.getString("IconColour"),
                    nearbyThyngJSON.getString("IconSymbol"),
                    nearbyThyngJSON.getString("ThumbImg"),
                    nearbyThyngJSON.getDouble("ThyngLatitude"),
                    nearbyThyngJSON.getDouble("ThyngLongitude"),
                    nearbyThyngJSON.getString("ThyngName"),
                    Long.toString(System.currentTimeMillis())
                    );
            // Items keep the response order, and that order becomes each marker's tag and list
            // row.
            mDataSourceNearby.add(nearbyThyng);
            }
    }

}
