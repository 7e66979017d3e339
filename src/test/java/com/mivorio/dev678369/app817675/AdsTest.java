/*
 * Robolectric tests of the ad flow: one banner per screen that the delayed reload replaces, a
 * thumbnail tap held back until the interstitial closes, the timing rules for a pending action,
 * and the program's own interstitial. Fakes go into AdLoader's static helper field, which
 * dropInterstitial clears after each test so none reaches the next.
 */
package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial with a fixed timing, an ad pending or not, that counts its loads. */
    static final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean pending;
        /**
         * Counts load calls, which the timing test checks to see when the base class asks for the
         * next ad.
         */
        int loads;

        Interstitial(int state, boolean pending) {
            this.state = state;
            this.pending = pending;
        }

        @Override protected boolean canShow() { return pending; }
        @Override protected boolean canShowIn(Activity activity) { return pending; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return pending; }
        @Override protected boolean hasPendingAd() { return pending; }
        @Override protected void load() { loads++; }
    }

    final int[] runs = new int[1];
    final Runnable action = () -> runs[0]++;

    @After
    public void dropInterstitial() {
        AdLoader.interstitialHelper = null;
    }

    /**
     * Installs a fresh fake, resets the run count and checks that showThen reports whether an ad
     * was pending; the returned fake lets callers drive close and finish.
     */
    Interstitial showThen(int state, boolean pending) {
        Interstitial interstitial = new Interstitial(state, pending);
        AdLoader.interstitialHelper = interstitial;
        runs[0] = 0;
        assertEquals(pending, interstitial.showThen(action));
        return interstitial;
    }

    static View banner(MivorioActivity activity) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, layout.getChildCount());
        assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
        return layout.getChildAt(0);
    }

    @Test
    public void eachScreenShowsOneBannerAlsoAfterTheDelayedReload() {
        for (Class<? extends MivorioActivity> screen : Arrays.asList(Gallery157229.class, Gallery157229_Content.class)) {
            MivorioActivity activity = Robolectric.setupActivity(screen);
            View first = banner(activity);
            // Advancing the main looper by 3 s, MivorioActivity's DELAYED_AD_LOAD_MS, runs the
            // delayed reload; a new view that is still the only child shows the old banner was
            // replaced.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotSame(first, banner(activity));
        }
    }

    @Test
    public void tapOpensTheViewerWhenThePendingAdCloses() {
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        Interstitial interstitial = new Interstitial(PendingActionTiming.ON_CLOSE, true);
        AdLoader.interstitialHelper = interstitial;
        ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Nothing starts while the ad is pending; onAdClosed is what releases the viewer intent.
        assertNull(shadowOf(index).getNextStartedActivity());
        interstitial.onAdClosed();
        assertEquals(Gallery157229_Content.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingActionRunsOnceAtTheMomentItsTimingGives() {
        // IMMEDIATE: the action runs once during showThen and one load follows.
        Interstitial interstitial = showThen(PendingActionTiming.IMMEDIATE, true);
        assertEquals(1, runs[0]);
        assertEquals(1, interstitial.loads);

        // AFTER_SHOW with an ad pending also runs the action within showThen.
        showThen(PendingActionTiming.AFTER_SHOW, true);
        assertEquals(1, runs[0]);

        // With no ad pending, ON_CLOSE does not wait: the action runs at once and one load
        // follows.
        interstitial = showThen(PendingActionTiming.ON_CLOSE, false);
        assertEquals(1, runs[0]);
        assertEquals(1, interstitial.loads);

        // ON_CLOSE: a finish alone runs nothing, a second close does not run the action again, and
        // loads ends at 3.
        interstitial = showThen(PendingActionTiming.ON_CLOSE, true);
        interstitial.onAdFinished();
        assertEquals(0, runs[0]);
        interstitial.onAdClosed();
        interstitial.onAdClosed();
        assertEquals(1, runs[0]);
        assertEquals(3, interstitial.loads);

        // ON_CLOSE_OR_FINISH: the finish runs the action, the later close adds no run, and two
        // loads are counted.
        interstitial = showThen(PendingActionTiming.ON_CLOSE_OR_FINISH, true);
        interstitial.onAdFinished();
        assertEquals(1, runs[0]);
        interstitial.onAdClosed();
        assertEquals(1, runs[0]);
        assertEquals(2, interstitial.loads);
    }

    /**
     * Uses the real AdInterstitialHelper through AdLoader: under test no ad is pending, and its
     * audio receiver must be registered on the application.
     */
    @Test
    public void theProgramsInterstitialNeverFillsAndListensForPlayback() {
        Activity activity = Robolectric.setupActivity(Gallery157229.class);
        InterstitialHelperBase interstitial = AdLoader.getInterstitialHelper(activity);
        assertFalse(interstitial.hasPendingAd());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == InterstitialHelperBase.audioReceiver));
    }
}
