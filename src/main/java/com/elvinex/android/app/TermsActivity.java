/*
 * Shows the terms and privacy text: it sends a "Terms & Privacy Screen" view to the Google
 * Analytics tracker held by GlobalVariables and sets the Poppins fonts on the title and the body
 * text.
 */
package com.elvinex.android.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.support_methods.FontManager;

public class TermsActivity extends AppCompatActivity {


    private final static String TAG = "Terms Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        // OBTAIN A TRACKER THAT CAN BE USED TO TRACK APP. GOOGLE ANALYTICS
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker =  application.getDefaultTracker();
        String screenName = "Terms & Privacy Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + screenName);
        // The tracker keeps this name and attaches it to the screen view sent on the next line,
        // and to any later hits from this tracker.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        TextView mTextViewTerms_Title = (TextView) findViewById(R.id.textViewTerms_Title);
        mTextViewTerms_Title.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));

        TextView mTextViewTerms_Text = (TextView) findViewById(R.id.textViewTerms_Text);
        mTextViewTerms_Text.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));


    }
}
