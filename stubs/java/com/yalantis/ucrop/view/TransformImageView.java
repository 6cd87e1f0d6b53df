// Replacement for com.yalantis.ucrop.view.TransformImageView (uCrop fork, not served): shows an image from a Uri under a matrix that can be moved, scaled and rotated.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

/**
 * Decodes the image on the calling thread inside setImageUri, whereas uCrop decodes in the
 * background; the size cap is a fixed 2048 px, not one worked out from the device as uCrop does.
 */
public class TransformImageView extends ImageView {
    private static final int MAX_BITMAP_SIZE = 2048;

    protected final Matrix currentImageMatrix = new Matrix();
    private final float[] values = new float[9];
    protected TransformImageListener transformImageListener;
    protected Bitmap bitmap;
    protected Uri imageInputUri;
    protected Uri imageOutputUri;
    protected boolean bitmapLaidOut;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * Loads the image (turned upright by its EXIF orientation, scaled down to at most 2048 px a
     * side). It is fitted once the view is laid out, and then onLoadComplete is called.
     */
    public void setImageUri(Uri imageUri, Uri outputUri, boolean isUseCustomBitmap) throws Exception {
        imageInputUri = imageUri;
        imageOutputUri = outputUri;
        try {
            bitmap = decode(imageUri);
        } catch (Exception e) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            throw e;
        }
        bitmapLaidOut = false;
        currentImageMatrix.reset();
        setImageBitmap(bitmap);
        setImageMatrix(currentImageMatrix);
        requestLayout();
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IllegalArgumentException("Not an image: " + uri);
        int sample = 1;
        while (o.outWidth / sample > MAX_BITMAP_SIZE || o.outHeight / sample > MAX_BITMAP_SIZE) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            b = BitmapFactory.decodeStream(in, null, o);
        }
        if (b == null) throw new IllegalArgumentException("Cannot decode " + uri);
        int degrees = 0;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (Exception ignored) {
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        return b;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null && (changed || !bitmapLaidOut) && getWidth() > 0 && getHeight() > 0) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /** Called once the image and the view both have a size. */
    protected void onImageLaidOut() {
        if (transformImageListener != null) transformImageListener.onLoadComplete();
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentImageMatrix.getValues(values);
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postTranslate(float dx, float dy) {
        if (dx == 0 && dy == 0) return;
        currentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(currentImageMatrix);
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale == 0) return;
        currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle == 0) return;
        currentImageMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) transformImageListener.onRotate(getCurrentAngle());
    }
}
