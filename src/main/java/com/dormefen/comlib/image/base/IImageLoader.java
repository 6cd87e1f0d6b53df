package com.dormefen.comlib.image.base;

import android.widget.ImageView;

/**
 * An image loader bound to one Context.
 */
public interface IImageLoader {
    void load(Object source, ImageView target);
}
