/*
 * Tests PreloadActivity's lookup against the local API server the tests point at. It covers how a
 * code is taken from a link, which headline, tech code and interaction type are passed on, what
 * location is sent and stored, and when the lookup gives up. The preload helper builds the
 * activity and polls until it either starts WebExperienceActivity or finishes, and most tests read
 * the resulting intent from its shadow. One test puts a recording HTTP server in front of the API
 * server to capture the exact query sent. Other tests swap the details endpoint to make the lookup
 * fail.
 */
package com.elvinex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.support_methods.SQLiteDataSource;
import com.elvinex.android.app.support_methods.SQLiteDatabaseHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the thyng lookup in PreloadActivity, with its headlines, code extraction and error paths. */
public class ThyngLookupTest extends AppTestBase {

    /** Builds PreloadActivity from the intent and runs it until it opens the experience or closes. */
    static PreloadActivity preload(Intent intent) throws Exception {
        final PreloadActivity p = Robolectric.buildActivity(PreloadActivity.class, intent).setup().get();
        waitFor(() -> p.isFinishing() || shadowOf(p).peekNextStartedActivity() != null);
        return p;
    }

    /** The WebExperienceActivity intent that a lookup of the code sends. */
    static Intent experience(String code, String type) throws Exception {
        Intent web = shadowOf(preload(new Intent(RuntimeEnvironment.getApplication(), PreloadActivity.class)
                .putExtra("ThyngCode", code).putExtra("InteractionType", type))).getNextStartedActivity();
        // A null intent here means the preload finished without starting the experience.
        assertNotNull("the lookup closed", web);
        assertEquals(WebExperienceActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    static void setLocation(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(1);
        // Installs the fix as the GPS provider's last known location on the shadow
        // LocationManager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void linkOpensExperienceAfterLookup() throws Exception {
        grantCameraAndLocation();
        setLocation(52.63, 1.29);
        final List<String> queries = new CopyOnWriteArrayList<String>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // Records each request's raw, undecoded query, then redirects to the same path and
            // query on the API server, so the lookup still gets a real reply while its query is
            // captured.
            queries.add(ex.getRequestURI().getRawQuery());
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + server.port() + ex.getRequestURI());
            // A 307 keeps the method and target on redirect; the -1 length sends no body.
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        recorder.start();
        // The code is appended to this endpoint, which ends in "ThyngCode=".
        app.setEndPointAPI_ElvinexDetails_v1("http://127.0.0.1:" + recorder.getAddress().getPort()
                + "/api/v1/ThyngDetails?ThyngCode=");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://thy.ng/AB12CD"))).setup().get();
            Intent sent = shadowOf(home).getNextStartedActivity();
            assertEquals(PreloadActivity.class.getName(), sent.getComponent().getClassName());

            Intent web = shadowOf(preload(sent)).getNextStartedActivity();
            assertEquals(WebExperienceActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("AB12CD", web.getStringExtra("ThyngCode"));
            // A link opened through ACTION_VIEW is forwarded with an empty interaction type and
            // tech code "U".
            assertEquals("", web.getStringExtra("InteractionType"));
            assertEquals("U", web.getStringExtra("TechCode"));
            assertEquals(52.63, ((Location) web.getParcelableExtra("Location")).getLatitude(), 1e-9);

            String uuid = new SQLiteDataSource(app).getAllUser().get(0).getUUID();
            // The recorder sees the lookup once; the redirected request goes to the API server,
            // not back to the recorder.
            assertEquals(1, queries.size());
            // The pushid may be any 36 characters of dashes and hex digits because its value is
            // not fixed here; "int=" stays empty for a link launch, and appUserID is the stored
            // user's UUID.
            assertTrue(queries.get(0), queries.get(0).matches("ThyngCode=AB12CD&appUserID=" + uuid
                    + "&pushid=[-0-9a-f]{36}&techCode=U&int="));
            // The reply's details are stored locally under the code, exactly once.
            ArrayList<Thyng> stored = new SQLiteDataSource(app).getThyngWithThyngCode("AB12CD");
            assertEquals(1, stored.size());
            assertEquals("Castle Roasters", stored.get(0).getOwner());
        } finally {
            recorder.stop(0);
        }
    }

    @Test
    public void interactionIsSavedWithTheFixTheExperienceGets() throws Exception {
        grantCameraAndLocation();
        setLocation(52.2053, 0.1218);
        AppStartTest.launch();
        assertEquals(52.2053, ((Location) experience("AB12CD", "QR").getParcelableExtra("Location")).getLatitude(), 1e-9);
        Cursor row = new SQLiteDatabaseHandler(app).getReadableDatabase().rawQuery("SELECT LAT, LON FROM INTERACTION", null);
        // moveToLast picks the last row the query returns, which is taken as the interaction just
        // saved.
        assertTrue(row.moveToLast());
        assertEquals(52.2053, row.getDouble(0), 1e-9);
        assertEquals(0.1218, row.getDouble(1), 1e-9);
        row.close();
    }

    @Test
    public void lookupGoesOnOnceLocationIsAnsweredAndThePreloadCloses() throws Exception {
        // Nothing is granted up front, so the preload has to ask for permissions.
        AppStartTest.launch();
        setLocation(52.2, 0.12);
        // The first pass denies and the second grants; latitudes[i] is what the sent Location must
        // show, 0 when denied and the fix's 52.2 when granted.
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        double[] latitudes = {0, 52.2};
        for (int i = 0; i < 2; i++) {
            final PreloadActivity p = Robolectric.buildActivity(PreloadActivity.class, new Intent(app, PreloadActivity.class)
                    .putExtra("ThyngCode", "AB12CD").putExtra("InteractionType", "QR")).setup().get();
            waitFor(() -> shadowOf(p).getLastRequestedPermission() != null);
            String[] asked = shadowOf(p).getLastRequestedPermission().requestedPermissions;
            WebExperienceTest.started(p);
            if (answers[i] == PackageManager.PERMISSION_GRANTED) {
                // Grants at the system level before delivering a granted answer, so a recheck of
                // the permission agrees with that answer.
                grantCameraAndLocation();
            }
            // Request code 3, with the same answer for each asked permission.
            p.onRequestPermissionsResult(3, asked, new int[]{answers[i], answers[i]});
            waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
            Location sent = shadowOf(p).getNextStartedActivity().getParcelableExtra("Location");
            assertEquals(latitudes[i], sent.getLatitude(), 1e-9);
            // The preload finishes after sending the experience intent, whichever answer was
            // given.
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void headlineAndTechCodePerInteractionType() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        // Each row holds the interaction type sent in, then the expected headline, tech code and
        // forwarded interaction type. QR and NFC get their own tech codes and forward an empty
        // type, URL forwards an empty type with "U", and MSG, FAV, REC and NBY are forwarded as
        // given.
        String[][] cases = {{"MSG", "Message", "U", "MSG"}, {"FAV", "Favourite", "U", "FAV"},
                {"REC", "History", "U", "REC"}, {"QR", "QR Code", "Q", ""}, {"NFC", "NFC Tag", "N", ""},
                {"URL", "URL", "U", ""}, {"NBY", "Loading", "U", "NBY"}};
        for (String[] c : cases) {
            PreloadActivity p = preload(new Intent(app, PreloadActivity.class)
                    .putExtra("ThyngCode", "QX7M2P").putExtra("InteractionType", c[0]));
            assertEquals(c[1], ((TextView) p.findViewById(R.id.textView_PreloadHeadline)).getText().toString());
            Intent web = shadowOf(p).getNextStartedActivity();
            assertEquals(c[2], web.getStringExtra("TechCode"));
            assertEquals(c[3], web.getStringExtra("InteractionType"));
        }
    }

    @Test
    public void codeIsTakenFromTheLink() throws Exception {
        AppStartTest.launch();
        final List<String> results = new CopyOnWriteArrayList<String>();
        // Results come back through mCallBackClass, and this bare subclass records each result
        // string instead of driving a real screen.
        app.mCallBackClass = new PreloadActivity() {
            @Override
            public void callback(String args) {
                results.add(args);
            }
        };
        String unknown = "https://shop.example/item?c=AB12CD";
        // Each row holds a link, the expected code and the expected callback result. The code
        // follows "c=" up to "&" or "/", or is the first path segment on thy.ng and thyg.uk, and
        // whitespace is dropped; an unknown host gives ERROR with the whole link URL-encoded as
        // the code.
        String[][] cases = {{"https://thyng.example/t?c=AB12CD&x=1", "AB12CD", "SUCCESS"},
                {"http://go.thyg.example/?c=QX7M2P/more", "QX7M2P", "SUCCESS"},
                {"https://thy.ng/NW55LK?src=qr", "NW55LK", "SUCCESS"},
                {"https://thyg.uk/PL9Z3K/more&x=1", "PL9Z3K", "SUCCESS"},
                {"https://thy.ng/TT 42\tER", "TT42ER", "SUCCESS"},
                {unknown, URLEncoder.encode(unknown, "UTF-8"), "ERROR"}};
        for (final String[] c : cases) {
            // The count taken before the call locates this call's result in the shared list.
            final int seen = results.size();
            app.processPotentialThyngCode(c[0], false, "U", "");
            waitFor(() -> results.size() > seen);
            assertEquals(c[0], c[2], results.get(seen));
            assertEquals(c[1], app.getThyngCode());
        }
    }

    @Test
    public void thyngWhoseDetailsSayErrorOpensExperience() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        // The lookup of TT42ER still ends in the experience, which carries the code.
        assertEquals("TT42ER", experience("TT42ER", "QR").getStringExtra("ThyngCode"));
    }

    @Test
    public void unknownCodeServerDownOrMalformedReplyClosesPreload() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so a
        // connection there fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Three failures in turn: a code the API server does not know, a refused connection, and
        // an endpoint whose reply is not a details reply.
        String[] endpoints = {"http://127.0.0.1:" + server.port() + "/api/v1/ThyngDetails?ThyngCode=",
                "http://127.0.0.1:" + closed.getLocalPort() + "/api/v1/ThyngDetails?ThyngCode=",
                "http://127.0.0.1:" + server.port() + "/api/v2/messages?ThyngCode="};
        String[] codes = {"ZZ99ZZ", "AB12CD", "AB12CD"};
        for (int i = 0; i < codes.length; i++) {
            app.setEndPointAPI_ElvinexDetails_v1(endpoints[i]);
            PreloadActivity p = preload(new Intent(app, PreloadActivity.class)
                    .putExtra("ThyngCode", codes[i]).putExtra("InteractionType", "QR"));
            assertTrue(endpoints[i], p.isFinishing());
            // Closing means that no activity at all was started.
            assertNull(shadowOf(p).getNextStartedActivity());
        }
    }
}
