/*
 * Shows Thyng records as history rows: owner and name in semi-bold, a formatted date in regular
 * Poppins, and a thumbnail that Picasso loads into a 500 by 200 box. The backing list is held by
 * reference and can be swapped with setDataSource, which does not refresh the list view itself, so
 * the owner has to call notifyDataSetChanged afterwards. Rows are recycled through a ViewHolder
 * stored as the view tag, and each getView rebinds all three subviews so nothing from an earlier
 * item remains.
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
import com.elvinex.android.app.Model.Thyng;
import com.elvinex.android.app.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<Thyng> mDataSource;

    // Constructor
    public HistoryAdapter(Context context, ArrayList<Thyng> items)
    {
        this.mContext = context;
        this.mDataSource = items;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataSource(ArrayList<Thyng> items)
    {
        // Keeps the caller's list itself, not a copy, so later edits to it show on the next
        // redraw.
        this.mDataSource = items;
    }

    @Override
    public int getCount()
    {
        return this.mDataSource.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return this.mDataSource.get(position);
    }

    @Override
    public long getItemId(int position)
    {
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
            // With attachToRoot false the row gets the parent's layout params, and adding the row
            // is left to the list view.
            convertView = this.mInflater.inflate(R.layout.listview_history, parent, false);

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
        Thyng thyng = (Thyng)getItem(position);

        // Setting text for subviews
        textViewTitle.setText(thyng.getOwner() + ": " + thyng.getName());
        textViewDate.setText(thyng.getFormattedDate());

        Picasso.with(this.mContext)
                .load("http://" + thyng.getImgThumbnailURL())
                .resize(500, 200)
                .centerInside()
                .placeholder(R.mipmap.image_placeholder_background)
                .into(imageViewThumbnail);

        // The fonts come from the app assets and are created anew for each row bound.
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
