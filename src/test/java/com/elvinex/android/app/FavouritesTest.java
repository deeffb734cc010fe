/*
 * Checks the Favourites tab: the favourites list, the history list behind a toggle, the A-Z, Z-A
 * and date sorts, the placeholder shown when nothing is favourited, and the code handed back to
 * the dashboard on a tap. The open helper seeds three thyngs and any favourites, launches the
 * dashboard, clicks the tab and builds the screen from the intent it started. The fields keep
 * those objects for the assertions and for assertPreload, which needs the dashboard, that intent
 * and the screen.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvinex.android.app.Adapters.FavouriteAdapter;
import com.elvinex.android.app.Adapters.HistoryAdapter;
import com.elvinex.android.app.Adapters.NoContentAdapter;
import com.elvinex.android.app.Model.Favourite;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the Favourites and history tab, its toggle, its three sorts and its empty placeholder. */
public class FavouritesTest extends AppTestBase {

    private HomeActivity home;
    private Intent started;
    private FavouritesActivity screen;
    private ListView list;

    /** Stores AB12CD, TT42ER and NW55LK (newest first), favouriting the given codes. */
    private void open(String... favourites) throws Exception {
        SQLiteDataSource data = new SQLiteDataSource(app);
        // Each row is code, owner and id; the id is also appended to the timestamp, so AB12CD gets
        // the largest stamp and counts as the newest.
        String[][] rows = {{"AB12CD", "Castle Roasters", "3"}, {"TT42ER", "Terror Tees", "2"},
                {"NW55LK", "Gentleman's Walk Market", "1"}};
        for (String[] t : rows) {
            data.saveThyng(new Thyng(t[2], "bio", "cat", "#000000", "170000000000" + t[2], t[0], "img",
                    "img", "img", "Name " + t[0], "official", t[1], "type", "QR"));
        }
        for (String code : favourites) {
            data.saveFavourite(new Favourite(code, "1", code));
        }
        home = AppStartTest.launch();
        started = MessagesTest.tab(home, R.id.tabFavourites);
        screen = Robolectric.buildActivity(FavouritesActivity.class, started).setup().get();
        list = (ListView) screen.findViewById(R.id.listViewResults);
    }

    /**
     * Polls until the adapter is exactly the given class, not a subclass, and its rows' ids equal
     * the codes in order; the class check tells the favourites list from the history list.
     */
    private void showsInOrder(final Class<?> adapter, String... codes) throws Exception {
        final List<String> expected = Arrays.asList(codes);
        waitFor(() -> {
            ListAdapter a = list.getAdapter();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; a != null && a.getClass() == adapter && i < a.getCount(); i++) {
                shown.add(((Thyng) a.getItem(i)).getID());
            }
            return a != null && a.getClass() == adapter && shown.equals(expected);
        });
    }

    @Test
    public void tabListsFavouritesAndTapReturnsCode() throws Exception {
        open("AB12CD", "TT42ER");
        showsInOrder(FavouriteAdapter.class, "AB12CD", "TT42ER");
        // Z-A puts TT42ER (Terror Tees) before AB12CD (Castle Roasters).
        screen.findViewById(R.id.imageButton_SortZA).performClick();
        showsInOrder(FavouriteAdapter.class, "TT42ER", "AB12CD");
        MessagesTest.tap(list, 0);
        MessagesTest.assertPreload(home, started, screen, "TT42ER", "FAV");
    }

    @Test
    public void emptyFavouritesShowPlaceholderAndHistorySortsByOwnerAndDate() throws Exception {
        open();
        waitFor(() -> list.getAdapter() instanceof NoContentAdapter);
        // Tapping the placeholder row must not finish the screen, since it has no code to return.
        MessagesTest.tap(list, 0);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.buttonToggleHistory).performClick();
        // Date order is newest first: AB12CD, TT42ER, NW55LK. A-Z gives AB12CD, NW55LK, TT42ER,
        // which matches the order of both the owners and the names; Z-A is its reverse.
        showsInOrder(HistoryAdapter.class, "AB12CD", "TT42ER", "NW55LK");
        screen.findViewById(R.id.imageButton_SortAZ).performClick();
        showsInOrder(HistoryAdapter.class, "AB12CD", "NW55LK", "TT42ER");
        screen.findViewById(R.id.imageButton_SortZA).performClick();
        showsInOrder(HistoryAdapter.class, "TT42ER", "NW55LK", "AB12CD");
        screen.findViewById(R.id.imageButton_SortDate).performClick();
        showsInOrder(HistoryAdapter.class, "AB12CD", "TT42ER", "NW55LK");
        // Row 2 after the date sort is NW55LK; tapping it finishes the screen, and the dashboard
        // opens it with type REC.
        MessagesTest.tap(list, 2);
        assertTrue(screen.isFinishing());
        MessagesTest.assertPreload(home, started, screen, "NW55LK", "REC");
    }

    @Test
    public void toggleBeforeTheListsLoadShowsThatTabOnceLoaded() throws Exception {
        open();
        // The screen is rebuilt with create() only, so the toggle is clicked before the lists
        // load; the history list must still appear once loading completes.
        screen = Robolectric.buildActivity(FavouritesActivity.class, started).create().get();
        list = (ListView) screen.findViewById(R.id.listViewResults);
        screen.findViewById(R.id.buttonToggleHistory).performClick();
        showsInOrder(HistoryAdapter.class, "AB12CD", "TT42ER", "NW55LK");
    }
}
