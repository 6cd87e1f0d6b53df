package com.dravobex.guizhu.utils.social.callback;

import android.graphics.Bitmap;

/** The content of a web page share: title, description, link and thumbnail. */
public class ShareCallback {
    public String title;
    public String content;
    public String url;
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
