package com.dravobex.guizhu.utils.image;

import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dormefen.comlib.image.base.IBaseImageLoader;
import com.dormefen.comlib.image.base.IImageLoaderHelper;

import java.io.File;

/**
 * The app's image engine: the image directory under the cache is made at start (with showLog a
 * failure is logged), and Fresco is initialised, for the banners' SimpleDraweeViews.
 */
public class ImageLoaderImpl implements IBaseImageLoader, IImageLoaderHelper {

    public ImageLoaderImpl(Context context, String cacheDir, boolean showLog) {
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs() && showLog) {
            Log.w("ImageLoader", "cannot create " + cacheDir);
        }
        Fresco.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
