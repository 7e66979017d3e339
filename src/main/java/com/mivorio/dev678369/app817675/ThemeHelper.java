/*
 * Resolves colorPrimary through the context's theme, following references, and returns the
 * TypedValue's data as the colour int.
 */
package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeHelper {

    /**
     * The theme's primary colour.
     */
    public static int getColorTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
