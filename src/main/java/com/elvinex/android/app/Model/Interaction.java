/*
 * Holds one recorded interaction: app id, date, coordinates, type and thyng id, with plain getters
 * and setters.
 */
package com.elvinex.android.app.Model;

public class Interaction
{
    /**
     * EndPointManager passes the current time in millis as both the app id and the date.
     */
    private String mAppID;
    private String mThyngID;
    private String mDate;
    /**
     * Boxed Double, so the coordinates can be null here; EndPointManager passes 0,0 when it had no
     * location.
     */
    private Double mLat;
    private Double mLon;
    /**
     * EndPointManager stores an empty string here.
     */
    private String mType;

    public Interaction(String AppID, String date, Double lat,
                       Double lon, String type, String thyngID) {
        this.mAppID = AppID;
        this.mDate = date;
        this.mLat = lat;
        this.mLon = lon;
        this.mType = type;
        this.mThyngID = thyngID;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        this.mLat = lat;
    }

    public Double getLon() {
        return mLon;
    }

    public void setLon(Double lon) {
        this.mLon = lon;
    }

    public String getType(){
        return mType;
    }

    public void setType(String type){
        this.mType = type;
    }

    public String getThyngID(){
        return mThyngID;
    }

    public void setThyngID(String thyngID) {
        this.mThyngID = thyngID;
    }
}
