/*
 * Holds a thyng shown as nearby, with icon, thumbnail, coordinates and a millis date, plus a
 * formatter for that date.
 */
package com.elvinex.android.app.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NearbyThyng
{
    private String mThyngID;
    private String mCompanyName;
    private String mIconColour;
    private String mIconSymbol;
    private String mImgThumbnailURL;
    /**
     * Boxed Double, so the coordinates can be null.
     */
    private Double mLat;
    private Double mLon;
    private String mName;
    /**
     * Expected to be epoch millis as text, since getFormattedDate parses it.
     */
    private String mDate;

    public NearbyThyng(String thyngID, String companyName,
                       String iconColour, String iconSymbol,
                       String imgThumbnailURL, Double lat,
                       Double lon, String name, String date) {

        this.mThyngID = thyngID;
        this.mCompanyName = companyName;
        this.mIconColour = iconColour;
        this.mIconSymbol = iconSymbol;
        this.mImgThumbnailURL = imgThumbnailURL;
        this.mLat = lat;
        this.mLon = lon;
        this.mName = name;
        this.mDate = date;
    }

    public String getThyngID() {
        return mThyngID;
    }

    public void setThyngID(String thyngID) {
        this.mThyngID = thyngID;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    public String getIconColour() {
        return mIconColour;
    }

    public void setIconColour(String iconColour) {
        this.mIconColour = iconColour;
    }

    public String getIconSymbol() {
        return mIconSymbol;
    }

    public void setIconSymbol(String iconSymbol) {
        this.mIconSymbol = iconSymbol;
    }

    public String getImgThumbnailURL() {
        return mImgThumbnailURL;
    }

    public void setImgThumbnailURL(String imgThumbnailURL) {
        this.mImgThumbnailURL = imgThumbnailURL;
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Like Message.getFormattedDate but without " at "; non-numeric or null dates throw
     * NumberFormatException.
     */
    public String getFormattedDate() {

        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(this.mDate));

        return formatter.format(calendar.getTime());
    }

    public void setDate(String date) {
        this.mDate = date;
    }

}
