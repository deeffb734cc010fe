/*
 * Loads the favourite and history lists from SQLite on a background thread and builds one adapter
 * for each. On the UI thread, reloadData then shows the adapter for the selected tab, or a
 * placeholder when that list is empty. The toggle buttons only flip mIsFavouritesSelected and
 * restyle themselves. The sort buttons re-query both lists off the UI thread and push them into
 * the existing adapters before reloading. Every onClick ends with reloadData, which does nothing
 * until the first load has built the adapters.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvinex.android.app.Adapters.FavouriteAdapter;
import com.elvinex.android.app.Adapters.HistoryAdapter;
import com.elvinex.android.app.Adapters.NoContentAdapter;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.util.ArrayList;

/**
 * Shows favourite or history elvinex in one list, switched by two toggle buttons, with A-Z, Z-A and
 * date sorting. Choosing an item returns its code to the calling activity as a result and closes
 * this screen.
 */
public class FavouritesActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "Favourites Screen";

    private ListView mListViewResults;
    private Button mButtonToggleFavourites;
    private Button mButtonToggleHistory;
    /**
     * Starts true, so the first load shows favourites. It is read by reloadData's posted runnables
     * and decides the interaction type sent back in prepareForPreload.
     */
    private boolean mIsFavouritesSelected = true;

    //sqlite methods
    SQLiteDataSource mDataSource;

    //all the elvinex from the database
    ArrayList <Thyng> mDataSourceFavouriteThyng;
    /**
     * Both lists are replaced on background threads by the first load and by each sort, and are
     * read on the UI thread by reloadData and the item click handler.
     */
    ArrayList <Thyng> mDataSourceHistoryThyng;

    //custom view adapter
    private FavouriteAdapter mFavouriteAdapter;
    /**
     * Also serves as the "loaded" test in reloadData: it is assigned after mFavouriteAdapter on
     * the loader thread.
     */
    private HistoryAdapter mHistoryAdapter;

    // Sort
    private ImageButton mImageButtonDisplaySortOptions;
    private ImageButton mImageButtonSortAZ;
    private ImageButton mImageButtonSortZA;
    private ImageButton mImageButtonSortDate;
    /**
     * Hidden in onCreate and shown or hidden by mImageButtonDisplaySortOptions.
     */
    private LinearLayout mLinearLayoutSortOptions;

    //show the selected list, or a placeholder when it is empty
    private void reloadData(){
        // A tap before the first load has built the adapters shows nothing; that load's own
        // reloadData shows the selected list.
        if(mHistoryAdapter == null){
            return;
        }
        if(mIsFavouritesSelected){
            // An empty list gets a placeholder adapter instead of the favourites adapter.
            if(mDataSourceFavouriteThyng.size() == 0){

                // Captured because inside the Runnable below, this would refer to the Runnable,
                // not the activity.
                final FavouritesActivity activity = this;

                new Thread(new Runnable() {
                    public void run() {


                        // The placeholder is built on a background thread, and only the setAdapter
                        // call is posted back to the UI thread, where it is skipped if the other
                        // tab was chosen meanwhile.
                        final NoContentAdapter mNoContentAdapter = new NoContentAdapter(activity,
                                R.mipmap.icon_no_favourites,
                                getResources().getString(R.string.favourites_no_message_title),
                                getResources().getString(R.string.favourites_no_message_text));

                        // Views may only be changed on the UI thread, so setAdapter is posted back
                        // there.
                        runOnUiThread(new Runnable() {
                            public void run () {
                                if(mIsFavouritesSelected){
                                    mListViewResults.setAdapter(mNoContentAdapter);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // The same adapter object is reused; the sort handlers swap its data through
                // setDataSource before calling reloadData.
                mListViewResults.setAdapter(mFavouriteAdapter);
            }
        } else {
            // The history branch mirrors the favourites one with the history icon and strings. Its
            // posted check is the reverse, so it only applies while history is selected.
            if(mDataSourceHistoryThyng.size() == 0){

                final FavouritesActivity activity = this;

                new Thread(new Runnable() {
                    public void run() {
                        final NoContentAdapter mNoContentAdapter = new NoContentAdapter(activity,
                                R.mipmap.icon_no_history,
                                getResources().getString(R.string.history_no_message_title),
                                getResources().getString(R.string.history_no_message_text));

                        runOnUiThread(new Runnable() {
                            public void run () {
                                if(!mIsFavouritesSelected){
                                    mListViewResults.setAdapter(mNoContentAdapter);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                mListViewResults.setAdapter(mHistoryAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);



        //////////////////////////////////////////////////////////////////////////////
        // TRACKER - GOOGLE ANALYTICS
        // Get tracker.
        GlobalVariables application = (GlobalVariables) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // Set screen name.
        String name = "Favourites / History Screen";
        Log.i(TAG, "Setting Google Analytics screen name: " + name);
        mTracker.setScreenName(name);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //////////////////////////////////////////////////////////////////////////////



        mListViewResults = (ListView) findViewById(R.id.listViewResults);
        // Both toggle buttons share this activity as listener, and onClick tells them apart by
        // reference.
        mButtonToggleFavourites = (Button) findViewById(R.id.buttonToggleFavourites);
        mButtonToggleFavourites.setOnClickListener(this);
        mButtonToggleHistory = (Button) findViewById(R.id.buttonToggleHistory);
        mButtonToggleHistory.setOnClickListener(this);

        mLinearLayoutSortOptions = (LinearLayout) findViewById(R.id.linearLayout_SortOptions);
        mImageButtonDisplaySortOptions = (ImageButton) findViewById(R.id.imageButton_DisplaySortOptions);
        mImageButtonDisplaySortOptions.setOnClickListener(this);

        mImageButtonSortAZ = (ImageButton) findViewById(R.id.imageButton_SortAZ);
        mImageButtonSortAZ.setOnClickListener(this);
        mImageButtonSortZA = (ImageButton) findViewById(R.id.imageButton_SortZA);
        mImageButtonSortZA.setOnClickListener(this);
        mImageButtonSortDate = (ImageButton) findViewById(R.id.imageButton_SortDate);
        mImageButtonSortDate.setOnClickListener(this);


        mDataSource = new SQLiteDataSource(this);
        // INVISIBLE hides the panel but keeps its layout space, unlike GONE.
        mLinearLayoutSortOptions.setVisibility((mLinearLayoutSortOptions.INVISIBLE));

        //when a listview item is clicked
        mListViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Log.d(TAG, "Position of tap:" + position);
                // Stays empty when the tapped row belongs to a placeholder.
                String interactionID = "";

                if(mIsFavouritesSelected) {

                    // position indexes the list for the selected tab. An empty list is shown
                    // through NoContentAdapter, so a tap on it fails the size test and leaves
                    // interactionID empty.
                    if (mDataSourceFavouriteThyng.size() > 0 && mDataSourceFavouriteThyng != null) {
                        interactionID = mDataSourceFavouriteThyng.get(position).getID();
                    }
                } else {
                    if (mDataSourceHistoryThyng.size() > 0 && mDataSourceHistoryThyng != null) {
                        interactionID = mDataSourceHistoryThyng.get(position).getID();
                    }
                }

                if (interactionID != "") {
                    // Hands the ID back to the caller and closes this screen.
                    prepareForPreload(interactionID);
                }
            }

        });

        //change the font to poppins
        Typeface regularTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        // Clearing the transformation method removes any text transformation the button style
        // applies, such as all caps, so the labels show as written.
        mButtonToggleFavourites.setTransformationMethod(null);
        mButtonToggleFavourites.setTypeface(regularTypeFace);
        mButtonToggleHistory.setTransformationMethod(null);
        mButtonToggleHistory.setTypeface(regularTypeFace);

        // Sort
        TextView mTextView_SortAZ = (TextView) findViewById(R.id.textView_SortAZ);
        mTextView_SortAZ.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView mTextView_SortZA = (TextView) findViewById(R.id.textView_SortZA);
        mTextView_SortZA.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        TextView mTextView_SortDate = (TextView) findViewById(R.id.textView_SortDate);
        mTextView_SortDate.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        // Captured so the adapters built inside the Runnable get the activity as their context.
        final FavouritesActivity activity = this;

        new Thread(new Runnable() {
            public void run() {
        // The database is queried off the UI thread, and the first load uses date order, the same
        // as the date sort button.
        mDataSourceFavouriteThyng = mDataSource.getAllFavouriteElvinexSortDate();
        mDataSourceHistoryThyng = mDataSource.getAllThyngSortDate();

                // Until these adapters exist, any reloadData call from onClick returns early.
                mFavouriteAdapter = new FavouriteAdapter(activity, mDataSourceFavouriteThyng);
                mHistoryAdapter = new HistoryAdapter(activity, mDataSourceHistoryThyng);

            // Posted to the UI thread because reloadData calls setAdapter on the list view.
            runOnUiThread(new Runnable() {
                public void run() {
                    reloadData();
                }
            });
            }
        }).start();

    }

    @Override
    public void onClick(View v)
    {
        // The toggle branches only change state and styling; the shared reloadData at the end of
        // onClick does the refresh.
        if(v ==  mButtonToggleFavourites)
        {
            //code for the toggle when we move to favourites activity
            mIsFavouritesSelected = true;

            // The active tab gets coal text and the active drawable, and the other tab gets white
            // text and its plain drawable.
            mButtonToggleFavourites.setTextColor(ContextCompat.getColor(this, R.color.elvinexCoal));
            mButtonToggleHistory.setTextColor(ContextCompat.getColor(this, R.color.elvinexWhite));
            mButtonToggleFavourites.setBackgroundResource(R.drawable.toggle_button_left_active);
            mButtonToggleHistory.setBackgroundResource(R.drawable.toggle_button_right);
        }
        else if(v ==  mButtonToggleHistory)
        {
            //code for the toggle when we move to history
            mIsFavouritesSelected = false;
            mButtonToggleFavourites.setTextColor(ContextCompat.getColor(this, R.color.elvinexWhite));
            mButtonToggleHistory.setTextColor(ContextCompat.getColor(this, R.color.elvinexCoal));
            mButtonToggleFavourites.setBackgroundResource(R.drawable.toggle_button_left);
            mButtonToggleHistory.setBackgroundResource(R.drawable.toggle_button_right_active);
        }

        else if(v == mImageButtonDisplaySortOptions)
        {
            // Pressing the display button repeatedly alternates the panel between visible and
            // invisible.
            if (mLinearLayoutSortOptions.getVisibility() == mLinearLayoutSortOptions.INVISIBLE)
            {
                mLinearLayoutSortOptions.setVisibility(mLinearLayoutSortOptions.VISIBLE);
            }
            else
            {
                mLinearLayoutSortOptions.setVisibility(mLinearLayoutSortOptions.INVISIBLE);
            }
        }

        else if(v == mImageButtonSortAZ)
        {
            // Both lists are re-queried, not just the visible one, so switching tabs later keeps
            // the chosen order.
            new Thread(new Runnable() {
                public void run() {
                    mDataSourceFavouriteThyng = mDataSource.getAllFavouriteElvinexSortAZ();
                    mDataSourceHistoryThyng = mDataSource.getAllThyngSortAZ();
                    // Updates the existing adapters in place, so the reloadData posted below shows
                    // the new order through the same objects.
                    mFavouriteAdapter.setDataSource(mDataSourceFavouriteThyng);
                    mHistoryAdapter.setDataSource(mDataSourceHistoryThyng);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            reloadData();
                        }
                    });
                }
            }).start();
        }

        else if(v == mImageButtonSortZA)
        {
            new Thread(new Runnable() {
                public void run() {
                    // Same flow as the A-Z sort, with the reverse alphabetical queries.
                    mDataSourceFavouriteThyng = mDataSource.getAllFavouriteElvinexSortZA();
                    mDataSourceHistoryThyng = mDataSource.getAllThyngSortZA();
                    mFavouriteAdapter.setDataSource(mDataSourceFavouriteThyng);
                    mHistoryAdapter.setDataSource(mDataSourceHistoryThyng);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            reloadData();
                        }
                    });
                }
            }).start();

        }

        else if(v == mImageButtonSortDate)
        {
            new Thread(new Runnable() {
                public void run() {
                    // Restores the date order used by the first load in onCreate.
                    mDataSourceFavouriteThyng = mDataSource.getAllFavouriteElvinexSortDate();
                    mDataSourceHistoryThyng = mDataSource.getAllThyngSortDate();
                    mFavouriteAdapter.setDataSource(mDataSourceFavouriteThyng);
                    mHistoryAdapter.setDataSource(mDataSourceHistoryThyng);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            reloadData();
                        }
                    });
                }
            }).start();

        }
        Log.d(TAG, "TOGGLE: " + mIsFavouritesSelected);
        // Runs at once for every click, sorts included. For a sort, it shows the old lists until
        // the posted reloadData arrives; for a toggle, it is the only refresh.
        reloadData();
    }

    public void prepareForPreload(String thyngCode){

        Intent resutlData = new Intent();
        resutlData.putExtra("ThyngCode",thyngCode);

        if(mIsFavouritesSelected){
            // Tells the caller which list the code came from: 1 for favourites, 3 for history.
            resutlData.putExtra("InteractionType", 1);
        } else {
            resutlData.putExtra("InteractionType", 3);
        }

        // The caller gets RESULT_OK with ThyngCode and InteractionType in its result data, and
        // finish closes this screen straight away.
        setResult(RESULT_OK, resutlData);
        finish();
    }

}
