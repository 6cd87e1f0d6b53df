// Stand-in for androidx.camera.core.ImageCapture (CameraX, not served): takePicture writes a plain placeholder JPEG to the output file.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private final int aspectRatio;
    private final Size targetResolution;
    private final int jpegQuality;

    private ImageCapture(Builder b) {
        aspectRatio = b.aspectRatio;
        targetResolution = b.targetResolution;
        jpegQuality = b.jpegQuality;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            if (getCamera() == null) {
                callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null));
                return;
            }
            int w, h;
            if (targetResolution != null) {
                w = targetResolution.getWidth();
                h = targetResolution.getHeight();
            } else {
                // With no target resolution, this stub picks a 640-wide gray image, 360 high for
                // 16:9 and 480 otherwise; CameraX uses a real camera output size.
                w = 640;
                h = aspectRatio == AspectRatio.RATIO_16_9 ? 360 : 480;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            File file = options.file;
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            } catch (Exception e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write " + file, e));
                return;
            } finally {
                bitmap.recycle();
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int aspectRatio = AspectRatio.RATIO_4_3;
        private Size targetResolution;
        private int jpegQuality = 95;

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        /**
         * This stub ignores the capture mode here and the rotation below, unlike CameraX, which
         * applies both.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        /**
         * This stub has no range check, unlike CameraX, which rejects values outside 1 to 100; a
         * bad value shows up later as ERROR_FILE_IO when compress throws.
         */
        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
