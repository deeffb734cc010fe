/*
 * Provides a menu of buttons that each launch one of ten screens directly. onCreate finds every
 * button and makes this activity its click listener. onClick matches the tapped view against the
 * stored fields by reference and starts the matching activity with a plain intent that carries no
 * extras.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Keeps every button in a field because onClick needs the exact view references to decide which
 * screen to start.
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    // BUTTONS
    private Button button_home_activity;
    private Button button_welcome_activity;
    private Button button_messages_activity;
    private Button button_favourites_activity;
    private Button button_nearby_activity;
    private Button button_settings_activity;
    private Button button_faq_activity;
    private Button button_webexperience_activity;
    private Button button_preload_activity;
    private Button button_scandetail_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Each lookup must find its id in activity_test, and each button gets this activity as its
        // listener; a button left unwired here would never reach onClick.
        button_home_activity = (Button) findViewById(R.id.button_homescreen);
        button_home_activity.setOnClickListener(this);

        button_welcome_activity = (Button) findViewById(R.id.button_welcomescreen);
        button_welcome_activity.setOnClickListener(this);

        button_messages_activity = (Button) findViewById(R.id.button_messagesscreen);
        button_messages_activity.setOnClickListener(this);

        button_favourites_activity = (Button) findViewById(R.id.button_favouritesscreen);
        button_favourites_activity.setOnClickListener(this);

        button_nearby_activity = (Button) findViewById(R.id.button_nearbyscreen);
        button_nearby_activity.setOnClickListener(this);

        button_settings_activity = (Button) findViewById(R.id.button_settingsscreen);
        button_settings_activity.setOnClickListener(this);

        button_faq_activity = (Button) findViewById(R.id.button_faqscreen);
        button_faq_activity.setOnClickListener(this);

        button_webexperience_activity = (Button) findViewById(R.id.button_webexpereincescreen);
        button_webexperience_activity.setOnClickListener(this);

        button_preload_activity = (Button) findViewById(R.id.button_webexpereincepreloadscreen);
        button_preload_activity.setOnClickListener(this);

        button_scandetail_activity = (Button) findViewById(R.id.button_scandetailscreen);
        button_scandetail_activity.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only one branch runs per tap; a view that is none of the ten buttons does nothing.
        if (v == button_home_activity) {
            Intent HomeActivity = new Intent(this, HomeActivity.class);
            startActivity(HomeActivity);
        } else if (v == button_welcome_activity) {
            Intent WelcomeActivity = new Intent(this, WelcomeActivity.class);
            startActivity(WelcomeActivity);
        } else if (v == button_messages_activity) {
            Intent MessagesActivity = new Intent(this, MessagesActivity.class);
            startActivity(MessagesActivity);
        } else if (v == button_favourites_activity) {
            Intent FavouritesActivity = new Intent(this, FavouritesActivity.class);
            startActivity(FavouritesActivity);
        } else if (v == button_nearby_activity) {
            Intent NearbyActivity = new Intent(this, NearbyActivity.class);
            startActivity(NearbyActivity);
        } else if (v == button_settings_activity) {
            Intent SettingsActivity = new Intent(this, SettingsActivity.class);
            startActivity(SettingsActivity);
        } else if (v == button_faq_activity) {
            // The FAQ button opens FAQQuestionsActivity, the one target whose class name does not
            // follow its button's name.
            Intent FAQActivity = new Intent(this, FAQQuestionsActivity.class);
            startActivity(FAQActivity);
        } else if (v == button_webexperience_activity) {
            // Opens WebExperienceActivity without the ThyngCode, Location, InteractionType and
            // TechCode extras that PreloadActivity puts on its launch.
            Intent WebExperienceActivity = new Intent(this, WebExperienceActivity.class);
            startActivity(WebExperienceActivity);
        } else if (v == button_preload_activity) {
            Intent PreloadActivity = new Intent(this, PreloadActivity.class);
            startActivity(PreloadActivity);
        } else if (v == button_scandetail_activity) {
            Intent WebExperienceDetailActivity = new Intent(this, WebExperienceDetailActivity.class);
            startActivity(WebExperienceDetailActivity);
        }
    }

}
