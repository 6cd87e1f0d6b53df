/*
 * A plain LinearLayout subclass with no behavior of its own, offering the code and XML inflation
 * constructors.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KingTabSelectIndicatorView extends LinearLayout {
    protected KingTabSelectIndicatorView() {
        super(null);
    }

    public KingTabSelectIndicatorView(Context context) {
        super(context);
    }

    public KingTabSelectIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
