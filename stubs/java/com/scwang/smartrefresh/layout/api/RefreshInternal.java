// Replacement for com.scwang.smartrefresh.layout.api.RefreshInternal (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/** What a header or footer is told by its refresh layout. */
public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once measured: its height and the farthest it can be pulled. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** While pulled or springing back; percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Released far enough to open. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Open: refreshing or loading has started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing or loading is over; returns how long (ms) to stay open to show the outcome. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
