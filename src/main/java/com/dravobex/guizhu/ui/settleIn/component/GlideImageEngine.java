package com.dravobex.guizhu.ui.settleIn.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.v;
import com.dravobex.guizhu.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Image loader shared as one instance; the private constructor makes getInstance the only way to
 * obtain it.
 */
public class GlideImageEngine implements ImageEngine {

    private GlideImageEngine() {
    }

    /**
     * The holder is initialised on first access, so the instance is created lazily and only once,
     * even across threads.
     */
    private static final class InstanceHolder {
        static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return GlideImageEngine.InstanceHolder.INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Every load returns silently when the context fails the helper's check, leaving the
        // ImageView unchanged.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context).a(url).a(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context)
                .a(url)
                .b(maxWidth, maxHeight)
                .a(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context)
                .h()
                .a(url)
                .b(180, 180)
                .a(0.5f)
                .a(new i[]{new com.bumptech.glide.load.resource.bitmap.i(), new v(8)})
                .a(R.drawable.ps_image_placeholder)
                .a(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context)
                .a(url)
                .b(200, 200)
                .g()
                .a(R.drawable.ps_image_placeholder)
                .a(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pause and resume are skipped the same way for a rejected context.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context).a();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.b(context).d();
    }
}
