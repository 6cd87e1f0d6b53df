// Replacement for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.api;

/** The view shown above the content when it is pulled down. */
public interface RefreshHeader extends RefreshInternal {
}
