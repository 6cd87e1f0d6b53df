package com.dormefen.comlib.image.base;

import android.content.Context;

/**
 * Binds the app's image engine to a Context: ImageLoaderBuilder.get(engine).init(context).
 */
public class ImageLoaderBuilder {

    public static ImageLoaderBuilder get(IBaseImageLoader loader) {
        return new ImageLoaderBuilder();
    }

    public IImageLoader init(Context context) {
        return new IImageLoader() {
        };
    }
}
