/*
 * Forwards each save, read, update and delete call one-to-one to a single SQLiteDatabaseHandler
 * built from the given Context, and adds no logic, caching or checks of its own. A caller
 * constructs it once and may then call the methods in any order. Results, empty lists and failures
 * are exactly those of the handler method called.
 */
package com.elvinex.android.app.support_methods;

import android.content.Context;

import com.elvinex.android.app.Model.Faq;
import com.elvinex.android.app.Model.Favourite;
import com.elvinex.android.app.Model.Interaction;
import com.elvinex.android.app.Model.KeyValuePair;
import com.elvinex.android.app.Model.Message;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.Model.User;

import java.util.ArrayList;

/**
 * Wrapper class for dealing with all related data management
 */
public class SQLiteDataSource {
    private Context mContext;

    /**
     * Created once in the constructor and used by every method, so each SQLiteDataSource owns its
     * own handler instance.
     */
    private SQLiteDatabaseHandler mSQLiteDatabaseHandler;

    /**
     * Constructor
     * @param context context of the activity in which the class is at work
     */
    public SQLiteDataSource(Context context) {
        mContext = context;

        // The handler is built eagerly, so construction needs a usable Context even if no method
        // is ever called.
        mSQLiteDatabaseHandler = new SQLiteDatabaseHandler(context);
    }

    public void saveFavourite(Favourite favourite) {
        mSQLiteDatabaseHandler.createFavourite(favourite);
    }
    public void saveInteraction(Interaction interaction) { mSQLiteDatabaseHandler.createInteraction(interaction);}
    public void saveMessage(Message message) {mSQLiteDatabaseHandler.createMessage(message);}
    public void saveThyng(Thyng thyng) {
        mSQLiteDatabaseHandler.createThyng(thyng);
    }
    public void saveUser(User user) {
        mSQLiteDatabaseHandler.createUser(user);
    }
    public void saveFaq(Faq faq) {
        mSQLiteDatabaseHandler.createFaq(faq);
    }
    public void saveKeyValuePair(KeyValuePair kvp) {
        mSQLiteDatabaseHandler.createKeyValuePair(kvp);
    }

    public ArrayList<Favourite> getAllFavourites() {
        return mSQLiteDatabaseHandler.readAllFavourite();
    }
    /**
     * A list comes back, not one item, because the handler reads all favourites matching the code.
     */
    public ArrayList<Favourite> getAllFavouritesWithThyngCode(String stringThyngCode) {
        return mSQLiteDatabaseHandler.readFavouriteByThyngCode(stringThyngCode);
    }
    public ArrayList<Message> getAllMessages() {
        return mSQLiteDatabaseHandler.readAllMessage();
    }
    /**
     * This delegates to the handler's readSignleMessageByDate, and despite that name the result is
     * a list.
     */
    public ArrayList<Message> getMessagesWithDate(String stringDate) {
        return mSQLiteDatabaseHandler.readSignleMessageByDate(stringDate);
    }
    /**
     * There are three sort variants rather than a sort parameter, so callers pick the method for
     * the order they want.
     */
    public ArrayList<Thyng> getAllThyngSortDate() {
        return mSQLiteDatabaseHandler.readAllThyngSortDate();
    }
    public ArrayList<Thyng> getAllThyngSortAZ() {
        return mSQLiteDatabaseHandler.readAllThyngSortAZ();
    }
    public ArrayList<Thyng> getAllThyngSortZA() {
        return mSQLiteDatabaseHandler.readAllThyngSortZA();
    }
    public ArrayList<Thyng> getThyngWithThyngCode(String stringThyngCode) {
        return mSQLiteDatabaseHandler.readThyngByThyngCode(stringThyngCode);
    }
    /**
     * The three favourite reads return Thyng objects, not Favourite rows, in the order their
     * handler method names give.
     */
    public ArrayList<Thyng> getAllFavouriteElvinexSortDate() {
        return mSQLiteDatabaseHandler.readThyngByFavouriteSortDate();
    }
    public ArrayList<Thyng> getAllFavouriteElvinexSortAZ() {
        return mSQLiteDatabaseHandler.readThyngByFavouriteSortAZ();
    }
    public ArrayList<Thyng> getAllFavouriteElvinexSortZA() {
        return mSQLiteDatabaseHandler.readThyngByFavouriteSortZA();
    }
    public ArrayList<User> getAllUser() {
        return mSQLiteDatabaseHandler.readAllUser();
    }
    public ArrayList<Faq> getAllFaqs() {
        return mSQLiteDatabaseHandler.readAllFaq();
    }
    public ArrayList<KeyValuePair> getKeyValueByKey(String key) {
        return mSQLiteDatabaseHandler.readKeyValuePairByKey(key);
    }
    /**
     * The method name keeps the doubled By, and callers must use it as spelled; the value is
     * passed to readKeyValuePairByNotValue unchanged.
     */
    public ArrayList<KeyValuePair> getKeyValueByByNotValue(String value) {
        return mSQLiteDatabaseHandler.readKeyValuePairByNotValue(value);
    }

    /**
     * The parameter is named stringAppID, but it goes to updateMessageStateByMessageID as the
     * message key, together with the unchanged state.
     */
    public void updateMessageStateByMessageID(int state, String stringAppID) {
        mSQLiteDatabaseHandler.updateMessageStateByMessageID(state, stringAppID);
    }
    public void updateKeyValuePairByKey(String key, String value) {
        mSQLiteDatabaseHandler.updateKeyValuePairByKey(key, value);
    }

    /**
     * The name says ThyngID, but the argument is passed to deleteFavouriteByThyngCode as a thyng
     * code.
     */
    public void deleteFavouriteByThyngID(String stringThyngCode) {
        mSQLiteDatabaseHandler.deleteFavouriteByThyngCode(stringThyngCode);
    }
    /**
     * This passes the thyng code to deleteThyngByThyngCode, which is the same pattern as the
     * favourite delete above.
     */
    public void deleteThyngByThyngID(String stringThyngCode) {
        mSQLiteDatabaseHandler.deleteThyngByThyngCode(stringThyngCode);
    }
    public void deleteAllFaq() {
        mSQLiteDatabaseHandler.deleteAllFaq();
    }
    public void deleteMessageByAppID(String stringAppID) {
        mSQLiteDatabaseHandler.deleteMessageByAppID(stringAppID);
    }
    public void deleteKeyValuePairByAppID(String stringAppID) {
        mSQLiteDatabaseHandler.deleteKeyValuePairByAppID(stringAppID);
    }
    public void deleteKeyValuePairByKey(String stringKey) {
        mSQLiteDatabaseHandler.deleteKeyValuePairByKey(stringKey);
    }
    public void deleteAllKeyValuePair() {
        mSQLiteDatabaseHandler.deleteAllKeyValuePair();
    }
}
