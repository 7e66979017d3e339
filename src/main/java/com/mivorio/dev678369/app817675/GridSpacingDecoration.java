/*
 * Converts a spacing in dp to pixels once, at construction, and insets every cell by half of it,
 * so two neighbouring cells together sit one full spacing apart.
 */
package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: each cell gets half the spacing on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Example: 2 dp at density 2 is 4 px, halved to 2; the int cast drops any fraction, so 3
        // px gives 1.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
