package com.mivorio.dev678369.app817675;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's set-wallpaper screen, used when no app takes the ATTACH_DATA chooser.
 */
public final class WallpaperFallback {

    public static boolean isAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
