/*
 * Saves a bitmap as a JPEG at full quality to a given path and returns the file, replacing any
 * file already there.
 */
package com.dravobex.guizhu.utils.social;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SocialUtil {

    /** Writes the bitmap as JPEG to path, creating the parent folder; failures throw. */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top JPEG setting. When compress returns false, the failure
            // becomes an IOException, and try-with-resources closes the stream in both cases.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode " + path);
            }
        }
        return file;
    }
}
