/*
 * Builds the settings screen: it reports a screen view to Google Analytics, applies the Poppins
 * fonts to the buttons and labels, and shows the app's version name. Each button is kept in a
 * field so that onClick can tell the tapped view apart by identity and send the matching intent.
 * The intents open a web page for the FAQ, prefilled mail drafts for contact and bug reports, the
 * terms screen, or the system notification settings for this app.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.support_methods.FontManager;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "Settings Screen";

    // SCREEN ELEMENTS
    private Button mButtonSettings_Faq;
    private Button mButtonSettings_Email;
    private Button mButtonSettings_Bug;
    private Button mButtonSettings_Terms;
    private Button mButtonSettings_Notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // OBTAIN A TRACKER THAT CAN BE USED TO TRACK APP. GOOGLE ANALYTICS
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker =  application.getDefaultTracker();
        String screenName = "Settings Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // BUTTONS
        mButtonSettings_Faq = (Button) findViewById(R.id.buttonSettings_FAQ);
        mButtonSettings_Faq.setOnClickListener(this);
        // Clearing the transformation method stops the button from showing its label in the
        // theme's all-caps style, so the text shows as written in the layout.
        mButtonSettings_Faq.setTransformationMethod(null);
        mButtonSettings_Faq.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        mButtonSettings_Email = (Button) findViewById(R.id.buttonSettings_EmailUs);
        mButtonSettings_Email.setOnClickListener(this);
        mButtonSettings_Email.setTransformationMethod(null);
        mButtonSettings_Email.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        mButtonSettings_Bug = (Button) findViewById(R.id.buttonSettings_Bug);
        mButtonSettings_Bug.setOnClickListener(this);
        mButtonSettings_Bug.setTransformationMethod(null);
        mButtonSettings_Bug.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        mButtonSettings_Terms = (Button) findViewById(R.id.buttonSettings_Terms);
        mButtonSettings_Terms.setOnClickListener(this);
        mButtonSettings_Terms.setTransformationMethod(null);
        mButtonSettings_Terms.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        mButtonSettings_Notifications = (Button) findViewById(R.id.buttonSettings_Notifications);
        mButtonSettings_Notifications.setOnClickListener(this);
        mButtonSettings_Notifications.setTransformationMethod(null);
        mButtonSettings_Notifications.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        // TEXT VIEWS
        TextView mTextView_Settings_Title = (TextView) findViewById(R.id.textViewSettingsTitle);
        mTextView_Settings_Title.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));

        TextView textViewSettingsSubHelpAndSupport = (TextView) findViewById(R.id.textViewSettingsSubHelpAndSupport);
        textViewSettingsSubHelpAndSupport.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView textViewSettingsSubLegal = (TextView) findViewById(R.id.textViewSettingsSubLegal);
        textViewSettingsSubLegal.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView textViewSettingsSubNotifications = (TextView) findViewById(R.id.textViewSettingsSubNotifications);
        textViewSettingsSubNotifications.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView textViewSettingsSubCopyright = (TextView) findViewById(R.id.textViewSettingsSubCopyright);
        textViewSettingsSubCopyright.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView textViewSettingsSubVersion = (TextView) findViewById(R.id.textViewSettingsSubVersion);
        textViewSettingsSubVersion.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        try {
            // Reads the versionName of this app's own package; flag 0 asks for no extra package
            // details.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // For example, a versionName of 2.1 shows as "Elvinex V2.1".
            textViewSettingsSubVersion.setText("Elvinex V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package looked up is this app's own, so this fixed text shows only if that
            // lookup throws.
            textViewSettingsSubVersion.setText("Elvinex 2016");
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so only the five stored buttons trigger anything; any
        // other view falls through and nothing happens.
        if (v == mButtonSettings_Faq) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // The FAQ address comes from a string resource and is opened with ACTION_VIEW by
            // whichever app handles that URI.
            Uri data = Uri.parse(getResources().getString(R.string.faq_help));

            intent.setData(data);
            startActivity(intent);
        } else if (v == mButtonSettings_Email) {
            // OPEN IN MAIL APP
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // The mailto URI is put together from three string resources: the recipient, then the
            // subject and body as query parameters, which a mail app uses to prefill a draft.
            Uri data =  Uri.parse("mailto:" + getResources().getString(R.string.settings_option_faq_button_contact_email) + "?subject=" + getResources().getString(R.string.settings_option_faq_button_contact_email_subject) + "&body=" + getResources().getString(R.string.settings_option_faq_button_contact_email_body));
            intent.setData(data);
            startActivity(intent);
        } else if (v == mButtonSettings_Bug) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // Same mailto layout as the contact button, but with the bug-report recipient, subject
            // and body resources.
            Uri data =  Uri.parse("mailto:" + getResources().getString(R.string.settings_option_faq_button_bug_email) + "?subject=" + getResources().getString(R.string.settings_option_faq_button_bug_email_subject) + "&body=" + getResources().getString(R.string.settings_option_faq_button_bug_email_body));
            intent.setData(data);
            startActivity(intent);
        } else if (v == mButtonSettings_Terms) {
            Intent TermsActivity = new Intent(this, TermsActivity.class);
            startActivity(TermsActivity);
        } else if (v == mButtonSettings_Notifications) {
            Intent intent = new Intent();
            // Action string of the system's per-app notification settings page; the app_package
            // and app_uid extras tell it which app to show.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        }
    }

}
