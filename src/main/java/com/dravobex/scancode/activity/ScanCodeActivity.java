/*
 * Full-screen scanning screen that shows the camera preview, an animated scan line and a loading
 * spinner, while a DecodeHandler reads codes from camera frames or from a picked gallery image.
 * The surface callback sets surfaceReady and requests permission. On grant, startCamera opens the
 * camera on the holder and builds the DecodeHandler, which starts preview. onPause tears both
 * down, and onResume rebuilds them, either directly if the surface still exists or by waiting for
 * surfaceCreated. Scan state lives in two static flags on DecodeHandler, which this class resets,
 * sets and reads.
 */
package com.dravobex.scancode.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.scancode.R;
import com.dravobex.scancode.camera.CameraManager;
import com.dravobex.scancode.camera.DecodeHandler;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

public class ScanCodeActivity extends FragmentActivity {

    /**
     * Package-visible so the dialog listener can recreate it; null while the camera is stopped and
     * after a gallery decode.
     */
    DecodeHandler decodeHandler;
    CameraManager cameraManager;

    private SurfaceHolder surfaceHolder;
    private SurfaceCallback surfaceCallback;

    private ImageView scanImage;
    private ImageView loadingImage;
    private LinearLayout loadingLayout;
    private ObjectAnimator scanLineAnimator;
    private RotateAnimation loadingAnimation;

    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera at once or must wait for the callback.
     */
    private boolean surfaceReady;
    private RxPermissions rxPermissions;

    int decodeMode;
    int scanType;

    @Override
    protected void onCreate(Bundle b) {
        // The QAPM calls here and in the other lifecycle methods report events to that monitoring
        // SDK; they are not part of the scan flow.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(b);
        ScanCodeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_code);
        // Defaults apply when the launcher omits the extras; with scan type 2, DecodeHandler
        // creates both of its decoders.
        decodeMode = getIntent().getIntExtra("decode_mode", 32);
        scanType = getIntent().getIntExtra("scan_type", 2);
        scanImage = findViewById(R.id.iv_scan);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingImage = findViewById(R.id.image_loading);
        // The flags are static and keep values from earlier scans, so they are cleared before any
        // decoding can start.
        resetScanState();
        cameraManager = new CameraManager();
        surfaceCallback = new SurfaceCallback();
        SurfaceView sv = findViewById(R.id.surfaceView);
        adjustPreviewSize(sv);
        surfaceHolder = sv.getHolder();
        surfaceReady = false;
        rxPermissions = new RxPermissions(this);
        bindClickListeners();
        startScanLine();
        setupStatusBar();

        QAPMAppInstrumentation.activityCreateEndIns();
    }

    private void setupStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        View root = findViewById(R.id.root_view);
        StatusBarUtil.setStatusBarPadding(this, root);
        // When the dark-theme call reports failure, a semi-transparent black status bar is set
        // instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    private void startScanLine() {
        // The line slides 800 pixels down in 1.5 seconds, then restarts from the top and repeats
        // until cancelled.
        scanLineAnimator = ObjectAnimator.ofFloat(scanImage, "translationY", 0f, 800f).setDuration(1500);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.start();
    }

    void showScanLine() {
        scanImage.setVisibility(View.VISIBLE);
        // Reuses the animator built in startScanLine, so onCreate must have run before this is
        // called.
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.start();
    }

    public void hideScanLine() {
        scanImage.setVisibility(View.GONE);
        scanLineAnimator.cancel();
        scanLineAnimator.end();
    }

    public void showLoading() {
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_loading);//加载动画
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        loadingAnimation.setRepeatMode(Animation.RESTART);//设置动画重复模式
        loadingImage.startAnimation(loadingAnimation);//开始动画
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

    public void stopCamera() {
        // The decoder is released first so that its stopPreview still finds an open camera; after
        // releaseCamera, that call would do nothing.
        if (decodeHandler != null) {
            decodeHandler.release();
            decodeHandler = null;
        }
        cameraManager.releaseCamera();
        if (!surfaceReady) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }

    //设置预览是全屏
    private void adjustPreviewSize(SurfaceView sv) {
        // Frames are landscape 1280x720 shown rotated, so screen width is matched against
        // pictureHeight and height against pictureWidth. The larger scale wins so the preview
        // covers the screen, and a negative margin centres the overflow. For a 1080x2340 screen:
        // 1080/720 = 1.5 and 2340/1280 ≈ 1.83, so the else branch gives width 1316, full height
        // and a left margin of -118.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sv.getLayoutParams();
        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width = point.x;
            float height = point.y;
            float widthScale = width / CameraManager.pictureHeight;
            float heightScale = height / CameraManager.pictureWidth;
            if (widthScale > heightScale) {
                float scaleRatio = width / CameraManager.pictureHeight;
                int newHeight = (int) (CameraManager.pictureWidth * scaleRatio);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = newHeight;
                // Negative only when the scaled height exceeds the screen; otherwise no margin is
                // set.
                int margin = (int) (-(newHeight - height) / 2f);
                if (margin < 0) {
                    layoutParams.topMargin = margin;
                }
            } else {
                float scaleRatio = height / CameraManager.pictureWidth;
                int newWidth = (int) (CameraManager.pictureHeight * scaleRatio);
                layoutParams.width = newWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                int margin = (int) (-(newWidth - width) / 2f);
                if (margin < 0) {
                    layoutParams.leftMargin = margin;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.tv_photo).setOnClickListener(view -> pickImage(view));
    }

    private void pickImage(View view) {
        // The gallery opens only while no loading spinner is shown, decoding is enabled and no
        // result has been found yet.
        if (loadingLayout.getVisibility() != View.VISIBLE && DecodeHandler.decodeEnabled && !DecodeHandler.resultFound) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // This request code must match the one checked in onActivityResult.
            startActivityForResult(intent, 0x1113);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 0x1113) {
                // onPause released the earlier handler while the gallery was shown, so a new one
                // is usually built here just to decode the image.
                if (decodeHandler == null) decodeHandler = new DecodeHandler(this, cameraManager, decodeMode, scanType);
                decodeHandler.decodeImage(intent);
                decodeHandler.release();
                // The handler is released and the reference dropped so that startCamera builds a
                // fresh handler on the next resume.
                decodeHandler = null;
            }
        }
    }

    @Override
    public void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // With the surface still alive, no surfaceCreated will arrive, so permission is requested
        // directly; otherwise the callback requests it when the surface appears.
        if (surfaceReady) {
            requestCameraPermission();
        } else {
            surfaceHolder.addCallback(surfaceCallback);
        }
        // After a result the line stays hidden, so the screen no longer looks like it is scanning.
        if (!DecodeHandler.resultFound) showScanLine();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        // Camera and decoder are released on every pause and rebuilt from onResume.
        stopCamera();
        hideScanLine();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideScanLine();
        hideLoading();
    }

    void requestCameraPermission() {
        try {
            if (rxPermissions == null) rxPermissions = new RxPermissions(this);
            // RxPermissions emits one Boolean that is true only if both permissions are granted;
            // it then opens the camera or ends the screen.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                onPermissionResult(granted);
            });
        } catch (Throwable e) {
            LogUtil.d("zzz", "" + e);
        }
    }

    private void onPermissionResult(Boolean granted) throws Throwable {
        if (!granted) {
            finishWithPermissionDenied();
        } else {
            startCamera();
        }
    }

    private void finishWithPermissionDenied() {
        // Denial ends the screen with RESULT_OK, an empty scan result and a message extra for the
        // caller to show.
        Intent result = new Intent();
        result.putExtra("TOAST_RESULT", getString(R.string.permission_request));
        result.putExtra("SCAN_RESULT", "");
        setResult(RESULT_OK, result);
        finish();
    }

    private void startCamera() {
        try {
            // The camera must be open before the DecodeHandler is built, because its constructor
            // starts preview and requests the first frame.
            cameraManager.openCamera(surfaceHolder);
            if (decodeHandler == null) {
                decodeHandler = new DecodeHandler(this, cameraManager, decodeMode, scanType);
            }
        } catch (Throwable e) {
            LogUtil.d("zzz", "" + e);
        }
    }

    /**
     * These static flags are shared with every DecodeHandler and with the gallery button check.
     */
    public void resetScanState() {
        DecodeHandler.resultFound = false;
        DecodeHandler.decodeEnabled = true;
    }

    public void finishScanning() {
        // Setting the flag first makes onResume skip the scan line and makes queued decode
        // messages return early.
        DecodeHandler.resultFound = true;
        stopCamera();
        hideScanLine();
    }


    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // A repeated create while already ready is ignored, so permission is requested once
            // per surface.
            if (!surfaceReady) {
                surfaceReady = true;
                requestCameraPermission();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
