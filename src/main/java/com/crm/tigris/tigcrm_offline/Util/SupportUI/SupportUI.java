/*
 * Fills a customer header view with the stage, company name and user name, and shows either the
 * customer image from the image server or a default drawable. All work happens in the constructor,
 * which looks up each child by id inside v. v must therefore contain bgimage, custStage,
 * companyName, customerName and customeruid.
 */
package com.crm.tigris.tigcrm_offline.Util.SupportUI;

import com.crm.tigris.tigcrm_offline.URLs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.ImageLoader;
import com.crm.tigris.tigcrm_offline.R;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;

public class SupportUI extends BaseActivity {
    /**
     * image_url must not be null, because equals is called on it; the text "null" and an empty
     * string both mean there is no image.
     */
    public SupportUI(Context context, View v, String image_url, String cust_stage, String u_companyname,String user_name) {


        ImageLoader imgloader = new ImageLoader(context);
        ImageView bgimx = (ImageView) v.findViewById(R.id.bgimage);
        TextView cust_stg = (TextView) v.findViewById(R.id.custStage);
        TextView u_company = (TextView) v.findViewById(R.id.companyName);
        TextView user = (TextView) v.findViewById(R.id.customerName);
        TextView uid = (TextView) v.findViewById(R.id.customeruid);

        String stg = cust_stage;
        cust_stg.setText(stg);
        u_company.setText(u_companyname);
        user.setText(user_name);
        // The uid field is always cleared and never filled from the arguments.
        uid.setText("");
        if (!image_url.equals("null") && !image_url.equals(""))
        {

            // For image_url "a.jpg" this gives imageserverip + "media//images/a.jpg", loaded by
            // ImageLoader with a size argument of 512.
            String url = URLs.imageserverip + "media//images/" + image_url;
            imgloader.DisplayImage(context, url, bgimx, false, 512);
        }
        else
        {
            // this object is never attached as an activity, so use the view's resources
            Resources res = v.getResources();
            Drawable drawable = res.getDrawable(R.drawable.defultuser);
            bgimx.setImageDrawable(drawable);
        }

    }
}
