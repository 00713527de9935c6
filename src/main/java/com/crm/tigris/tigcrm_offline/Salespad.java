/*
 * Shows a screen of labelled text views set in Roboto fonts and a two-slice pie chart built from
 * fixed values 2000 and 12000. Both values go into a PieDataSet, which is paired by index with the
 * labels "2000" and "12000". The chart uses red slice colours, with the legend and slice values
 * hidden.
 */
package com.crm.tigris.tigcrm_offline;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class Salespad extends AppCompatActivity {

    TextView visits, wishlist;
    int colour;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sail_pad);


        PieChart piechart = (PieChart) findViewById(R.id.piechart);
        // Percent mode would show 2000 of 14000 as about 14.3% and 12000 as about 85.7%, but
        // values are not drawn because setDrawValues(false) is set below.
        piechart.setUsePercentValues(true);


        visits = (TextView) findViewById(R.id.invoiceLabel);
        wishlist = (TextView) findViewById(R.id.quotationLabel);
        TextView product_id = (TextView) findViewById(R.id.ProductTextView);
        TextView repot = (TextView) findViewById(R.id.TasksTextView);
        TextView enq = (TextView) findViewById(R.id.Add_leadsTextView);
        TextView exp = (TextView) findViewById(R.id.CustomersTextView);
        TextView product = (TextView) findViewById(R.id.TodaysActionTextView);

        Typeface font = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Typeface newfont1 = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");

        visits.setTypeface(font);
        wishlist.setTypeface(font);
        product_id.setTypeface(font);
        repot.setTypeface(font);
        enq.setTypeface(font);
        exp.setTypeface(font);
        // Only this label uses the thin font; the others use the light one.
        product.setTypeface(newfont1);

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Salespad" + "</font>"));

        ArrayList<Entry> salesDataVal = new ArrayList<>();

        // Each Entry takes the value first and the x-index second, so 2000 is slice 0 and 12000 is
        // slice 1.
        salesDataVal.add(new Entry(2000, 0));
        salesDataVal.add(new Entry(12000, 1));

        PieDataSet salesData1 = new PieDataSet(salesDataVal, "");


        ArrayList<String> lable_list = new ArrayList<>();
        lable_list.add("2000");
        lable_list.add("12000");

        LineDataSet set3 = new LineDataSet(salesDataVal, "");
        set3.setColors(new int[]{R.color.white, R.color.white}, getApplicationContext());

        // Labels match entries by index, so lable_list must keep the same order as salesDataVal.
        PieData data = new PieData(lable_list, salesData1);
        data.setValueTextColor(Color.WHITE);


        salesData1.setColor(getResources().getColor(R.color.white));
        piechart.setData(data);
        piechart.setDrawHoleEnabled(true);
        piechart.setTransparentCircleRadius(25f);
        // A hole radius of 0 with a 25% transparent circle leaves only a translucent ring over the
        // slice centre.
        piechart.setHoleRadius(0f);
        piechart.setDescription("");
        piechart.setDrawSlicesUnderHole(false);

        piechart.setDescription("");

        piechart.getLegend().setEnabled(false);


        // This replaces the single white colour set above, giving slice 0 a light red and slice 1
        // a deeper red.
        salesData1.setColors(new int[]{Color.rgb(255, 136, 128), Color.rgb(244, 67, 54)});
        data.setValueTextSize(13f);
        data.setDrawValues(false);
        // The last value colour set wins over the earlier white.
        data.setValueTextColor(Color.DKGRAY);


    }

}
