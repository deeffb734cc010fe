/*
 * Shows one FAQ entry that arrives through intent extras, which FAQQuestionsActivity.onItemClick
 * fills from the tapped row. It first records a Google Analytics screen view. It then reads the
 * question, answer and category strings and puts the question and answer into their text views
 * with Poppins fonts. The category is only logged.
 */
package com.elvinex.android.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.support_methods.FontManager;

public class FAQAnswerActivity extends AppCompatActivity {

    /**
     * Also used as the Google Analytics screen name in onCreate, so changing it renames this
     * screen in analytics reports.
     */
    private static final String TAG = "FAQ Answer Screen";

    private void reloadData(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_faq_answers);

        //////////////////////////////////////////////////////////////////////////////
        // TRACKER - GOOGLE ANALYTICS
        // Get tracker.
        GlobalVariables application = (GlobalVariables) getApplication();
        // The cast needs the app's application class to be GlobalVariables, or it throws
        // ClassCastException.
        Tracker mTracker = application.getDefaultTracker();

        // Set screen name.
        String name = TAG;
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        // The name is set on the tracker before the send, so the screen view hit below carries it.
        mTracker.setScreenName(name);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //////////////////////////////////////////////////////////////////////////////

        String faqQuestion = getIntent().getExtras().getString("faqQuestion");
        // The activity must be started with extras, under the same keys that
        // FAQQuestionsActivity.onItemClick uses.
        String faqAnswer = getIntent().getExtras().getString("faqAnswer");
        String faqCategory = getIntent().getExtras().getString("faqCategory");

        Log.d(TAG, "FAQ QUESTION: " + faqQuestion + " " + faqAnswer + " " + faqCategory);

        TextView mTextViewFAQAnswer_SubQuestion = (TextView) findViewById(R.id.textViewFAQAnswer_SubQuestion);
        // The two labels and the answer use the regular weight; only the question gets the
        // semi-bold face.
        mTextViewFAQAnswer_SubQuestion.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView mTextViewFAQAnswer_Question = (TextView) findViewById(R.id.textViewFAQAnswer_Question);
        mTextViewFAQAnswer_Question.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));
        mTextViewFAQAnswer_Question.setText(faqQuestion);

        TextView mTextViewFAQAnswer_SubAnswer = (TextView) findViewById(R.id.textViewFAQAnswer_SubAnswer);
        mTextViewFAQAnswer_SubAnswer.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView mTextViewFAQAnswer_Answer = (TextView) findViewById(R.id.textViewFAQAnswer_Answer);
        mTextViewFAQAnswer_Answer.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        mTextViewFAQAnswer_Answer.setText(faqAnswer);

    }

}
