/*
 * Hands background rounding to RoundViewDelegate with a fixed radius and applies it again whenever
 * the layout changes size.
 */
package com.dravobex.guizhu.widget.roundView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** ConstraintLayout whose plain-colour background is drawn with 8dp rounded corners. */
public class RoundConstraintLayout extends ConstraintLayout {
    private final RoundViewDelegate delegate;

    public RoundConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp in px, for example 24 at density 3. The delegate is built after super so that it
        // sees the background already set from XML, and it only takes over when that background is
        // a plain colour.
        delegate = new RoundViewDelegate(this, 8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Does nothing while the delegate has no colour to apply.
        delegate.apply();
    }
}
