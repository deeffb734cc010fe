/*
 * Binds a list of Thyng records to rows showing owner and name as the title, a formatted date and
 * a thumbnail fetched with Picasso. setDataSource swaps the backing list reference without
 * notifying the view, so the caller must follow it with notifyDataSetChanged before the rows
 * reflect the new items. getView reuses recycled rows through the ViewHolder in the view's tag and
 * rebinds every field on each call, so no value from a previously shown item survives.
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

public class FavouriteAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<Thyng> mDataSource;

    // Constructor
    public FavouriteAdapter(Context context, ArrayList<Thyng> items)
    {
        this.mContext = context;
        this.mDataSource = items;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list rather than copying it, so later edits to items also change what the
     * adapter reports.
     */
    public void setDataSource(ArrayList<Thyng> items)
    {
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
        return this.mDataSource.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay stable across a new data source.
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
            convertView = this.mInflater.inflate(R.layout.listview_favourite, parent, false);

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
                .resize(500, 250)
                .centerInside()
                .placeholder(R.mipmap.image_placeholder_background)
                .into(imageViewThumbnail);

        // Both typefaces are read from assets anew on every getView call.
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
