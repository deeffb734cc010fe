package com.elvinex.android.app;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;

/**
 * The app's start on its host here, Robolectric: starts the stand-in API server, lets Robolectric
 * create the app from its manifest (GlobalVariables.onCreate), points the endpoints at the server,
 * launches HomeActivity as the launcher does and prints what the dashboard shows. Not a test: run
 * it with mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
            AppTestBase.pointAt(app, server.port());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            launcher.setClassName(app.getPackageName(), HomeActivity.class.getName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

            System.out.println(app.getString(R.string.app_name) + " started; API server on port " + server.port());
            System.out.println("Help: " + text(home, R.id.textView_HelpBox_Title) + " - " + text(home, R.id.textView_HelpBox_Text));
            System.out.println("Tabs: " + text(home, R.id.textView_tab_messages) + " | " + text(home, R.id.textView_tab_favourites)
                    + " | " + text(home, R.id.textView_tab_scan) + " | " + text(home, R.id.textView_tab_nearby)
                    + " | " + text(home, R.id.textView_tab_settings));
        } finally {
            server.stop();
        }
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
