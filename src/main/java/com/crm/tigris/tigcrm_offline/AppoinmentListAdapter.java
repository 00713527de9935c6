/*
 * Builds one list row per appointment from parallel arrays, filling two date texts, a name, a
 * description and a time, and colouring the time text by a code from Color1.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AppoinmentListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] Date1;
    private final String[] Date2;
    private final String[] Name;
    private final String[] Discription;
    private final String[] Time;
    private final Integer[] Color1;



    /**
     * Date1 is passed to the superclass, so its length sets the row count; every other array must
     * be at least that long, since each is read at the same position.
     */
    public AppoinmentListAdapter(Activity context, String[]  Date1,String[]  Date2,String[] Name,String[] Discription,String[] Time, Integer[] Color1) {
        super(context, R.layout.appoinmentlist_row, Date1);
        this.context = context;
        this.Date1 = Date1;
        this.Date2 = Date2;
        this.Name = Name;
        this.Discription = Discription;
        this.Time = Time;
        this.Color1 = Color1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the view passed in is not reused.
        View rowView = inflater.inflate(R.layout.appoinmentlist_row, null, true);
        TextView Date1View = (TextView) rowView.findViewById(R.id.AppoinmentListDate1);
        TextView Date2View = (TextView) rowView.findViewById(R.id.AppoinmentListDate2);
        TextView NameView = (TextView) rowView.findViewById(R.id.textView1);
        TextView DiscriptionView = (TextView) rowView.findViewById(R.id.textView31);
        TextView TimeView = (TextView) rowView.findViewById(R.id.textView5);

        Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


        Date1View.setText(Date1[position]);
        Date2View.setText(Date2[position]);
        NameView.setText(Name[position]);
        DiscriptionView.setText(Discription[position]);
        TimeView.setText(Time[position]);
        // Code 1 gives blue time text, 2 gives green, and any other value gives red; a null code
        // throws NullPointerException when unboxed.
        if(Color1[position]==1){
        TimeView.setTextColor(Color.BLUE);
        }else if(Color1[position]==2){
            TimeView.setTextColor(Color.GREEN);
        }else{
            TimeView.setTextColor(Color.RED);
        }

        return rowView;
    }
}
