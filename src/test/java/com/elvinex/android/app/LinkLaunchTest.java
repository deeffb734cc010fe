/*
 * Feeds HomeActivity links, coded extras and NFC tags through its lifecycle, then checks which
 * PreloadActivity launches follow by reading the application's queue of started activities. The
 * static helpers are also used by other tests: home builds the dashboard and runs it up to
 * resumed, deliver hands it a new intent, and started and next drain the queue. The landing test
 * stores a utility_action row, which decides whether a callback code, a tag or a link may reach
 * PreloadActivity.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.widget.TextView;

import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a link or a ThyngCode extra to HomeActivity opens PreloadActivity once; the landing filter. */
public class LinkLaunchTest extends AppTestBase {

    static Intent link(String code) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://thy.ng/" + code));
    }

    static ActivityController<HomeActivity> home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** An intent that reaches the running dashboard: paused, handed the intent, resumed. */
    static void deliver(ActivityController<HomeActivity> home, Intent intent) {
        home.pause().newIntent(intent).resume();
    }

    /** The next PreloadActivity started (the permission request passed over), or null. */
    static Intent started() {
        // Intents that name no component are drained; the first one that names a component must be
        // PreloadActivity, so any other explicit start fails the test.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (i != null) {
            assertEquals(PreloadActivity.class.getName(), i.getComponent().getClassName());
        }
        return i;
    }

    /** The next PreloadActivity's code and interaction type, or null. */
    static String next() {
        Intent i = started();
        // A coded extra with no interaction type gives an empty type, which is why a later check
        // expects "TT42ER " with a trailing space.
        return i == null ? null : i.getStringExtra("ThyngCode") + " " + i.getStringExtra("InteractionType");
    }

    static String headline(Intent started) {
        // Builds the preload screen with create() only and reads its headline, which for a link
        // shows URL.
        PreloadActivity preload = Robolectric.buildActivity(PreloadActivity.class, started).create().get();
        return ((TextView) preload.findViewById(R.id.textView_PreloadHeadline)).getText().toString();
    }

    @Test
    public void linkAndCodedIntentStartPreloadOnce() {
        home(link("AB12CD"));
        Intent started = started();
        // A link passes its whole URL as the code.
        assertEquals("https://thy.ng/AB12CD", started.getStringExtra("ThyngCode"));
        assertEquals("URL", started.getStringExtra("InteractionType"));
        assertEquals("URL", headline(started));

        ActivityController<HomeActivity> home = home(new Intent().putExtra("ThyngCode", "TT42ER"));
        assertEquals("TT42ER ", next());
        // still pending: refused; the resume after it does not take the launch intent again
        deliver(home, link("QX7M2P"));
        assertNull(next());
        // A full stop, restart and resume cycle must not replay the launch intent's preload.
        home.pause().stop().restart().start().resume();
        assertNull(next());
        // The refusal above covered only QX7M2P; a later link goes through as type URL.
        deliver(home, link("NW55LK"));
        assertEquals("https://thy.ng/NW55LK URL", next());
    }

    @Test
    public void linkWithoutNfcStartsPreloadOnceAcrossRecreation() {
        // With neither NFC hardware nor the NFC feature, a link must still start PreloadActivity,
        // and recreating the activity must not start it a second time.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        ActivityController<HomeActivity> home = home(link("AB12CD"));
        assertEquals("https://thy.ng/AB12CD URL", next());
        home.recreate();
        assertNull(next());
    }

    @Test
    public void landingModeLetsOnlyItsSourceThrough() {
        SQLiteDataSource data = new SQLiteDataSource(app);
        Intent tag = NfcTagTest.tag(NdefRecord.createTextRecord("en", "AB12CD"));

        // With utility_action set to qr, both a tag and a link are ignored; only a code passed to
        // callback() gets through, typed QR.
        data.saveKeyValuePair(new KeyValuePair("1", "utility_action", "qr"));
        ActivityController<HomeActivity> home = home(null);
        deliver(home, tag);
        deliver(home, link("AB12CD"));
        assertNull(next());
        home.get().callback("AB12CD");
        assertEquals("AB12CD QR", next());

        // The old row is deleted first so that only one utility_action row exists. With nfc,
        // callback() is refused and the tag passes as type NFC.
        data.deleteKeyValuePairByKey("utility_action");
        data.saveKeyValuePair(new KeyValuePair("2", "utility_action", "nfc"));
        home = home(null);
        home.get().callback("AB12CD");
        assertNull(next());
        deliver(home, tag);
        assertEquals("AB12CD NFC", next());

        data.deleteKeyValuePairByKey("utility_action");
        // With all, a plain link passes again.
        data.saveKeyValuePair(new KeyValuePair("3", "utility_action", "all"));
        deliver(home(null), link("AB12CD"));
        assertEquals("https://thy.ng/AB12CD URL", next());
    }
}
