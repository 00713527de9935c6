/*
 * Shows images in ImageViews, using a memory cache first, or else a file cache decoded on a
 * five-thread pool while a placeholder drawable is shown. DisplayImage records in imageViews which
 * URL each view should display, then sets a cached bitmap or queues a PhotosLoader. The loader
 * decodes the cached file down-sampled, stores it in memoryCache and posts a BitmapDisplayer to
 * the UI thread. Both steps re-check imageViews so a view reused for another URL is not given a
 * stale image. sizeVal, urlVal, context and shouldCropImage are instance fields overwritten by
 * each DisplayImage call, so queued work uses the values from the latest call.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    String urlVal;
    int sizeVal=0;
    MemoryCache memoryCache=new MemoryCache();
    FileCache fileCache;
    /**
     * Weak keys let views be collected; the map is synchronized because pool threads read it while
     * the UI thread writes it.
     */
    private Map<ImageView, String> imageViews= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;
    Bitmap bmp;
    Context context;

    public ImageLoader(Context context){
        fileCache=new FileCache(context);
        executorService=Executors.newFixedThreadPool(5);
    }

    final int stub_id=R.drawable.placeholder;

    public void DisplayImage(Context context, String url, ImageView imageView,boolean cropEnable){
        this.urlVal = url;
        this.sizeVal = 0;
        this.shouldCropImage = false;
        imageViews.put(imageView, url);
        this.context = context;
        Bitmap bitmap = memoryCache.get(url);

        if(bitmap!=null) {
            imageView.setImageBitmap(bitmap);
        }else {
            queuePhoto(url, imageView);
            imageView.setImageResource(stub_id);
        }
    }

    /**
     * Like the other overload, except that size sets the target dimension used when down-sampling
     * the decode.
     */
    public void DisplayImage(Context context, String url, ImageView imageView,boolean cropEnable,int size){
        this.urlVal = url;
        this.sizeVal = size;
        this.shouldCropImage = false;
        imageViews.put(imageView, url);
        this.context = context;
        Bitmap bitmap = memoryCache.get(url);

        if(bitmap!=null) {
            imageView.setImageBitmap(bitmap);
        }else {
            queuePhoto(url, imageView);
            imageView.setImageResource(stub_id);
        }
    }

    /**
     * Keeps the top-left region with width equal to the smaller side and height four fifths of it.
     * For example, 1000x800 gives 800x640, and 600x900 gives 600x480.
     */
    public Bitmap cropImage(Bitmap photoBitmap){
        Bitmap fullBmp = photoBitmap;
        int minWidth = fullBmp.getWidth();
        int minHeight = fullBmp.getHeight();
        System.out.println("url "+urlVal);
        System.out.println("size = "+ minWidth+" , "+ minHeight);
        fullBmp = minWidth < minHeight ? Bitmap.createBitmap(fullBmp, 0, 0, minWidth, (minWidth *  4)/5) :
                Bitmap.createBitmap(fullBmp, 0, 0, minHeight, (minHeight *  4)/5);
        System.out.println("size new = "+fullBmp.getWidth()+" , "+fullBmp.getHeight());
        return fullBmp;
    }

    private void queuePhoto(String url, ImageView imageView)
    {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoader(p));
    }

    private Bitmap getBitmap(String url)
    {
        // Only the file cache is consulted here; a missing or undecodable file yields null, which
        // leads to the placeholder.
        File f = fileCache.getFile(url);

        //from SD cache
        Bitmap b = decodeFile(f);
        if(b != null)
            return b;

        return null;
    }


    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only pass reads the dimensions without allocating pixels, so the scale
            // can be chosen before the real decode.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis,null,o);
            } finally {
                fis.close();
            }

            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            int IMAGE_MAX_SIZE=70;
            if (sizeVal != 0)
                IMAGE_MAX_SIZE = sizeVal;

            // Halves while both halves stay at or above the limit. For example, 1000x600 with
            // limit 70 goes to 500x300, 250x150 and 125x75, then stops because 62 is below 70,
            // giving scale 8.
            while(true){
                if(width_tmp/2<IMAGE_MAX_SIZE || height_tmp/2<IMAGE_MAX_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            o2.inPreferredConfig= Bitmap.Config.ARGB_8888;
            FileInputStream fis2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(fis2, null, o2);
            } finally {
                fis2.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {}
        // Reached when the file is missing or unreadable.
        return null;
    }

    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i){
            url=u;
            imageView=i;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }

        @Override
        public void run() {
            // Skips the decode if the view has since been assigned another URL.
            if(imageViewReused(photoToLoad))
                return;
            Bitmap bmp = getBitmap(photoToLoad.url);
            // Cached before the second check so the decode is kept for later requests even if this
            // view has moved on.
            memoryCache.put(photoToLoad.url, bmp);
            if(imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
            // Requires the latest context passed to DisplayImage to be an Activity.
            Activity a = (Activity)context;
            a.runOnUiThread(bd);
        }
    }

    /**
     * Used to display bitmap in the UI thread
     */
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run()
        {
            // Checked again on the UI thread, since the view may have been rebound while this was
            // queued.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null) {
                if (shouldCropImage)
                    photoToLoad.imageView.setImageBitmap(cropImage(bitmap));
                else
                    photoToLoad.imageView.setImageBitmap(bitmap);
            }
            else
                photoToLoad.imageView.setImageResource(stub_id);
        }
    }

    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag = imageViews.get(photoToLoad.imageView);
        // A view with no entry counts as reused too, so nothing is drawn into it.
        if(tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }
    boolean shouldCropImage;

    class DownloadImageFromURl extends AsyncTask<String,Void,Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // Downloads and decodes at full size without sampling; any failure returns null,
                // and the result is stored in the shared bmp field.
                InputStream in = new URL(strings[0]).openConnection().getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            bmp = bitmap;
            Log.d("Downloaded image ","Yeah got image !!!");
        }
    }
}
