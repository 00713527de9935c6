/*
 * Fetches a picture off the main thread and shows it in the given ImageView. onPreExecute puts in
 * the placeholder, doInBackground opens the URL and decodes the stream, and onPostExecute swaps in
 * the bitmap only when decoding produced one.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.crm.tigris.tigcrm_offline.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture at a URL and shows it in an ImageView; the placeholder stays when it
 * cannot be loaded.
 */
public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {
    Context context;
    ImageView imageView;
    String url;

    public DownloadImageTask(Context context, ImageView imageView, String url) {
        this.context = context;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        imageView.setImageResource(R.drawable.placeholder);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url).openStream();
            // Returns null for data that is not an image, which also keeps the placeholder.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, is logged with the URL and
            // leaves bitmap null.
            Log.e("DownloadImageTask", url + " : " + e.toString());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
