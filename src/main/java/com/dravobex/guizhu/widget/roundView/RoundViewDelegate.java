package com.dravobex.guizhu.widget.roundView;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a solid background with rounded corners: a fixed radius in px, or half the view's
 * height when the radius is negative. A plain colour set in XML is taken over at once; any other
 * XML background stays until setBackgroundColor is called.
 */
public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private final float cornerRadius;
    private int backgroundColor;
    private boolean active;

    public RoundViewDelegate(View view, float cornerRadius) {
        this.view = view;
        this.cornerRadius = cornerRadius;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
            active = true;
            apply();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        active = true;
        apply();
    }

    /** Called by the view when its size changes, so half-height corners follow it. */
    void apply() {
        if (!active) {
            return;
        }
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius < 0 ? view.getHeight() / 2f : cornerRadius);
        if (view.getBackground() != drawable) {
            view.setBackground(drawable);
        } else {
            drawable.invalidateSelf();
        }
    }
}
