/*
 * Wraps an LruCache whose capacity and entry sizes are both counted in kilobytes, so eviction
 * follows the pixel memory the bitmaps hold.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded pictures keyed by their URL, bounded to an eighth of the heap. The
 * loader thread reads and fills it while the UI thread clears it, and LruCache is thread-safe.
 */
class ImageCache {
    private final LruCache<String, Bitmap> bitmaps;

    ImageCache() {
        // For example, a 64 MB heap limit gives a capacity of 8192 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        bitmaps = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 1000x750 ARGB_8888 bitmap has 4000-byte rows, so it weighs 4000*750/1024+1 =
                // 2930 KB; the +1 keeps a tiny bitmap from weighing 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
            }
        };
    }

    Bitmap get(String key) {
        return bitmaps.get(key);
    }

    void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    void clear() {
        bitmaps.evictAll();
    }
}
