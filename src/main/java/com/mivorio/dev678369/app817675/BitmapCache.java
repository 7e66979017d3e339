package com.mivorio.dev678369.app817675;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's in-memory LRU of loaded photos, keyed by asset path and sized to an eighth of the
 * app's memory class.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache(int maxKilobytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String asset, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new BitmapCache(activityManager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String asset, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(asset);
        if (drawable == null) {
            task.start(this);
        }
        return drawable;
    }

    void put(String asset, BitmapDrawable drawable) {
        drawables.put(asset, drawable);
    }
}
