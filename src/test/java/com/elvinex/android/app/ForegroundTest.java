/*
 * Checks isAppOpened() against the importance that the shadowed ActivityManager reports for the
 * app's own process.
 */
package com.elvinex.android.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: isAppOpened() is true while a screen of the app is in front, as the system reports it. */
public class ForegroundTest extends AppTestBase {

    /**
     * Replaces the running-process list with a single entry for this package and pid, so the app
     * sees exactly the given importance.
     */
    void importance(int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(info));
    }

    @Test
    public void openWhileForegroundOrVisible() {
        ActivityController<HomeActivity> home = LinkLaunchTest.home(null);
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Both foreground and visible importance count as open.
        assertTrue(app.isAppOpened());
        importance(RunningAppProcessInfo.IMPORTANCE_VISIBLE);
        assertTrue(app.isAppOpened());
        // Once the dashboard is paused and stopped and the process reports cached importance, the
        // app no longer counts as open.
        home.pause().stop();
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertFalse(app.isAppOpened());
    }
}
