/*
 * Declares the app's messaging permission name as a string constant.
 */
package com.elvinex.android.app;

public final class Manifest {
    public final static class permission {
        public final static java.lang.String C2D_MESSAGE = "com.elvinex.android.app.permission.C2D_MESSAGE";
    }

}
