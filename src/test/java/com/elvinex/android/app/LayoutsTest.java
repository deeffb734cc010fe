/*
 * Inflates every activity_ and listview_ layout, plus googlemap_pin, found by reflection over
 * R.layout, in a WelcomeActivity so that the app's theme applies.
 */
package com.elvinex.android.app;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

/** Every layout of the app inflates on the app's theme. */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Field layout : R.layout.class.getFields()) {
            if (layout.getName().startsWith("activity_") || layout.getName().startsWith("listview_")
                    || layout.getName().equals("googlemap_pin")) {
                // A fresh parent lets the inflater resolve layout params without attaching the
                // view, and the field name labels any failure.
                FrameLayout parent = new FrameLayout(activity);
                assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), parent, false));
            }
        }
    }
}
