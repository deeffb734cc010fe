package com.elvinex.android.app;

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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.Adapters.FaqAdapter;
import com.elvinex.android.app.EndPointAPI.NetworkDownloader;
import com.elvinex.android.app.Model.Faq;
import com.elvinex.android.app.support_methods.FadeAnimation;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the FAQ list, replaces the local FAQ table with it, then lists the questions from the
 * database; tapping a question opens FAQAnswerActivity.
 */
public class FAQQuestionsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "FAQ Question Screen";
    private ListView mListView;
    private ProgressBar mProgressBar;

    SQLiteDataSource mDataSource;
    ArrayList <Faq> mDataSourceFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_questions);

        //////////////////////////////////////////////////////////////////////////////
        // TRACKER - GOOGLE ANALYTICS
        // Get tracker.
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // Set screen name.
        String name = "FAQ Questions Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        mTracker.setScreenName(name);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //////////////////////////////////////////////////////////////////////////////

        mDataSource = new SQLiteDataSource(this);

        mListView = (ListView) findViewById(R.id.faqListView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        TextView mTextView_HelpBox_Title = (TextView) findViewById(R.id.textViewTitle);
        mTextView_HelpBox_Title.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));

        TextView mTextView_HelpBox_Text = (TextView) findViewById(R.id.textViewFAQText);
        mTextView_HelpBox_Text.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        Log.d(TAG, "Connect API");
        String stringUrl = ((GlobalVariables) this.getApplication()).getEndPointAPI_FAQ_v1();
        Log.d(TAG, "THYNG URL IS: " + stringUrl);

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The download starts only when a network is connected. Otherwise nothing is fetched and
        // the stored FAQs are shown at once.
        if (networkInfo != null && networkInfo.isConnected()) {
                    new DownloadAPITask().execute(stringUrl);
        } else {
            reloadData();
        }


        // onItemClick reads mDataSourceFaq, which is assigned only in reloadData.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Log.d(TAG, "Position of tap:" + position);

        // position indexes mDataSourceFaq directly, so the adapter must show this same list in the
        // same order.
        String faqQuestion = mDataSourceFaq.get(position).getQuestion();
        String faqAnswer = mDataSourceFaq.get(position).getAnswer();
        String faqCategory = mDataSourceFaq.get(position).getCateogry();

        Intent newIntent = new Intent(this, FAQAnswerActivity.class);
        // These keys must match the ones FAQAnswerActivity reads from its extras.
        newIntent.putExtra("faqQuestion", faqQuestion);
        newIntent.putExtra("faqAnswer", faqAnswer);
        newIntent.putExtra("faqCategory", faqCategory);
        startActivity(newIntent);
    }

    public void prepareForPreload(String thyngCode){
    }

    //Network Call Back Task
    private class DownloadAPITask extends AsyncTask<String, Void, String> {

        /**
         * On IOException the returned message is not JSON, so the parse in onPostExecute fails
         * before parseJSONData runs and the stored FAQs are shown as they were.
         */
        @Override
        protected String doInBackground(String... urls) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return NetworkDownloader.downloadUrl(urls[0], "GET");
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result)
        {
            Log.d(TAG, result);
            try {
                // A JSONException from inside parseJSONData comes after deleteAllFaq, so a body
                // that is valid JSON but lacks the expected keys leaves the table empty or partly
                // filled; the list then shows what is stored.
                JSONObject jsonObject = new JSONObject(result);
                parseJSONData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                reloadData();
            }
        }
    }

    private void reloadData(){
        if (mDataSourceFaq != null) {
            mDataSourceFaq.clear();
        }
        // The list is read back from the database rather than taken from the parsed JSON, so what
        // is shown is what was saved.
        mDataSourceFaq = mDataSource.getAllFaqs();
        FaqAdapter adapter = new FaqAdapter(this, mDataSourceFaq);

        mListView.setAdapter(adapter);

        FadeAnimation animation = new FadeAnimation();
        // The progress bar is hidden only here, once a load has ended or was not possible.
        animation.fadeOut(mProgressBar, 500, 0);
    }

    /**
     * Rebuilds the FAQ table from the response. Deleting first stops a new download from adding to
     * rows saved by an earlier one. Expected shape: categories[].category_title and
     * categories[].category_questions[] with question_title and question_answer.
     */
    private void parseJSONData(JSONObject json) throws JSONException
    {

        // ***MANDATORY!!!!
        mDataSource.deleteAllFaq();


        /*
         {
            "categories" : [
            {
            "category_title" : "CATEGORY TITLE HERE",
            "category_questions" :[
            {
            "question_title" : "QUESTION TITLE HERE",
            "question_answer": "QUESTION ANSWER HERE"
            },
            ]
            }
            ]
         }
        */


        JSONArray mFAQ_Categories = json.getJSONArray("categories");
        // One timestamp for the whole load, used as the second Faq field and as the prefix of
        // every ID.
        long currentTime = System.currentTimeMillis();

        for(int i = 0; i < mFAQ_Categories.length(); i++){
            JSONObject mFAQ_Category = mFAQ_Categories.getJSONObject(i);
            JSONArray mFAQ_Category_Questions = mFAQ_Category.getJSONArray("category_questions");

            for(int i2 = 0; i2 < mFAQ_Category_Questions.length(); i2++){
                JSONObject mFAQ_Category_Question = mFAQ_Category_Questions.getJSONObject(i2);
                // The ID is the timestamp followed by the decimal category and question indices,
                // e.g. time 1700000000000 with i=1 and i2=12 gives "1700000000000112".
                Faq mFaq = new Faq(Long.toString(currentTime) + i + i2,
                                             Long.toString(currentTime),
                                             mFAQ_Category_Question.getString("question_title"),
                                             mFAQ_Category_Question.getString("question_answer"),
                                             mFAQ_Category.getString("category_title"));
                Log.d(TAG, "FAQ: " + mFaq.getQuestion() + " " + mFaq.getAnswer());
                mDataSource.saveFaq(mFaq);
            }
        }

        // Runs only after every row is saved, so the list reads the complete table.
        reloadData();
    }
}
