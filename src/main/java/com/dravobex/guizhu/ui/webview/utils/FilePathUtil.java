package com.dravobex.guizhu.ui.webview.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked Uris into file paths, and announces saved pictures to the gallery.
 */
public class FilePathUtil {

    /**
     * The file behind uri: a file Uri gives its path, a media Uri (or media document) the file
     * MediaStore names. Anything else, or a file that can't be read, is copied into the cache
     * directory and that copy's path is returned. Null when nothing can be read.
     */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)
                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id reads "image:42".
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                Uri base = "video".equals(parts[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(parts[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = queryData(context, ContentUris.withAppendedId(base, Long.parseLong(parts[1])));
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = queryData(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null && new File(path).canRead()) return path;
        return copyToCache(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File target = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the saved picture to the system gallery under picName and asks the media scanner to
     * pick up the file.
     */
    public static void notifyGallery(Context context, File file, String picName) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), picName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
