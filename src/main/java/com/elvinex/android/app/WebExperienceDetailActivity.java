/*
 * Shows the stored details of one thyng, chosen by the code in the "ThyngCode" intent extra, and
 * lets the user share it or toggle it as a favourite. onCreate binds the views and fonts, then
 * looks the code up in the local SQLite store, fills the text fields from the matching thyng and
 * loads its thumbnail with Picasso. It also sets the favourite icon from whether any favourite row
 * exists for that code. onClick then reads the same mThyng and mDataSource that onCreate set, to
 * finish, share or add and remove the favourite.
 */
package com.elvinex.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elvinex.android.app.Model.Favourite;
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.support_methods.FadeAnimation;
import com.elvinex.android.app.support_methods.FontManager;
import com.elvinex.android.app.support_methods.SQLiteDataSource;

import java.util.ArrayList;

/**
 * WebView Experience Detail Activity
 * This class handles the Thyng's details page.
 */
public class WebExperienceDetailActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Log tag for the debug lines written when a favourite is added or removed.
     */
    private static final String TAG = "Experience Detail";
    private ImageButton mImageButtonBack;
    private ImageView mImageViewThyngLogo;
    private ImageView mImageViewOfficalThyngDetailIcon;

    private TextView mTextViewOfficalThyngText;
    private TextView mTextViewThyngOwner;
    private TextView mTextViewThyngItem;
    private TextView mTextViewDate;
    private TextView mTextViewThyngCode;
    private TextView mTextViewThyngBio;

    private LinearLayout mLinearLayoutShare;
    private LinearLayout mLinearLayoutFavourite;
    private RelativeLayout mRelativeLayoutExperienceDetailFavouritedPanel;
    private TextView mTextViewExperienceDetailFavouritedText;
    private ImageView mImageViewExperienceDetailFavouriteIcon;

    /**
     * Set once in onCreate from the store; the share branch of onClick reads its owner and ID.
     */
    private Thyng mThyng;
    /**
     * Key for both the thyng lookup and the favourite lookups, and the code saved in a new
     * favourite; WebExperienceActivity passes it already URL-decoded.
     */
    private String mThyngCode;

    //SQLiteDataSource
    SQLiteDataSource mDataSource;


    /**
     * Binds the views, sets the type faces and fills in the
     * details of the thyng with the passed code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated first, or every findViewById call below returns null.
        setContentView(R.layout.activity_web_experience_detail);
        //get passed thyng code
        mThyngCode = getIntent().getExtras().getString("ThyngCode");
        //set layout objects
        mImageViewThyngLogo = (ImageView) findViewById(R.id.imageViewThyngLogo);
        mImageViewOfficalThyngDetailIcon = (ImageView) findViewById(R.id.imageView_OfficalThyngDetailIcon);
        mTextViewOfficalThyngText = (TextView) findViewById(R.id.textViewOfficalThyngText);
        mTextViewOfficalThyngText.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));

        mTextViewThyngOwner = (TextView) findViewById(R.id.textViewThyngOwner);
        mTextViewThyngOwner.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));

        mTextViewThyngItem = (TextView) findViewById(R.id.textViewThyngItem);
        mTextViewThyngItem.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));

        mTextViewDate = (TextView) findViewById(R.id.textViewThyngDate);
        mTextViewDate.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));

        mTextViewThyngBio = (TextView) findViewById(R.id.textViewThyngBio);
        mTextViewThyngBio.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Medium.ttf"));

        mTextViewThyngCode = (TextView) findViewById(R.id.textViewThyngCode);
        mTextViewThyngCode.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        mImageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
        mImageButtonBack.setOnClickListener(this);
        mLinearLayoutShare = (LinearLayout) findViewById(R.id.linearLayoutShare);
        mLinearLayoutShare.setOnClickListener(this);
        mLinearLayoutFavourite = (LinearLayout) findViewById(R.id.linearLayoutFavourite);
        mLinearLayoutFavourite.setOnClickListener(this);

        mRelativeLayoutExperienceDetailFavouritedPanel = (RelativeLayout) findViewById(R.id.RelativeLayoutExperienceDetailFavouritedPanel);

        mTextViewExperienceDetailFavouritedText = (TextView) findViewById(R.id.textViewExperienceDetailFavouritedText);
        mTextViewExperienceDetailFavouritedText.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        mImageViewExperienceDetailFavouriteIcon = (ImageView) findViewById(R.id.imageViewExperienceDetailFavouriteIcon);

        TextView mTextViewExperienceDetailTitle = (TextView) findViewById(R.id.textViewExperienceDetailTitle);
        mTextViewExperienceDetailTitle.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-SemiBold.ttf"));
        TextView mTextViewThyngOwnerLabel = (TextView) findViewById(R.id.textViewThyngOwnerLabel);
        mTextViewThyngOwnerLabel.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        TextView mTextViewThyngItemLabel = (TextView) findViewById(R.id.textViewThyngItemLabel);
        mTextViewThyngItemLabel.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        TextView mTextViewThyngDateLabel = (TextView) findViewById(R.id.textViewThyngDateLabel);
        mTextViewThyngDateLabel.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        TextView mTextViewExperienceDetailButtonFavourite = (TextView) findViewById(R.id.textViewExperienceDetailButtonFavourite);
        mTextViewExperienceDetailButtonFavourite.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        TextView mTextViewExperienceDetailButtonShare = (TextView) findViewById(R.id.textViewExperienceDetailButtonShare);
        mTextViewExperienceDetailButtonShare.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));
        // The bio view's font was already set when the view was found; this later call is the one
        // that takes effect.
        mTextViewThyngBio.setTypeface(FontManager.getTypeface(this, "fonts/Poppins-Regular.ttf"));


        //Data source
        mDataSource = new SQLiteDataSource(this);

        //Set thyng details
        ArrayList<Thyng> existingThyng = mDataSource.getThyngWithThyngCode(mThyngCode);
        // Uses the last row of the returned list; if no thyng matches the code the index is -1 and
        // get throws, so the code passed in must already be stored.
        mThyng = existingThyng.get(existingThyng.size() - 1);
        mTextViewOfficalThyngText.setText(mThyng.getOfficalMessage());
        mTextViewThyngOwner.setText(mThyng.getOwner());
        mTextViewThyngItem.setText(mThyng.getName());
        mTextViewDate.setText(mThyng.getFormattedDate());
        mTextViewThyngBio.setText(mThyng.getBio());

        mTextViewThyngCode.setText(mThyng.getID());
        Picasso.with(this).load("http://" + mThyng.getImgThumbnailURL()).resize(500, 200).centerInside().into(mImageViewThyngLogo);

        //Show the favourite state
        ArrayList<Favourite> existingFavourites = mDataSource.getAllFavouritesWithThyngCode(mThyngCode);
        // The favourite state is read only here, so the icon shows the store as it was when the
        // screen was created; after that the click handler keeps it in step.
        if(existingFavourites.size() > 0)
        {
            mImageViewExperienceDetailFavouriteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite_added));

        }else{
            mImageViewExperienceDetailFavouriteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite));

        }


    }

    /**
     * Handles any click events
     * @param view
     */
    @Override
    public void onClick(View view) {
        // finish returns to whatever activity is underneath, normally the experience screen that
        // started this one.
        if (view == mImageButtonBack) {
            finish();
        } else if (view == mLinearLayoutShare) {
            //Handle sharing
            // message to friend with link.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getResources().getString(R.string.experience_share_text_1) + mThyng.getOwner() + getResources().getString(R.string.experience_share_text_2) + "https://short.example/" + mThyng.getID(); //Here is the frnd link to share.
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "A newly discovered " + mThyng.getOwner() + " Thyng.");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            // The chooser asks the user to pick a sharing app each time, under a title from the
            // string resources.
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.experience_share_text_0)));

        } else if (view == mLinearLayoutFavourite) {
            //Handle adding or removing from favourites
            FadeAnimation animation = new FadeAnimation();
            //Check if we have added the favourite
            ArrayList<Favourite> existingFavourites = mDataSource.getAllFavouritesWithThyngCode(mThyngCode);
            // Any existing favourite for the code means this tap removes it; otherwise one is
            // added, so repeated taps alternate between the two states.
            if(existingFavourites.size() > 0)
            {
                //Remove the favourite
                mDataSource.deleteFavouriteByThyngID(mThyngCode);
                Log.d(TAG,"DELETED FAVOURITE: "+mThyngCode);
                mTextViewExperienceDetailFavouritedText.setText(getResources().getString(R.string.experience_favourite_removed));
                mImageViewExperienceDetailFavouriteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite));
            }else{
                // Both string fields take the current time in milliseconds, read by two separate
                // calls, so they can differ by a millisecond.
                Favourite favourite = new Favourite(Long.toString(System.currentTimeMillis()), Long.toString(System.currentTimeMillis()), mThyngCode);
                mDataSource.saveFavourite(favourite);
                Log.d(TAG,"ADDED FAVOURITE: "+mThyngCode);
                mTextViewExperienceDetailFavouritedText.setText(getResources().getString(R.string.experience_favourite_added));
                mImageViewExperienceDetailFavouriteIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_experience_favourite_added));
            }
            //Flash the view
            animation.fadeInThenOut(mRelativeLayoutExperienceDetailFavouritedPanel, 1750, 0);
        }
    }
}
