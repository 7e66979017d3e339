/*
 * Robolectric tests of the viewer opened from the index: the tapped photo's page and swiping on,
 * the captions menu toggle across live pages and across recreation, and Up back to the index.
 * Pages are read through the pager adapter's fragment references.
 */
package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Before
    public void freshGlide() throws ReflectiveOperationException {
        Loops.freshGlide();
    }

    static View page(Gallery157229_Content viewer, int position) {
        // Reads the view of a page the pager currently holds; the tests ask only for the current
        // page and the pages beside it.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    static String title(Gallery157229_Content viewer, int position) {
        return ((TextView) page(viewer, position).findViewById(R.id.title)).getText().toString();
    }

    static int captionVisibility(Gallery157229_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_layout).getVisibility();
    }

    /** Taps thumbnail k on the index and returns the intent that the tap started. */
    static Intent tapThumbnail(int k) throws Exception {
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(k).itemView.performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void tappedThumbnailOpensTheViewerOnItsPhotoAndSwipingMovesOn() throws Exception {
        // Tapping cell 1 must start the viewer with an intent that lands on position 1.
        Intent intent = tapThumbnail(1);
        assertEquals(Gallery157229_Content.class.getName(), intent.getComponent().getClassName());
        Gallery157229_Content viewer = Robolectric.buildActivity(Gallery157229_Content.class, intent).setup().get();

        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", title(viewer, 1));
        assertEquals("A green placeholder photo",
                ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page(viewer, 1).findViewById(R.id.photo);
        // The photo loads through Glide on its own threads, so the test waits until the page shows
        // a drawable.
        Loops.until(() -> photo.getDrawable() != null);
        assertTrue(Loops.near(PhotoIndexTest.COLORS[1], Loops.shownColor(photo)));

        // arrowScroll moves one page right; idling the main looper lets the page change settle
        // before the checks.
        viewer.pager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", title(viewer, 2));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        // The index_position extra opens the viewer on page 1, so its neighbours, pages 0 and 2,
        // are live too.
        ActivityController<Gallery157229_Content> controller = Robolectric.buildActivity(
                Gallery157229_Content.class, new Intent().putExtra("index_position", 1)).setup();
        Gallery157229_Content viewer = controller.get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 1));
        // The current page fades; this checks that an animation was started on its caption layout.
        assertNotNull(page(viewer, 1).findViewById(R.id.caption_layout).getAnimation());
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 0));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 2));

        // Recreation rebuilds the pages, and they start hidden because each fragment's arguments
        // keep the last caption state.
        viewer = controller.recreate().get();
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 1));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 2));

        // A second toggle shows the captions again on the current page and on a neighbour.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery157229_Content viewer = Robolectric.setupActivity(Gallery157229_Content.class);
        // The viewer has a reachable parent, so Up is shown.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Up starts the index with CLEAR_TOP and finishes the viewer.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertEquals(Gallery157229.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
