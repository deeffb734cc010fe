/*
 * Tests ThyngUtility's web view through its shadow. The starting URL from the intent is loaded, an
 * ordinary link loads in the same view, and a mailto link is handed to an external intent. An NFC
 * intent arriving later is only logged, and back goes to HomeActivity with CLEAR_TOP. The second
 * test calls MyUtilityWebViewClient directly to check how a mailto link with no body is rewritten.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the utility web screen. */
public class ThyngUtilityTest extends AppTestBase {

    /**
     * Counts the entries under the tag whose message contains the text, so a test can check how
     * often something was logged.
     */
    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loadsUrlHandlesLinksOnceLogsTagsAndGoesBack() {
        // The code is appended to the utility endpoint, and the full URL is passed in the "url"
        // extra.
        String url = app.getEndPointAPI_Utitlity_v1() + "AB12CD";
        ActivityController<ThyngUtility> shown = Robolectric.buildActivity(ThyngUtility.class,
                new Intent(app, ThyngUtility.class).putExtra("ThyngCode", "AB12CD").putExtra("url", url)).setup();
        ThyngUtility utility = shown.get();
        WebView view = (WebView) utility.findViewById(R.id.utilityWebView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        String link = "https://castle.example/menu";
        // Calls the client's link hook directly, as a link followed in the page would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, WebExperienceTest.request(link));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        // Handling the link logs the callback message exactly once.
        assertEquals(1, logged("Utility Screen", "CALL BACK RECIEVED"));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                WebExperienceTest.request("mailto:shop@castle.example?subject=Hi"));
        List<Intent> sent = WebExperienceTest.started(utility);
        assertEquals(1, sent.size());
        assertEquals("mailto", sent.get(0).getData().getScheme());
        // The mailto link leaves the view on the page it was already showing.
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        // newIntent delivers the tag to the screen that is already running.
        shown.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createUri("https://thy.ng/QX7M2P"))}));
        assertEquals(1, logged("Utility Screen", "thy.ng/QX7M2P"));
        // The tag is logged but starts no activity.
        assertTrue(WebExperienceTest.started(utility).isEmpty());

        utility.onBackPressed();
        Intent home = shadowOf(utility).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void mailLinkWithoutBodyKeepsItsSubjectEncoded() {
        // get() without setup only creates the activity object, which is enough to pass to the
        // client.
        ThyngUtility utility = Robolectric.buildActivity(ThyngUtility.class).get();
        new MyUtilityWebViewClient(utility).shouldOverrideUrlLoading(new WebView(app),
                WebExperienceTest.request("mailto:shop@castle.example?subject=Table%20for%202"));
        // The subject keeps its %20 encoding, and an empty "&body=" is appended.
        assertEquals("mailto:shop@castle.example?subject=Table%20for%202&body=",
                WebExperienceTest.started(utility).get(0).getDataString());
    }
}
