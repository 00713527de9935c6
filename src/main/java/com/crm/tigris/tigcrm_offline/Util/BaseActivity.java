package com.crm.tigris.tigcrm_offline.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers shared by the screens that pick, take and upload pictures. Files are kept in the
 * app's .SalesPad folder on external storage, where the camera screens also write.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Folder for picked and captured pictures, created when missing.
     */
    private File imageFolder() {
        File folderName = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folderName.exists() || !folderName.isDirectory()) {
            folderName.mkdirs();
        }
        return folderName;
    }

    /**
     * Copies the picked content into fileName in the image folder, then decodes it scaled down so
     * that its smaller side stays near size, turned upright by its EXIF orientation. Returns null
     * when the content is not an image (the copy stays for saveImage).
     */
    public Bitmap galleryOrientationChange(Uri uri, String fileName, int size) throws IOException {
        File file = new File(imageFolder(), fileName);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        while (bounds.outWidth / (scale * 2) >= size && bounds.outHeight / (scale * 2) >= size) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            Log.d("BaseActivity", "Not an image: " + uri);
            return null;
        }

        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap (PNG for a .png name, JPEG otherwise) as fileName in the image folder and
     * returns its path. A null bitmap leaves the file that is already there.
     */
    public String saveImage(Bitmap bitmap, String fileName) {
        File file = new File(imageFolder(), fileName);
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The bytes of the file at filePath, as they are uploaded, or null when it cannot be read.
     */
    public byte[] getByteArrayImage(String filePath) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FileInputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * Compresses a captured picture into filePath and returns the picture as it was stored.
     */
    public Bitmap getByteArrayImage(Bitmap bitmap, String filePath) {
        return new CustomCamera().getByteArrayImage(bitmap, filePath);
    }

    /**
     * The picture as a JPEG, Base64 encoded.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The picture as a one page PDF, Base64 encoded.
     */
    public String getStringPdf(Bitmap bmp) {
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(
                new PdfDocument.PageInfo.Builder(bmp.getWidth(), bmp.getHeight(), 1).create());
        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bmp, 0, 0, null);
        document.finishPage(page);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            document.writeTo(baos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        document.close();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The bitmap scaled to newWidth x newHeight.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / bm.getWidth(), ((float) newHeight) / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }
}
