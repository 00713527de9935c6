/*
 * Binds four parallel arrays to the rows of a feedback list. For each position, getView inflates
 * customerfeedbacklist_row and fills its three text fields and its image from the entries at that
 * index.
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

public class CustomerFeedbackAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] feedback;
    private final String[] date;
    private final String[] Discription;
    private final Integer[] Imageid;


    /**
     * The arrays are read in parallel by position. Only feedback goes to the superclass, so its
     * length sets the row count. The other three arrays must be at least as long, or getView
     * throws ArrayIndexOutOfBoundsException.
     */
    public CustomerFeedbackAdapter(Activity context, String[] feedback,String[] Discription, String[] date, Integer[] imageid) {
        super(context, R.layout.customerfeedbacklist_row, feedback);

        this.context = context;
        this.feedback = feedback;
        this.Discription=Discription;
        this.date = date;
        this.Imageid = imageid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.customerfeedbacklist_row, null, true);
        TextView feedbackTextField = (TextView) rowView.findViewById(R.id.CustomerFeadbackListFeedback);
        TextView DiscriptionTextField=(TextView)rowView.findViewById(R.id.CustomerFeadbackListDescription);
        TextView dateTextField = (TextView) rowView.findViewById(R.id.CustomerFeadbackListDate);


        ImageView imageView = (ImageView) rowView.findViewById(R.id.CustomerFeadbackListImage);

        final String robotoPath = "font/Roboto/Roboto-Light.ttf";
        final String robotoThin = "font/Roboto/Roboto-Thin.ttf";
        final String droidSansPath = "font/Droid_Sans/DroidSans.ttf";

        Typeface typeface;
        typeface = Typeface.createFromAsset(context.getAssets(), robotoPath);
        typeface = Typeface.createFromAsset(context.getAssets(), robotoThin);
        typeface = Typeface.createFromAsset(context.getAssets(), droidSansPath);


        feedbackTextField.setText(feedback[position]);
        DiscriptionTextField.setText(Discription[position]);
        // Concatenating with "" turns a null date entry into the text "null" instead of failing.
        dateTextField.setText("" + date[position]);

        // Imageid entries are unboxed here, so a null entry throws NullPointerException.
        imageView.setImageResource(Imageid[position]);
        return rowView;

    }

}
