// Replacement for com.youth.banner.loader.ImageLoader (Banner 1.x, not served): makes and fills the view of each banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Loads path (a URL, file, resource id...) into a view made by createImageView. */
    public abstract void displayImage(Context context, Object path, View imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
