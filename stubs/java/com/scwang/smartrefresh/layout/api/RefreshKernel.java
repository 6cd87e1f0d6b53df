// Replacement for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.api;

/** What a header or footer may ask of its refresh layout. */
public interface RefreshKernel {
    /** Paints the area behind the header or footer in color (0 = none). */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor);
}
