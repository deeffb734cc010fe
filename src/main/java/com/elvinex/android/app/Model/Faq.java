/*
 * Holds one FAQ entry as five strings, each with a getter and setter and no checks.
 */
package com.elvinex.android.app.Model;

public class Faq
{
    /**
     * None of the fields is checked for null; the constructor and setters store whatever they are
     * given.
     */
    private String mAppID, mDateAdded, mQuestion, mAnswer, mCateogry;

    public Faq(String appID, String dateAdded, String question, String answer, String cateogry) {
        this.mAppID = appID;
        this.mDateAdded = dateAdded;
        this.mQuestion = question;
        this.mAnswer = answer;
        this.mCateogry = cateogry;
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

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        this.mQuestion = question;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    public String getCateogry() {
        return mCateogry;
    }

    public void setCateogry(String cateogry) {
        this.mCateogry = cateogry;
    }
}
