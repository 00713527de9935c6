/*
 * Adapts a JSON array of tasks into list rows: the count is the array length, and each row shows
 * the subject, description and created date of the object at that index, plus a fixed "name"
 * placeholder.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    JSONArray items;
    ImageLoader imageLoader;


    /**
     * Keeps the passed array itself, so changes to it appear after notifyDataSetChanged.
     */
    public TaskListAdapter(Activity context, JSONArray objects) {

        this.context = context;
        this.items = objects;
        imageLoader=new ImageLoader(context);
        inflater =(LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        // Every position yields null here and id 0 from getItemId; row data lives only in items.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so each scroll
        // builds new views.
        final View view = inflater.inflate(R.layout.tasklist_row, null, true);

        TextView TaskListName = (TextView) view.findViewById(R.id.TaskListName);
        TextView TasklistDiscription = (TextView) view.findViewById(R.id.TasklistDiscription);
        TextView TextListDate = (TextView) view.findViewById(R.id.TextListDate);
        TextView TextListPersonName = (TextView) view.findViewById(R.id.TextListPersonName);


        Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // A missing key throws JSONException, which is logged; later fields of that row keep their
        // layout defaults.
        try {
            TaskListName.setText(items.getJSONObject(i).getString("tasksubject"));
            TasklistDiscription.setText(items.getJSONObject(i).getString("taskdescription"));
            TextListDate.setText(items.getJSONObject(i).getString("createddate"));
            TextListPersonName.setText("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
