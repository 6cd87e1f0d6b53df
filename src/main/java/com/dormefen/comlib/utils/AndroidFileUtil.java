package com.dormefen.comlib.utils;

import android.content.Context;

import com.dormefen.comlib.GlobalContext;

import java.io.File;

public class AndroidFileUtil {

    /** The app's cache directory (external when available), ending with a separator. */
    public static String getCacheDirPath() {
        Context context = GlobalContext.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
