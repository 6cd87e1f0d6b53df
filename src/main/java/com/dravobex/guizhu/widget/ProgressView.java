/*
 * An ImageView that starts a stepped loading animation as soon as it is constructed. The step
 * count and duration come from XML attributes, and reloadAnimation reads them again and restarts
 * the animation.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.dravobex.guizhu.R;

public class ProgressView extends ImageView {


    private AttributeSet attrs;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setAnimation(attrs);
    }

    private void setAnimation(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Index 1 is the step count (default 12) and index 0 the duration in ms (default 1000).
        // The array is recycled once both values are read.
        int steps = arr.getInt(1, 12);
        int duration = arr.getInt(0, 1000);
        arr.recycle();
        startLoadingAnimation(steps, duration);
    }

    public void startLoadingAnimation(final int steps, int duration) {
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading);
        an.setDuration(duration);
        an.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Quantizes progress into equal levels so the animation jumps instead of moving
                // smoothly. With 12 steps, input 0.54 gives floor(6.48) / 12 = 0.5.
                return (float) Math.floor(input * steps) / steps;
            }
        });
        startAnimation(an);
    }

    public void reloadAnimation() {
        setAnimation(attrs);
    }
}
