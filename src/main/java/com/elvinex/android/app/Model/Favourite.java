/*
 * Holds a favourite as three strings: app id, date added and thyng id, with plain getters and
 * setters and no checks.
 */
package com.elvinex.android.app.Model;

public class Favourite
{
    private String mAppID, mDateAdded, mThyngID;

    public Favourite(String appID, String dateAdded, String thyngID) {
        this.mAppID = appID;
        this.mDateAdded = dateAdded;
        this.mThyngID = thyngID;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public String getThyngID(){
        return mThyngID;
    }

    public void setThyngID(String thyngID){
        this.mThyngID = thyngID;
    }
}
