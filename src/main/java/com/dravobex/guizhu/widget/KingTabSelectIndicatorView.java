package com.dravobex.guizhu.widget;

import android.widget.LinearLayout;

public class KingTabSelectIndicatorView extends LinearLayout {
    /**
     * Protected, so only subclasses or same-package code can call it.
     */
    protected KingTabSelectIndicatorView() {
        super(null);
    }
}
