/*
 * Draws a rounded grey track across the whole view and, when a list is attached, an orange rounded
 * thumb sized and placed from that list's horizontal scroll range, extent and offset.
 * attachToRecyclerView moves the one scroll listener from the old list to the new one. Scroll
 * events only invalidate, so all geometry is worked out again in onDraw.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal scroll indicator for a RecyclerView: a grey track with an orange thumb whose width is
 * the visible share of the list and whose position follows the horizontal scroll.
 */
public class ProgressIndicatorView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;
    /**
     * A single instance is kept so that the same listener object can be removed from the previous
     * list.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            invalidate();
        }
    };

    public ProgressIndicatorView(Context context) {
        this(context, null);
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EDEDED"));
        thumbPaint.setColor(Color.parseColor("#FE7E41"));
    }

    /** Follows the given list from now on; attaching the same list again changes nothing. */
    public void attachToRecyclerView(RecyclerView view) {
        // Re-attaching the same list, or null when none is attached, only redraws and never adds
        // the listener twice.
        if (recyclerView == view) {
            invalidate();
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Half the height as the corner radius makes both ends of the track and the thumb fully
        // round.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        int offset = recyclerView.computeHorizontalScrollOffset();
        // An empty or unmeasured list leaves only the track drawn.
        if (range <= 0 || extent <= 0) {
            return;
        }
        // With width 300, extent 1080 and range 3240, the thumb is 100 wide; min keeps it inside
        // the track when extent exceeds range.
        float thumbWidth = Math.min(width, width * extent / range);
        float scrollable = range - extent;
        // Continuing the example, scrollable is 2160, so offset 1080 gives left = 200 * 0.5 = 100;
        // a list that fits keeps the thumb at 0, and min stops an overscrolled offset pushing it
        // past the end.
        float left = scrollable > 0 ? (width - thumbWidth) * Math.min(1f, offset / scrollable) : 0;
        rect.set(left, 0, left + thumbWidth, height);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
