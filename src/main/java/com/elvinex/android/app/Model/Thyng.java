/*
 * Holds one thyng's details as strings, with getters and setters and a formatter for its millis
 * date. EndPointManager fills it from the response JSON and stores it through the data source.
 */
package com.elvinex.android.app.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Thyng
{
    /**
     * Every field is a string, the date included, so it is parsed on demand.
     */
    private String mAppID, mBio, mCategory, mColourHex, mDate, mID, mImgFavouriteURL,
            mImgLandingURL, mImgThumbnailURL, mName, mOfficalMessage,
            mOwner, mProductType, mTechnology;

    /**
     * Only the ID is set; the other fields stay null, so getFormattedDate throws
     * NumberFormatException on such an object.
     */
    public Thyng(String ID) {
        this.mID = ID;
    }

    /**
     * Argument order matters: date is fifth and ID sixth, and EndPointManager passes the scanned
     * code as the ID.
     */
    public Thyng(String appID, String bio, String category,
                 String colourHex, String date, String ID, String imgFavouriteURL,
                 String imgLandingURL, String imgThumbnailURL, String name,
                 String officalMessage, String owner, String productType,
                 String technology) {

        this.mAppID = appID;
        this.mBio = bio;
        this.mCategory = category;
        this.mColourHex = colourHex;
        this.mDate = date;
        this.mID = ID;
        this.mImgFavouriteURL = imgFavouriteURL;
        this.mImgLandingURL = imgLandingURL;
        this.mImgThumbnailURL = imgThumbnailURL;
        this.mName = name;
        this.mOfficalMessage = officalMessage;
        this.mOwner = owner;
        this.mProductType = productType;
        this.mTechnology = technology;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getBio() {
        return mBio;
    }

    public void setBio(String bio) {
        this.mBio = bio;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getColourHex() {
        return mColourHex;
    }

    public void setColourHex(String colourHex) {
        this.mColourHex = colourHex;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Parses mDate as epoch millis and prints day, short month name, year and time in the default
     * time zone; a null or non-numeric date throws.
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

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getImgFavouriteURL() {
        return mImgFavouriteURL;
    }

    public void setImgFavouriteURL(String imgFavouriteURL) {
        this.mImgFavouriteURL = imgFavouriteURL;
    }

    public String getImgLandingURL() {
        return mImgLandingURL;
    }

    public void setImgLandingURL(String imgLandingURL) {
        this.mImgLandingURL = imgLandingURL;
    }

    public String getImgThumbnailURL(){
        return mImgThumbnailURL;
    }

    public void setImgThumbnailURL(String imgThumbnailURL) {
        this.mImgThumbnailURL = imgThumbnailURL;
    }

    public String getName(){
        return mName;
    }

    public void setName(String name){
        this.mName = name;
    }

    public String getOfficalMessage(){
        return mOfficalMessage;
    }

    public void setOfficalMessage(String officalMessage) {
        this.mOfficalMessage = officalMessage;
    }

    public String getOwner(){
        return mOwner;
    }

    public void setOwner(String owner){
        this.mOwner = owner;
    }

    public String getProductType(){
        return mProductType;
    }

    public void setProductType(String productType) {
        this.mProductType = productType;
    }

    public String getTechnology(){
        return mTechnology;
    }

    public void setTechnology(String technology){
        this.mTechnology = technology;
    }
}
