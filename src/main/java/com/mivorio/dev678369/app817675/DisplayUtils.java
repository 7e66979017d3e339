package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    /**
     * The width a span count is chosen for: the display's shorter side.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Whether the display is wider than the reference width (landscape).
     */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
