package com.dormefen.comlib.image.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's image engine: loads a source (URL, Uri, File, resource id ...) into a view.
 */
public interface IBaseImageLoader {
    void load(Context context, Object source, ImageView target);
}
