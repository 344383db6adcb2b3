/*
 * Singleton whose put and get use blankj's shared CacheMemoryUtils instance, so its keys share one
 * namespace with any other user of that cache.
 */
package com.free.base.helper.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.CacheMemoryUtils;

/**
 * In-memory bitmap cache by key; hands on to blankj CacheMemoryUtils (LRU).
 */
public final class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Bitmap bitmap) {
        CacheMemoryUtils.getInstance().put(key, bitmap);
    }

    /**
     * Entries can be evicted, so callers must handle a miss.
     */
    public Bitmap get(String key) {
        return CacheMemoryUtils.getInstance().get(key);
    }
}
