/*
 * A text span that applies the DIN medium font resource by default, or any given Typeface, through
 * CustomTypefaceSpan.
 */
package com.dravobex.guizhu.widget;

import android.graphics.Typeface;

import com.dormefen.comlib.widget.CustomTypefaceSpan;
import com.dravobex.guizhu.R;

public class DinTypefaceSpan extends CustomTypefaceSpan {

    public DinTypefaceSpan() {
        super(R.font.din_medium);
    }

    public DinTypefaceSpan(Typeface typeface) {
        super(typeface);
    }
}
