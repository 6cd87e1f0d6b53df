// Replacement for com.yalantis.ucrop.util.FileUtils (uCrop fork, not served): picks the output file for a crop.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {
    /**
     * A GIF or WebP source keeps its format unless isForbidGifWebp: the output file then gets the
     * source's extension. Otherwise the output Uri is returned as given.
     */
    public static Uri replaceOutputUri(Context context, boolean isForbidGifWebp, Uri inputUri, Uri outputUri) {
        if (isForbidGifWebp || inputUri == null || outputUri == null || outputUri.getPath() == null) return outputUri;
        String mime = context.getContentResolver().getType(inputUri);
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(inputUri.toString());
            mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        String ext = "image/gif".equals(mime) ? ".gif" : "image/webp".equals(mime) ? ".webp" : null;
        if (ext == null || !"file".equals(outputUri.getScheme())) return outputUri;
        String path = outputUri.getPath();
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return Uri.fromFile(new File((dot > slash ? path.substring(0, dot) : path) + ext));
    }
}
