/*
 * Shows the user's messages in a list. Each time the screen resumes it downloads the stored user's
 * messages if a network is connected, saves the ones it has not seen into SQLite, and then lists
 * every stored message. Tapping a message updates its state in the database and returns its Thyng
 * code to the calling activity as the result. The download and the database writes run in an
 * AsyncTask's background step, and onPostExecute reloads the list on the main thread. onCreate
 * must run first, because it creates the data source and list view that the later steps use.
 */
package com.elvinex.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.Adapters.MessageAdapter;
import com.elvinex.android.app.EndPointAPI.NetworkDownloader;
import com.elvinex.android.app.Model.Message;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.FadeAnimation;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "Message Screen";
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Null until the first reloadData call and replaced on every reload; onItemClick reads from it
     * by list position, so it must match the adapter shown.
     */
    ArrayList<Message> mDataSourceMessage;
    SQLiteDataSource mDataSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // The screen view hit is sent once per creation, not on each resume.
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        String name = "Messages Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



        mListView = (ListView) findViewById(R.id.messageListView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDataSource = new SQLiteDataSource(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Connect API");
        // Example: endpoint "...?appUserID=" and UUID "abc" give
        // "...?appUserID=abc&notificationUserID=BBB". When offline nothing is downloaded and the
        // stored messages are shown at once.
        String stringUrl = ((GlobalVariables) getApplication()).getEndPointAPI_Messages_v1() + getUserUUID() + "&notificationUserID=" + "BBB";
        Log.d(TAG,"THYNG URL IS: " + stringUrl);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, or one that is not connected, nothing is downloaded and only the
        // stored rows are shown.
        if (networkInfo != null && networkInfo.isConnected()) {
            new DownloadAPITask().execute(stringUrl);
        } else {
            reloadData();
        }
    }

    /**
     * Called from the worker thread started in onItemClick. setResult has to come before finish so
     * the caller receives the code.
     */
    public void prepareForPreload(String thyngCode) {
        // Return the selected Thyng code to the calling activity
        Intent intent=new Intent();
        intent.putExtra("ThyngCode",thyngCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //TODO - the userUUID may not exist, consider writing an asynch query here to wait for it
    private String getUserUUID() {
        // Needs at least one stored user, and only the first row's UUID is used; with an empty
        // user table get(0) throws.
        ArrayList<User> user = mDataSource.getAllUser();
        return "" + user.get(0).getUUID();
    }

    //This handles navigation
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d(TAG,"Position of tap:" + position);
        // Read here on the main thread, before a finishing download can replace the list.
        final Message message = mDataSourceMessage.get(position);
        // The database update runs off the main thread, and the message's state is set to 0 by its
        // app ID.
        Thread updateMessageStateThread = new Thread(new Runnable() {
            public void run()
            {
                final String thyngCode = message.getThyngID();
                Log.d(TAG, "UPDATING MESSAGE SQL");
                mDataSource.updateMessageStateByMessageID(0,message.getAppID());
                Log.d(TAG,"MESSAGE UPDATED SUCCESSFULLY");
                prepareForPreload(thyngCode);
            }
        });
        updateMessageStateThread.start();
    }


        private class DownloadAPITask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... urls) {
                // urls comes from the execute() call: urls[0] is the url.
                try {
                    // Parsing also writes rows, so an IOException or a JSONException returns a
                    // message string instead of the JSON. Either way onPostExecute logs it and
                    // reloads, so stored messages are still shown.
                    String jsonString = NetworkDownloader.downloadUrl(urls[0], "GET");
                    parseJSONData(new JSONArray(jsonString));
                    return jsonString;
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Unable to retrieve web page. URL may be invalid.";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "Unable to parse JSON.";
                }
            }
            // onPostExecute displays the results of the AsyncTask.
            @Override
            protected void onPostExecute(String result) {
                Log.d(TAG, result);
                reloadData();
            }
        }


    private void reloadData() {
        if (mDataSourceMessage != null) {
            // Empties the previous list before the new one replaces it, so the old adapter keeps
            // no stale rows.
            mDataSourceMessage.clear();
        }
        mDataSourceMessage = mDataSource.getAllMessages();
        MessageAdapter adapter = new MessageAdapter(this,mDataSourceMessage);
        mListView.setAdapter(adapter);
        FadeAnimation fade = new FadeAnimation();
        // The progress bar is hidden only after the list is filled, whether the data came online
        // or from storage.
        fade.fadeOut(mProgressBar, 500, 0);
    }

    // This actually writes pulled data to the SQLite Database
    private void parseJSONData(JSONArray jsonMessages) throws JSONException {
        // Each message is keyed by its sent time in milliseconds. If a stored message has the same
        // value, the JSON entry is skipped, so repeated downloads add no duplicates. A missing
        // field makes getString throw and ends the batch, but rows already saved stay.
        for(int i = 0; i < jsonMessages.length(); i++) {
            JSONObject jsonMessage = jsonMessages.getJSONObject(i);
            Message mDataObject;
            long timeNow;
            Date date = null;
            timeNow= System.currentTimeMillis();
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
            try {
                date = sourceFormat.parse(jsonMessage.getString("SentDate"));
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable SentDate falls back to the current time, so that message gets a
                // new key and is saved again on every later download.
                date = new Date();
            }

            String stringDate;
            stringDate = Long.toString(date.getTime());
            final ArrayList<Message> mPreviouslyLoggedMessages = mDataSource.getMessagesWithDate(stringDate);
            if (mPreviouslyLoggedMessages.size() > 0) {
                Log.d(TAG,"Found this item before");
            } else {
                Log.d(TAG,"Message not found before");
                // Each ID is the batch's start time plus the index, so a batch started at time T
                // gets IDs T, T+1, T+2 and none of them collide.
                mDataObject = new Message(Long.toString(timeNow + i),0,stringDate, jsonMessage.getString("ThumbImg"), 1,  jsonMessage.getString("MessageBody"), jsonMessage.getString("Title"),jsonMessage.getString("LinkURL"), jsonMessage.getString("CompanyName"));
                mDataSource.saveMessage(mDataObject);
            }
        }
    }
}
