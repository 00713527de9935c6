/*
 * Builds and shows a popup Dialog that previews one image, titled with the category text inside a
 * coloured font tag. When the URL is empty or the literal text null, a default drawable is shown.
 * Otherwise DownloadImageTask loads the URL into the dialog's image view.
 */
package com.crm.tigris.tigcrm_offline.Util.Alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.crm.tigris.tigcrm_offline.R;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;
import com.crm.tigris.tigcrm_offline.Util.DownloadImageTask;

public class Alerts extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * Shows a single image in a popup dialog.
     */
    public void singleImagePreviewalert(Context mcontext, String category, String imgurl) {

        final Dialog chooserDialog = new Dialog(mcontext);
        chooserDialog.setContentView(R.layout.imagepreview);
        chooserDialog.setTitle(Html.fromHtml("<font color='#f44336'>" + category + "</font>"));
        // The dialog is shown before its views are looked up, and the image fills in later.
        chooserDialog.show();
        final ImageView bgimage = (ImageView) chooserDialog.findViewById(R.id.bgimage);
        final ImageButton shareimage = (ImageButton) chooserDialog.findViewById(R.id.shareimage);

        // imgurl must not be null, since equals is called on it.
        if (imgurl.equals("null") || imgurl.equals("")) {
            // The placeholder comes from this object's own resources, not from mcontext.
            bgimage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        } else {
            new DownloadImageTask(mcontext, bgimage, imgurl).execute();

        }
    }
}
