/*
 * A GridLayoutManager that can widen its column count to suit the attached RecyclerView's width.
 * setSpanCount records the requested count. On attach, or after the first layout when the width is
 * still 0, computeSpanCount derives a count from it, which is applied through the base setter so
 * the requested value is kept. The RecyclerView is held weakly and cleared on detach.
 */
package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerView = new WeakReference<RecyclerView>(null);

    /**
     * Holds the count last requested through setSpanCount; the base class may hold a larger
     * computed count.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int spanCount) {

        RecyclerView recyclerView = this.recyclerView.get();

        if (recyclerView == null) {
            return spanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // The width is 0 before the first layout, so the count is recomputed once the view has
            // been laid out.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return spanCount;
        }

        Context context = recyclerView.getContext();

        if (DisplayUtils.shouldAdjustColumns(context)) {

            // Pick the span count whose column width is closest to the reference column width
            int recyclerViewWidth = recyclerView.getWidth();
            int optimalThumbSize = DisplayUtils.getReferenceWidth(context) / spanCount;

            int minSpacing = Integer.MAX_VALUE;
            int optimalSpanCount = spanCount;

            int previousSpacing = Integer.MAX_VALUE;

            // Up to nine counts are tried from spanCount upward, and the loop stops once the gap
            // starts growing. Example: a reference width of 1080 and spanCount 3 give a target of
            // 360. At width 1440, 3 columns are 480 wide (gap 120) and 4 are 360 (gap 0). 5 are
            // 288 (gap 72, larger than 0), so the loop stops and returns 4.
            for (int i = 0; i < 9; i++) {

                int currentSpanCount = spanCount + i;
                int currentThumbSize = recyclerViewWidth / currentSpanCount;
                int currentSpacing = Math.abs(currentThumbSize - optimalThumbSize);

                if (currentSpacing < minSpacing) {

                    minSpacing = currentSpacing;
                    optimalSpanCount = currentSpanCount;

                } else if (currentSpacing > previousSpacing) {

                    break;
                }

                previousSpacing = currentSpacing;
            }

            return optimalSpanCount;

        }

        return spanCount;

    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<RecyclerView>(view);
        // Recomputes from the last count set by setSpanCount. The widened count bypasses it, so
        // it never becomes the new starting point.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // With the reference cleared, computeSpanCount returns the requested count unchanged.
        this.recyclerView = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public final void onGlobalLayout() {

            // The listener removes itself first, so each registration triggers one recomputation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));

        }
    }

}
