// Replacement for com.huawei.hms.ml.scan.HmsBuildBitmapOption (HMS Scan Kit, not served): how a code image is drawn.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int margin;
    public final int color;
    public final int backgroundColor;

    private HmsBuildBitmapOption(int margin, int color, int backgroundColor) {
        this.margin = margin;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    public static class Creator {
        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(1, Color.BLACK, Color.WHITE);
        }
    }
}
