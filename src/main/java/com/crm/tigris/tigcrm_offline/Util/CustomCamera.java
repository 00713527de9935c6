package com.crm.tigris.tigcrm_offline.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fixes up the pictures that the camera app writes into the .SalesPad folder.
 */
public class CustomCamera {

    /** Longest side, in pixels, of a picture kept for upload. */
    private static final int MAX_SIDE = 1024;

    /**
     * Turns the picture in the file upright according to its EXIF orientation (mirrored as well
     * when it comes from the front camera) and writes it back to the same file.
     */
    public void correctImageOrientation(File file, boolean isFrontCamera) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            if (isFrontCamera) {
                matrix.postScale(-1, 1);
            }
            if (matrix.isIdentity()) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return;
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(file);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("CustomCamera", e.toString());
        }
    }

    /**
     * Scales the picture down to at most MAX_SIDE pixels, stores it compressed (PNG for a .png
     * path, JPEG otherwise) in filePath and returns the stored picture.
     */
    public Bitmap getByteArrayImage(Bitmap bitmap, String filePath) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / Math.max(width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(filePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] bytes = bos.toByteArray();
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("CustomCamera", e.toString());
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
