/*
 * Tests the Settings screen by clicking its buttons and inspecting the intent each click starts
 * through the shadow activity. The first test reaches Settings through the dashboard's tab, so it
 * checks the screen as launched from there. The second test builds Settings and TermsActivity
 * directly and compares the terms text with the string resource.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: the Settings tab and the terms screen it opens. */
public class SettingsTest extends AppTestBase {

    /**
     * Each test sets this before it calls click.
     */
    private SettingsActivity settings;

    /**
     * Returns null when the click started nothing.
     */
    private Intent click(int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpenFaqMailNotificationsAndShowVersion() {
        Intent started = MessagesTest.tab(AppStartTest.launch(), R.id.tabSettings);
        settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals("Elvinex V1.0", text(settings, R.id.textViewSettingsSubVersion));

        Intent faq = click(R.id.buttonSettings_FAQ);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://help.example/faq", faq.getDataString());
        // Subject and body appear unencoded in the data string, spaces included.
        assertEquals("mailto:hello@elvinex.example?subject=Elvinex app enquiry&body=Hello Elvinex team",
                click(R.id.buttonSettings_EmailUs).getDataString());
        Intent bug = click(R.id.buttonSettings_Bug);
        assertEquals(Intent.ACTION_VIEW, bug.getAction());
        assertEquals("mailto:bugs@elvinex.example?subject=Elvinex app bug report"
                + "&body=Please describe the bug and the steps that led to it.", bug.getDataString());
        // Opens the system's per-app notification settings, naming this package in the
        // "app_package" extra.
        Intent notifications = click(R.id.buttonSettings_Notifications);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(app.getPackageName(), notifications.getStringExtra("app_package"));
    }

    @Test
    public void termsShowTitleAndText() {
        // Built with no launch intent; the terms button works without one.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent terms = click(R.id.buttonSettings_Terms);
        TermsActivity screen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals("Terms and privacy", text(screen, R.id.textViewTerms_Title));
        // The body text must equal the terms_text resource exactly.
        assertEquals(app.getString(R.string.terms_text), text(screen, R.id.textViewTerms_Text));
    }
}
