// Replacement for org.opencv.OpenCV (the OpenCV loader of the WeChatQRCode library, not served): no native code to load.
package org.opencv;

import android.content.Context;

public final class OpenCV {
    private OpenCV() {}

    /** The ZXing-backed detector needs no native library, so loading always succeeds. */
    public static void initAsync(Context context) {
    }
}
