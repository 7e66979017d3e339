/*
 * Robolectric tests of the app's custom views. One group checks the span count
 * ColumnGridLayoutManager settles on for wide and tall windows. Another checks how
 * AspectRatioImageView measures against its drawable and against a reference ancestor. A third
 * checks that DetachingRecyclerView drops its adapter on detach. The last checks that
 * MaxTextureSizeLinearLayout copies a hardware canvas's bitmap limits into the static
 * TextureLimits fields. The grid field keeps the grid most recently built by spanCountOfGrid so
 * that a test can detach and reattach it. Because TextureLimits is shared static state, its test
 * restores the fields to 0 when it finishes.
 */
package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * A field initializer runs once per test method, because JUnit creates a new instance for each
     * one, so every test gets a fresh activity.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);
    RecyclerView grid;

    /** Attaches a 3-span grid of that width; the count is kept until the first layout. */
    int spanCountOfGrid(int width) {
        grid = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        grid.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(width, 500));
        activity.setContentView(root);
        assertEquals(3, manager.getSpanCount());
        // Idling the main looper runs the pending layout pass, which is the only point where the
        // span count can change.
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1200dp-mdpi")
    public void landscapeGridWidensTowardTheReferenceColumnWidth() {
        // In a 1920x1200dp mdpi landscape window, a 1920 px wide grid given 3 spans reports 5
        // after its layout.
        assertEquals(5, spanCountOfGrid(1920));
        // leaving the window and coming back starts again from the count the grid was given
        ViewGroup root = (ViewGroup) grid.getParent();
        root.removeView(grid);
        root.addView(grid);
        // No layout has run since the grid was reattached, so the count is still the 5 it reached
        // before it was removed.
        assertEquals(5, ((ColumnGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A new, narrower grid of 1080 px in the same window keeps the 3 spans it was given.
        assertEquals(3, spanCountOfGrid(1080));
    }

    @Test
    @Config(qualifiers = "w1200dp-h1920dp-mdpi")
    public void portraitGridKeepsItsSpanCount() {
        // In a portrait window even a 1920 px wide grid stays at 3, so the widening depends on
        // orientation and not only on width.
        assertEquals(3, spanCountOfGrid(1920));
    }

    /**
     * Every photo gets a 200x100 drawable, which gives the 2:1 ratio the measurements below
     * follow; the flags string sets the aspectRatioFlags attribute.
     */
    AspectRatioImageView photo(String flags, AttributeSetBuilder attributes) {
        AspectRatioImageView view = new AspectRatioImageView(activity,
                attributes.addAttribute(R.attr.aspectRatioFlags, flags).build());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(200, 100);
        view.setImageDrawable(drawable);
        return view;
    }

    static String measured(AspectRatioImageView view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void aspectRatioImageViewFollowsItsDrawable() {
        int atMost420 = MeasureSpec.makeMeasureSpec(420, MeasureSpec.AT_MOST);
        int atMost320 = MeasureSpec.makeMeasureSpec(320, MeasureSpec.AT_MOST);
        // With flags "3" and 10 px padding on each side, the 420 px width bound leaves 400 px of
        // content. The 2:1 ratio gives a height of 200, and adding 20 px of padding gives 220,
        // which fits under 320, so the result is 420x220.
        AspectRatioImageView fitted = photo("3", Robolectric.buildAttributeSet());
        fitted.setPadding(10, 10, 10, 10);
        assertEquals("420x220", measured(fitted, atMost420, atMost320));
        // a vertical scroller leaves the height unspecified: the width alone bounds the fit
        assertEquals("420x220", measured(fitted, atMost420, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));

        // With flags "1", the exact width of 400 sets the size and the height follows at half of
        // it, which gives 200.
        assertEquals("400x200", measured(photo("1", Robolectric.buildAttributeSet()),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), atMost320));
        // With flags "2", the exact height of 300 sets the size and the width follows at twice
        // that, which gives 600, even though the width spec is AT_MOST 420.
        assertEquals("600x300", measured(photo("2", Robolectric.buildAttributeSet()),
                atMost420, MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY)));

        // The cap comes from the nearest ancestor with id recycler, scaled by widthRatio. Here the
        // ancestor is 1000 px wide, so 0.5 gives 500 px. That leaves 480 px of content, a height
        // of 240, and 260 with padding.
        AspectRatioImageView capped = photo("3", Robolectric.buildAttributeSet()
                .addAttribute(R.attr.referenceViewId, "@id/recycler")
                .addAttribute(R.attr.widthRatio, "0.5"));
        capped.setPadding(10, 10, 10, 10);
        FrameLayout reference = new FrameLayout(activity);
        reference.setId(R.id.recycler);
        reference.setLayoutParams(new ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        reference.addView(capped);
        int atMost2000 = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST);
        assertEquals("500x260", measured(capped, atMost2000, atMost2000));
        // with no ancestor of that id the walk ends at the window's root and nothing caps the size
        reference.removeView(capped);
        activity.setContentView(capped);
        // Without a cap, the 2000 px bound leaves 1980 px of content. Half of that is 990, and
        // adding padding gives 1010.
        assertEquals("2000x1010", measured(capped, atMost2000, atMost2000));
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenItLeavesTheWindow() {
        DetachingRecyclerView grid = new DetachingRecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        // A 100-item PhotoAdapter with a null third argument is enough here; the test checks only
        // whether the adapter stays attached.
        grid.setAdapter(new Gallery157229.PhotoAdapter(activity, 100, null));
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    @Test
    public void maxTextureSizeLayoutRecordsTheHardwareLimitsOnItsFirstDrawOnly() {
        Canvas hardware = new Canvas() {
            // false while Canvas() runs, which makes no raster canvas for a hardware one
            boolean constructed = true;
            @Override public boolean isHardwareAccelerated() { return constructed; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        };
        try {
            // A plain Canvas is not hardware accelerated, so drawing with it leaves the recorded
            // width at 0.
            MaxTextureSizeLinearLayout software = new MaxTextureSizeLinearLayout(activity, null);
            software.draw(new Canvas());
            assertEquals(0, TextureLimits.maxBitmapWidth);

            FrameLayout parent = new FrameLayout(activity);
            MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
            parent.addView(layout, new FrameLayout.LayoutParams(100, 100));
            parent.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
            parent.layout(0, 0, 100, 100);
            // The layout must be measured and laid out inside a parent before this draw reaches
            // it. The hardware canvas's 4096x2048 limits are then copied into TextureLimits, and
            // the layout becomes willNotDraw.
            parent.draw(hardware);
            assertEquals(4096, TextureLimits.maxBitmapWidth);
            assertEquals(2048, TextureLimits.maxBitmapHeight);
            assertTrue(layout.willNotDraw());

            // Clearing the width and drawing again shows that the same layout does not record a
            // second time.
            TextureLimits.maxBitmapWidth = 0;
            parent.draw(hardware);
            assertEquals(0, TextureLimits.maxBitmapWidth);
        } finally {
            // The fields are static, so they are reset even when an assertion fails, which keeps
            // later tests in the same JVM from seeing these values.
            TextureLimits.maxBitmapWidth = 0;
            TextureLimits.maxBitmapHeight = 0;
        }
    }
}
