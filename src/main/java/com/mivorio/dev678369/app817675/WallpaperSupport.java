package com.mivorio.dev678369.app817675;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {

    /**
     * Whether this device stops the app from setting a wallpaper.
     */
    public static boolean isBlocked() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (!manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed());
    }
}
