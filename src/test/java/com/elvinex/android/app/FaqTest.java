/*
 * Covers the FAQ screens. When online, the question list loads from the fake server and replaces
 * whatever FAQ was stored; when offline, it shows the stored one. A tapped question opens the
 * answer screen and passes its category along. The online test reaches the list through the test
 * activity's button, while the offline test builds the list screen directly.
 */
package com.elvinex.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.android.app.Model.Faq;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the FAQ is downloaded, replaces the stored one, and a tapped question shows its answer. */
public class FaqTest extends AppTestBase {

    @Test
    public void downloadReplacesStoredFaqAndTapShowsAnswer() throws Exception {
        SQLiteDataSource data = new SQLiteDataSource(app);
        // A stale row is stored first; five rows after the download show it was replaced rather
        // than kept alongside the new ones.
        data.saveFaq(new Faq("0", "0", "Old question", "Old answer", "Old"));
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.button_faqscreen).performClick();
        FAQQuestionsActivity questions = Robolectric.buildActivity(FAQQuestionsActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) questions.findViewById(R.id.faqListView);
        // The adapter is only set once the download finishes, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(5, data.getAllFaqs().size());
        assertEquals("What is a thyng?", ((Faq) list.getAdapter().getItem(0)).getQuestion());

        // The tapped row's category travels as the faqCategory extra, and the answer screen built
        // from that intent shows row 3's question and answer.
        MessagesTest.tap(list, 3);
        Intent started = shadowOf(questions).getNextStartedActivity();
        assertEquals("Nearby and messages", started.getStringExtra("faqCategory"));
        FAQAnswerActivity answer = Robolectric.buildActivity(FAQAnswerActivity.class, started).setup().get();
        assertEquals("How does Nearby find thyngs?",
                ((TextView) answer.findViewById(R.id.textViewFAQAnswer_Question)).getText().toString());
        assertEquals("Nearby uses your location to show the thyngs around you on a map and in a list, nearest first.",
                ((TextView) answer.findViewById(R.id.textViewFAQAnswer_Answer)).getText().toString());
    }

    @Test
    public void offlineShowsStoredFaq() {
        new SQLiteDataSource(app).saveFaq(new Faq("0", "0", "Old question", "Old answer", "Old"));
        // With no active network the app treats the device as offline, so the list is filled from
        // the database at once and the test needs no waitFor.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FAQQuestionsActivity questions = Robolectric.buildActivity(FAQQuestionsActivity.class).setup().get();
        ListView list = (ListView) questions.findViewById(R.id.faqListView);
        assertEquals("Old question", ((Faq) list.getAdapter().getItem(0)).getQuestion());
    }
}
