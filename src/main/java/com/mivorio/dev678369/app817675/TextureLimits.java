package com.mivorio.dev678369.app817675;

/**
 * The largest bitmap the display's hardware canvas takes; 0 while not known.
 */
public final class TextureLimits {

    static int maxBitmapWidth;
    static int maxBitmapHeight;
}
