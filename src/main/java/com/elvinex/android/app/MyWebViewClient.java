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
* Make website stay in WebView (and not open a webbrowser).
*/
class MyWebViewClient extends WebViewClient {

    private static final String TAG = "Experience Web Screen";

    private WebExperienceActivity mCallBackClass;

    /**
     * callBackClass starts the app for a tapped mailto, tel or sms link. A null one skips those
     * schemes, and other links load unreported.
     */
    public MyWebViewClient(WebExperienceActivity callBackClass) {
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
                // the mail app. Other headers, such as cc, are dropped.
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
        } else if (url.startsWith("sms:")) {
            if (mCallBackClass != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mCallBackClass.startActivity(intent);
            }
        } else {
            // Every other scheme is reported to the activity, if any, first and then loaded in
            // this same WebView, so the site never opens in a browser.
            Log.d(TAG, "URL REQUEST IS 3: " + url);
            if (mCallBackClass != null) {
                mCallBackClass.callback(url);
            }
            view.loadUrl(url);
        }

        // True tells the WebView the link was handled here, so it does not also load the URL on
        // its own.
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
