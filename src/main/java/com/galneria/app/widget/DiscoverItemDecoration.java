package com.galneria.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the Discover grid: a full-width header, then users in two columns. Each user item
 * keeps edgeSpace to the screen edge and half of itemSpace to its neighbour, so the gap between
 * columns is itemSpace, and itemSpace below it. Full-width items get no spacing.
 */
public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

    private final int mEdgeSpace;
    private final int mItemSpace;

    public DiscoverItemDecoration(int edgeSpace, int itemSpace) {
        mEdgeSpace = edgeSpace;
        mItemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (params.getSpanSize() >= layoutManager.getSpanCount()) {
            return;
        }
        if (params.getSpanIndex() == 0) {
            outRect.left = mEdgeSpace;
            outRect.right = mItemSpace / 2;
        } else {
            outRect.left = mItemSpace / 2;
            outRect.right = mEdgeSpace;
        }
        outRect.bottom = mItemSpace;
    }
}
