/*
 * RecyclerView that drops its adapter whenever it leaves its window, recycling the views it was
 * showing.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until an adapter is set again, a reattached list shows nothing.
        swapAdapter(null, true);
    }
}
