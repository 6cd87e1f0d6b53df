/*
 * Reads a photo's EXIF orientation tag and turns it into the rotation in degrees needed to show it
 * upright.
 */
package com.dormefen.comlib.utils;

import android.media.ExifInterface;

public class BitmapUtil {

    /** Rotation in degrees recorded in the image's EXIF orientation; 0 when none or unreadable. */
    public static int getPicRotate(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, mirrored and transposed orientations all land here and give 0.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure while reading, such as a missing file, gives 0 instead of throwing.
            return 0;
        }
    }
}
