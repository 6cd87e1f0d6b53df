/*
 * A finger-drawing view over a photo. The source bitmap is copied, rotated and scaled to the view
 * width. Each touch gesture becomes a path drawn live in onDraw, then drawn into that bitmap on
 * release and recorded with its width. Undo drops the last record and rebuilds the bitmap from the
 * source by replaying the remaining records. saveToFile writes the current bitmap as a PNG.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TuyaView extends View {
    private Bitmap bitmap;
    private Paint strokePaint;
    private Paint bitmapPaint;// 画布的画笔
    private Canvas canvas;
    private Path currentPath;
    private float lastX;
    private float lastY;
    private int color = Color.WHITE;
    /**
     * Static, so every instance shares one list. Each constructor call replaces the list, dropping
     * the records of earlier instances.
     */
    private static List<StrokeRecord> history;
    private StrokeRecord currentStroke;
    private int strokeWidth = 5;

    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int rotation;

    public TuyaView(Context context, int viewWidth, int viewHeight, Bitmap sourceBitmap, int rotation) {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.rotation = rotation;

        initPaint();

        this.sourceBitmap = sourceBitmap;
        scaleBitmap();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initCanvas();

        history = new ArrayList<>();
    }

    private final Bitmap sourceBitmap;


    private void scaleBitmap() {
        try {
            Bitmap bitmap2 = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The scale comes from the unrotated width and is applied after rotation. Example: a
            // 3000x4000 source rotated 90 degrees with viewWidth 1080 gives scale 0.36 and a
            // 1440x1080 result.
            float scale = viewWidth / (float) bitmap2.getWidth();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initCanvas() {
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Strokes are drawn through this canvas into bitmap, which onDraw then displays.
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // 移动path之后实时绘制曲线路径
        if (currentPath != null) {
            canvas.drawPath(currentPath, strokePaint);
        }
    }

    private void startStroke(float x, float y) {
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    // 移动path之后实时绘制曲线路径
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        // Ignores moves under 4px on both axes. From (10,10), a move to (12,13) is skipped. A move
        // to (16,10) adds a curve with control point (10,10) ending at the midpoint (13,10).
        if (dx >= 4 || dy >= 4) {
            // 使用曲线连接
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void finishStroke() {
        // Extends the path from the last midpoint to the last accepted point, then draws it into
        // the bitmap. Clearing currentPath stops onDraw from drawing it as a live preview.
        currentPath.lineTo(lastX, lastY);
        canvas.drawPath(currentPath, strokePaint);
        history.add(currentStroke);
        currentPath = null;
    }

    public boolean undo() {
        // Returns false and changes nothing when there is no record to remove.
        if (history != null && history.size() > 0) {
            history.remove(history.size() - 1);
            redraw();

            return true;
        }

        return false;
    }

    private void redraw() {
        // Rebuilds from the source so removed strokes disappear. Strokes replay with their
        // recorded widths but the current paint color, and afterwards the paint width returns to
        // strokeWidth.
        scaleBitmap();
        canvas.setBitmap(bitmap);
        initCanvas();

        for (StrokeRecord strokeIntRate : history) {
            strokePaint.setStrokeWidth(strokeIntRate.width);
            canvas.drawPath(strokeIntRate.path, strokePaint);
        }
        strokePaint.setStrokeWidth(strokeWidth);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a new Path and record. The record captures strokeWidth at this
                // point, so later setStrokeWidth calls do not change it.
                currentPath = new Path();
                currentStroke = new StrokeRecord();
                currentStroke.path = currentPath;
                currentStroke.width = strokeWidth;
                startStroke(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;

            default:
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public File saveToFile(String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // PNG ignores the quality value. The method returns the written File, or null if
            // opening or writing fails, and the stream is closed in either case.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();

            return new File(filePath);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    public void setStrokeWidth(int width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
    }

    private static class StrokeRecord {
        public Path path;
        public int width;
    }
}
