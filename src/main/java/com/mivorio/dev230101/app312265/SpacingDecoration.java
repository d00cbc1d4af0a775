/*
 * Converts the dp spacing to pixels once and gives every item the same half-spacing inset on all
 * four sides.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a list by the given number of dp: half of it on each side of every item.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, float dp) {
        // Two neighbours' halves add up to the full gap, and the outer edges get half. At density
        // 2, 8 dp is 16 px, so 8 px per side; the cast truncates, so 5 dp at density 1.5 gives
        // 7.5/2 = 3 px.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
