package com.elvinex.android.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.elvinex.android.app.EndPointAPI.NetworkDownloader;
import com.elvinex.android.app.Model.Favourite;
import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.FadeAnimation;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * WebView Experience Activity
 * This class handles the web experiences and utility app
 * interactions regarding what a user will see once a thyng has
 * been scanned.
 */

public class WebExperienceActivity extends AppCompatActivity implements CallBackInterface, View.OnClickListener{

    private static final String TAG = "Experience Screen";
    private WebView mWebView;

    //WebView Contorls
    private LinearLayout mLinearLayoutFavourite;
    private LinearLayout mLinearLayoutShare;
    private LinearLayout mLinearLayoutDetail;
    private TextView mTextViewThyngName;
    private RelativeLayout mRelativeLayoutFavouritedPanel;
    private TextView mTextViewFavouritedText;
    private ImageView mImageViewExperienceDockFavoruiteIcon;
    private RelativeLayout mExperienceLoader;

    private Thyng mThyng;

    private String mThyngCode;
    private String mInteractionType;
    private String mTechCode;
    private String mUserPushID;
    private Location mLocation;

    private ArrayList<KeyValuePair> mKeyValuePair;

    //SQLiteDataSource
    SQLiteDataSource mDataSource;


    /**
     * Reads the intent extras, sets up the WebView, binds the views
     * and listeners and sets the type faces.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_experience);

        //Get variables from the intent
        mThyngCode = getIntent().getExtras().getString("ThyngCode");
        mLocation = getIntent().getExtras().getParcelable("Location");
        mInteractionType = getIntent().getExtras().getString("InteractionType");
        mTechCode = getIntent().getExtras().getString("TechCode");
        mUserPushID = "0";

        //Set logs
        Log.d(TAG,"LAT: "+ String.valueOf(mLocation.getLatitude())+" LON: "+String.valueOf(mLocation.getLongitude()));
        Log.d(TAG,"ThyngCode: "+mThyngCode);

        //Data source
        mDataSource = new SQLiteDataSource(this);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setWebViewClient(new MyWebViewClient(this));

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        //Pass through user agent string
        try {
            PackageInfo pInfo = GlobalVariables.getAppContext().getPackageManager().getPackageInfo(GlobalVariables.getAppContext().getPackageName(), 0);
            int verCode = pInfo.versionCode;
            String verName = pInfo.versionName;
            String pkgName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mWebView.getSettings().setUserAgentString(NetworkDownloader.createUserAgentString());

        //Controls
        mLinearLayoutFavourite = (LinearLayout) findViewById(R.id.linearLayoutFavourite);
        mLinearLayoutShare = (LinearLayout) findViewById(R.id.linearLayoutShare);
        mLinearLayoutDetail = (LinearLayout) findViewById(R.id.linearLayoutDetail);
        mTextViewThyngName = (TextView) findViewById(R.id.textViewThyngName);
        mRelativeLayoutFavouritedPanel = (RelativeLayout) findViewById(R.id.RelativeLayoutFavouritedPanel);
        mTextViewFavouritedText = (TextView) findViewById(R.id.textViewFavouritedText);
        TextView mTextViewExperienceFavourite = (TextView) findViewById(R.id.textViewExperienceFavourite);
        TextView mTextViewExperienceShare = (TextView) findViewById(R.id.textViewExperienceShare);
        TextView mTextViewExperienceDetails = (TextView) findViewById(R.id.textViewExperienceDetails);
        mImageViewExperienceDockFavoruiteIcon = (ImageView) findViewById(R.id.imageViewExperienceDockFavoruiteIcon);
        mExperienceLoader = (RelativeLayout) findViewById(R.id.experienceSpinnerBg) ;

        //Bind listeners
        mLinearLayoutFavourite.setOnClickListener(this);
        mLinearLayoutShare.setOnClickListener(this);
        mLinearLayoutDetail.setOnClickListener(this);

        //Set fonts
        mTextViewThyngName.setTypeface(FontManager.getTypeface(this,"fonts/Poppins-Regular.ttf"));
        mTextViewFavouritedText.setTypeface(FontManager.getTypeface(this,"fonts/Poppins-Regular.ttf"));
        mTextViewExperienceFavourite.setTypeface(FontManager.getTypeface(this,"fonts/Poppins-Regular.ttf"));
        mTextViewExperienceShare.setTypeface(FontManager.getTypeface(this,"fonts/Poppins-Regular.ttf"));
        mTextViewExperienceDetails.setTypeface(FontManager.getTypeface(this,"fonts/Poppins-Regular.ttf"));

        getUserPushID();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Loads either the utility return URL or the experience URL and
     * refreshes the thyng name and favourite state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String thyngURL;

        //Check for utility function call
        mKeyValuePair = mDataSource.getKeyValueByKey("utility_return");
        if(mKeyValuePair.size() > 0)
        {
            //Check the return object
            thyngURL = buildUtiltiyWebExperienceURL(mThyngCode);
            mDataSource.deleteKeyValuePairByKey("utility_action");
            mDataSource.deleteKeyValuePairByKey("utility_return");
            //Hide the control buttons for any thyng to thyng interaction
            mLinearLayoutFavourite.setVisibility(View.INVISIBLE);
            mLinearLayoutShare.setVisibility(View.INVISIBLE);
            mLinearLayoutDetail.setVisibility(View.INVISIBLE);
        }else {
            thyngURL = buildWebExperienceURL(mThyngCode);
        }
        Log.d(TAG,"thyngURL: "+thyngURL);
        mWebView.loadUrl(thyngURL);

        //Set thyng information variables
        ArrayList<Thyng> thyng = mDataSource.getThyngWithThyngCode(mThyngCode);
        if(thyng.size() > 0){
            mThyng = thyng.get(0);
            mTextViewThyngName.setText(mThyng.getOwner());
        }
        else{mTextViewThyngName.setText("");}



        //Check if we have added the favourite
        ArrayList<Favourite> existingFavourites = new ArrayList<Favourite>();
        try {
            existingFavourites = mDataSource.getAllFavouritesWithThyngCode(URLDecoder.decode(mThyngCode, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        if(existingFavourites.size() > 0)
        {
            mImageViewExperienceDockFavoruiteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite_added));

        }else{
            mImageViewExperienceDockFavoruiteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite));

        }

    }


    /**
     * Requests the user push notification ID; the field is updated once it is available
     * @return The push notification identifier currently known
     */
    private String getUserPushID()
    {
        //get the user pushID
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null){
                    Log.d(TAG, "registrationId:" + registrationId);

                }
                mUserPushID = userId;
            }
        });
        return mUserPushID;
    }

    /**
     * Constructs the URL based on all the parameters needed for the experience API
     * @param thyngCode
     * @return String representation of the end point API for the experience
     */
    private String buildWebExperienceURL(String thyngCode)
    {
        return ((GlobalVariables) getApplication()).getEndPointAPI_Experience_v1()+thyngCode+"&lat="+mLocation.getLatitude()+"&lon="+mLocation.getLongitude()+"&pushid="+getUserPushID()+"&Use="+getUserUUID()+"&Int="+mInteractionType+"&techCode="+mTechCode;
    }


    /**
     * Constructs the URL from the stored utility return value and the encoded thyng code
     * @param thyngCode
     * @return String representation of the utility return URL
     */
    private String buildUtiltiyWebExperienceURL(String thyngCode)
    {
        try {
            thyngCode = URLEncoder.encode(thyngCode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mKeyValuePair.get(0).getKeyValue()+"?code="+thyngCode;
    }

    /**
     * Gets the user from the SQLite DB to help build the url for the experience API
     * @return The user associated to this app.
     */
    private String getUserUUID()
    {
        //Get user
        ArrayList<User> user = mDataSource.getAllUser();
        return user.get(0).getUUID()+"";
    }

    /**
     * Goes back to the HomeActivity
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Receives the URLs reported by the WebView client and
     * checks them for commands and tags.
     * @param url
     */
    @Override
    public void callback(final String url)
    {
        Log.d(TAG,"CALL BACK RECIEVED " + url);
        checkForBrowserTrueTag(url);
        checkForExternalWebContent(url);
        checkForUtilityAppCommand(url);
        checkForResolvedUrl(url);

    }


    /**
     * Handles any UI changes for external web content
     * @param url
     * @return
     */
    private boolean checkForExternalWebContent(String url)
    {

        if(url.contains("#thyngsapp")  )
        {
            mLinearLayoutFavourite.setVisibility(View.INVISIBLE);
            mLinearLayoutShare.setVisibility(View.INVISIBLE);
            mLinearLayoutDetail.setVisibility(View.INVISIBLE);
        }else if(!url.contains("shortalt.example") && !url.contains("platform.example") && url.contains("short.example")){

        }
        return false;
    }


    /**
     * Handles a browser tag within the experience API - used for URL redirection.
     * @param url
     * @return
     */
    private boolean checkForBrowserTrueTag(String url)
    {
        boolean isBrowser = false;
        if(url.contains("browser=true"))
        {
            //open the Chrome page with the specified URL using an intent (bubbling intent)
            openExternalWebBrowser(url);
            isBrowser = true;

        }
        return isBrowser;
    }

    /**
     * Checks for a ElvinexApp utility command
     * @param url
     * @return
     */
    private boolean checkForUtilityAppCommand(String url)
    {
        boolean hasCommand = false;
        // At most four parts, so a return address keeps any '=' of its own; a tagged URL without
        // all four parts carries no command.
        String[] splitString = url.split("=", 4);
        if(url.contains("#thyngsapp") && splitString.length == 4)
        {
            hasCommand = true;
            Log.d(TAG,"ELVINEX APP UTILITY COMMAND DETECTED");
            Log.d(TAG,""+splitString[1].split("&")[0]);
            if(splitString[1].split("&")[0].contains("read"))
            {
                Log.d(TAG, "ACTION READ");
                if(url.contains("format=nfc"))
                {
                    Log.d(TAG, "READ NFC COMMAND");
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_action", splitString[2].split("&")[0]));
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_return", splitString[3]));
                    onBackPressed();

                }else if(url.contains("format=qr")){
                    Log.d(TAG, "READ QR COMMAND");
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_action", splitString[2].split("&")[0]));
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_return", splitString[3]));
                    onBackPressed();


                }else if(url.contains("format=all")){
                    Log.d(TAG, "READ ALL COMMAND");
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_action", splitString[2].split("&")[0]));
                    mDataSource.saveKeyValuePair(new KeyValuePair(Long.toString(System.currentTimeMillis()), "utility_return", splitString[3]));
                    onBackPressed();

                }
            }

        }

        return hasCommand;
    }

    /**
     * Kills the experience loader if theres a resolved URL
     * @param url
     */
    private void checkForResolvedUrl(String url)
    {
            if(url.toLowerCase().contains("http"))
            {
                mExperienceLoader.setVisibility(View.INVISIBLE);
            }
    }

    /**
     * Handles any click events
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Decoded for this tap only; mThyngCode stays as received for the experience URLs.
        String thyngCode = mThyngCode;
        try {
            thyngCode = URLDecoder.decode(mThyngCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if(view == mLinearLayoutFavourite)
        {
            //Handle adding or removing from favourites
            FadeAnimation animation = new FadeAnimation();
            //Check if we have added the favourite
            ArrayList<Favourite> existingFavourites = mDataSource.getAllFavouritesWithThyngCode(thyngCode);

            if(existingFavourites.size() > 0)
            {
                //Remove the favourite
                mDataSource.deleteFavouriteByThyngID(thyngCode);
                Log.d(TAG,"DELETED FAVOURITE: "+thyngCode);
                mTextViewFavouritedText.setText(getResources().getString(R.string.experience_favourite_removed));
                mImageViewExperienceDockFavoruiteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite));
            }else{
                Favourite favourite = new Favourite(Long.toString(System.currentTimeMillis()), Long.toString(System.currentTimeMillis()), thyngCode);
                mDataSource.saveFavourite(favourite);
                Log.d(TAG,"ADDED FAVOURITE: "+thyngCode);
                mTextViewFavouritedText.setText(getResources().getString(R.string.experience_favourite_added));
                mImageViewExperienceDockFavoruiteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite_added));
            }
            //Flash the view
            animation.fadeInThenOut(mRelativeLayoutFavouritedPanel, 1750, 0);



        }else if(view == mLinearLayoutShare && mThyng != null)
        {
            //Handle sharing
            // message to friend with link.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "I've just interacted with a great #thyng from "+mThyng.getOwner()+". Check out https://short.example/"+mThyng.getID(); //Here is the frnd link to share.
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"A newly discovered "+mThyng.getOwner()+" Thyng.");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share this Thyng via"));



        }else if(view == mLinearLayoutDetail)
        {
            //handle opening the detail
            Intent newIntent = new Intent(this, WebExperienceDetailActivity.class);
            newIntent.putExtra("ThyngCode", thyngCode); //pass thyng to next activity
            startActivity(newIntent);
        }
    }

    /**
     * Opens the Google Chrome web browser up with thee external URL
     * @param url
     */
    private void openExternalWebBrowser(String url)
    {
        try
        {
            //Create an intent to open Google Chrome
            Uri uri = Uri.parse( "googlechrome://navigate?url="+url );
            Intent i = new Intent( Intent.ACTION_VIEW, uri );

            //go back to HomeAcitivity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onBackPressed();
            startActivity(i);

        }
        catch ( ActivityNotFoundException e )
        {
            //Could not find Chrome
            Log.d(TAG,"ERROR HERE");
        }

    }
}
