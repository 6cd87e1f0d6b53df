// Replacement for com.scwang.smartrefresh.layout.constant.SpinnerStyle (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while the content is pulled: with it, or fixed behind it. */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
