/*
 * Holds a message with text fields, int action and state codes, and a helper that renders its
 * millis date as readable text.
 */
package com.elvinex.android.app.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Message
{

    private String mAppID, mDate, mImage, mText, mTitle, mThyngID, mCompanyName;

    private int mAction, mState;

    /**
     * Short form: app id and company name stay null, and action and state stay 0.
     */
    public Message(String title, String text, String date, String image, String thyngID) {
        this.mTitle = title;
        this.mText = text;
        this.mDate = date;
        this.mImage = image;
        this.mThyngID = thyngID;
    }

    public Message(String appID, int action, String date, String image,
                   int state, String text, String title, String thyngID, String companyName) {
        this.mAppID = appID;
        this.mAction = action;
        this.mDate = date;
        this.mImage = image;
        this.mState = state;
        this.mText = text;
        this.mTitle = title;
        this.mThyngID = thyngID;
        this.mCompanyName = companyName;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    /**
     * mDate must be epoch millis as decimal text; null or non-numeric text throws
     * NumberFormatException. The result uses the default time zone and locale, with a literal " at
     * " between date and time.
     */
    public String getFormattedDate() {

        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy' at 'HH:mm:ss");


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(this.mDate));

        return formatter.format(calendar.getTime());
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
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
}
