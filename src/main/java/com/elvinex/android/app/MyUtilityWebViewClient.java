package com.elvinex.android.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps ordinary links inside the WebView and reports each one to the ThyngUtility callback. Mail
 * and phone links are passed to other apps through that callback's Activity.
 */
class MyUtilityWebViewClient extends WebViewClient {

    private static final String TAG = "Experience Web Screen";

    private ThyngUtility mCallBackClass;

    /**
     * callBackClass starts the app for a tapped mailto or tel link. A null callback skips those two
     * schemes, and other links load unreported.
     */
    public MyUtilityWebViewClient(ThyngUtility callBackClass) {
        mCallBackClass = callBackClass;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("mailto:")) {
            if (mCallBackClass != null) {
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The link is rebuilt from its parsed parts, so only to, subject and body reach
                // the mail app. Any other header, such as cc, is dropped.
                // A missing subject or body goes as empty, and both are encoded again.
                Uri data = Uri.parse("mailto:" + mt.getTo() + "?subject=" + Uri.encode(mt.getSubject() != null ? mt.getSubject() : "")
                        + "&body=" + Uri.encode(mt.getBody() != null ? mt.getBody() : ""));
                i.setData(data);
                mCallBackClass.startActivity(i);
            }

        } else if (url.startsWith("tel:")) {
            if (mCallBackClass != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mCallBackClass.startActivity(intent);
            }
        } else {
            Log.d(TAG, "URL REQUEST IS 1: " + url);
            if (mCallBackClass != null) {
                mCallBackClass.callback(url);
            }
            view.loadUrl(url);
        }

        // True means the WebView does not load the link itself. Ordinary links load only through
        // the loadUrl call above.
        return true;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The base class hands the URL to the String form above, so each link is handled once,
        // there.
        return super.shouldOverrideUrlLoading(view, request);

    }

}
