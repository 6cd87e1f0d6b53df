/*
 * Hands background rounding to RoundViewDelegate in half-height mode and recomputes the corners
 * whenever the view is resized.
 */
package com.dravobex.guizhu.widget.roundView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view with a solid background rounded to half its height, changed through getDelegate(). */
public class RoundTextView extends AppCompatTextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default text view styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A negative radius selects half-height corners, so the ends are always semicircles.
        delegate = new RoundViewDelegate(this, -1);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new height gives the new radius; a view 40 px high gets 20 px corners.
        delegate.apply();
    }
}
