// Replacement for com.yalantis.ucrop.view.GestureCropImageView (uCrop fork, not served): a crop frame of the target ratio over the image; drag and pinch move the image, and the framed part is saved.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Extends TransformImageView directly and draws its own dimmed surround and white frame, so it
 * does the work that uCrop splits between CropImageView and OverlayView; every move and zoom is
 * applied at once, not animated.
 */
public class GestureCropImageView extends TransformImageView {
    private static final float MAX_SCALE_MULTIPLIER = 10f;

    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private float minScale = 1f;
    private float maxScale = MAX_SCALE_MULTIPLIER;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x8c000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float target = Math.max(minScale, Math.min(maxScale, getCurrentScale() * d.getScaleFactor()));
                postScale(target / getCurrentScale(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /** Width / height of the crop frame; 0 keeps the image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (bitmapLaidOut) {
            updateCropRect();
            setImageToWrapCropBounds();
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    /** Changes are applied at once, so there is no animation to stop. */
    public void cancelAllAnimations() {
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /** Scales to scale (an absolute value) about the crop centre, unless that is below the minimum. */
    public void zoomOutImage(float scale) {
        if (scale >= minScale && getCurrentScale() > 0) postScale(scale / getCurrentScale(), cropRect.centerX(), cropRect.centerY());
    }

    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float scale = Math.max(cropRect.width() / bw, cropRect.height() / bh);
        currentImageMatrix.reset();
        currentImageMatrix.postScale(scale, scale);
        currentImageMatrix.postTranslate(cropRect.centerX() - bw * scale / 2, cropRect.centerY() - bh * scale / 2);
        setImageMatrix(currentImageMatrix);
        minScale = scale;
        maxScale = scale * MAX_SCALE_MULTIPLIER;
        super.onImageLaidOut();
    }

    private void updateCropRect() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio
                : bitmap != null ? bitmap.getWidth() / (float) bitmap.getHeight() : w / h;
        float cw = w, ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        float l = getPaddingLeft() + (w - cw) / 2, t = getPaddingTop() + (h - ch) / 2;
        cropRect.set(l, t, l + cw, t + ch);
        invalidate();
    }

    /** The crop frame mapped into the image's own pixels. */
    private RectF cropInImage(Matrix inverse) {
        float[] pts = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(pts);
        RectF r = new RectF(pts[0], pts[1], pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) r.union(pts[i], pts[i + 1]);
        return r;
    }

    /** Scales and moves the image so that it covers the whole crop frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) return;
        Matrix inverse = new Matrix();
        if (!currentImageMatrix.invert(inverse)) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        RectF r = cropInImage(inverse);
        float grow = Math.max(r.width() / bw, r.height() / bh);
        if (grow > 1f) {
            currentImageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            currentImageMatrix.invert(inverse);
            r = cropInImage(inverse);
        }
        float dx = r.left < 0 ? r.left : r.right > bw ? r.right - bw : 0;
        float dy = r.top < 0 ? r.top : r.bottom > bh ? r.bottom - bh : 0;
        if (dx != 0 || dy != 0) {
            // A shift of the frame by (dx, dy) in image pixels is a shift of the image by the opposite on screen.
            float[] v = {dx, dy};
            currentImageMatrix.mapVectors(v);
            currentImageMatrix.postTranslate(v[0], v[1]);
        }
        // Applied in one step, whereas uCrop's no-argument setImageToWrapCropBounds animates the
        // move and zoom.
        setImageMatrix(currentImageMatrix);
        if (grow > 1f && transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    /** Draws the framed part of the image into the output Uri, at most maxResultImageSizeX wide. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        // Crops, writes the file and calls the callback on the calling thread before returning,
        // whereas uCrop runs this in a background task.
        try {
            if (bitmap == null || cropRect.isEmpty()) throw new IllegalStateException("No image to crop");
            if (imageOutputUri == null) throw new IllegalStateException("No output Uri");
            setImageToWrapCropBounds();
            Matrix inverse = new Matrix();
            currentImageMatrix.invert(inverse);
            RectF inImage = cropInImage(inverse);
            float scale = getCurrentScale();
            float outScale = 1f / scale;
            if (maxResultImageSizeX > 0 && cropRect.width() * outScale > maxResultImageSizeX)
                outScale = maxResultImageSizeX / cropRect.width();
            int w = Math.max(1, Math.round(cropRect.width() * outScale));
            int h = Math.max(1, Math.round(cropRect.height() * outScale));
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (format == Bitmap.CompressFormat.JPEG) out.eraseColor(Color.WHITE);
            Matrix m = new Matrix(currentImageMatrix);
            m.postTranslate(-cropRect.left, -cropRect.top);
            m.postScale(outScale, outScale);
            new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            Uri target = imageOutputUri;
            try (OutputStream os = "file".equals(target.getScheme()) ? new FileOutputStream(target.getPath())
                    : getContext().getContentResolver().openOutputStream(target)) {
                if (os == null) throw new IllegalStateException("Cannot write " + target);
                out.compress(format, quality, os);
            } finally {
                out.recycle();
            }
            callback.onBitmapCropped(target, Math.round(inImage.left), Math.round(inImage.top), w, h);
        } catch (Throwable t) {
            callback.onCropFailure(t);
        }
    }

    /**
     * Only drag and pinch are handled, unlike uCrop, which also zooms on double tap and rotates
     * with two fingers; here rotation comes only from postRotate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) setImageToWrapCropBounds();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) return;
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
