package com.dormefen.comlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class SysIntentUtil {

    /**
     * Opens the system installer for the APK. A file: Uri is turned into a content: Uri of the
     * app's FileProvider ("<package>.fileprovider") where the system requires it.
     */
    public static void installUpgradePackage(Uri uri, Context context) {
        Uri target = uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            try {
                target = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
            } catch (Exception ignored) {
                // no provider declared: hand on the file Uri
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(target, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
