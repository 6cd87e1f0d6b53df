/*
 * Owns one android.hardware.Camera configured for 1280x720 NV21 preview with continuous focus, and
 * hands single preview frames to a caller's Handler. Calls go in the order openCamera,
 * startPreview, then requestPreviewFrame for each frame wanted. Each request installs a one-shot
 * callback that posts one message and then forgets the handler. stopPreview and releaseCamera undo
 * these steps, and the lifecycle methods synchronize on the instance.
 */
package com.dravobex.scancode.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * A wrapper around a {@link android.hardware.Camera} that handles lifecycle
 * and provides convenience methods for zooming and for starting and stopping preview.
 */
public class CameraManager {

    /**
     * Static preview dimensions, also read by ScanCodeActivity to size the preview view;
     * landscape, so width is the long side.
     */
    public static int pictureWidth = 1280;

    public static int pictureHeight = 720;

    private Camera camera = null;

    private Camera.Parameters cameraParams = null;

    private boolean previewing = false;

    private PreviewFrameCallback previewCallback = new PreviewFrameCallback();

    private double zoomRatio = 1.0;

    long lastZoomTime = 0;

    public synchronized void openCamera(SurfaceHolder holderCallback) throws IOException {
        camera = Camera.open();
        cameraParams = camera.getParameters();
        cameraParams.setPreviewSize(pictureWidth, pictureHeight);
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        cameraParams.setPreviewFormat(ImageFormat.NV21);
        camera.setPreviewDisplay(holderCallback);
        // This rotates only the on-screen preview; frame bytes given to the callback keep the
        // landscape 1280x720 layout.
        camera.setDisplayOrientation(90);
        camera.setParameters(cameraParams);
    }

    public synchronized void releaseCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void startPreview() {
        try {
            if (camera != null) {
                if (!previewing) {
                    camera.startPreview();
                    previewing = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void stopPreview() {
        try {
            if (camera != null) {
                if (previewing) {
                    camera.stopPreview();
                    // Clearing the handler drops the pending one-shot frame, so no message reaches
                    // a handler after preview stops.
                    previewCallback.setHandler(null);
                    previewing = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void requestPreviewFrame(Handler handler, double zoom) {
        try {
            if (camera != null && previewing) {
                previewCallback.setHandler(handler);
                // Zoom is a multiple compared against the 1.0 default; a new zoom index is
                // computed at most once per second.
                if (camera.getParameters().isZoomSupported()) {
                    if (zoom != zoomRatio) { //放大或缩小
                        if ((System.currentTimeMillis() - lastZoomTime) > 1000) { //一秒间隔
                            cameraParams.setZoom(findZoomIndex(zoom));
                            lastZoomTime = System.currentTimeMillis();
                        }
                        camera.setParameters(cameraParams);
                    }
                }
                camera.setOneShotPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera zoom ratios are ascending hundredths, so zoom is multiplied by 100. With ratios [100,
     * 150, 200], zoom 1.7 gives 170, which lies between 150 and 200, so index 2 is returned. Zoom
     * 2.5 gives 250, at or above the last ratio, so the maximum index 2 is returned.
     */
    public int findZoomIndex(double zoom){
        List<Integer> zoomRatios = cameraParams.getZoomRatios(); //手机支持的放缩率
        int zoomIndex = -1;
        if (zoom * 100 >= zoomRatios.get(zoomRatios.size() - 1)){
            zoomIndex = zoomRatios.size() - 1;//左右放缩率超过了手机时，就放到最大距离
        } else {
            for (int i = 1; i < zoomRatios.size(); i++) {
                if (zoomRatios.get(i) >= zoom * 100 &&
                        zoomRatios.get(i - 1) <= zoom * 100) {
                    zoomIndex = i;
                    break;
                }
            }
        }
        return zoomIndex;
    }

    public Camera getCamera () {
        return camera;
    }

    /**
     * Sends one frame as a message with what 0, arg1 and arg2 set to the preview width and height,
     * and obj set to the NV21 bytes. It then clears its handler, so later frames are dropped until
     * the next request.
     */
    class PreviewFrameCallback implements Camera.PreviewCallback {

        private Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                if (handler != null) {
                    android.os.Message message = handler.obtainMessage(0, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, data);
                    message.sendToTarget();
                    handler = null;
                }
            } catch (Throwable e) {
            }
        }
    }
}
