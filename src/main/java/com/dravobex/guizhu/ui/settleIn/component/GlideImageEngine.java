/*
 * Plugs Glide into the PictureSelector picker as its ImageEngine, shared as one lazily created
 * instance through getInstance. Every load and pause/resume call first passes the context to
 * ActivityCompatHelper.assertValidRequest and does nothing when that returns false. Otherwise it
 * builds a Glide request for that context: a plain load, a size-capped load, small rounded album
 * covers or square grid thumbnails.
 */
package com.dravobex.guizhu.ui.settleIn.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravobex.guizhu.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public class GlideImageEngine implements ImageEngine {

    /**
     * Private so the instance from getInstance is the only one.
     */
    private GlideImageEngine() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this nested class is first touched, which
     * happens only inside getInstance, so creation is lazy and runs once even under concurrent
     * calls.
     */
    private static final class InstanceHolder {
        static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return GlideImageEngine.InstanceHolder.INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The 180 by 180 override is halved by sizeMultiplier, so the cover is decoded at 90 by 90
        // pixels. CenterCrop runs before RoundedCorners(8), so the 8-pixel corners are cut from
        // the already squared bitmap, and the placeholder shows until it arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells are decoded at 200 by 200 and center-cropped to fill the cell, with the
        // placeholder shown meanwhile.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Pauses the Glide requests tied to this context; resumeRequests below restarts them.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }
}
