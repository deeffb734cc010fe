/*
 * Lists NearbyThyng entries as rows titled with company name and item name over a Picasso-loaded
 * thumbnail, with the date field left blank. Unlike the Favourite and History adapters, it works
 * on its own copy of the list and offers no setter, so new results need a new adapter instance.
 * getView reuses recycled rows through the ViewHolder kept in the view tag and rewrites every
 * field each time.
 */
package com.elvinex.android.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elvinex.android.app.Model.NearbyThyng;
import com.elvinex.android.app.R;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<NearbyThyng> mDataSource;

    // Constructor
    public NearbyAdapter(Context context, ArrayList<NearbyThyng> items)
    {
        this.mContext = context;
        // A copy, so a search refilling the activity's list does not change the rows on screen.
        this.mDataSource = new ArrayList<NearbyThyng>(items);
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The count is that of the copy, fixed at construction, whatever happens to the caller's
        // list later.
        return this.mDataSource.size();
    }

    @Override
    public Object getItem(int position)
    {
        // This indexes the private copy, so positions refer to the list as it was when the adapter
        // was built. A position out of range throws IndexOutOfBoundsException.
        return this.mDataSource.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions within that copy.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Holder for all subviews
        ViewHolder holder;

        // Reusing the views?
        if (convertView == null)
        {
            convertView = this.mInflater.inflate(R.layout.listview_nearby, parent, false);

            holder = new ViewHolder();
            holder.textViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
            holder.textViewDate = (TextView)convertView.findViewById(R.id.textViewDate);
            holder.imageViewBackgroundImage = (ImageView)convertView.findViewById(R.id.imageViewBackgroundImage);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // downcast for working with the values
        TextView textViewTitle = holder.textViewTitle;
        TextView textViewDate = holder.textViewDate;
        ImageView imageViewThumbnail = holder.imageViewBackgroundImage;
        NearbyThyng nearbyThyng = (NearbyThyng)getItem(position);

        // Setting text for subviews
        textViewTitle.setText(nearbyThyng.getCompanyName() + ": " + nearbyThyng.getName());
        // The date view is cleared for every row but still styled below, so the layout keeps its
        // slot empty, and a recycled row shows no leftover text.
        textViewDate.setText("");

        Picasso.with(this.mContext)
                .load("http://" + nearbyThyng.getImgThumbnailURL())
                .resize(400, 200)
                .centerInside()
                .placeholder(R.mipmap.image_placeholder_background)
                .into(imageViewThumbnail);

        // Both faces are created from assets on each bind, even though the date text is empty.
        Typeface semiBold_TypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Poppins-SemiBold.ttf");
        Typeface regular_TypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Poppins-Regular.ttf");

        textViewTitle.setTypeface(semiBold_TypeFace);
        textViewDate.setTypeface(regular_TypeFace);

        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView imageViewBackgroundImage;
        public TextView textViewTitle;
        public TextView textViewDate;
    }
}
