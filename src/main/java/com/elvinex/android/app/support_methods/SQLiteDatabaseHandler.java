/*
 * Keeps the app's local data in one SQLite file through SQLiteOpenHelper, in eight tables:
 * beacons, favourites, interactions, messages, thyngs, users, FAQs and key–value pairs. Create
 * methods copy a model object's getters into ContentValues and insert one row. Read methods run a
 * query, walk the cursor and rebuild model objects through two column-name helpers. Update and
 * delete methods filter on one text column with a bound argument. Every data method opens the
 * writable database through open() and closes it before returning, so no cursor outlives a call.
 * The schema is built on the first open of a new file and rebuilt empty, with every row dropped,
 * when DB_VERSION is raised.
 */
package com.elvinex.android.app.support_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elvinex.android.app.Model.Faq;
import com.elvinex.android.app.Model.Favourite;
import com.elvinex.android.app.Model.Interaction;
import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.Model.Message;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.Model.User;

import java.util.ArrayList;
import java.util.Date;

/**
 * Declares no instance fields of its own. Between calls the only state is the database object that
 * SQLiteOpenHelper caches between getWritableDatabase and close.
 */
public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Log tag used by the constructor and onCreate messages.
     */
    private final static String TAG = "SQLITE DATABASE HANDLER";

    /**
     * File name handed to SQLiteOpenHelper, which keeps the file in the app's private databases
     * directory. Changing the name makes the helper start a new, empty file; the old file's rows
     * are not carried over.
     */
    private static final String DB_NAME = "elvinex.db";
    /**
     * On first open, SQLiteOpenHelper compares this with the version stored in the file. A higher
     * value here runs onUpgrade, which in this class drops every table, so going from 2 to 3
     * erases all stored rows on existing installs. A lower value makes the helper call
     * onDowngrade, whose default throws.
     */
    private static final int DB_VERSION = 2;

    /**
     * Table names are concatenated into SQL without quoting, both in the CREATE strings and in the
     * raw join queries. Each one must therefore stay a bare identifier SQLite accepts.
     */
    public static final String TABLE_BEACON = "BEACON";
    public static final String TABLE_FAVOURITES = "FAVOURITES";
    public static final String TABLE_INTERACTION = "INTERACTION";
    public static final String TABLE_MESSAGES = "MESSAGES";
    public static final String TABLE_THYNG = "THYNG";
    public static final String TABLE_USER = "USER";
    public static final String TABLE_FAQ = "FAQ";
    public static final String TABLE_KEYVALUEPAIR = "KEYVALUEPAIR";

    /**
     * Several tables reuse the same column text (APPID, THYNGID, DATE). Each constant only marks
     * which table a use belongs to. Changing any column text also needs a DB_VERSION bump, because
     * onCreate runs only for a new file and existing files keep the old names.
     */
    public static final String COLUMN_FAVOURITES_APPID = "APPID";
    public static final String COLUMN_FAVOURITES_DATEADDED = "DATEADDED";
    public static final String COLUMN_FAVOURITES_THYNGID = "THYNGID";

    public static final String COLUMN_BEACON_APPID = "APPID";
    public static final String COLUMN_BEACON_BATTERY = "BATTERY";
    public static final String COLUMN_BEACON_DATEENTRY = "DATEENTRY";
    public static final String COLUMN_BEACON_DATEEXIT = "DATEEXIT";
    public static final String COLUMN_BEACON_FIRMWARE = "FIRMWARE";
    public static final String COLUMN_BEACON_MAJOR = "MAJOR";
    public static final String COLUMN_BEACON_MINOR = "MINOR";
    public static final String COLUMN_BEACON_UUID = "UUID";
    public static final String COLUMN_BEACON_THYNGID = "THYNGID";

    public static final String COLUMN_MESSAGES_APPID = "APPID";
    public static final String COLUMN_MESSAGES_ACTION = "ACTION";
    public static final String COLUMN_MESSAGES_DATE = "DATE";
    public static final String COLUMN_MESSAGES_IMAGE = "IMAGE";
    public static final String COLUMN_MESSAGES_STATE = "STATE";
    public static final String COLUMN_MESSAGES_TEXT = "TEXT";
    public static final String COLUMN_MESSAGES_TITLE = "TITLE";
    public static final String COLUMN_MESSAGES_THYNGID = "THYNGID";
    public static final String COLUMN_MESSAGES_COMPANYNAME = "COMPANYNAME";

    public static final String COLUMN_INTERACTION_APPID = "APPID";
    public static final String COLUMN_INTERACTION_DATE = "DATE";
    public static final String COLUMN_INTERACTION_LAT = "LAT";
    public static final String COLUMN_INTERACTION_LON = "LON";
    public static final String COLUMN_INTERACTION_TYPE = "TYPE";
    public static final String COLUMN_INTERACTION_THYNGID = "THYNGID";

    public static final String COLUMN_THYNG_APPID = "APPID";
    public static final String COLUMN_THYNG_BIO = "BIO";
    public static final String COLUMN_THYNG_CATEGORY = "CATEGORY";
    public static final String COLUMN_THYNG_COLOURHEX = "COLOURHEX";
    public static final String COLUMN_THYNG_DATE = "DATE";
    public static final String COLUMN_THYNG_ID = "ID";
    public static final String COLUMN_THYNG_IMGFAVOURITEURL = "IMGFAVOURITEURL";
    public static final String COLUMN_THYNG_IMGLANDINGURL = "IMGLANDINGURL";
    public static final String COLUMN_THYNG_IMGTHUMBNAILURL = "IMGTHUMBNAILURL";
    public static final String COLUMN_THYNG_NAME = "NAME";
    public static final String COLUMN_THYNG_OFFICALMESSAGE = "OFFICALMESSAGE";
    public static final String COLUMN_THYNG_OWNER = "OWNER";
    public static final String COLUMN_THYNG_PRODUCTTYPE = "PRODUCTTYPE";
    public static final String COLUMN_THYNG_TECHNOLOGY = "TECHNOLOGY";

    public static final String COLUMN_USER_AGE = "AGE";
    public static final String COLUMN_USER_APPID = "APPID";
    public static final String COLUMN_USER_EMAIL = "EMAIL";
    public static final String COLUMN_USER_FIRSTNAME = "FIRSTNAME";
    public static final String COLUMN_USER_GENDER = "GENDER";
    /**
     * The constant is named UUID but the stored column is GUID. Any hand-written SQL against this
     * table has to use GUID.
     */
    public static final String COLUMN_USER_UUID = "GUID";
    public static final String COLUMN_USER_LASTNAME = "LASTNAME";
    public static final String COLUMN_USER_MOBILE = "MOBILE";
    public static final String COLUMN_USER_PHONEPRIVATE = "PHONEPRIVATE";
    public static final String COLUMN_USER_PHONEWORK = "PHONEWORK";

    public static final String COLUMN_FAQ_APPID = "APPID";
    public static final String COLUMN_FAQ_DATEADDED = "DATEADDED";
    public static final String COLUMN_FAQ_QUESTION = "QUESTION";
    public static final String COLUMN_FAQ_ANSWER = "ANSWER";
    public static final String COLUMN_FAQ_CATEGORY = "CATEGORY";

    public static final String COLUMN_KEYVALUEPAIR_APPID = "APPID";
    public static final String COLUMN_KEYVALUEPAIR_KEY = "KEY";
    public static final String COLUMN_KEYVALUEPAIR_VALUE = "VALUE";

    /**
     * Every table gets an autoincrementing _id primary key. The read methods include it in their
     * projections but never pass it to a model. With AUTOINCREMENT, SQLite never hands out an _id
     * twice, even after all rows are deleted.
     */
    private static String CREATE_BEACON = "CREATE TABLE " + TABLE_BEACON + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_BEACON_APPID + " TEXT," +
            COLUMN_BEACON_BATTERY + " INTEGER," +
            COLUMN_BEACON_DATEENTRY + " TEXT," +
            COLUMN_BEACON_DATEEXIT + " TEXT," +
            COLUMN_BEACON_FIRMWARE + " TEXT," +
            COLUMN_BEACON_MAJOR + " INTEGER," +
            COLUMN_BEACON_MINOR + " INTEGER," +
            COLUMN_BEACON_UUID + " TEXT," +
            COLUMN_BEACON_THYNGID + " TEXT)";

    /**
     * Favourites point at thyngs through THYNGID matching THYNG.ID, not _id. No foreign key is
     * declared, so a favourite row can outlive its thyng. The inner joins then simply leave that
     * favourite out.
     */
    private static String CREATE_FAVOURITES = "CREATE TABLE " + TABLE_FAVOURITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_FAVOURITES_APPID + " TEXT," +
            COLUMN_FAVOURITES_DATEADDED + " TEXT," +
            COLUMN_FAVOURITES_THYNGID + " TEXT)";

    /**
     * LAT and LON have REAL affinity and TYPE has INTEGER affinity. The other columns are text. No
     * method in this class reads this table back.
     */
    private static String CREATE_INTERACTION = "CREATE TABLE " + TABLE_INTERACTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_INTERACTION_APPID + " TEXT," +
            COLUMN_INTERACTION_DATE + " TEXT," +
            COLUMN_INTERACTION_LAT + " REAL," +
            COLUMN_INTERACTION_LON + " REAL," +
            COLUMN_INTERACTION_TYPE + " INTEGER," +
            COLUMN_INTERACTION_THYNGID + " TEXT)";

    /**
     * DATE has TEXT affinity, yet readAllMessage filters it against a millisecond count written as
     * text. The filter therefore works by text comparison; see that method. STATE is the only
     * column any method changes in place.
     */
    private static String CREATE_MESSAGES = "CREATE TABLE " + TABLE_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_MESSAGES_APPID + " TEXT," +
            COLUMN_MESSAGES_ACTION + " INTEGER," +
            COLUMN_MESSAGES_DATE + " TEXT," +
            COLUMN_MESSAGES_IMAGE + " TEXT," +
            COLUMN_MESSAGES_STATE + " INTEGER," +
            COLUMN_MESSAGES_TEXT + " TEXT," +
            COLUMN_MESSAGES_TITLE + " TEXT," +
            COLUMN_MESSAGES_COMPANYNAME + " TEXT," +
            COLUMN_MESSAGES_THYNGID + " TEXT)";

    /**
     * ID is a text identifier separate from _id. Lookups, deletes and the favourites join all
     * match on ID. No UNIQUE constraint is declared, so several rows can share an ID and the reads
     * return each of them.
     */
    private static String CREATE_THYNG = "CREATE TABLE " + TABLE_THYNG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_THYNG_APPID + " TEXT," +
            COLUMN_THYNG_BIO + " TEXT," +
            COLUMN_THYNG_CATEGORY + " TEXT," +
            COLUMN_THYNG_COLOURHEX + " TEXT," +
            COLUMN_THYNG_DATE + " TEXT," +
            COLUMN_THYNG_ID + " TEXT," +
            COLUMN_THYNG_IMGFAVOURITEURL + " TEXT," +
            COLUMN_THYNG_IMGLANDINGURL + " TEXT," +
            COLUMN_THYNG_IMGTHUMBNAILURL + " TEXT," +
            COLUMN_THYNG_NAME + " TEXT," +
            COLUMN_THYNG_OFFICALMESSAGE + " TEXT," +
            COLUMN_THYNG_OWNER + " TEXT," +
            COLUMN_THYNG_PRODUCTTYPE + " TEXT," +
            COLUMN_THYNG_TECHNOLOGY + " TEXT)";

    /**
     * The age, gender and phone columns have INTEGER affinity. readAllUser fetches only APPID and
     * GUID back out of this table.
     */
    private static String CREATE_USER = "CREATE TABLE " + TABLE_USER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_USER_APPID + " TEXT," +
            COLUMN_USER_AGE + " INTEGER," +
            COLUMN_USER_EMAIL + " TEXT," +
            COLUMN_USER_FIRSTNAME + " TEXT," +
            COLUMN_USER_GENDER + " INTEGER," +
            COLUMN_USER_UUID + " TEXT," +
            COLUMN_USER_LASTNAME + " TEXT," +
            COLUMN_USER_MOBILE + " INTEGER," +
            COLUMN_USER_PHONEPRIVATE + " INTEGER," +
            COLUMN_USER_PHONEWORK + " INTEGER)";

    /**
     * readAllFaq orders this table by APPID, and deleteAllFaq empties it. No method filters it by
     * category or question.
     */
    private static String CREATE_FAQ = "CREATE TABLE " + TABLE_FAQ + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_FAQ_APPID + " TEXT," +
            COLUMN_FAQ_DATEADDED + " TEXT," +
            COLUMN_FAQ_QUESTION + " TEXT," +
            COLUMN_FAQ_ANSWER + " TEXT," +
            COLUMN_FAQ_CATEGORY + " TEXT)";

    /**
     * KEY is not declared unique. Calling createKeyValuePair with a key that already exists adds a
     * second row, and readKeyValuePairByKey then returns both.
     */
    private static String CREATE_KEYVALUEPAIR = "CREATE TABLE " + TABLE_KEYVALUEPAIR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_KEYVALUEPAIR_APPID + " TEXT," +
            COLUMN_KEYVALUEPAIR_KEY + " TEXT," +
            COLUMN_KEYVALUEPAIR_VALUE + " TEXT)";

    /**
     * Only records the name and version. The file is not opened until the first open() call, so
     * onCreate or onUpgrade runs lazily inside whichever data method comes first.
     */
    public SQLiteDatabaseHandler(Context context) {
        // A null CursorFactory makes queries return the default SQLite cursors.
        super(context, DB_NAME, null, DB_VERSION);
        Log.d(TAG, "INITALISING DATABASE");
    }

    /**
     * SQLiteOpenHelper calls this once, when the file has no schema yet, inside a transaction it
     * manages. If any CREATE fails, all eight roll back and the exception surfaces from the data
     * method that triggered the open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "CREATING DATABASE");
        // No table references another, so the order of these statements does not matter.
        db.execSQL(CREATE_BEACON);
        db.execSQL(CREATE_FAVOURITES);
        db.execSQL(CREATE_INTERACTION);
        db.execSQL(CREATE_MESSAGES);
        db.execSQL(CREATE_THYNG);
        db.execSQL(CREATE_USER);
        db.execSQL(CREATE_FAQ);
        db.execSQL(CREATE_KEYVALUEPAIR);
        Log.d(TAG, "DATABASE CREATION COMPLETE");
    }

    /**
     * Ignores oldVersion and newVersion and rebuilds everything. For example, a file stored at
     * version 1 that is opened with DB_VERSION 2 comes out with all eight tables recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS stops a table missing from the old file from aborting the upgrade transaction.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERACTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THYNG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAQ);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEYVALUEPAIR);
        // Reusing onCreate makes the rebuilt schema match a fresh install's exactly.
        onCreate(db);
    }

    /**
     * Every data method starts here. getWritableDatabase returns the helper's cached object if it
     * is still open; otherwise it opens the file, running onCreate or onUpgrade if needed. It
     * throws if the file cannot be opened for writing, so even the read methods fail then.
     */
    private SQLiteDatabase open() {
        return getWritableDatabase();
    }

    //Close an open SQLite Database
    private void close(SQLiteDatabase db) {
        // Closes the object open() returned. The next open() reopens the file.
        db.close();
    }

    /**
     * Finds the index by name on each call, so the projection's column order does not matter. The
     * name must be in the query's projection, though: getColumnIndex gives -1 for a column the
     * cursor lacks.
     */
    private int getIntFromColumnName(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);

        // Used for the INTEGER columns ACTION and STATE when messages are read back.
        return cursor.getInt(columnIndex);
    }

    /**
     * Used for every text column. Like the int helper, it reads from whatever row the cursor
     * currently points at.
     */
    private String getStringFromColumnName(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);

        return cursor.getString(columnIndex);
    }

    /**
     * Adds one row per call and does not check for an existing favourite of the same thyng. Two
     * calls for one thyng leave two rows, and the favourites join then lists that thyng twice.
     */
    public void createFavourite(Favourite favourite) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        // insert returns the new row id, or -1 when SQLite rejects the row. The value is dropped
        // here, so callers get no signal either way.
        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_FAVOURITES_APPID, favourite.getAppID());
        contentValues.put(COLUMN_FAVOURITES_DATEADDED, favourite.getDateAdded());
        contentValues.put(COLUMN_FAVOURITES_THYNGID, favourite.getThyngID());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_FAVOURITES, null, contentValues);

        // Calls the inherited no-argument SQLiteOpenHelper.close(), which closes the same cached
        // object open() returned. The effect matches close(sqLiteDatabase) used by the read,
        // update and delete methods.
        close();
    }

    /**
     * Stores one interaction row with its location and type. Nothing in this class reads
     * interactions back.
     */
    public void createInteraction(Interaction interaction) {
//writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_INTERACTION_APPID, interaction.getAppID());
        // DATE is stored exactly as the getter gives it.
        contentValues.put(COLUMN_INTERACTION_DATE, interaction.getDate());
        contentValues.put(COLUMN_INTERACTION_LAT, interaction.getLat());
        contentValues.put(COLUMN_INTERACTION_LON, interaction.getLon());
        contentValues.put(COLUMN_INTERACTION_TYPE, interaction.getType());
        contentValues.put(COLUMN_INTERACTION_THYNGID, interaction.getThyngID());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_INTERACTION, null, contentValues);

        close();
    }

    /**
     * Writes all nine message columns, including STATE, which updateMessageStateByMessageID later
     * changes by APPID. ContentValues is keyed by name, so the put order differs from the table's
     * column order without effect.
     */
    public void createMessage(Message message) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_MESSAGES_ACTION, message.getAction());
        contentValues.put(COLUMN_MESSAGES_APPID, message.getAppID());
        // For the message to appear in readAllMessage, DATE must be in the millisecond text form
        // that method compares against.
        contentValues.put(COLUMN_MESSAGES_DATE, message.getDate());
        contentValues.put(COLUMN_MESSAGES_IMAGE, message.getImage());
        contentValues.put(COLUMN_MESSAGES_STATE, message.getState());
        contentValues.put(COLUMN_MESSAGES_TEXT, message.getText());
        contentValues.put(COLUMN_MESSAGES_THYNGID, message.getThyngID());
        contentValues.put(COLUMN_MESSAGES_TITLE, message.getTitle());
        contentValues.put(COLUMN_MESSAGES_COMPANYNAME,message.getCompanyName());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_MESSAGES, null, contentValues);

        close();
    }

    /**
     * Does not look for an existing row with the same ID. Adding a thyng twice yields two rows,
     * and both readThyngByThyngCode and the favourites joins return each of them.
     */
    public void createThyng(Thyng thyng) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_THYNG_APPID, thyng.getAppID());
        contentValues.put(COLUMN_THYNG_BIO, thyng.getBio());
        contentValues.put(COLUMN_THYNG_CATEGORY, thyng.getCategory());
        contentValues.put(COLUMN_THYNG_COLOURHEX, thyng.getColourHex());
        contentValues.put(COLUMN_THYNG_DATE, thyng.getDate());
        // ID is the value every thyng lookup, delete and favourites join matches on.
        contentValues.put(COLUMN_THYNG_ID, thyng.getID());
        contentValues.put(COLUMN_THYNG_IMGFAVOURITEURL, thyng.getImgFavouriteURL());
        contentValues.put(COLUMN_THYNG_IMGLANDINGURL, thyng.getImgLandingURL());
        contentValues.put(COLUMN_THYNG_IMGTHUMBNAILURL, thyng.getImgThumbnailURL());
        contentValues.put(COLUMN_THYNG_NAME, thyng.getName());
        contentValues.put(COLUMN_THYNG_OFFICALMESSAGE, thyng.getOfficalMessage());
        contentValues.put(COLUMN_THYNG_OWNER, thyng.getOwner());
        contentValues.put(COLUMN_THYNG_PRODUCTTYPE, thyng.getProductType());
        contentValues.put(COLUMN_THYNG_TECHNOLOGY, thyng.getTechnology());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_THYNG, null, contentValues);

        close();
    }

    /**
     * Writes all ten user columns, though readAllUser reads back only APPID and GUID.
     */
    public void createUser(User user){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_USER_APPID,user.getAppID());
        contentValues.put(COLUMN_USER_AGE,user.getAge());
        contentValues.put(COLUMN_USER_EMAIL,user.getEmail());
        contentValues.put(COLUMN_USER_FIRSTNAME,user.getFirstName());
        contentValues.put(COLUMN_USER_GENDER,user.getGender());
        // Fills the GUID column, which readAllUser returns alongside APPID.
        contentValues.put(COLUMN_USER_UUID,user.getUUID());
        contentValues.put(COLUMN_USER_LASTNAME,user.getLastName());
        contentValues.put(COLUMN_USER_MOBILE,user.getMobile());
        contentValues.put(COLUMN_USER_PHONEPRIVATE,user.getPhonePrivate());
        contentValues.put(COLUMN_USER_PHONEWORK,user.getPhoneWork());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_USER, null, contentValues);

        close();

    }

    /**
     * Adds one FAQ row. No duplicate check is made, so callers that refresh the list have to empty
     * it with deleteAllFaq first to avoid repeats.
     */
    public void createFaq(Faq faq) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_FAQ_APPID, faq.getAppID());
        contentValues.put(COLUMN_FAQ_DATEADDED, faq.getDateAdded());
        contentValues.put(COLUMN_FAQ_QUESTION, faq.getQuestion());
        contentValues.put(COLUMN_FAQ_ANSWER, faq.getAnswer());
        contentValues.put(COLUMN_FAQ_CATEGORY, faq.getCateogry());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_FAQ, null, contentValues);

        close();
    }

    /**
     * Always inserts, never replaces. Changing the value of an existing key goes through
     * updateKeyValuePairByKey instead.
     */
    public void createKeyValuePair(KeyValuePair kvp) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName, columnValue
        contentValues.put(COLUMN_KEYVALUEPAIR_APPID,kvp.getAppID());
        contentValues.put(COLUMN_KEYVALUEPAIR_KEY,kvp.getKey());
        // getKeyValue supplies the VALUE column, which the read methods sort and filter on.
        contentValues.put(COLUMN_KEYVALUEPAIR_VALUE,kvp.getKeyValue());

        //tableName,nullColumnHack,values
        sqLiteDatabase.insert(TABLE_KEYVALUEPAIR, null, contentValues);

        close();
    }

    //DATABASE READ METHODS

    public ArrayList<Favourite> readAllFavourite() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        //Return all favourites in the database, sort by date added (ASC)

        Cursor cursor = sqLiteDatabase.query(
                TABLE_FAVOURITES, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_APPID,
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_DATEADDED,
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_THYNGID
                },
                null,//selection
                null,//selectionArgs
                null,//groubBy
                null,//having
                SQLiteDatabaseHandler.COLUMN_FAVOURITES_DATEADDED + " ASC");//sortOrder

        // DATEADDED is ordered by text comparison, so time order holds only if the stored strings
        // sort lexically, such as equal-length millisecond counts. An empty table gives an empty
        // list, never null.
        ArrayList<Favourite> favourites = new ArrayList<Favourite>();

        // moveToFirst returns false on an empty result, which skips the do-while. Without the
        // check, the loop body would read from a cursor with no current row.
        if (cursor.moveToFirst()) {
            do {
                // The Favourite constructor takes APPID, DATEADDED and THYNGID in that order. The
                // fetched _id is not used.
                Favourite favourite = new Favourite(
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_APPID),
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_DATEADDED),
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_THYNGID));

                favourites.add(favourite);
            } while (cursor.moveToNext());
        }
        // The list is fully built before these closes, because a cursor cannot be read once its
        // database is closed. Callers receive only the plain list.
        cursor.close();
        close(sqLiteDatabase);

        return favourites;
    }

    /**
     * Matches THYNGID exactly under SQLite's default binary comparison, so case matters. An empty
     * list means no favourite row exists for that code. Binding the code through ? means quotes
     * inside it need no escaping.
     */
    public ArrayList<Favourite> readFavouriteByThyngCode(String thyngCode) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        //Return the favourites with the given thyng code, sort by date added (ASC)

        Cursor cursor = sqLiteDatabase.query(
                TABLE_FAVOURITES, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_APPID,
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_DATEADDED,
                        SQLiteDatabaseHandler.COLUMN_FAVOURITES_THYNGID
                },
                COLUMN_FAVOURITES_THYNGID + "=?" ,//selection
                new String[]{thyngCode},//selectionArgs
                null,//groubBy
                null,//having
                COLUMN_FAVOURITES_DATEADDED + " ASC");//sortOrder

        ArrayList<Favourite> favourites = new ArrayList<Favourite>();

        if (cursor.moveToFirst()) {
            do {
                Favourite favourite = new Favourite(
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_APPID),
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_DATEADDED),
                        getStringFromColumnName(cursor, COLUMN_FAVOURITES_THYNGID));

                favourites.add(favourite);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return favourites;
    }

    /**
     * DATE is text and the bound argument is text, so the filter is a text comparison. With now =
     * 1700000000000, a row dated "1699999999999" passes and one dated "1700000000001" waits until
     * that time. A date with fewer digits such as "999" compares as text greater than
     * "1700000000000", because '9' > '1', so it is excluded. The DESC sort follows the same text
     * ordering.
     */
    public ArrayList<Message> readAllMessage(){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        //Return all messages dated up to now, newest first
        Cursor cursor = sqLiteDatabase.query(
                TABLE_MESSAGES, //table name
                new String[] { //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_APPID,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_ACTION,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_DATE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_IMAGE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_STATE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_TEXT,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_TITLE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_THYNGID,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_COMPANYNAME },
                COLUMN_MESSAGES_DATE + "<=?" , //selection
                new String[]{Long.toString(new Date().getTime())}, //selection args
                null, //groupBy
                null, //having
                COLUMN_MESSAGES_DATE + " DESC"); //sortOrder

        ArrayList<Message> messages = new ArrayList<Message>();

        if(cursor.moveToFirst()){
            do{
                // The nine-argument Message constructor takes APPID, ACTION, DATE, IMAGE, STATE,
                // TEXT, TITLE, THYNGID and COMPANYNAME in that order. ACTION and STATE are read as
                // ints; the rest as strings.
                Message message = new Message(
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_APPID),
                        getIntFromColumnName(cursor, COLUMN_MESSAGES_ACTION),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_DATE),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_IMAGE),
                        getIntFromColumnName(cursor, COLUMN_MESSAGES_STATE),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_TEXT),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_TITLE),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_THYNGID),
                        getStringFromColumnName(cursor,COLUMN_MESSAGES_COMPANYNAME));

                messages.add(message);
            }
            while(cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return messages;
    }

    /**
     * Matches DATE as an exact string and returns every message sharing it, so the list can hold
     * several entries or none. The projection leaves out APPID, ACTION, STATE and COMPANYNAME.
     * Reading any of them here would look up a column the cursor does not have.
     */
    public ArrayList<Message> readSignleMessageByDate(String messageDate) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        //Return the messages with the given date
        Cursor cursor = sqLiteDatabase.query(
                TABLE_MESSAGES, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_TITLE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_TEXT,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_DATE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_IMAGE,
                        SQLiteDatabaseHandler.COLUMN_MESSAGES_THYNGID},
                COLUMN_MESSAGES_DATE + "=?", //selection
                new String[]{messageDate}, //selectionArgs
                null, //groupBy
                null, //having
                SQLiteDatabaseHandler.COLUMN_MESSAGES_DATE + " ASC"); //sortOrder

        ArrayList<Message> messages = new ArrayList<Message>();

        if(cursor.moveToFirst()){
            do{
                // The five-argument constructor takes TITLE, TEXT, DATE, IMAGE and THYNGID. The
                // nine-argument one starts with APPID, so the two argument lists are not
                // interchangeable.
                Message message = new Message(
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_TITLE),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_TEXT),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_DATE),
                        getStringFromColumnName(cursor, COLUMN_MESSAGES_IMAGE),
                        getStringFromColumnName(cursor,COLUMN_MESSAGES_THYNGID));

                messages.add(message);
            }
            while(cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return messages;
    }


    /**
     * Returns every thyng, newest DATE first by text order, with no filter. An empty table gives
     * an empty list.
     */
    public ArrayList<Thyng> readAllThyngSortDate() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_THYNG, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_THYNG_APPID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_BIO,
                        SQLiteDatabaseHandler.COLUMN_THYNG_CATEGORY,
                        SQLiteDatabaseHandler.COLUMN_THYNG_COLOURHEX,
                        SQLiteDatabaseHandler.COLUMN_THYNG_DATE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_ID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGFAVOURITEURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGLANDINGURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGTHUMBNAILURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_NAME,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OFFICALMESSAGE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OWNER,
                        SQLiteDatabaseHandler.COLUMN_THYNG_PRODUCTTYPE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_TECHNOLOGY},
                null, //selection
                null, //selectionArgs
                null, //groupBy
                null, //having
                COLUMN_THYNG_DATE + " DESC"); //sortOrder

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                // The fourteen-argument constructor follows CREATE_THYNG's column order. The same
                // call is repeated in the other thyng readers. Adding a thyng column means
                // updating CREATE_THYNG, createThyng, each projection, each of these calls and
                // DB_VERSION.
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * The A–Z order is on OWNER, not NAME. Under SQLite's default binary collation, every
     * uppercase letter sorts before any lowercase one, so "Zeta" comes before "acme".
     */
    public ArrayList<Thyng> readAllThyngSortAZ() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_THYNG, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_THYNG_APPID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_BIO,
                        SQLiteDatabaseHandler.COLUMN_THYNG_CATEGORY,
                        SQLiteDatabaseHandler.COLUMN_THYNG_COLOURHEX,
                        SQLiteDatabaseHandler.COLUMN_THYNG_DATE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_ID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGFAVOURITEURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGLANDINGURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGTHUMBNAILURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_NAME,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OFFICALMESSAGE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OWNER,
                        SQLiteDatabaseHandler.COLUMN_THYNG_PRODUCTTYPE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_TECHNOLOGY},
                null, //selection
                null, //selectionArgs
                null, //groupBy
                null, //having
                COLUMN_THYNG_OWNER + " ASC"); //sortOrder

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Reverses readAllThyngSortAZ on OWNER, so the same case rule applies with lowercase first.
     * Rows with equal OWNER come back in no guaranteed order.
     */
    public ArrayList<Thyng> readAllThyngSortZA() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_THYNG, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_THYNG_APPID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_BIO,
                        SQLiteDatabaseHandler.COLUMN_THYNG_CATEGORY,
                        SQLiteDatabaseHandler.COLUMN_THYNG_COLOURHEX,
                        SQLiteDatabaseHandler.COLUMN_THYNG_DATE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_ID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGFAVOURITEURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGLANDINGURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGTHUMBNAILURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_NAME,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OFFICALMESSAGE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OWNER,
                        SQLiteDatabaseHandler.COLUMN_THYNG_PRODUCTTYPE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_TECHNOLOGY},
                null, //selection
                null, //selectionArgs
                null, //groupBy
                null, //having
                COLUMN_THYNG_OWNER + " DESC"); //sortOrder

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Matches the ID text, not _id, and returns a list because ID is not unique. An unknown code
     * gives an empty list.
     */
    public ArrayList<Thyng> readThyngByThyngCode(String thyngCode) {
        SQLiteDatabase sqLiteDatabase = open();

        // The unlabelled arguments follow the same positional order as the other queries: table,
        // columns, selection, selection args, groupBy, having, orderBy.
        Cursor cursor = sqLiteDatabase.query(
                TABLE_THYNG,
                new String[]{
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_THYNG_APPID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_BIO,
                        SQLiteDatabaseHandler.COLUMN_THYNG_CATEGORY,
                        SQLiteDatabaseHandler.COLUMN_THYNG_COLOURHEX,
                        SQLiteDatabaseHandler.COLUMN_THYNG_DATE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_ID,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGFAVOURITEURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGLANDINGURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_IMGTHUMBNAILURL,
                        SQLiteDatabaseHandler.COLUMN_THYNG_NAME,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OFFICALMESSAGE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_OWNER,
                        SQLiteDatabaseHandler.COLUMN_THYNG_PRODUCTTYPE,
                        SQLiteDatabaseHandler.COLUMN_THYNG_TECHNOLOGY
                },
                COLUMN_THYNG_ID + "=?",
                new String[]{thyngCode},
                null,
                null,
                COLUMN_THYNG_ID + " ASC");

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));
                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Elvinex that have at least one favourite row, newest DATE first. A thyng with n favourite
     * rows appears n times; a thyng with none is left out.
     */
    public ArrayList<Thyng> readThyngByFavouriteSortDate(){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        // Built only from constants, so no caller text reaches the SQL. ORDER BY names DATE
        // without a table prefix. That works because only THYNG has a DATE column; FAVOURITES uses
        // DATEADDED.
        String MY_QUERY =
                "SELECT *" +
                " FROM "+TABLE_THYNG+
                " INNER JOIN "+TABLE_FAVOURITES+
                " ON "+
                TABLE_THYNG+"."+COLUMN_THYNG_ID+"="+TABLE_FAVOURITES+"."+COLUMN_FAVOURITES_THYNGID+
                " ORDER BY "+COLUMN_THYNG_DATE+" DESC";

        // Null selection args because the query has no ? placeholders.
        Cursor cursor = sqLiteDatabase.rawQuery(MY_QUERY,null);

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                // SELECT * brings each favourite's columns along with the thyng's. Only the thyng
                // columns named here are passed to the constructor.
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Same join as readThyngByFavouriteSortDate, ordered by OWNER ascending under binary
     * collation. OWNER exists only in THYNG, so the unqualified name is unambiguous. A thyng
     * favourited twice still appears twice.
     */
    public ArrayList<Thyng> readThyngByFavouriteSortAZ(){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        String MY_QUERY =
                "SELECT *" +
                        " FROM "+TABLE_THYNG+
                        " INNER JOIN "+TABLE_FAVOURITES+
                        " ON "+
                        TABLE_THYNG+"."+COLUMN_THYNG_ID+"="+TABLE_FAVOURITES+"."+COLUMN_FAVOURITES_THYNGID+
                        " ORDER BY "+COLUMN_THYNG_OWNER+" ASC";

        Cursor cursor = sqLiteDatabase.rawQuery(MY_QUERY,null);

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Same join, ordered by OWNER descending, so lowercase owners come before uppercase ones. Rows
     * with equal OWNER, including a thyng's repeated favourite rows, come in no guaranteed order.
     */
    public ArrayList<Thyng> readThyngByFavouriteSortZA(){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        String MY_QUERY =
                "SELECT *" +
                        " FROM "+TABLE_THYNG+
                        " INNER JOIN "+TABLE_FAVOURITES+
                        " ON "+
                        TABLE_THYNG+"."+COLUMN_THYNG_ID+"="+TABLE_FAVOURITES+"."+COLUMN_FAVOURITES_THYNGID+
                        " ORDER BY "+COLUMN_THYNG_OWNER+" DESC";

        Cursor cursor = sqLiteDatabase.rawQuery(MY_QUERY,null);

        ArrayList<Thyng> elvinex = new ArrayList<Thyng>();

        if (cursor.moveToFirst()) {
            do {
                Thyng thyng = new Thyng(
                        getStringFromColumnName(cursor, COLUMN_THYNG_APPID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_BIO),
                        getStringFromColumnName(cursor, COLUMN_THYNG_CATEGORY),
                        getStringFromColumnName(cursor, COLUMN_THYNG_COLOURHEX),
                        getStringFromColumnName(cursor, COLUMN_THYNG_DATE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_ID),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGFAVOURITEURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGLANDINGURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_IMGTHUMBNAILURL),
                        getStringFromColumnName(cursor, COLUMN_THYNG_NAME),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OFFICALMESSAGE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_OWNER),
                        getStringFromColumnName(cursor, COLUMN_THYNG_PRODUCTTYPE),
                        getStringFromColumnName(cursor, COLUMN_THYNG_TECHNOLOGY));

                elvinex.add(thyng);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return elvinex;
    }

    /**
     * Fetches only APPID and GUID and builds each User with the two-argument constructor. The
     * other stored user fields are not returned by this method.
     */
    public ArrayList<User> readAllUser() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_USER, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_USER_APPID,
                        SQLiteDatabaseHandler.COLUMN_USER_UUID
                },
                null,//selection
                null,//selectionArgs
                null,//groubBy
                null,//having
                SQLiteDatabaseHandler.COLUMN_USER_APPID + " ASC");//sortOrder

        ArrayList<User> users = new ArrayList<User>();

        if (cursor.moveToFirst()) {
            do {
                User user = new User(
                        getStringFromColumnName(cursor, COLUMN_USER_APPID),
                        getStringFromColumnName(cursor, COLUMN_USER_UUID));

                users.add(user);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return users;
    }

    /**
     * Orders by APPID as text, so "10" sorts before "9". Every FAQ row is returned with its five
     * text columns.
     */
    public ArrayList<Faq> readAllFaq() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_FAQ, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_FAQ_APPID,
                        SQLiteDatabaseHandler.COLUMN_FAQ_DATEADDED,
                        SQLiteDatabaseHandler.COLUMN_FAQ_QUESTION,
                        SQLiteDatabaseHandler.COLUMN_FAQ_ANSWER,
                        SQLiteDatabaseHandler.COLUMN_FAQ_CATEGORY
                },
                null,//selection
                null,//selectionArgs
                null,//groubBy
                null,//having
                SQLiteDatabaseHandler.COLUMN_FAQ_APPID + " ASC");//sortOrder

        ArrayList<Faq> faqs = new ArrayList<Faq>();

        if (cursor.moveToFirst()) {
            do {
                Faq faq = new Faq(
                        getStringFromColumnName(cursor, COLUMN_FAQ_APPID),
                        getStringFromColumnName(cursor, COLUMN_FAQ_DATEADDED),
                        getStringFromColumnName(cursor, COLUMN_FAQ_QUESTION),
                        getStringFromColumnName(cursor, COLUMN_FAQ_ANSWER),
                        getStringFromColumnName(cursor,COLUMN_FAQ_CATEGORY));

                faqs.add(faq);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return faqs;
    }

    /**
     * Matches KEY exactly and returns every row with that key, ordered by VALUE as text. An
     * unknown key gives an empty list.
     */
    public ArrayList<KeyValuePair> readKeyValuePairByKey(String key) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_KEYVALUEPAIR, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_APPID,
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_KEY,
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_VALUE
                },
                COLUMN_KEYVALUEPAIR_KEY + "=?" ,//selection
                new String[]{key},//selectionArgs
                null,//groubBy
                null,//having
                SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_VALUE +" ASC"//sortOrder
        );

        ArrayList<KeyValuePair> kvps = new ArrayList<KeyValuePair>();

        if (cursor.moveToFirst()) {
            do {
                KeyValuePair kvp = new KeyValuePair(
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_APPID),
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_KEY),
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_VALUE));

                kvps.add(kvp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return kvps;
    }

    /**
     * In SQL, a comparison with NULL is never true, so rows whose VALUE is NULL are left out along
     * with exact matches. With rows 'a', 'b' and NULL and the argument 'a', only 'b' comes back.
     */
    public ArrayList<KeyValuePair> readKeyValuePairByNotValue(String value) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        Cursor cursor = sqLiteDatabase.query(
                TABLE_KEYVALUEPAIR, //table name
                new String[]{ //columns to return (BLANK = ALL)
                        "_id",
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_APPID,
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_KEY,
                        SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_VALUE
                },
                COLUMN_KEYVALUEPAIR_VALUE + "!=?" ,//selection
                new String[]{value},//selectionArgs
                null,//groubBy
                null,//having
                SQLiteDatabaseHandler.COLUMN_KEYVALUEPAIR_VALUE +" ASC"//sortOrder
        );

        ArrayList<KeyValuePair> kvps = new ArrayList<KeyValuePair>();

        if (cursor.moveToFirst()) {
            do {
                KeyValuePair kvp = new KeyValuePair(
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_APPID),
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_KEY),
                        getStringFromColumnName(cursor, COLUMN_KEYVALUEPAIR_VALUE));

                kvps.add(kvp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close(sqLiteDatabase);

        return kvps;
    }

    /**
     * The filter is on the APPID column, matched against stringAppID. Every message row with that
     * APPID gets the new state. If none match, nothing is written and no row is added.
     */
    public void updateMessageStateByMessageID(int state, String stringAppID){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName,columnValue
        contentValues.put(COLUMN_MESSAGES_STATE, state);

        //tableName,values,whereClause,whereArgs
        sqLiteDatabase.update(
                TABLE_MESSAGES, //table name
                contentValues, //column/value
                COLUMN_MESSAGES_APPID + "=?", //selections
                new String[]{stringAppID}); //selection args

        close(sqLiteDatabase);
    }

    /**
     * Sets VALUE on every row with the given key. update never inserts, so a key with no row stays
     * absent; createKeyValuePair adds it.
     */
    public void updateKeyValuePairByKey(String key, String value){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        ContentValues contentValues = new ContentValues();

        //columnName,columnValue
        contentValues.put(COLUMN_KEYVALUEPAIR_VALUE, value);

        //tableName,values,whereClause,whereArgs
        sqLiteDatabase.update(
                TABLE_KEYVALUEPAIR, //table name
                contentValues, //column/value
                COLUMN_KEYVALUEPAIR_KEY + "=?", //selections
                new String[]{key}); //selection args

        close(sqLiteDatabase);
    }

    /**
     * Removes every favourite row with that code in one call, however many times the thyng was
     * favourited. The thyng then drops out of all three favourites joins.
     */
    public void deleteFavouriteByThyngCode(String thyngCode){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        //Delete all favourites from database with given code
        //tableName,whereClause,whereArgs
        sqLiteDatabase.delete(
                TABLE_FAVOURITES,
                COLUMN_FAVOURITES_THYNGID + "=?",
                new String[]{thyngCode}
        );

        //Close the database
        close(sqLiteDatabase);
    }

    /**
     * Deletes THYNG rows with that ID but leaves favourites with the same THYNGID.
     * readFavouriteByThyngCode still finds those favourites, while the joins no longer show the
     * thyng.
     */
    public void deleteThyngByThyngCode(String thyngCode){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_THYNG,
                COLUMN_THYNG_ID + "=?",
                new String[]{thyngCode}
        );

        close(sqLiteDatabase);
    }

    /**
     * A null where clause deletes every row. Because of AUTOINCREMENT, later inserts continue from
     * the old highest _id instead of restarting.
     */
    public void deleteAllFaq(){
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_FAQ,
                null,
                null
        );
        close(sqLiteDatabase);
    }

    /**
     * Deletes every message whose APPID equals the argument, the same column
     * updateMessageStateByMessageID filters on.
     */
    public void deleteMessageByAppID(String stringAppID){
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_MESSAGES,
                COLUMN_MESSAGES_APPID + "=?",
                new String[]{stringAppID}
        );

        close(sqLiteDatabase);
    }

    /**
     * Deletes every pair stored under that APPID, whatever their keys.
     */
    public void deleteKeyValuePairByAppID(String stringAppID) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_KEYVALUEPAIR,
                COLUMN_KEYVALUEPAIR_APPID + "=?",
                new String[]{stringAppID}
        );

        close(sqLiteDatabase);
    }

    /**
     * Deletes every row with that key, including duplicates left by repeated createKeyValuePair
     * calls.
     */
    public void deleteKeyValuePairByKey(String stringKey) {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_KEYVALUEPAIR,
                COLUMN_KEYVALUEPAIR_KEY + "=?",
                new String[]{stringKey}
        );

        close(sqLiteDatabase);
    }

    /**
     * Empties the table. As with the FAQ table, a null where clause matches every row.
     */
    public void deleteAllKeyValuePair() {
        //writableDatabase
        SQLiteDatabase sqLiteDatabase = open();

        sqLiteDatabase.delete(
                TABLE_KEYVALUEPAIR,
                null,
                null
        );

        close(sqLiteDatabase);
    }

}
