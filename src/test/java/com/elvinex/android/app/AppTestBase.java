/*
 * Sets up each Robolectric test: before it, a local API server is started, the application object
 * is taken, NFC is made present and every GlobalVariables endpoint is pointed at the server; after
 * it, the server is stopped. Tests can grant camera and location permissions and wait on work
 * finished on other threads.
 */
package com.elvinex.android.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.concurrent.Callable;

import api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric creates it from the manifest, with the stand-in API server started on a
 * free port and GlobalVariables' endpoints pointed at it, on a device with NFC.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected GlobalVariables app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the real one is read back with server.port().
        server = ApiServer.start(0);
        app = (GlobalVariables) RuntimeEnvironment.getApplication();
        // NFC is set both on the adapter shadow and as a package manager feature, so either check
        // finds it.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        pointAt(app, server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void pointAt(GlobalVariables app, int port) {
        // Each endpoint keeps its path and query prefix, so the app can append its value, e.g.
        // code ABC gives base + "/t?c=ABC".
        String base = "http://127.0.0.1:" + port;
        app.setEndPointAPI_ElvinexDetails_v1(base + "/api/v1/ThyngDetails?ThyngCode=");
        app.setEndPointAPI_Experience_v1(base + "/t?c=");
        app.setEndPointAPI_Messages_v1(base + "/api/v2/messages?appUserID=");
        app.setEndPointAPI_NearbyElvinex_v1(base + "/api/v1/NearbyElvinex?userID=");
        app.setEndPointAPI_Utitlity_v1(base + "/testingpages/returncode.html?code=");
        app.setEndPointAPI_FAQ_v1(base + "/data/faqandroid.json");
        app.setmEndPointAPI_BeaconInteraction(base + "/api/v1/BeaconInteraction?");
    }

    /**
     * Not called in setup, so tests without this call run without these permissions.
     */
    protected void grantCameraAndLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline, checked before each poll.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling runs tasks posted to the main looper, and the short sleep gives other threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs any task posted together with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
