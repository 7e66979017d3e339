/*
 * Works out a target size and asks Glide to decode the asset from the app's assets as a bitmap of
 * that size. On success it wraps the bitmap in a BitmapDrawable, stores it in the given cache and
 * shows it. BitmapCache starts the task on a cache miss.
 */
package com.mivorio.dev678369.app817675;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads an asset with Glide, sized to the image view and to TextureLimits when they are known,
 * into BitmapCache, and shows it while the view's tag still names the asset.
 */
public class ThumbnailLoadTask {

    private final ImageView imageView;
    private final String asset;

    public ThumbnailLoadTask(ImageView imageView, String asset) {
        this.imageView = imageView;
        this.asset = asset;
    }

    void start(final BitmapCache cache) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // Uses the layout params' size when it is a positive pixel count, else the display's size,
        // then caps it at the texture limit; e.g. MATCH_PARENT (-1) on a 1080 px wide display with
        // a 4096 limit gives 1080. Height follows the same rule.
        int width = limit(params != null && params.width > 0 ? params.width : metrics.widthPixels, TextureLimits.maxBitmapWidth);
        int height = limit(params != null && params.height > 0 ? params.height : metrics.heightPixels, TextureLimits.maxBitmapHeight);
        Glide.with(imageView.getContext().getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + asset))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                        // Cached before the tag check, so even a view that has moved on leaves the
                        // decoded bitmap for the next request.
                        cache.put(asset, drawable);
                        // A recycled view may wait for another asset by now.
                        if (asset.equals(imageView.getTag())) {
                            imageView.setImageDrawable(drawable);
                            imageView.setTag(null);
                        }
                    }
                });
    }

    private static int limit(int size, int max) {
        // A limit of 0 means not known yet and leaves the size as it is: limit(3000, 0) is 3000,
        // and limit(3000, 2048) is 2048.
        return max > 0 ? Math.min(size, max) : size;
    }
}
