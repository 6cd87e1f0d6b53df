/*
 * A plain View holding a tab's title, icon and position in package-visible fields. It adds no
 * drawing or behavior.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class TabItem extends View {
    CharSequence title;
    Drawable icon;
    int position;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
