/*
 * Add only this composite to the RecyclerView; adding a child there as well would apply its
 * offsets and drawing twice. Children draw in the order they were added, so later ones paint over
 * earlier ones.
 */
package com.dormefen.comlib.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several item decorations into one: offsets add up and each draws in turn.
 */
public class SimpleDecoration extends RecyclerView.ItemDecoration {
    private final List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

    /**
     * Returns this so calls chain; null is ignored, and a decoration added twice contributes
     * twice.
     */
    public SimpleDecoration addItemTypeDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            decorations.add(decoration);
        }
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect one = new Rect();
        // Starts from zero whatever outRect held before.
        outRect.setEmpty();
        for (RecyclerView.ItemDecoration d : decorations) {
            // Each child fills a cleared rect, so one that sets only its bottom leaves the other
            // sides zero; bottoms of 2 and 4 sum to 6.
            one.setEmpty();
            d.getItemOffsets(one, view, parent, state);
            outRect.left += one.left;
            outRect.top += one.top;
            outRect.right += one.right;
            outRect.bottom += one.bottom;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (RecyclerView.ItemDecoration d : decorations) {
            d.onDraw(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (RecyclerView.ItemDecoration d : decorations) {
            d.onDrawOver(c, parent, state);
        }
    }
}
