package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space between the items of a list: above each item but the first, and optionally above
 * the first and below the last one as well.
 */
public class RecyclerSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean spaceBeforeFirst;
    private final boolean spaceAfterLast;

    public RecyclerSpaceDecoration(int space, boolean spaceBeforeFirst, boolean spaceAfterLast) {
        this.space = space;
        this.spaceBeforeFirst = spaceBeforeFirst;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position > 0 || spaceBeforeFirst) {
            outRect.top = space;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (spaceAfterLast && adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
