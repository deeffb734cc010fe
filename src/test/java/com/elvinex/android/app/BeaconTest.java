/*
 * Drives the app's beacon callbacks directly with built beacons, then checks what the fake server
 * receives and what the key-value store keeps. Each test launches the app and passes ranging
 * results for a region matching all beacons. It then polls the server's recorded beacon
 * interactions. A beacon in range gives an event type 1 report and one stored row keyed by its
 * full URL. A later ranging pass without that beacon gives an event type 2 report and deletes that
 * row, and rows unrelated to beacons survive.
 */
package com.elvinex.android.app;

import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: beacons seen and lost in the background are reported to the server. */
public class BeaconTest extends AppTestBase {

    /**
     * Builds an Eddystone-URL frame: service UUID 0xfeaa with type code 0x10, whose id1 is the
     * library's compressed form of the URL, turned into a big-endian byte identifier and then its
     * string form.
     */
    static Beacon eddystoneUrl(String url) throws Exception {
        byte[] compressed = UrlBeaconUrlCompressor.compress(url);
        return new Beacon.Builder().setServiceUuid(0xfeaa).setBeaconTypeCode(0x10)
                .setId1(Identifier.fromBytes(compressed, 0, compressed.length, false).toString())
                .setTxPower(-41).setRssi(-60).build();
    }

    /**
     * Polls through the base class's waitFor until the fake server holds at least count
     * interactions; it does not check that no more arrive.
     */
    private void waitForReports(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.beaconInteractions().size() >= count;
            }
        });
    }

    @Test
    public void seenBeaconsReportEnterAndLostOnesExitOnce() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        Region region = new Region("all-beacons-region", null, null, null);
        app.didEnterRegion(region);

        // This second beacon has no URL frame, and the checks below look only at the first report,
        // which must carry the Eddystone beacon's code.
        Beacon other = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6")
                .setId2("1").setId3("2").setBeaconTypeCode(0xbeac).build();
        app.didRangeBeaconsInRegion(Arrays.asList(eddystoneUrl("https://thy.ng/AB12CD"), other), region);
        waitForReports(1);
        Map<String, String> enter = server.beaconInteractions().get(0);
        // The reported code is the path of the short link, and event type 1 marks a beacon seen.
        assertEquals("AB12CD", enter.get("code"));
        assertEquals("1", enter.get("eventTypeID"));
        assertEquals(new SQLiteDataSource(app).getAllUser().get(0).getUUID(), enter.get("appUserID"));
        assertTrue(enter.get("notificationUserID").length() > 0);
        assertTrue(enter.containsKey("lat") && enter.containsKey("lon") && enter.containsKey("timeStamp"));
        // The seen beacon is stored under its full URL, and exactly once.
        assertEquals(1, new SQLiteDataSource(app).getKeyValueByKey("https://thy.ng/AB12CD").size());

        app.didExitRegion(region);
        // The empty ranging pass after the exit is what marks the beacon lost: the second report
        // has event type 2 and its stored row is gone.
        app.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), region);
        waitForReports(2);
        assertEquals("2", server.beaconInteractions().get(1).get("eventTypeID"));
        assertEquals(0, new SQLiteDataSource(app).getKeyValueByKey("https://thy.ng/AB12CD").size());
    }

    @Test
    public void beaconStillInRangeIsKeptAndReportedAgain() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        Region region = new Region("all-beacons-region", null, null, null);
        List<Beacon> seen = Arrays.asList(eddystoneUrl("https://thy.ng/QX7M2P"));
        // Ranging the same beacon twice sends two seen reports, yet it must not add a second
        // stored row.
        app.didRangeBeaconsInRegion(seen, region);
        app.didRangeBeaconsInRegion(seen, region);
        waitForReports(2);
        for (Map<String, String> report : server.beaconInteractions()) {
            assertEquals("1", report.get("eventTypeID"));
        }
        assertEquals(1, new SQLiteDataSource(app).getKeyValueByKey("https://thy.ng/QX7M2P").size());
    }

    @Test
    public void sweepLeavesTheAppsOtherRows() throws Exception {
        grantCameraAndLocation();
        AppStartTest.launch();
        SQLiteDataSource data = new SQLiteDataSource(app);
        // Rows unrelated to beacons, stored before ranging, must outlive the sweep that removes
        // lost beacons.
        data.saveKeyValuePair(new KeyValuePair("1", "utility_action", "qr"));
        data.saveKeyValuePair(new KeyValuePair("2", "app_status_readytoscan", "false"));
        Region region = new Region("all-beacons-region", null, null, null);
        app.didRangeBeaconsInRegion(Arrays.asList(eddystoneUrl("https://thy.ng/AB12CD")), region);
        // This empty pass sweeps AB12CD, and the loop below checks that both reports name only
        // that code.
        app.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), region);
        waitForReports(2);
        assertEquals(1, data.getKeyValueByKey("utility_action").size());
        assertEquals(1, data.getKeyValueByKey("app_status_readytoscan").size());
        for (Map<String, String> report : server.beaconInteractions()) {
            assertEquals("AB12CD", report.get("code"));
        }
    }
}
