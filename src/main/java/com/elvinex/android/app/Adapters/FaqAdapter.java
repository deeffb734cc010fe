/*
 * Feeds a list view with one row per Faq in the given list, showing only the question text in the
 * regular Poppins font. The constructor keeps the caller's list itself rather than a copy, so
 * edits to it appear once the owner calls notifyDataSetChanged. getView inflates a row only when
 * no recycled view is offered, and otherwise reuses the ViewHolder kept in that view's tag.
 */
package com.elvinex.android.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvinex.android.app.Model.Faq;
import com.elvinex.android.app.R;
import com.elvinex.android.app.support_methods.FontManager;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<Faq> mDataSource;

    // Constructor
    public FaqAdapter(Context context, ArrayList<Faq> items)
    {
        this.mContext = context;
        this.mDataSource = items;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The row count follows the list's current size, so an empty list yields no rows.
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
        // Ids are positions, so an item's id changes when entries are inserted or removed before
        // it.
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
            convertView = this.mInflater.inflate(R.layout.listview_faq_question, parent, false);

            holder = new ViewHolder();
            holder.textViewFAQTitle = (TextView)convertView.findViewById(R.id.textViewFAQQuestionText);
            // Storing the holder in the tag lets every later reuse of this view skip the
            // findViewById lookup.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // downcast for working with the values
        TextView textViewFAQTitle = holder.textViewFAQTitle;
        Faq faq = (Faq)getItem(position);

        // Setting text for subviews
        textViewFAQTitle.setText(faq.getQuestion());
        textViewFAQTitle.setTypeface(FontManager.getTypeface(this.mContext, "fonts/Poppins-Regular.ttf"));

        return convertView;
    }

    private static class ViewHolder
    {
        public TextView textViewFAQTitle;
    }
}
