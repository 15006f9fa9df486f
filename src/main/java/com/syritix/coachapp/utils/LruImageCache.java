/*
 * Keeps decoded bitmaps in one process-wide LRU map keyed by URL, which Volley image loaders read
 * through getBitmap and fill through putBitmap. The single instance is created lazily under a
 * class lock. Its capacity is counted in bytes, an eighth of the VM's maximum heap.
 */
package com.syritix.coachapp.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache shared by the Volley image loaders.
 */
public class LruImageCache implements ImageCache {
    private static LruImageCache cache;
    private LruCache<String, Bitmap> bitmaps;

    private LruImageCache() {
        int size = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmaps = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes, so the byte limit above is compared with
                // real bitmap sizes rather than entry counts.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (cache == null) {
            cache = new LruImageCache();
        }
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return bitmaps.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }
}
