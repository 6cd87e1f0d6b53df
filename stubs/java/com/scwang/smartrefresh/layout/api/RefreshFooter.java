// Replacement for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.api;

/** The view shown below the content when it is pulled up. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);
}
