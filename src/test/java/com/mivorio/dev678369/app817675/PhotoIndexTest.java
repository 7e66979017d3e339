/*
 * Robolectric tests of the index grid and of ThumbnailLoadTask, run through the real Glide with a
 * fresh engine before each test. loadedGrid waits until every visible cell shows a drawable, and
 * colours are compared with a tolerance because decoding shifts them slightly.
 */
package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    @Before
    public void freshGlide() throws ReflectiveOperationException {
        Loops.freshGlide();
    }

    /**
     * Expected centre colours of the four placeholder photos, in index order; Loops.near allows a
     * difference of 12 per channel.
     */
    static final int[] COLORS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};

    static ImageView thumbnail(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    static RecyclerView loadedGrid(Gallery157229 activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Loops.until(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            // An empty grid does not count as loaded, or the wait could end before the adapter
            // bound anything.
            return grid.getChildCount() > 0;
        });
        return grid;
    }

    @Test
    public void indexShowsEachThumbnailSpacedUnderItsTitleWithoutUp() throws Exception {
        Gallery157229 activity = Robolectric.setupActivity(Gallery157229.class);
        RecyclerView grid = loadedGrid(activity);

        assertEquals("Gallery", activity.getSupportActionBar().getTitle());
        // Up must be off on the index: the masked display option is 0.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertTrue("cell " + i, Loops.near(COLORS[i], Loops.shownColor(thumbnail(grid, i))));
            // A null tag after each load shows that the task cleared it once the drawable was set.
            assertNull(thumbnail(grid, i).getTag());
        }
        Rect offsets = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(0), offsets);
        // 2 px on every side: half the grid's spacing after the dp conversion.
        assertEquals(new Rect(2, 2, 2, 2), offsets);

        // Bound again, each cell takes its drawable from the cache at once.
        ImageView first = thumbnail(grid, 0);
        first.setImageDrawable(null);
        grid.getAdapter().onBindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
        // Passing a null task works only because the asset is cached: getDrawable starts the task
        // only on a miss.
        assertSame(BitmapCache.getInstance(activity).getDrawable(
                "Gallery157229/gallery_817675_678369_157229/thumb_1.jpg", null), first.getDrawable());
    }

    @Test
    public void loadShowsOnlyWhileTheViewStillWaitsForItsAsset() throws Exception {
        BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        String asset = "Gallery157229/gallery_817675_678369_157229/photo_3.jpg";
        // The view is tagged with another asset, as a recycled cell would be, so the finished load
        // must not show on it.
        recycled.setTag("Gallery157229/gallery_817675_678369_157229/photo_4.jpg");
        new ThumbnailLoadTask(recycled, asset).start(cache);
        // Waits on the cache rather than the view, since the view is expected to stay empty.
        Loops.until(() -> cache.getDrawable(asset, new ThumbnailLoadTask(recycled, asset)) != null);
        assertNull(recycled.getDrawable());

        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(asset);
        new ThumbnailLoadTask(waiting, asset).start(cache);
        Loops.until(() -> waiting.getDrawable() != null);
        assertTrue(Loops.near(COLORS[2], Loops.shownColor(waiting)));
        // GlideConfiguration, registered in the manifest, decodes to ARGB_8888 (Glide's default is RGB_565).
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) waiting.getDrawable()).getBitmap().getConfig());
        // The tag is cleared after showing, so the task no longer counts the view as waiting.
        assertFalse(asset.equals(waiting.getTag()));
    }
}
