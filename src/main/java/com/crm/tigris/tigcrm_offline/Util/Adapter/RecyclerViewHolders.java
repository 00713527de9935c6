/*
 * Holds the caption and photo views of one card_view_list row, looked up once at construction,
 * plus the context it was given, for RecyclerViewAdapter to fill when binding.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder{
    public TextView countryName;
    public ImageView countryPhoto;
    public Context context;


    public RecyclerViewHolders(View itemView, Context ctx) {
        super(itemView);
        context = ctx;

        countryName = (TextView)itemView.findViewById(R.id.country_name);
        countryPhoto = (ImageView)itemView.findViewById(R.id.country_photo);

    }

}
