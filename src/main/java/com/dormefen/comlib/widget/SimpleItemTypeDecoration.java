/*
 * getItemOffsets reserves size pixels below each item but the last, and onDraw fills that gap
 * under each attached child with the paint's colour.
 */
package com.dormefen.comlib.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the given thickness (px) and colour below every item except the last.
 */
public class SimpleItemTypeDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleItemTypeDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, isLast(position, state) ? 0 : size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same test as getItemOffsets, so no line is drawn where no gap was reserved.
            if (isLast(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            // The line starts under the child's bottom margin, because RecyclerView places item
            // offsets outside the margins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
        }
    }

    private static boolean isLast(int position, RecyclerView.State state) {
        // NO_POSITION, a view without an adapter position, counts as last and gets no gap; with 5
        // items, positions 4 and above are last.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }
}
