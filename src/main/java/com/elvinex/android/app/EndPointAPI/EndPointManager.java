/*
 * Turns a scanned URL into a code, asks a remote endpoint about it, and caches the answer in the
 * local database. processThyngCode extracts and cleans the code, then either reports ERROR to the
 * GlobalVariables callback or calls connectToAPI. connectToAPI waits for the OneSignal ids, builds
 * a request URL and runs it on a DownloadAPITask. When the beacon interaction flag is 0, the
 * response JSON is parsed: stored Thyng rows for the code are replaced and an Interaction is
 * saved. Otherwise a POST is sent and its body is ignored; either way the callback receives
 * SUCCESS or ERROR from onPostExecute.
 */
package com.elvinex.android.app.EndPointAPI;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.onesignal.OneSignal;
import com.elvinex.android.app.GlobalVariables;
import com.elvinex.android.app.Model.Interaction;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPointManager
{

    private static final String TAG = "End Point Manager";

    private String mThyngURL;
    /**
     * Null until processThyngCode runs, so getThyngCode returns null before that call.
     */
    private String mThyngCode;
    /**
     * When true, parseJSONData still deletes the stored rows for the code and saves the
     * Interaction, but saves no new Thyng.
     */
    private Boolean mBeaconFlag;
    private GlobalVariables mCallBackClass;
    private SQLiteDataSource mDataSource;
    /**
     * 0 selects the details GET whose JSON is parsed and stored; any other value selects the
     * beacon POST and is sent as eventTypeID.
     */
    private int mBeaconInteractionFlag;
    private Location mLocation;
    private String mTechCode;
    private String mInteractionType;

    public EndPointManager(  Context context,
                             GlobalVariables CallBackClass,
                             String ThyngURL,
                             Location location,
                             Boolean BeaconFlag,
                             int BeaconInteractionFlag,
                             String techCode,
                             String interactionType){

        this.mBeaconFlag = BeaconFlag;
        this.mCallBackClass = CallBackClass;
        this.mThyngURL = ThyngURL;
        this.mBeaconInteractionFlag = BeaconInteractionFlag;
        // A null location becomes one at 0,0, so the beacon URL and the saved Interaction always
        // have coordinates.
        if (location != null) {
            this.mLocation = location;
        } else {
            this.mLocation = new Location("");
            this.mLocation.setLatitude(0.000000);
            this.mLocation.setLongitude(0.000000);
        }

        // A null tech code defaults to "U" so the URL never carries "null".
        if (techCode != null) {
            this.mTechCode = techCode;
        } else {
            this.mTechCode = "U";
        }
        this.mInteractionType = interactionType;
        // One data source per manager, shared by getUserUUID and parseJSONData, which runs on the
        // background thread.
        this.mDataSource = new SQLiteDataSource(context);
    }

    public void processThyngCode() {

        this.mThyngCode = this.cleanseStringFromCharacters(extractThyngCodeFromURL(this.mThyngURL));
        Log.d(TAG, "PROCESSED CODE: " + this.mThyngCode);

        // contains() means any code with "UNKNOWN" inside also fails; the extractor itself returns
        // "UNKNOWN" only if URL encoding throws.
        if (this.mThyngCode.contains("UNKNOWN")){

            mCallBackClass.callback("ERROR");

        } else if (this.mThyngCode.contains("URL")){
            //TODO: check whether its a common url thyng

            connectToAPI();

        } else {

            connectToAPI();

        }

    }

    public String getThyngCode() {
        return this.mThyngCode;
    }

    private String extractThyngCodeFromURL(String thyngCodeURL) {

        if ((thyngCodeURL.toLowerCase().contains("c=") && thyngCodeURL.toLowerCase().contains("thyng")) ||
            (thyngCodeURL.toLowerCase().contains("c=") && thyngCodeURL.toLowerCase().contains("thyg"))) {
            String[] splitString = thyngCodeURL.split("c=");
            if (splitString.length > 1) {
                return splitString[1].split("&")[0].split("/")[0];
            }
        } else if (thyngCodeURL.toLowerCase().contains("thyg.uk/") || thyngCodeURL.toLowerCase().contains("thy.ng/")) {
            String[] splitString;
            if (thyngCodeURL.toLowerCase().contains("thyg.uk/")) {
                splitString = thyngCodeURL.split("thyg.uk/");
            } else {
                splitString = thyngCodeURL.split("thy.ng/");
            }

            if (splitString.length > 1) {
                return splitString[1].split("&")[0].split("\\?")[0].split("/")[0];
            }
        }

        // The fallback percent-encodes the whole URL, which is then sent to the API as the code.
        String ret = "UNKNOWN";
        try{
            ret = URLEncoder.encode(thyngCodeURL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //Do nothing
        }

        return ret;
    }

    private String cleanseStringFromCharacters(String string) {
        // Removes spaces, non-breaking spaces and tabs anywhere in the string; newlines and other
        // whitespace are kept.
        return string.replace(" ", "").replace("\u00A0", "").replace("\t", "");
    }

    private void connectToAPI(){

        // The request is built inside the OneSignal callback, so nothing is sent until the ids are
        // available; userId becomes pushid or notificationUserID.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null) {
                    Log.d(TAG, "registrationId:" + registrationId);
                }

                // The quoted '%20' inserts an already encoded space between date and time. SS
                // prints milliseconds with at least two digits.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy'%20'HH:mm:ss.SS");
                String dateString = sdf.format(new Date());

                String stringUrl;
                if (EndPointManager.this.mBeaconInteractionFlag == 0) {
                    // No parameter name is added before the code here, unlike the "code=" in the
                    // beacon branch. None of the values are URL-encoded.
                    stringUrl = EndPointManager.this.mCallBackClass.getEndPointAPI_ElvinexDetails_v1() +
                            EndPointManager.this.mThyngCode +
                            "&appUserID=" + getUserUUID() +
                            "&pushid=" + userId +
                            "&techCode=" + EndPointManager.this.mTechCode +
                            "&int=" + EndPointManager.this.mInteractionType;
                } else {

                    // Latitude and longitude are appended as Java double text; the flag value
                    // doubles as eventTypeID.
                    stringUrl = EndPointManager.this.mCallBackClass.getmEndPointAPI_BeaconInteraction() +
                            "code=" + EndPointManager.this.mThyngCode +
                            "&appUserID=" + getUserUUID() +
                            "&notificationUserID=" + userId +
                            "&eventTypeID=" + EndPointManager.this.mBeaconInteractionFlag +
                            "&lat=" + mLocation.getLatitude() +
                            "&lon=" + mLocation.getLongitude() +
                            "&timeStamp=" + dateString;
                }
                Log.d(TAG, "Connect API: " + stringUrl);
                // An AsyncTask can execute only once, so each request gets a new task.
                new DownloadAPITask().execute(stringUrl);
            }
        });

    }

    private String getUserUUID() {

        // Uses the first stored user. An empty table throws IndexOutOfBoundsException inside the
        // callback, and a null UUID becomes the text "null".
        ArrayList<User> user = mDataSource.getAllUser();
        return "" + user.get(0).getUUID();
    }

    private class DownloadAPITask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // A beacon POST leaves the result as "", which onPostExecute reports as SUCCESS.
            String result = "";

            // urls comes from the execute() call: urls[0] is the url.
            try{

                if (EndPointManager.this.mBeaconInteractionFlag == 0) {
                    result = NetworkDownloader.downloadUrl(urls[0], "GET");
                    // A missing key inside parseJSONData also throws JSONException, so an
                    // incomplete response is reported as ERROR even after earlier rows were
                    // deleted.
                    parseJSONData(new JSONObject(result));
                }
                else {
                    NetworkDownloader.downloadUrl(urls[0], "POST");
                }

            }catch (IOException e) {
                e.printStackTrace();
                // Both error texts start with "Error: ", which onPostExecute maps to ERROR.
                result = "Error: Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "Error: Unable to parse JSON.";
            }

            return result;
        }

        // Reports success or error of the AsyncTask to the callback class.
        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, result);
            // Only the "Error: " prefix signals failure; any other body, empty included, counts as
            // success.
            if(result.startsWith("Error: ")){
                EndPointManager.this.mCallBackClass.callback("ERROR");
            } else {
                EndPointManager.this.mCallBackClass.callback("SUCCESS");
            }

        }
    }

    /**
     * Deletes every stored Thyng found for the response's "Code" by its ID, then saves a fresh one
     * unless mBeaconFlag is set, and always saves an Interaction.
     */
    private void parseJSONData(JSONObject thyngData) throws JSONException {

        /**
         * Make a check and see if thyng already exists in database
         * If so lets delete it, so it can be updated
         */
        ArrayList<Thyng> existingThyng = mDataSource.getThyngWithThyngCode(thyngData.getString("Code"));
        if(existingThyng.size() > 0) {
            Thyng thyng;
            for (int i = 0; i < existingThyng.size(); i++) {
                thyng = existingThyng.get(i);
                mDataSource.deleteThyngByThyngID(thyng.getID());
                Log.d(TAG, "DELETED DUPLICATE THYNG: " + thyng.getID());
            }
        }

        // With the beacon flag set, the code is left with no stored Thyng after the deletion
        // above.
        if (!mBeaconFlag) {

            // The current time in millis fills both the app id and the date;
            // Thyng.getFormattedDate parses that date as millis. The code is passed as the Thyng's
            // ID.
            Thyng thyng = new Thyng(Long.toString(System.currentTimeMillis()),
                    thyngData.getString("Bio"),
                    thyngData.getString("Category"),
                    thyngData.getString("Colour"),
                    Long.toString(System.currentTimeMillis()),
                    thyngData.getString("Code"),
                    thyngData.getString("FavouritesImg"),
                    thyngData.getString("LoadingImg"),
                    thyngData.getString("ThumbImg"),
                    thyngData.getString("ThyngName"),
                    thyngData.getString("OfficialThyng"),
                    thyngData.getString("ThyngOwner"),
                    thyngData.getString("ProductType"),
                    thyngData.getString("Technology"));
            mDataSource.saveThyng(thyng);
            Log.d(TAG, "SAVED THYNG");
        }

        /**
         * Lets save the interaction that just occurred
         */
        Interaction interaction = new Interaction(Long.toString(System.currentTimeMillis()),
                Long.toString(System.currentTimeMillis()),
                this.mLocation.getLatitude(),
                this.mLocation.getLongitude(),
                "",//TODO: add in this from API
                thyngData.getString("Code"));
        // The Interaction gets the time in millis as both app id and date, an empty type, and the
        // code as its thyng id.
        mDataSource.saveInteraction(interaction);
        Log.d(TAG, "SAVED INTERACTION");
    }
}
