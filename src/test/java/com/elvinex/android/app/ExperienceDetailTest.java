/*
 * Opens the detail screen for the stored code AB12CD from a web experience, then checks its text
 * fields, the favourite toggle, sharing and the back button in one run. The detail activity is
 * built from the intent that the web screen started when its detail row was clicked.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the experience's details screen. */
public class ExperienceDetailTest extends AppTestBase {

    /**
     * Reads a TextView's text by id; the cast throws if the id names another kind of view.
     */
    private static String text(WebExperienceDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredThyngTogglesFavouriteSharesAndGoesBack() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        WebExperienceActivity web = WebExperienceTest.open(ThyngLookupTest.experience("AB12CD", "FAV"));
        web.findViewById(R.id.linearLayoutDetail).performClick();
        WebExperienceDetailActivity detail = Robolectric.buildActivity(WebExperienceDetailActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();

        assertEquals("This is an official Castle Roasters thyng.", text(detail, R.id.textViewOfficalThyngText));
        assertEquals("Castle Roasters", text(detail, R.id.textViewThyngOwner));
        assertEquals("Castle Coffee Cup", text(detail, R.id.textViewThyngItem));
        // Only the shape of the date is checked: a two-digit day, a month word, a four-digit year
        // and an hh:mm:ss time.
        assertTrue(text(detail, R.id.textViewThyngDate).matches("\\d\\d \\S+ \\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(detail, R.id.textViewThyngBio).startsWith("A reusable cup from the coffee cart"));
        assertEquals("AB12CD", text(detail, R.id.textViewThyngCode));

        String[] flashes = {app.getString(R.string.experience_favourite_added),
                app.getString(R.string.experience_favourite_removed)};
        // Two clicks: the first adds the favourite (one stored row, the added flash) and the
        // second removes it (no rows, the removed flash), so the count is 1 - i and the panel
        // shows both times.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.linearLayoutFavourite).performClick();
            assertEquals(View.VISIBLE,
                    detail.findViewById(R.id.RelativeLayoutExperienceDetailFavouritedPanel).getVisibility());
            assertEquals(flashes[i], text(detail, R.id.textViewExperienceDetailFavouritedText));
            assertEquals(1 - i, new SQLiteDataSource(app).getAllFavouritesWithThyngCode("AB12CD").size());
        }

        detail.findViewById(R.id.linearLayoutShare).performClick();
        // Sharing goes through a chooser; the intent it wraps carries a text ending in the owner
        // and the short link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Castle Roasters. Check out https://short.example/AB12CD"));

        // Back only has to finish the detail screen.
        detail.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(detail.isFinishing());
    }
}
