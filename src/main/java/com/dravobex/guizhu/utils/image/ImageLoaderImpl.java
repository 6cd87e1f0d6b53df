package com.dravobex.guizhu.utils.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dormefen.comlib.image.base.IBaseImageLoader;
import com.dormefen.comlib.image.base.IImageLoaderHelper;

import java.io.File;

/**
 * The app's image engine, on Glide. The image directory under the cache is made at start; with
 * showLog each failed load is logged. Fresco is initialised here too, for the banners'
 * SimpleDraweeViews.
 */
public class ImageLoaderImpl implements IBaseImageLoader, IImageLoaderHelper {

    private static final String TAG = "ImageLoader";
    private final Context appContext;
    private final boolean showLog;

    public ImageLoaderImpl(Context context, String cacheDir, boolean showLog) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.showLog = showLog;
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs() && showLog) {
            Log.w(TAG, "cannot create " + cacheDir);
        }
        Fresco.initialize(appContext);
    }

    @Override
    public void load(Context context, Object source, ImageView target) {
        if (target == null) return;
        try {
            Glide.with(context != null ? context : appContext).load(source).into(target);
        } catch (Exception e) {
            // Glide refuses a destroyed activity; the view is then left as it is.
            if (showLog) Log.w(TAG, "load " + source + " failed", e);
        }
    }
}
