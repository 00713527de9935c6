/*
 * Fills a message list from parallel arrays. Each row shows a subject, description, date, time and
 * an image resource taken from the same index. The row count comes from Subject, which is handed
 * to ArrayAdapter, so every other array needs at least as many entries.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] Subject;
    private final String[] Discription;
    private final  String[] date;
    private final String[] time;
    /**
     * Drawable resource ids, passed to setImageResource.
     */
    private final Integer[] Imageid;



    public MessageListAdapter(Activity context, String[] Subject, String[] Discription,Integer[] Imageid,String[]date,String[]time ) {
        super(context, R.layout.messagelist_row, Subject);
        this.context = context;
        this.Subject = Subject;
        this.Discription = Discription;
        this.Imageid = Imageid;
        this.date = date;
        this.time = time;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.messagelist_row, null, true);
        TextView txtMessageSubject = (TextView) rowView.findViewById(R.id.MessageListMessageSubject);
        TextView txtMessageDiscription = (TextView) rowView.findViewById(R.id.MessageListMessageDescription);
        ImageView PesonImage = (ImageView) rowView.findViewById(R.id.MessagetListPersonImage);
        TextView messageDate = (TextView) rowView.findViewById(R.id.MessageListMessageDate);
        TextView messageTime = (TextView) rowView.findViewById(R.id.MessageListMessageTime);


        // Font files are loaded from assets each time a row is drawn, and the light face goes
        // unused.
        Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        txtMessageSubject.setTypeface(Roboto_Thin);
        txtMessageDiscription.setTypeface(DroidSan);
        messageDate.setTypeface(DroidSan);
        messageTime.setTypeface(DroidSan);

        // The position is used as an index into each array, so a shorter array throws
        // ArrayIndexOutOfBoundsException for the later rows.
        txtMessageSubject.setText(Subject[position]);
        txtMessageDiscription.setText(Discription[position]);
        messageDate.setText(date[position]);
        messageTime.setText(time[position]);
        PesonImage.setImageResource(Imageid[position]);

        return rowView;
    }
}
