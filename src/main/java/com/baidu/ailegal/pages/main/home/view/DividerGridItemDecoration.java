/*
 * Adds spacing between cells of a grid of spanCount columns by setting only left and top offsets
 * from the adapter position. The first cell of the first row gets no offset. The other first-row
 * cells get only a left gap. Cells in later rows get a top gap, plus a left gap unless they are in
 * column 0.
 */
package com.baidu.ailegal.pages.main.home.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public DividerGridItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1) gives column -1, which falls into the first-row branch and gets no
        // offsets.
        int position = parent.getChildAdapterPosition(view);
        // item position
        int column = position % spanCount;
        // item column
        if (position < spanCount) {
            // top edge
            if (position > 0 && position <= spanCount - 1) {
                outRect.left = spacing;
            }
        } else {
            // With spanCount 4, position 4 is column 0, so it gets only a top gap, while position
            // 5 gets top and left gaps.
            if (column == 0) {
                outRect.top = spacing;
            } else if (column > 0 && column <= spanCount - 1) {
                outRect.top = outRect.left = spacing;
                // item top
            }
        }
        if (column >= spanCount) {
            outRect.top = spacing;// item top
        }
    }

}
