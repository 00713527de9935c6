package com.crm.tigris.tigcrm_offline;

import android.content.Context;

import java.io.File;

/**
 * Image files by URL in the app's cache folder, each named by the hash of its URL.
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
