package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Test helpers: Glide decodes on its own threads and posts its results to the main looper. */
final class Loops {

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int round = 0; round < 100 && !done.getAsBoolean(); round++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Starts Glide afresh. Its engine outlives a test, and a load whose result reaches the main
     * looper as a test ends is never finished, so a later load of the same photo would wait on it.
     */
    static void freshGlide() throws ReflectiveOperationException {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    /** The centre pixel of what the image view shows. */
    static int shownColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
    }

    static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 12) {
                return false;
            }
        }
        return true;
    }
}
