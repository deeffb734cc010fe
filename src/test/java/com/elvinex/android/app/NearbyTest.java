/*
 * Tests the Nearby screen: the list of nearby thyngs, the map markers tagged with their row
 * positions, marker taps that select a row, and the search-here button that refetches around the
 * map's centre. It also checks the fallback point used when location is denied. The open helper
 * builds the screen, asks for the GoogleMap through getMapAsync and idles the main looper. The
 * rows helper reads the codes the list shows. With no fix the fetch yields five rows, while a GPS
 * fix near 52.2, 0.12 yields only CB88UV.
 */
package com.elvinex.android.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elvinex.android.app.Model.NearbyThyng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the Nearby tab, its map markers, marker taps and "search here". */
public class NearbyTest extends AppTestBase {

    private NearbyActivity screen;
    private ListView list;
    /**
     * Holds the map once the async callback delivers it; it stays null until that callback runs.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
        list = (ListView) screen.findViewById(R.id.nearbyListView);
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // Idling the main looper lets posted work, such as the map callback, run before the test
        // reads map[0].
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows() {
        List<String> codes = new ArrayList<String>();
        // Gives an empty list while no adapter is set, so it can be polled before the load without
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add(((NearbyThyng) list.getAdapter().getItem(i)).getThyngID());
        }
        return codes;
    }

    @Test
    public void tabShowsNearbyThyngsAndTapsSelectAndReturnCode() throws Exception {
        grantCameraAndLocation();
        HomeActivity home = AppStartTest.launch();
        Intent started = MessagesTest.tab(home, R.id.tabNearby);
        open(started);
        waitFor(() -> rows().size() == 5);
        // Markers follow the rows' order, so marker 1 is Terror Tees, tagged with its row position
        // 1.
        assertEquals(Arrays.asList("AB12CD", "TT42ER", "QX7M2P", "NW55LK", "PL9Z3K"), rows());
        List<Marker> markers = map[0].getMarkers();
        assertEquals(5, markers.size());
        assertEquals("Terror Tees", markers.get(1).getTitle());
        assertEquals(1, markers.get(1).getTag());
        assertEquals(52.6262, markers.get(1).getPosition().latitude, 1e-9);

        // Clicking marker 3 selects list row 3; populateItems lays the rows out before the
        // selection is read.
        screen.onMarkerClick(markers.get(3));
        shadowOf(list).populateItems();
        assertEquals(3, list.getSelectedItemPosition());

        // Tapping row 1 returns TT42ER to the dashboard, typed NBY.
        MessagesTest.tap(list, 1);
        MessagesTest.assertPreload(home, started, screen, "TT42ER", "NBY");
    }

    @Test
    public void lastFixIsMarkedAndSearchHereFetchesAroundMapCentre() throws Exception {
        grantCameraAndLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.2);
        fix.setLongitude(0.12);
        fix.setTime(1);
        // A last-known GPS fix at 52.2, 0.12 makes the first fetch return only CB88UV and adds a
        // marker for the user's position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open(new Intent(app, NearbyActivity.class));
        waitFor(() -> rows().equals(Arrays.asList("CB88UV")));
        Marker you = map[0].getMarkers().get(0);
        assertEquals("Your Current Location", you.getTitle());
        // The position marker has no tag, and clicking it returns false, which leaves the click to
        // the map's default handling.
        assertNull(you.getTag());
        assertFalse(screen.onMarkerClick(you));

        View searchHere = screen.findViewById(R.id.buttonSearchHere);
        final Object before = list.getAdapter();
        // The first click refreshes the list; after a second of idling the button is hidden until
        // the camera moves.
        searchHere.performClick();
        waitFor(() -> list.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, searchHere.getVisibility());
        // Moving to the point that the no-fix fetch uses shows the button again. The next click
        // fetches five rows, and the first marker now has tag 0 rather than being the untagged
        // position marker.
        map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.634741, 1.2982683)));
        assertEquals(View.VISIBLE, searchHere.getVisibility());
        searchHere.performClick();
        waitFor(() -> rows().size() == 5);
        assertEquals(5, map[0].getMarkers().size());
        assertEquals(0, map[0].getMarkers().get(0).getTag());
    }

    @Test
    public void deniedLocationFetchesAroundDefaultPoint() throws Exception {
        open(new Intent(app, NearbyActivity.class));
        // The screen asks for fine location first; answering -1 to both denies them, yet it still
        // fetches five rows and centres on the fallback latitude.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        screen.onRequestPermissionsResult(3, asked, new int[]{-1, -1});
        waitFor(() -> rows().size() == 5);
        assertEquals(52.634741, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void grantedLocationFetchesAroundTheFix() throws Exception {
        // With the fix set and the permissions granted before the result arrives (0 for each), the
        // fetch uses the fix and returns only CB88UV.
        ThyngLookupTest.setLocation(52.2, 0.12);
        open(new Intent(app, NearbyActivity.class));
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        grantCameraAndLocation();
        screen.onRequestPermissionsResult(3, asked, new int[]{0, 0});
        waitFor(() -> rows().equals(Arrays.asList("CB88UV")));
    }

    @Test
    public void rowsOnScreenStayUntilTheNewSearchIsShown() throws Exception {
        grantCameraAndLocation();
        open(new Intent(app, NearbyActivity.class));
        waitFor(() -> rows().size() == 5);
        // Searching at the fix point yields a single row, so mDataSourceNearby holding one item
        // shows the search has finished.
        map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.2, 0.12)));
        screen.findViewById(R.id.buttonSearchHere).performClick();
        // Waits for the search to refill the activity's list, without running its onPostExecute.
        for (long end = System.currentTimeMillis() + 10000; screen.mDataSourceNearby.size() != 1
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The main looper was never idled, so the list still shows the five older rows, and
        // tapping row 3 returns NW55LK from them; if the ten-second limit passes, these checks
        // still run.
        assertEquals(5, list.getAdapter().getCount());
        MessagesTest.tap(list, 3);
        assertEquals("NW55LK", shadowOf(screen).getResultIntent().getStringExtra("ThyngCode"));
    }
}
