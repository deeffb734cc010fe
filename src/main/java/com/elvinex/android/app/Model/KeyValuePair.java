/*
 * Holds a string key and value tagged with an app id; getters and setters only.
 */
package com.elvinex.android.app.Model;

public class KeyValuePair
{
    private String mAppID, mKey, mValue;

    public KeyValuePair(String appID, String key, String value) {
        this.mAppID = appID;
        this.mKey = key;
        this.mValue = value;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * The value is read and written through getKeyValue and setKeyValue, not getValue.
     */
    public String getKeyValue() {
        return mValue;
    }

    public void setKeyValue(String value) {
        this.mValue = value;
    }
}
