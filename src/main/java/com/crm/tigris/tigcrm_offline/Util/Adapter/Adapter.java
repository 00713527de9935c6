/*
 * Shows a contact list: row 0 is the primary customer, built from the name and phone given to the
 * constructor, and each later row shows the contact at index position-1 of the settings JSON
 * array. getView reuses or inflates a contact_row, makes its text views visible again, fills them,
 * then hides the title or description line when its text is empty or the literal text null. A JSON
 * error is printed and the partly filled row is still returned.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.ImageLoader;
import com.crm.tigris.tigcrm_offline.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter {

    public static class ContactListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        JSONArray settings;
        JSONObject object;
        String status;
        String customer_name_main,customer_phone_main;

        /**
         * settings must not be null, because it is logged here and its length drives getCount.
         */
        public ContactListAdapter(Context context, JSONArray settings, String customer_name, String customer_phone) {
            super();
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ImageLoader imageLoader = new ImageLoader(context);
            customer_name_main=customer_name;
            customer_phone_main=customer_phone;
            Log.d("Contact array",settings.toString());
        }

        /**
         * For example, three contacts in settings give four rows.
         */
        @Override
        public int getCount() {
            // first row is the primary contact, the rest come from settings
            return settings.length()+1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row arrives as convertView and is refilled rather than inflated again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_row, null);
            }

            LinearLayout contactImageLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);
            LinearLayout timeNameContent = (LinearLayout) convertView.findViewById(R.id.textLayout);

            TextView visitListNoofVisit = (TextView) convertView.findViewById(R.id.visitListNoofVisit);
            TextView visitListVisitDescription = (TextView) convertView.findViewById(R.id.visitListVisitDescription);
            TextView visitListVisitOn = (TextView) convertView.findViewById(R.id.visitListVisitOn);
            TextView outline = (TextView)convertView.findViewById(R.id.outline);

            // The date line is never used in this list.
            visitListVisitOn.setVisibility(View.GONE);

            // A recycled row may still carry views hidden by the GONE checks for an earlier
            // position, so every view is made visible again before the checks run.
            outline.setVisibility(View.VISIBLE);
            contactImageLayout.setVisibility(View.VISIBLE);
            visitListNoofVisit.setVisibility(View.VISIBLE);
            visitListVisitDescription.setVisibility(View.VISIBLE);

            try {

                // Row 0 does not touch settings, so it still renders when the array is empty.
                if(position==0){
                    String aa = customer_name_main;
                    String bb = customer_phone_main;
                    String cc = "Primary";

                    visitListNoofVisit.setText(aa+" ("+bb+")");
                    visitListVisitDescription.setText(cc);

                    String dd= aa+bb;

                    if(cc.equals(null) || cc.length()<1 || cc.equals("null")){
                        visitListVisitDescription.setVisibility(View.GONE);
                    }

                    // dd joins name and phone, so the title hides only when both are empty or
                    // together read null, and a row with just one of them stays shown.
                    if(dd.equals(null) || dd.length()<1 || dd.equals("null")){
                        visitListNoofVisit.setVisibility(View.GONE);
                    }
                }else{
                    String aa = "";
                    String bb = "";
                    String cc = "";

                    // The index is shifted by one because row 0 is the primary contact, so
                    // position 2 reads settings[1]. A missing key leaves its value as the empty
                    // string.
                    if (settings.getJSONObject(position-1).has("contactname"))
                        aa = settings.getJSONObject(position-1).getString("contactname").toString();

                    if (settings.getJSONObject(position-1).has("role"))
                        bb = settings.getJSONObject(position-1).getString("role").toString();

                    if (settings.getJSONObject(position-1).has("contactnumber"))
                        cc = settings.getJSONObject(position-1).getString("contactnumber").toString();

                    // The number is always wrapped in brackets, so a contact without one shows as
                    // "name ()".
                    visitListNoofVisit.setText(aa+" ("+cc+")");
                    visitListVisitDescription.setText(bb);

                    String dd= aa+cc;

                    // The role line is dropped when the key was absent, empty or the literal text
                    // null.
                    if(bb.equals(null) || bb.length()<1 || bb.equals("null")){
                        visitListVisitDescription.setVisibility(View.GONE);
                    }

                    if(dd.equals(null) || dd.length()<1 || dd.equals("null")){
                        visitListNoofVisit.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException ex) {
                // Only JSON errors are caught, and the row keeps whatever was set before the
                // failure.
                ex.printStackTrace();
            }

            return convertView;
        }
    }
}
