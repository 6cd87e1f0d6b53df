// Replacement for com.yalantis.ucrop.callback.BitmapCropCallback (uCrop fork, not served).
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    /** The crop was written to resultUri; offsets and size are in the source image's pixels. */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
