/*
 * A ViewPager that sets its height to one child's natural height. It also records every child's
 * measured height in heights, which callers can read.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class WrapContentHeightViewPager extends ViewPager {

    private List<Integer> heights = new ArrayList<>();
    private int scrollState;
    private boolean measureEvery = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heights.clear();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with an unspecified height to get its natural size, and the
            // list is rebuilt on every pass.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            heights.add(height);

            // The chosen child is child index 0, or the current item index when measureEvery is
            // set. An exact height is applied only while idle. scrollState starts at 0, which
            // equals SCROLL_STATE_IDLE, so the pager counts as idle until setScrollState is
            // called. Otherwise the parent's spec is kept.
            if (i == getMeasureItem() && scrollState == SCROLL_STATE_IDLE) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public List<Integer> getHeights() {
        return heights;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setMeasureEvery(boolean measureEvery) {
        this.measureEvery = measureEvery;
    }

    private int getMeasureItem() {
        return measureEvery ? getCurrentItem() : 0;
    }

    protected WrapContentHeightViewPager() {
        super(null);
    }

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
