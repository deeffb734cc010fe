/*
 * One-method callback that hands a single string value onward.
 */
package com.elvinex.android.app;

public interface CallBackInterface {
    void callback(String value);
}
