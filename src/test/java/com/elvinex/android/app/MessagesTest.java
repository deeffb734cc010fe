/*
 * Tests the Messages tab and holds helpers that other tab tests reuse: tab clicks a dashboard tab,
 * tap clicks a list row, and assertPreload hands a tab's result to the dashboard and checks the
 * PreloadActivity it starts. The tests check that the fake server's three messages show newest
 * first. They also check that a tap leaves the first stored message with state 0 and the second
 * with 1 and returns its link. Repeated resumes, a stopped server and a missing network must all
 * leave exactly three stored messages.
 */
package com.elvinex.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.elvinex.android.app.Model.Message;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the Messages tab, with messages stored once per date and kept when the server is down. */
public class MessagesTest extends AppTestBase {

    /** Clicks a tab of the dashboard and returns the intent it started. */
    static Intent tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // The tab's screen is started by the dashboard, so the started intent is read from the
        // dashboard's shadow.
        return shadowOf(home).getNextStartedActivity();
    }

    static void tap(ListView list, int position) {
        // The rows must be laid out before performItemClick can find the clicked child view.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    /** Hands the tab's result back to the dashboard and checks the PreloadActivity it starts. */
    static void assertPreload(HomeActivity home, Intent started, Activity tab, String code, String type) {
        // Robolectric does not pass a finished activity's result back by itself, so the
        // dashboard's onActivityResult is fed the tab's result code and intent here.
        shadowOf(home).receiveResult(started, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
        Intent preload = shadowOf(home).getNextStartedActivity();
        assertEquals(PreloadActivity.class.getName(), preload.getComponent().getClassName());
        assertEquals(code, preload.getStringExtra("ThyngCode"));
        assertEquals(type, preload.getStringExtra("InteractionType"));
    }

    /**
     * Casts each adapter item to Message, so this only works for an adapter of messages.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Message) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void tabListsMessagesNewestFirstAndTapReturnsLink() throws Exception {
        HomeActivity home = AppStartTest.launch();
        Intent started = tab(home, R.id.tabMessages);
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, started).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.messageListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Winter blend is here", titles(list).get(0));
        assertEquals("Last punts of summer", titles(list).get(2));
        // The first row's icon is checked by the drawable resource its background was created
        // from.
        shadowOf(list).populateItems();
        assertEquals(R.drawable.circle_new_message_icon_active, shadowOf(list.getChildAt(0)
                .findViewById(R.id.frameLayoutNewMessageIcon).getBackground()).getCreatedFromResId());

        tap(list, 0);
        // Polls until the screen finishes; then the first stored message has state 0, the second
        // state 1, and the link comes back typed MSG.
        waitFor(messages::isFinishing);
        List<Message> stored = new SQLiteDataSource(app).getAllMessages();
        assertEquals(0, stored.get(0).getState());
        assertEquals(1, stored.get(1).getState());
        assertPreload(home, started, messages, "https://thy.ng/AB12CD", "MSG");
    }

    @Test
    public void resumeStoresEachMessageOnceAndServerDownOrOfflineKeepsThem() throws Exception {
        AppStartTest.launch();
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.messageListView);
        waitFor(() -> list.getAdapter() != null);
        // Three resumes run in turn: online, with the server stopped, then with no active network.
        // Each must install a new adapter while still showing and storing three messages, so none
        // are duplicated or dropped.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                server.stop();
            } else if (i == 2) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // Comparing adapter identity shows this resume's load has finished, even though the
            // row count stays the same.
            final Object before = list.getAdapter();
            controller.pause().resume();
            waitFor(() -> list.getAdapter() != before);
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(3, new SQLiteDataSource(app).getAllMessages().size());
        }
    }
}
