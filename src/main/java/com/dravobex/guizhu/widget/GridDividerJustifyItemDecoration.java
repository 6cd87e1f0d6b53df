/*
 * Item decoration for grid lists that spreads fixed-width items so the gaps between columns are
 * equal. For each item it reads the span count from the layout manager, works out the width left
 * over after all columns, and splits that leftover into left and right offsets by column. A top
 * offset is added on the first row and spacing below each row, with the last row skipped unless
 * includeBottomEdge is set.
 */
package com.dravobex.guizhu.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerJustifyItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private boolean includeBottomEdge;
    private int spacing;
    private int topOffset;
    /**
     * Refreshed from the layout manager on every getItemOffsets call and read by
     * getAvailableWidth, so it must be set before that method runs.
     */
    int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();

        // Example: parent width 1000, item width 300 and 3 columns leave 1000 - 900 = 100 pixels
        // to share out.
        int availableWith = getAvailableWidth(view, parent);//获取子项可用宽度
        int zrjSpace = includeEdge ? spacing : 0;//设备最左边与RecyclerView的距离
        int widthMinusSpace = availableWith / spanCount;
        // With includeEdge false and the numbers above, widthMinusSpace is 100 / 3 = 33 and the
        // gap between columns is 100 / 2 = 50; a single column gets 0.
        int total_SpanMinusSpace = spanCount > 1 ? (availableWith - zrjSpace * 2) / (spanCount - 1) : 0; //item之间的距离;
        // Left grows by (gap - share) per column: column 0 gets left 0 and right 33, column 1 left
        // 17 and right 16, column 2 left 34 and right -1. Adjacent right and left offsets add up
        // to the gap, 33 + 17 and 16 + 34 both giving 50.
        int sValue = (total_SpanMinusSpace - widthMinusSpace) * (position % spanCount);
        int left = zrjSpace + sValue;
        int right = widthMinusSpace - left;//右边可以通过宽度减去左边距离(左边zrjspace+间隔的距离)
        // topOffset applies only to the first row and only when positive.
        int top = (this.topOffset > 0 && isFirstRow(parent, position, spanCount, childCount)) ? this.topOffset : 0;
        int bottom = (this.includeBottomEdge || !isLastRow(parent, position, spanCount, childCount)) ? spacing : 0;
        outRect.set(left, top, right, bottom);
    }


    /**
     * Expects each item's layout params to hold a fixed pixel width, since that width times the
     * span count is subtracted from the parent's measured width.
     */
    private int getAvailableWidth(View view, RecyclerView parent) {
        int item_width = view.getLayoutParams().width;
        int item_height = view.getLayoutParams().height;
        return parent.getMeasuredWidth() - item_width * spanCount;
    }

    /**
     * Returns -1 when the layout manager is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager.
     */
    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The row count is the ceiling of childCount / spanCount; 7 items in 3 columns give 3
            // rows, so positions 6 to 8 count as last.
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            return rowCount == pos / spanCount + 1;
        }
        // For any layout manager other than GridLayoutManager no row counts as last, so every item
        // gets bottom spacing.
        return false;
    }

    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions below spanCount form the first row; for example, with 3 columns positions
            // 0 to 2.
            return pos / spanCount + 1 == 1;//如果是第一行
        }
        return false;
    }
}
