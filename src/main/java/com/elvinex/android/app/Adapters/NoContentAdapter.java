/*
 * Supplies exactly one placeholder row for a list with nothing to show, built from a drawable
 * resource id, a title and a body passed in at construction. getCount is fixed at 1 and getItem
 * returns null, so code reading items from this adapter gets null rather than data. getView
 * ignores the position and fills the single row from the three stored values, reusing a recycled
 * view's ViewHolder when one is offered.
 */
package com.elvinex.android.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinex.android.app.R;
import com.elvinex.android.app.support_methods.FontManager;

public class NoContentAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * A drawable resource id, handed to setImageResource in getView.
     */
    private int mImage;
    private String mTitle;
    private String mText;

    // Constructor
    public NoContentAdapter(Context context, int image, String title, String text)
    {
        this.mContext = context;
        this.mImage = image;
        this.mTitle = title;
        this.mText = text;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return 1; // Only one 'empty' cell
    }

    @Override
    public Object getItem(int i)
    {
        // No backing item exists, so callers that cast the result must handle null.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        // The single row always reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Holder for all subviews
        ViewHolder holder;

        // Reusing the views?
        if (convertView == null)
        {
            convertView = this.mInflater.inflate(R.layout.listview_nocontent, parent, false);

            holder = new ViewHolder();
            holder.textViewNoContentTitle = (TextView)convertView.findViewById(R.id.textViewNoContentTitle);
            holder.textViewNoContentText = (TextView)convertView.findViewById(R.id.textViewNoContentText);
            holder.imageViewNoContentIcon = (ImageView)convertView.findViewById(R.id.imageViewNoContentIcon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageView imageView = holder.imageViewNoContentIcon;
        TextView textViewTitle = holder.textViewNoContentTitle;
        TextView textViewText = holder.textViewNoContentText;

        // setting values
        imageView.setImageResource(this.mImage);
        textViewTitle.setText(this.mTitle);
        textViewText.setText(this.mText);
        // The title gets the semi-bold face and the body the regular one, both fetched through
        // FontManager on each bind.
        textViewTitle.setTypeface(FontManager.getTypeface(this.mContext, "fonts/Poppins-SemiBold.ttf"));
        textViewText.setTypeface(FontManager.getTypeface(this.mContext, "fonts/Poppins-Regular.ttf"));

        return convertView;
    }

    private static class ViewHolder
    {
        public TextView textViewNoContentTitle;
        public TextView textViewNoContentText;
        public ImageView imageViewNoContentIcon;
    }

}
