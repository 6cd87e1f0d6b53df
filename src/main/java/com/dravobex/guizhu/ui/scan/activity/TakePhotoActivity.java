/*
 * Opens a full-screen back-camera preview, takes one photo or lets the user pick one from the
 * album, uploads it, and returns the resulting URL. `initView` clears the photo folder and posts
 * the permission request. Once permissions are granted, `startCamera` builds the preview. The
 * shutter then runs `takePicture`, then `uploadPhoto`, then `onPhotoUploaded`. An album pick comes
 * back through `onActivityResult` and is uploaded on its own thread. The result goes either to the
 * static callback set by `start` or back to the caller as an activity result. The lifecycle
 * overrides add performance-tracing calls around their `super` calls.
 */
package com.dravobex.guizhu.ui.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Rational;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.FileUtil;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.QapmMonitor;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.internal.CameraController;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.dravobex.guizhu.ui.webview.utils.FilePathUtil;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.snackbar.SnackbarHelper;
import com.dravobex.scancode.camera.ScanLauncher;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class TakePhotoActivity extends BaseFragmentActivity {
    /**
     * Intent extra key; when true the album button is shown. `start` never sets it, so the album
     * button stays hidden on that path.
     */
    public static String SHOW_ALBUM = "SHOW_ALBUM";
    private PreviewView previewView;
    private ImageView takePhotoButton;
    private TextView choosePhotoButton;

    private String photoDir;
    private CameraController cameraHelper;
    private RxPermissions permissionRequester;
    /**
     * Static so that `start` can hand it over before the activity exists. A second `start`
     * replaces it, and `closeActivity` and `onBackPressed` clear it.
     */
    private static WebJsBridge.WebJsCallback photoResultCallback;

    private boolean showAlbum = false;

    public static void start(Context context, WebJsBridge.WebJsCallback callback) {
        photoResultCallback = callback;
        Intent intent = new Intent(context, TakePhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before `super.onCreate`, so the traced span includes the base class's
        // setup.
        QAPMTraceEngine.startTracing(this.getClass().getName());
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
        QapmMonitor.INSTANCE.startScene("take_photo");
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void requestPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        // The snackbar hint appears only when either permission is missing, but the request is
        // always made. RxPermissions then emits true only if both are granted, and anything else
        // opens the permission dialog instead of the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 提示权限跳转
            String tips = ResUtil.getString(R.string.scan_tips_permission);
            new SnackbarHelper().showTopSnackbar(tips, rootView);
        }

        permissionRequester.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((Consumer<Boolean>) aBoolean -> {
                    if (!aBoolean) {
                        openScanFallback();
                    } else {
                        startCamera();
                    }
                });
    }

    private void openScanFallback() {
        ScanLauncher.INSTANCE.showPermissionDialog(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Files left in this folder by earlier sessions are deleted, then the folder is created
        // again if needed. The path ends in a slash so file names can be appended directly.
        photoDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/photo/";
        FileUtil.deleteFilesAll(new File(photoDir));  // 清空目录
        File dir = new File(photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        takePhotoButton = findViewById(R.id.iv_take_photo);
        choosePhotoButton = findViewById(R.id.tv_choose_photo);

        if (getIntent() != null) {
            showAlbum = getIntent().getBooleanExtra(SHOW_ALBUM, false);
            choosePhotoButton.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
        }
        choosePhotoButton.setOnClickListener(v -> {
            onChoosePhotoClick(v);
        });
        takePhotoButton.setOnClickListener(v -> {
            onTakePhotoClick(v);

        });

        previewView = findViewById(R.id.fl);
        // The permission request, and so the camera start, is posted to run after `initView` has
        // returned.
        previewView.post(this::requestPermissions);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    /**
     * 选择图片
     *
     * @param v view
     */
    private void onChoosePhotoClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1001 is the only one `onActivityResult` handles.
        startActivityForResult(intent, 1001);
    }

    /**
     * 拍照
     *
     * @param v view
     */
    private void onTakePhotoClick(View v) {
        // The shutter stays disabled until a save or upload failure enables it again; a successful
        // upload closes the screen instead.
        takePhotoButton.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A black foreground for 100 ms acts as a flash effect. `View.setForeground` exists
            // only from API 23 (M), hence the version check.
            rootView.setForeground(new ColorDrawable(Color.BLACK));
            rootView.postDelayed(this::resetForeground, 100L);
        }
        takePicture();
    }

    private void resetForeground() {
        rootView.setForeground(null);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 初始化相机信息
     */
    private void startCamera() {
        cameraHelper = new CameraController.Builder(this)
                .setJpegQuality(80)
                .setLensFacing(CameraSelector.LENS_FACING_BACK)
                .setAspectRatio(AspectRatio.RATIO_4_3)
                .setViewPortRatio(new Rational(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth() * 800 / 600))
                .setTargetResolution(new Size(600, 800))
                .setStateObserver(this::onCameraStateChanged)
                .setErrorListener(TakePhotoActivity::onCameraError)
                .build();
        try {
            // Only an exception thrown while starting the preview is caught here; later camera
            // failures arrive through the error listener and the state observer.
            cameraHelper.startPreview(previewView);
        } catch (Exception e) {
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:-1");
        }
    }

    private static void onCameraError(String msg) {
        ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,msg:" + msg);
    }

    private static void onCameraReady() {

    }

    private void onCameraStateChanged(CameraState cameraState) {
        // OPEN schedules the empty `onCameraReady` 500 ms later; any other state shows a toast
        // only if it carries an error, along with that error's code.
        if (cameraState.getType() == CameraState.Type.OPEN) {
            takePhotoButton.postDelayed(TakePhotoActivity::onCameraReady, 500L);
        } else if (cameraState.getError() != null) {
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:" + cameraState.getError().getCode());
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // Named by the current time in milliseconds, inside the folder that initView empties.
        String photoPath = photoDir + System.currentTimeMillis() + ".jpeg";
        File photoFile = new File(photoPath);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        cameraHelper.takePicture(outputFileOptions, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                // `View.post` runs the dialog on the main thread whichever thread delivers this
                // callback.
                takePhotoButton.post(this::showLoadingDialog);
                // Without a saved URI the screen closes with no result and no cancel call.
                if (outputFileResults == null || outputFileResults.getSavedUri() == null) {
                    hideLoading();
                    TakePhotoActivity.this.closeActivity();
                } else {
                    uploadPhoto(photoFile, outputFileResults.getSavedUri());
                }
            }

            private void showLoadingDialog() {
                showLoading("", false, R.style.confirm_dialog);
            }

            private static void showSaveError(ImageCaptureException exception) {
                ToastUtil.showShort("图片保存失败，请退出后重试:" + exception.getMessage());
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // Both the toast and re-enabling the shutter are posted to the main thread, so
                // another shot can be taken.
                takePhotoButton.post(() -> showSaveError(exception));
                takePhotoButton.post(() -> takePhotoButton.setClickable(true));

            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(final File photoFile, final Uri photoUri) {
        String url = "file/upload";
        // The upload returns the response body as a string, so this call waits for the server. The
        // album path therefore runs it on a new thread, and the UI work below is posted back
        // through the shutter view.
        String result = ApiRequest.uploadFile(this, url, photoFile, new HashMap<>(), true);
        try {
            // Hidden before parsing, so the loading dialog closes whether the body parses or not.
            hideLoading();
            // Expects a body of the form {"data":{"url":...}}. On a failed upload or any other
            // body the screen stays open with a message and the shutter back.
            JSONObject json = new JSONObject(result);
            JSONObject jsonData = json.optJSONObject("data");
            String photoUrl = jsonData.optString("url");
            takePhotoButton.post(() -> onPhotoUploaded(photoUrl, photoUri));
        } catch (Throwable e) {
            LogUtil.d("zzz", e + "");
            takePhotoButton.post(() -> ToastUtil.showShort("图片上传失败，请重试"));
            takePhotoButton.post(() -> takePhotoButton.setClickable(true));
        }
    }

    private void onPhotoUploaded(String photoUrl, Uri uri) {
        // With a callback from `start`, only the URL is handed over. Otherwise the caller gets
        // both the local URI and the URL as an activity result.
        if (photoResultCallback != null) {
            deliverPhotoUrl(photoUrl);
        } else {
            returnPhotoResult(uri, photoUrl);
        }
    }

    private void returnPhotoResult(Uri uri, String photoUrl) {
        Intent intent = new Intent();
        // Callers read the result back under these two extra keys: `"orcTakePhotoResult"` for the
        // URI and `"licenseTakePhotoUrl"` for the URL.
        intent.putExtra("orcTakePhotoResult", uri);
        intent.putExtra("licenseTakePhotoUrl", photoUrl);
        setResult(Activity.RESULT_OK, intent);
        closeActivity();
    }

    private void deliverPhotoUrl(String photoUrl) {
        photoResultCallback.onPhotoTaken(photoUrl);
        closeActivity();
    }

    /**
     * Releases the camera before finishing and clears the static callback, so a later `start`
     * cannot reach this screen's caller.
     */
    private void closeActivity() {
        releaseCamera();
        finish();
        photoResultCallback = null;
    }

    private void releaseCamera() {
        // Safe to repeat: the field is set to null after release, so the later calls from
        // `onDestroy` or `onBackPressed` do nothing.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        QapmMonitor.INSTANCE.stopScene("take_photo");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        releaseCamera();
        // Back tells the waiting caller about the cancel once, then clears the callback so
        // `closeActivity` cannot deliver to it afterwards.
        if (photoResultCallback != null) {
            photoResultCallback.onCancel();
            photoResultCallback = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing intent is ignored, leaving the camera screen open.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1001:
                //相册
                if (data.getData() != null) {
                    // The picked URI is resolved to a file path and the loading dialog is shown.
                    // The upload then runs on a new thread because `uploadPhoto` waits for the
                    // server.
                    String path = FilePathUtil.getPath(data.getData(), this);
                    File file = new File(path);
                    showLoading("", false, R.style.confirm_dialog);
                    new Thread(() -> uploadPickedPhoto(file, data)).start();
                }
                break;

            default:
                // Other request codes return before `super.onActivityResult`, so only code 1001
                // reaches it.
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadPickedPhoto(final File photoFile, Intent data) {
        uploadPhoto(photoFile, data.getData());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the tracing library before normal handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each of these lifecycle overrides marks a begin point before `super` and an end point
        // after it, so the traced span covers the base class's work.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported before `super`, and no end marker follows.
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
