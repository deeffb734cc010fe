/*
 * Static HTTP helpers. downloadUrl opens a connection with fixed timeouts and a custom User-Agent,
 * sends the request with the given method, and reads the body as UTF-8 text through readIt.
 * createUserAgentString reads package info through the context held by GlobalVariables, so that
 * context must be set before any request.
 */
package com.elvinex.android.app.EndPointAPI;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elvinex.android.app.GlobalVariables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkDownloader
{
    private static final String TAG = "Network Downloader";

    /**
     * Yields "Android-<package>-Agent/<versionCode>/<versionName> " plus the system http.agent. If
     * the lookup fails, the values stay 0 and "unknown".
     */
    public static String createUserAgentString() {

        int code = 0;
        String version = "unknown";
        String name = "unknown";

        try {
            PackageInfo pInfo =
                    GlobalVariables.getAppContext().getPackageManager()
                            .getPackageInfo(GlobalVariables.getAppContext().getPackageName(), 0);
            code = pInfo.versionCode;
            version = pInfo.versionName;
            name = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "Android-" + name + "-Agent/" + code + "/" + version + " "
                + System.getProperty("http.agent");
    }

    public static String downloadUrl(String myurl, String sendMethod) throws IOException
    {
        InputStream is = null;
        String contentAsString;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Read timeout 10 s, connect timeout 15 s; expiry surfaces as SocketTimeoutException,
            // an IOException.
            conn.setReadTimeout(10000 );// Milliseconds
            conn.setConnectTimeout(15000 );// Milliseconds
            conn.setRequestMethod(sendMethod);
            conn.setDoInput(true);
            conn.setRequestProperty("User-Agent",createUserAgentString());
            // Starts the query
            conn.connect();
            // The status is only logged; getInputStream throws an IOException for 4xx and 5xx
            // statuses, so the caller sees those as errors.
            int response = conn.getResponseCode();
            Log.d(TAG, "The response is: " + response);
            is = conn.getInputStream();


            // Convert the InputStream into a string
            contentAsString = readIt(is);

        } finally {
            // Closes the stream even when reading fails.
            if (is != null) {
                is.close();
            }
        }
        return contentAsString;
    }

    // Reads an InputStream and converts it to a String. A failed read is logged and rethrown.
    public static String readIt(InputStream stream) throws IOException
    {

        BufferedReader bReader = null;
        String result = "";

        try {

            // Each line gets a "\n", so a non-empty body always ends with a newline and "\r\n"
            // becomes "\n".
            bReader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);
            StringBuilder sBuilder = new StringBuilder();

            String line = null;
            while ((line = bReader.readLine()) != null) {
                sBuilder.append(line + "\n");
            }

            stream.close();
            result = sBuilder.toString();

        } catch (Exception e) {
            Log.d(TAG, "Error converting result " + e.toString());
            throw e;
        }

        return result;
    }
}
