/*
 * Launches HomeActivity the way the system launcher would and checks what the app does at startup.
 * The first test covers the beacon parser registered on the application, the Google API client, a
 * single stored user with a UUID that a second launch does not duplicate, the permissions asked
 * and the five tab labels. The second test stores a utility_action value before each launch and
 * checks which tabs are hidden and which help title is shown for nfc, qr and all.
 */
package com.elvinex.android.app;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.Model.User;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts from its manifest and shows the dashboard. */
public class AppStartTest extends AppTestBase {

    /**
     * setup() takes the activity through creation, start and resume, so the returned screen is
     * already laid out.
     */
    static HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName("com.elvinex.android.app", HomeActivity.class.getName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartStoresUserAsksPermissionsAndShowsFiveTabs() {
        List<String> layouts = new ArrayList<String>();
        for (BeaconParser parser : BeaconManager.getInstanceForApplication(app).getBeaconParsers()) {
            layouts.add(parser.getLayout());
        }
        // The layout string is compared literally with the parsers' own layouts.
        assertTrue(layouts.contains("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"));
        assertNotNull(app.mGoogleApiClient);

        HomeActivity home = launch();

        ArrayList<User> users = new SQLiteDataSource(app).getAllUser();
        assertEquals(1, users.size());
        // UUID.fromString throws on a value that is not in UUID form, which fails the test without
        // an assert.
        UUID.fromString(users.get(0).getUUID());
        // A second launch must find the stored user and not add another.
        launch();
        assertEquals(1, new SQLiteDataSource(app).getAllUser().size());

        // Only the latest request is read, so both permissions must be asked in that single
        // request.
        List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        assertEquals(Arrays.asList("Messages", "Favourites", "Scan", "Nearby", "Settings"), Arrays.asList(
                text(home, R.id.textView_tab_messages), text(home, R.id.textView_tab_favourites),
                text(home, R.id.textView_tab_scan), text(home, R.id.textView_tab_nearby),
                text(home, R.id.textView_tab_settings)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabMessages).getVisibility());
    }

    @Test
    public void storedUtilityActionHidesTabsAndSetsHelpText() {
        SQLiteDataSource data = new SQLiteDataSource(app);
        // Saved before launch, so HomeActivity sees the value while it starts.
        data.saveKeyValuePair(new KeyValuePair("1", "utility_action", "nfc"));
        HomeActivity home = launch();
        for (int tab : new int[]{R.id.tabMessages, R.id.tabFavourites, R.id.tabNearby, R.id.tabSettings}) {
            assertEquals(View.INVISIBLE, home.findViewById(tab).getVisibility());
        }
        // The dashboard tab stays visible while the other four are hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabDashboard).getVisibility());
        assertEquals("Tap NFC Code", text(home, R.id.textView_HelpBox_Title));

        // The previous value is deleted before the next one is stored.
        data.deleteKeyValuePairByKey("utility_action");
        data.saveKeyValuePair(new KeyValuePair("2", "utility_action", "qr"));
        assertEquals("Scan QR Code", text(launch(), R.id.textView_HelpBox_Title));

        data.deleteKeyValuePairByKey("utility_action");
        data.saveKeyValuePair(new KeyValuePair("3", "utility_action", "all"));
        home = launch();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tabMessages).getVisibility());
        // With "all" the tabs are still hidden, but the help title stays the default string
        // resource.
        assertEquals(app.getString(R.string.help_box_title), text(home, R.id.textView_HelpBox_Title));
    }
}
