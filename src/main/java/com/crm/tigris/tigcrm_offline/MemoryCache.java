/*
 * Keeps decoded bitmaps keyed by id and tracks their byte total, evicting the least recently read
 * or written entries whenever the total passes the limit.
 */
package com.crm.tigris.tigcrm_offline;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL in memory, least recently used first out once they pass a quarter of the heap.
 */
public class MemoryCache {
    /**
     * accessOrder true makes iteration run from least to most recently used, and get() counts as a
     * use, so eviction in checkSize starts with the stalest bitmap.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    /**
     * A quarter of the heap ceiling: for example, 64 MB max memory gives a 16 MB limit.
     */
    private long limit = Runtime.getRuntime().maxMemory() / 4;

    public Bitmap get(String id) {
        return cache.get(id);
    }

    public void put(String id, Bitmap bitmap) {
        synchronized (cache) {
            // Replacing an id first subtracts the old bitmap, so its bytes are not counted twice.
            if (cache.containsKey(id)) {
                size -= getSizeInBytes(cache.get(id));
            }
            cache.put(id, bitmap);
            size += getSizeInBytes(bitmap);
            checkSize();
        }
    }

    private void checkSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext() && size > limit) {
                size -= getSizeInBytes(iter.next().getValue());
                iter.remove();
            }
            Log.i("MemoryCache", "Clean cache. New size " + cache.size());
        }
    }

    public void clear() {
        cache.clear();
        size = 0;
    }

    private long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Counts the bytes of pixel data. A 100 × 100 ARGB_8888 bitmap has 400 bytes per row, so
        // 400 × 100 = 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
