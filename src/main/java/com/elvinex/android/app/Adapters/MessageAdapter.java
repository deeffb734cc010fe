/*
 * Renders each Message as a row with title, body text, formatted date, a centre-cropped thumbnail
 * and a round marker whose background depends on the message state. The constructor keeps the
 * caller's list by reference and there is no setter, so updates come from changing that list and
 * calling notifyDataSetChanged. getView inflates a row only when no recycled view is offered,
 * caches its five subviews in a ViewHolder tag, and on every call rebinds text, image, marker and
 * fonts.
 */
package com.elvinex.android.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elvinex.android.app.Model.Message;
import com.elvinex.android.app.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<Message> mDataSource;

    // Constructor
    public MessageAdapter(Context context, ArrayList<Message> items)
    {
        this.mContext = context;
        this.mDataSource = items;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids equal positions and shift when messages are added or removed ahead of a row.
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
            // Inflating with attachToRoot false gives the row the parent's layout params while the
            // ListView adds the view itself.
            convertView = this.mInflater.inflate(R.layout.listview_message, parent, false);

            holder = new ViewHolder();
            holder.textViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
            holder.textViewMessage = (TextView)convertView.findViewById(R.id.textViewMessage);
            holder.textViewDate = (TextView)convertView.findViewById(R.id.textViewDate);
            holder.imageViewThumbnail = (ImageView)convertView.findViewById(R.id.imageViewThumbnail);
            holder.frameLayoutNewMessageIcon = (FrameLayout)convertView.findViewById(R.id.frameLayoutNewMessageIcon);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // downcast for working with the values
        TextView textViewTitle = holder.textViewTitle;
        TextView textViewMessage = holder.textViewMessage;
        TextView textViewDate = holder.textViewDate;
        ImageView imageViewThumbnail = holder.imageViewThumbnail;
        FrameLayout frameLayoutNewMessageIcon = holder.frameLayoutNewMessageIcon;
        Message message = (Message)getItem(position);

        // Setting text for subviews
        textViewTitle.setText(message.getTitle());
        textViewMessage.setText(message.getText());
        textViewDate.setText(message.getFormattedDate());

        Picasso
                .with(this.mContext)
                .load("http://" + message.getImage())
                .placeholder(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(imageViewThumbnail);

        // Logs the state of each bound row at debug level, once per getView call.
        Log.d("MESSAGE ADAPTER", "" + message.getState());

        // Only state 0 selects circle_new_message_icon; any other value, such as 1 or -1, selects
        // the _active drawable. Both branches set the background, so a recycled row never keeps
        // the previous message's marker.
        if (message.getState() == 0)
        {
            frameLayoutNewMessageIcon.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.circle_new_message_icon));
        }
        else
        {
            frameLayoutNewMessageIcon.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.circle_new_message_icon_active));
        }

        // The title uses the semi-bold face, while the date and the body share the regular one
        // loaded here.
        Typeface semiBold_TypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Poppins-SemiBold.ttf");
        Typeface regular_TypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Poppins-Regular.ttf");

        textViewTitle.setTypeface(semiBold_TypeFace);
        textViewDate.setTypeface(regular_TypeFace);
        textViewMessage.setTypeface(regular_TypeFace);

        return convertView;
    }

    private static class ViewHolder
    {
        public TextView textViewTitle;
        public TextView textViewMessage;
        public TextView textViewDate;
        public ImageView imageViewThumbnail;
        public FrameLayout frameLayoutNewMessageIcon;
    }
}
