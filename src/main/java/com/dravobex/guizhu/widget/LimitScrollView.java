/*
 * A scroll view whose height is capped at a quarter of the screen height, whatever height its
 * parent offers.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dormefen.comlib.utils.DisplayUtil;

public class LimitScrollView extends ScrollView {
    private Context context;

    public LimitScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is replaced by AT_MOST a quarter of the screen, so shorter
            // content wraps and longer content scrolls; a 2000 px screen caps the view at 500 px.
            // If the lookup throws, the original spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenHeight() / 4, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
