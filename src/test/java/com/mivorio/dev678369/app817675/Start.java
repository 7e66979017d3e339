/*
 * Launches the app the way the launcher would: it resolves the package's launch intent and builds
 * that activity under Robolectric on a 360x640dp xhdpi screen. It then waits until every visible
 * grid cell's thumbnail has a drawable, prints the action bar title and the cell counts, and draws
 * the window's decor view into a PNG file.
 */
package com.mivorio.dev678369.app817675;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the launcher activity as Android does, on a phone-sized screen,
 * prints what the index shows and writes target/start-screen.png. Run it with the README's
 * start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the manifest decides which
        // activity starts; asSubclass throws ClassCastException if that activity is not a
        // MivorioActivity.
        MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MivorioActivity.class), launch)
                .setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls at most 100 rounds of 50 ms, about 5 s, and stops once every child cell has an
        // image. With no children the loop never runs, because a count of 0 is not below 0.
        for (int round = 0; round < 100 && shown < grid.getChildCount(); round++) {
            Thread.sleep(50);
            // Runs the main-thread tasks queued since the last round, so images delivered through
            // posted callbacks reach their ImageViews before the count.
            shadowOf(Looper.getMainLooper()).idle();
            // The count starts again at 0 each round, so it reflects only the latest state rather
            // than adding up across rounds.
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Grid cells: " + grid.getChildCount() + ", showing an image: " + shown);

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup() has already laid out; the NATIVE graphics mode
        // makes the draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
