package com.dormefen.comlib.image.base;

import android.content.Context;

/**
 * Binds the app's image engine to a Context: ImageLoaderBuilder.get(engine).init(context).
 */
public class ImageLoaderBuilder {

    private final IBaseImageLoader loader;

    private ImageLoaderBuilder(IBaseImageLoader loader) {
        this.loader = loader;
    }

    public static ImageLoaderBuilder get(IBaseImageLoader loader) {
        return new ImageLoaderBuilder(loader);
    }

    public IImageLoader init(Context context) {
        return (source, target) -> loader.load(context, source, target);
    }
}
