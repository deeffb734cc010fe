/*
 * Drives WebExperienceActivity under Robolectric and checks what it loads, shows and starts. Most
 * tests build their intent through experience() and open the activity with it; the rest open the
 * activity or a client class directly. They feed links to the WebView's client through request(),
 * collect the started intents with started(), and read the last loaded address with loaded().
 * Favourite and utility-mode checks read the app's SQLite store through SQLiteDataSource, so later
 * assertions in a test depend on what earlier clicks and links in that same test wrote there.
 */
package com.elvinex.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvinex.android.app.support_methods.SQLiteDataSource;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the web experience, its dock and the links its WebView client handles. */
public class WebExperienceTest extends AppTestBase {

    /** A link as Android 7 and later hand it to WebViewClient.shouldOverrideUrlLoading. */
    static WebResourceRequest request(final String url) {
        // Only the address comes from the argument; every request reports itself as a main-frame
        // GET with a user gesture, not a redirect, and with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Drains the shadow's queue of started activities, so a second call returns only intents
     * started since the previous one; tests rely on this both to discard earlier starts and to
     * count starts per action.
     */
    static List<Intent> started(Activity activity) {
        List<Intent> all = new ArrayList<Intent>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            all.add(i);
        }
        return all;
    }

    /**
     * setup() runs the activity through create, start and resume with the intent, so anything it
     * loads in those callbacks is already visible to loaded().
     */
    static WebExperienceActivity open(Intent intent) {
        return Robolectric.buildActivity(WebExperienceActivity.class, intent).setup().get();
    }

    /**
     * Reads the address most recently passed to the view's load call, as recorded by the
     * Robolectric shadow of that WebView.
     */
    static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Order matters: permissions, the location 52.63, 1.29 and the app launch come before the
     * intent is built, so the loaded address carries that location; "MSG" reappears as the Int
     * parameter the first test expects.
     */
    private Intent experience() throws Exception {
        grantCameraAndLocation();
        ThyngLookupTest.setLocation(52.63, 1.29);
        AppStartTest.launch();
        return ThyngLookupTest.experience("AB12CD", "MSG");
    }

    @Test
    public void experienceLoadsShowsOwnerTogglesFavouriteSharesAndOpensDetails() throws Exception {
        ActivityController<WebExperienceActivity> shown =
                Robolectric.buildActivity(WebExperienceActivity.class, experience()).setup();
        // The push id arrives after the first load; the next resume sends it.
        shown.pause().resume();
        WebExperienceActivity web = shown.get();
        // The one-element array lets the lambda hand the user id out; waitFor polls until
        // OneSignal reports it, because the expected address must contain the same id the resume
        // sent.
        final String[] pushId = new String[1];
        OneSignal.idsAvailable((user, registration) -> pushId[0] = user);
        waitFor(() -> pushId[0] != null);
        // Expected shape: endpoint + code + location + push id + first stored user's UUID +
        // interaction + techCode=U, e.g. endpoint +
        // "AB12CD&lat=52.63&lon=1.29&pushid=<id>&Use=<uuid>&Int=MSG&techCode=U".
        assertEquals(app.getEndPointAPI_Experience_v1() + "AB12CD&lat=52.63&lon=1.29&pushid=" + pushId[0]
                + "&Use=" + new SQLiteDataSource(app).getAllUser().get(0).getUUID() + "&Int=MSG&techCode=U",
                loaded(web, R.id.webView));
        assertEquals("Castle Roasters", ((TextView) web.findViewById(R.id.textViewThyngName)).getText().toString());

        String[] flashes = {app.getString(R.string.experience_favourite_added),
                app.getString(R.string.experience_favourite_removed)};
        // Two clicks toggle the favourite: i = 0 adds it (one stored row, the "added" flash), i =
        // 1 removes it (zero rows, the "removed" flash), so 1 - i is the expected row count and
        // the panel shows both times.
        for (int i = 0; i < 2; i++) {
            web.findViewById(R.id.linearLayoutFavourite).performClick();
            assertEquals(View.VISIBLE, web.findViewById(R.id.RelativeLayoutFavouritedPanel).getVisibility());
            assertEquals(flashes[i], ((TextView) web.findViewById(R.id.textViewFavouritedText)).getText().toString());
            assertEquals(1 - i, new SQLiteDataSource(app).getAllFavouritesWithThyngCode("AB12CD").size());
        }

        // Sharing starts a chooser that wraps the real share intent, so the text is read from the
        // wrapped EXTRA_INTENT, not from the chooser itself.
        web.findViewById(R.id.linearLayoutShare).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Castle Roasters"));

        web.findViewById(R.id.linearLayoutDetail).performClick();
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(WebExperienceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AB12CD", detail.getStringExtra("ThyngCode"));
    }

    @Test
    public void eachLinkIsHandledOnce() throws Exception {
        // For each of mailto, tel and sms, exactly one ACTION_VIEW intent must start, its data
        // must keep the first four characters ("mail", "tel:", "sms:"), and the page must stay
        // unchanged; draining with started() after each link keeps the count per link.
        WebExperienceActivity web = open(experience());
        WebView view = (WebView) web.findViewById(R.id.webView);
        String page = loaded(web, R.id.webView);
        String[] others = {"mailto:shop@castle.example?subject=Hi", "tel:+441603000000", "sms:+441603000000"};
        for (String link : others) {
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(link));
            List<Intent> sent = started(web);
            assertEquals(link, 1, sent.size());
            assertEquals(Intent.ACTION_VIEW, sent.get(0).getAction());
            assertEquals(link.substring(0, 4), sent.get(0).getData().toString().substring(0, 4));
            assertEquals(page, loaded(web, R.id.webView));
        }

        // An ordinary https link is loaded in the same WebView, starts nothing, and leaves the
        // spinner background INVISIBLE.
        String menu = "https://castle.example/menu";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(menu));
        assertEquals(menu, loaded(web, R.id.webView));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.experienceSpinnerBg).getVisibility());
        assertTrue(started(web).isEmpty());

        String shop = "https://castle.example/shop?browser=true";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(shop));
        int browsers = 0;
        for (Intent i : started(web)) {
            if (("googlechrome://navigate?url=" + shop).equals(i.getDataString())) {
                browsers++;
            }
        }
        assertEquals(1, browsers);
    }

    @Test
    public void mailLinkWithoutSubjectOrBodyGetsNoNullText() {
        // The activity is only built, not set up, and the client is constructed on it directly; a
        // bare mailto must come out with empty subject and body parameters instead of the text
        // "null".
        WebExperienceActivity web = Robolectric.buildActivity(WebExperienceActivity.class).get();
        new MyWebViewClient(web).shouldOverrideUrlLoading(new WebView(app), request("mailto:shop@castle.example"));
        assertEquals("mailto:shop@castle.example?subject=&body=", started(web).get(0).getDataString());
    }

    @Test
    public void clientsWithoutCallbackStillLoadLinks() {
        // A null activity must not stop either client class from loading an ordinary https link
        // into the view it was handed.
        WebView view = new WebView(app);
        new MyWebViewClient(null).shouldOverrideUrlLoading(view, request("https://castle.example/menu"));
        assertEquals("https://castle.example/menu", shadowOf(view).getLastLoadedUrl());
        new MyUtilityWebViewClient(null).shouldOverrideUrlLoading(view, request("https://castle.example/shop"));
        assertEquals("https://castle.example/shop", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void readCommandSetsUtilityModeAndNextExperienceLoadsReturnUrl() throws Exception {
        WebExperienceActivity web = open(experience());
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The fragment thyngsapp with action=read stores format "qr" and the return address as one
        // row each under utility_action and utility_return, then starts HomeActivity; the flag
        // check masks CLEAR_TOP, so other flags may also be set.
        String command = "https://x.example/page#thyngsapp?action=read&format=qr&return=https://r.example/back";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(command));
        SQLiteDataSource data = new SQLiteDataSource(app);
        assertEquals(1, data.getKeyValueByKey("utility_action").size());
        assertEquals("qr", data.getKeyValueByKey("utility_action").get(0).getKeyValue());
        assertEquals("https://r.example/back", data.getKeyValueByKey("utility_return").get(0).getKeyValue());
        List<Intent> sent = started(web);
        assertEquals(1, sent.size());
        assertEquals(HomeActivity.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.get(0).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WebExperienceActivity next = open(ThyngLookupTest.experience("NW55LK", "QR"));
        assertEquals("https://r.example/back?code=NW55LK", loaded(next, R.id.webView));
        assertTrue(data.getKeyValueByKey("utility_action").isEmpty());
        assertTrue(data.getKeyValueByKey("utility_return").isEmpty());
    }

    @Test
    public void taggedPageWithoutCommandStaysAndReturnAddressKeepsItsQuery() throws Exception {
        WebExperienceActivity web = open(experience());
        WebView view = (WebView) web.findViewById(R.id.webView);
        // A bare #thyngsapp fragment with no command must start nothing.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://x.example/page#thyngsapp"));
        assertTrue(started(web).isEmpty());
        // The return value is taken whole, so its own "?from=menu" query survives in the stored
        // row.
        String command = "https://x.example/page#thyngsapp?action=read&format=nfc&return=https://r.example/back?from=menu";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(command));
        assertEquals("https://r.example/back?from=menu",
                new SQLiteDataSource(app).getKeyValueByKey("utility_return").get(0).getKeyValue());
    }

    @Test
    public void unstoredLinkKeepsItsEncodedCodeAndShareDoesNothing() throws Exception {
        String link = "https://shop.example/item?q=50%25off";
        // URL-encoding turns "%" into "%25", so the code carries "50%2525off" while favourites are
        // stored under the decoded link.
        String code = URLEncoder.encode(link, "UTF-8");
        ActivityController<WebExperienceActivity> shown = Robolectric.buildActivity(WebExperienceActivity.class,
                experience().putExtra("ThyngCode", code)).setup();
        WebExperienceActivity web = shown.get();
        // Discards whatever setup started, so the share check below sees only its own click.
        started(web);
        web.findViewById(R.id.linearLayoutShare).performClick();
        assertTrue(started(web).isEmpty());
        for (int i = 0; i < 2; i++) {
            web.findViewById(R.id.linearLayoutFavourite).performClick();
            assertEquals(1 - i, new SQLiteDataSource(app).getAllFavouritesWithThyngCode(link).size());
        }
        shown.pause().resume();
        // After a resume the address still begins with the encoded code followed directly by
        // "&lat=", so the code is neither decoded nor encoded again.
        assertTrue(loaded(web, R.id.webView).startsWith(app.getEndPointAPI_Experience_v1() + code + "&lat="));
    }
}
