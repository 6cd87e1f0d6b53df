/*
 * Holds one process-wide image loader. init builds a single ImageLoaderImpl on the global
 * application context, with an on-disk cache under the app's cache directory. getImageLoader wraps
 * that instance through ImageLoaderBuilder for each caller's context, so init must run before any
 * getImageLoader call.
 */
package com.dravobex.guizhu.utils;

import android.content.Context;

import com.dormefen.comlib.GlobalContext;
import com.dormefen.comlib.image.base.IBaseImageLoader;
import com.dormefen.comlib.image.base.IImageLoader;
import com.dormefen.comlib.image.base.IImageLoaderHelper;
import com.dormefen.comlib.image.base.ImageLoaderBuilder;
import com.dormefen.comlib.utils.AndroidFileUtil;
import com.dormefen.comlib.utils.ExceptionUtil;
import com.dravobex.guizhu.utils.image.ImageLoaderImpl;

public class ImageLoaderHelper {
    private static IBaseImageLoader loader = null;
    private static IImageLoaderHelper helper = null;

    public static void init(boolean showLog){
        // The same object is stored under both interfaces, so calling init again replaces both
        // references together.
        ImageLoaderImpl imageLoaderImpl = new ImageLoaderImpl(GlobalContext.getContext(), AndroidFileUtil.getCacheDirPath() + "image", showLog);
        loader = imageLoaderImpl;
        helper = imageLoaderImpl;

    }
    public static IImageLoader getImageLoader(Context context) {
        // Fails here if init has not run yet.
        ExceptionUtil.checkNotNUll(loader, "You must init ImageLoader for ImageLoaderUtil!!");
        return ImageLoaderBuilder.get(loader).init(context);
    }

}
