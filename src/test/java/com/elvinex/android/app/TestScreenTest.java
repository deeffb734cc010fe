/*
 * Checks the developer screen list: each button must start its own activity through an intent that
 * carries no extras. The welcome screen started from that list must show the welcome text as the
 * first child of its layout root.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the developer screen list opens each screen bare, and the welcome screen shows. */
public class TestScreenTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this initialiser gives every test a
     * fresh TestActivity.
     */
    private final TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();

    private Intent click(int id) {
        test.findViewById(id).performClick();
        return shadowOf(test).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenWithBareIntent() {
        // Parallel to screens below: buttons[i] must open screens[i], so both arrays must keep the
        // same length and order.
        int[] buttons = {R.id.button_homescreen, R.id.button_welcomescreen, R.id.button_messagesscreen,
                R.id.button_favouritesscreen, R.id.button_nearbyscreen, R.id.button_settingsscreen,
                R.id.button_faqscreen, R.id.button_webexpereincescreen,
                R.id.button_webexpereincepreloadscreen, R.id.button_scandetailscreen};
        Class<?>[] screens = {HomeActivity.class, WelcomeActivity.class, MessagesActivity.class,
                FavouritesActivity.class, NearbyActivity.class, SettingsActivity.class,
                FAQQuestionsActivity.class, WebExperienceActivity.class, PreloadActivity.class,
                WebExperienceDetailActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = click(buttons[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // getExtras is null only when no extra at all was put on the intent.
            assertNull(started.getExtras());
        }
    }

    @Test
    public void welcomeShowsItsText() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                click(R.id.button_welcomescreen)).setup().get();
        // The content frame's first child is the inflated layout root, and the first child of that
        // root must be the welcome TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.welcome_text), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
