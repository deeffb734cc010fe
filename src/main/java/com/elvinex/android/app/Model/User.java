/*
 * Holds one user's identifiers, name, email, age, gender code and three phone numbers as plain
 * mutable fields, with no checks or derived values. SQLiteDataSource passes instances to its
 * handler's createUser and gets lists of them back from readAllUser.
 */
package com.elvinex.android.app.Model;

public class User {
    private String mAppID;
    private int mAge;
    private String mEmail;
    private String mFirstName;
    private int mGender;
    /**
     * This field is set by the uuid parameter of the short constructor, by the GUID parameter of
     * the long one, and by setGUID, and it is read by getUUID.
     */
    private String mUUID;
    private String mLastName;
    /**
     * The phone fields hold int values, so leading zeros are not kept and values can go no higher
     * than 2147483647.
     */
    private int mMobile;
    private int mPhonePrivate;
    private int mPhoneWork;

    // Constructor
    public User (String appID, String uuid) {
        // Only the two identifiers are set here; the other strings stay null and the numeric
        // fields stay 0 until their setters run.
        this.mAppID = appID;
        this.mUUID = uuid;
    }

    /**
     * Every field is filled in one call, and the GUID argument is stored as the UUID.
     */
    public User (String AppID, int age, String email, String firstname, int gender, String GUID, String lastname, int mobile, int phoneprivate, int phonework) {
        this.mAppID = AppID;
        this.mAge = age;
        this.mEmail = email;
        this.mFirstName = firstname;
        this.mGender = gender;
        this.mUUID = GUID;
        this.mLastName = lastname;
        this.mMobile = mobile;
        this.mPhonePrivate = phoneprivate;
        this.mPhoneWork = phonework;
    }

    // Set and Get Methods
    public String getAppID() {
        return mAppID;
    }
    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public int getAge() {
        return mAge;
    }
    public void setAge(int age) {this.mAge = age;}

    public String getEmail() {
        return mEmail;
    }
    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getFirstName() {
        return mFirstName;
    }
    public void setFirstName(String firstname) {
        this.mFirstName = firstname;
    }

    public int getGender() {
        return mGender;
    }
    public void setGender(int gender) {
        this.mGender = gender;
    }

    public String getUUID() {
        return mUUID;
    }
    /**
     * This setter writes the same field that getUUID reads; there is no setUUID.
     */
    public void setGUID(String guid) {
        this.mUUID = guid;
    }

    public String getLastName() {
        return mLastName;
    }
    public void setLastName(String lastname) {
        this.mLastName = lastname;
    }

    public int getMobile() { return mMobile; }
    public void setMobile(int mobile) {
        this.mMobile = mobile;
    }

    public int getPhonePrivate() {
        return mPhonePrivate;
    }
    public void setPhonePrivate(int phoneprivate) {
        this.mPhonePrivate = phoneprivate;
    }

    public int getPhoneWork() {
        return mPhoneWork;
    }
    public void setPhoneWork(int phonework) { this.mPhoneWork = phonework; }

}
