package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, so WallpaperManager fails to load on SDK 35 without it. Test class path only.
 */
public final class WallpaperDescription {
}
