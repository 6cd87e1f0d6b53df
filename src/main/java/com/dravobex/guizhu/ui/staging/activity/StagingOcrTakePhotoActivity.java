/*
 * Runs a full-screen camera screen that captures a photo, uploads it, and returns both the local
 * image and the uploaded URL. The photo is of one card side, or, when a photo type extra is set, a
 * plain photo with no card outline. initView clears the save folder, reads the intent extras and
 * defers the permission request; the CameraController is built and the preview started only once
 * that request is granted. Both a shutter tap and a gallery pick end in uploadImage, which posts
 * onUploadSuccess to set RESULT_OK and finish. The shutter stays unclickable after a tap until a
 * capture or upload failure re-enables it.
 */
package com.dravobex.guizhu.ui.staging.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Rational;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture.OnImageSavedCallback;
import androidx.camera.core.ImageCapture.OutputFileOptions;
import androidx.camera.core.ImageCapture.OutputFileResults;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.FileUtil;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.internal.CameraController;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.staging.contract.StagingBaseContract;
import com.dravobex.guizhu.ui.webview.utils.FilePathUtil;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.snackbar.SnackbarHelper;
import com.dravobex.scancode.camera.ScanLauncher;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class StagingOcrTakePhotoActivity extends BaseFragmentActivity {

    /**
     * Intent extra key; any non-empty value switches the screen to the generic hint and hides the
     * card outline.
     */
    public static String TAKE_PHOTO_TYPE = "take_photo_type";
    public static String TAKE_LICENSE = "take_license";

    private PreviewView previewView;
    private View previewContainer;
    private ImageView takePhotoButton;
    /**
     * Absolute folder path ending in a slash, so a file name can be appended directly in
     * takePhoto.
     */
    private String saveDir;

    private RxPermissions rxPermissions;

    //1:反面
    private int cardFace = 0;
    /**
     * Stays null until permissions are granted and startCamera runs, and is set back to null by
     * releaseCamera; takePhoto checks it before capturing.
     */
    private CameraController cameraController;

    /**
     * Stays empty unless the launching intent carries TAKE_PHOTO_TYPE; empty means card mode,
     * driven by cardFace.
     */
    private String photoType = "";
    @Override
    protected BasePresenter createPresenter() {
        // createConfig returns null here, so there is no presenter unless a subclass overrides
        // createConfig.
        return createConfig();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_take_photo;
    }

    protected StagingBaseContract.Presenter createConfig() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QAPMTraceEngine.startTracing(getClass().getName());
        // The status bar is set up before super.onCreate, while the trace brackets the whole
        // creation.
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_album).setOnClickListener(this::onAlbumClick);

        saveDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/orc/";
        // The folder is emptied on every open, so only photos taken in this session remain in it.
        FileUtil.deleteFilesAll(new File(saveDir));
        File f = new File(saveDir);
        if (!f.exists()){
            f.mkdirs();
        }

        takePhotoButton = findViewById(R.id.iv_take_photo);
        takePhotoButton.setOnClickListener(this::onTakePhotoClick);

        if (getIntent()!=null){
            // Defaults to 0, the front face; the value is echoed back unchanged in returnResult so
            // the caller knows which side it got.
            cardFace = getIntent().getIntExtra("orcTakePhotoCardFace",0);
            photoType = getIntent().getStringExtra(TAKE_PHOTO_TYPE);
        }

        TextView tipsView = findViewById(R.id.tv_tips);
        ImageView faceMark = findViewById(R.id.iv_face_mark);

        if (!TextUtils.isEmpty(photoType)){
            tipsView.setText(getString(R.string.take_photo_hint));
            faceMark.setVisibility(View.GONE);
        }else {
            // In card mode, cardFace 0 picks the front hint and outline, and any other value picks
            // the back ones.
            tipsView.setText(getString(cardFace==0?R.string.take_photo_card_face_hint:R.string.take_photo_card_back_hint));
            faceMark.setBackgroundResource(cardFace==0?R.drawable.bg_orc_take_photo_face:R.drawable.bg_orc_take_photo_back);
        }

        previewContainer = findViewById(R.id.vv_pre);
        previewView = findViewById(R.id.fl);
        // Posting waits until the preview view is attached, so the permission prompt and camera
        // start come after the first layout pass.
        previewView.post(this::requestPermissions);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onAlbumClick(View v) {
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1001);
    }

    private void onTakePhotoClick(View v) {
        // Blocks repeat captures; it is only made clickable again on a missing controller, a
        // capture error or an upload failure.
        takePhotoButton.setClickable(false);
        // View.setForeground exists only from API 23, hence the version check around the 100 ms
        // black flash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setForeground(new ColorDrawable(Color.BLACK));
            rootView.postDelayed(this::removeMask,100);
        }
        takePhoto();
    }

    private void removeMask() {
        rootView.setForeground(null);
    }

    private void onBackClick(View v){
        onBackPressed();
    }

    private void startCamera(){
        // The view port ratio is the screen width minus 10dp on each side, over 224dp; with 1080px
        // width and 3px per dp that is (1080-60):672, that is 1020:672.
        cameraController = new CameraController.Builder(this)
                .setJpegQuality(80)
                .setLensFacing(CameraSelector.LENS_FACING_BACK)
                .setAspectRatio(AspectRatio.RATIO_4_3)
                .setViewPortRatio(new Rational(DisplayUtil.getScreenWidth()- DisplayUtil.dp2px(10) * 2,DisplayUtil.dp2px(224)))
                .setTargetResolution(new Size(600,800))
                .setStateObserver(this::onCameraStateChanged)
                .setErrorListener(StagingOcrTakePhotoActivity::showCameraError)
                .build();
        try {
            // Setup exceptions are shown as a toast with code -1; later failures arrive through
            // the state observer or error listener.
            cameraController.startPreview(previewView);
        }catch (Exception e){
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:-1");
        }
    }

    private void onCameraStateChanged(CameraState state){
        if (state.getType()== CameraState.Type.OPEN){
            // Once the camera reports OPEN, the cover container over the preview is hidden after
            // 500 ms.
            takePhotoButton.postDelayed(this::hidePreview,500);
        }else if (state.getError()!=null){
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:"+state.getError().getCode());
        }
    }

    private void hidePreview(){
        previewContainer.setVisibility(View.GONE);
    }

    private static void showCameraError(String msg){
        ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,msg:"+msg);
    }

    private void requestPermissions(){
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // The snackbar only explains the prompt when either permission is still missing, but the
        // request itself is always made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String message = ResUtil.getString(R.string.scan_tips_permission);
            new SnackbarHelper().showTopSnackbar(message, rootView);
        }
        // RxPermissions emits a single boolean that is true only if every requested permission is
        // granted.
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean aBoolean) throws Throwable {
        if (!aBoolean){
            // Any denial shows the scan library's permission dialog, and the camera is never
            // started.
            openScanCodeSettings();
        }else {
            startCamera();
        }
    }

    private void openScanCodeSettings() {
        ScanLauncher.INSTANCE.showPermissionDialog(this);
    }

    private void takePhoto(){
        // Files are named by capture time in milliseconds, with a jpeg extension, inside saveDir.
        String photoFile = saveDir + System.currentTimeMillis() + ".jpeg";
        File saveFile = new File(photoFile);
        OutputFileOptions outputFileOptions = new OutputFileOptions.Builder(saveFile).build();
        // Without a controller, the capture is skipped and the shutter is freed at once.
        if (cameraController ==null){
            takePhotoButton.setClickable(true);
            return;
        }
        cameraController.takePicture(outputFileOptions, new OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull OutputFileResults outputFileResults) {
                // The loading dialog is posted to the UI thread, while the upload runs on the
                // callback's own thread.
                takePhotoButton.post(this::showSavedHint);
                uploadImage(saveFile,outputFileResults.getSavedUri());
            }

            private void showSavedHint(){
                showLoading("",false, R.style.confirm_dialog);
            }

            private void showSaveError(ImageCaptureException e){
                ToastUtil.showShort("图片保存失败，请退出后重试:"+e.getMessage());
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // Both the toast and re-enabling the shutter are posted, because this callback may
                // not run on the UI thread.
                takePhotoButton.post(()->showSaveError(exception));
                takePhotoButton.post(()->takePhotoButton.setClickable(true));
            }
        });
    }

    /**
     * Blocking upload; both callers run it off the main thread. The url is read from data.url. On
     * any failure, including a missing data object, the screen stays open with a message and the
     * shutter back.
     */
    private void uploadImage(File file, Uri uri){
        // An empty HashMap is passed as the extra form fields; the result string is parsed as JSON
        // below.
        String result = ApiRequest.uploadFile(StagingOcrTakePhotoActivity.this, "file/upload", file, new HashMap(), true);
        try {
            // The dialog is closed before parsing, so it disappears on both success and failure.
            dismissLoadingDialog(); //确认上传之后直接关闭弹窗
            JSONObject jsonObject = new JSONObject(result);
            String act = jsonObject.optJSONObject("data").optString("url");
            // Only the UI step is posted; finishing the activity must happen on the main thread.
            takePhotoButton.post(()->onUploadSuccess(uri,act));
        }catch (Throwable throwable){
            LogUtil.d("zzz",""+throwable);
            takePhotoButton.post(()->ToastUtil.showShort("图片上传失败，请重试"));
            takePhotoButton.post(()->takePhotoButton.setClickable(true));
        }
    }

    private void onUploadSuccess(Uri uri,String act)
    {
        returnResult(uri,act);
    }

    private void returnResult(Uri uri,String act){
        Intent intent = new Intent();
        // The Uri is the CameraX saved Uri for captures and the picked content Uri for gallery
        // images.
        intent.putExtra("orcTakePhotoResult", uri);
        intent.putExtra("orcTakePhotoCardFace",cardFace);
        intent.putExtra("orcTakePhotoUrl",act);
        // Setting the result before finish makes the caller receive RESULT_OK with these three
        // extras.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void releaseCamera(){
        // The null check and reset make this idempotent, so running it on back and again on
        // destroy is harmless.
        if (cameraController!=null){
            cameraController.release();
            cameraController = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The camera is released before super finishes the activity.
        releaseCamera();
        super.onBackPressed();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks or missing data fall through without calling super.
        if (resultCode == RESULT_OK &&data != null) {
            switch (requestCode) {
                case 1001://相册
                    // A pick without a Uri breaks out and still reaches super below.
                    if (data.getData()!=null){
                        // The content Uri is resolved to a file path because the upload takes a
                        // File.
                        String path = FilePathUtil.getPath(data.getData(), this);
                        File file = new File(path);
                        showLoading("", false, R.style.confirm_dialog);
                        // The upload is blocking, so it runs on a plain thread while the loading
                        // dialog shows.
                        new Thread(()->{
                            uploadImage(file,data.getData());
                        }).start();
                    }
                    break;
                default:
                    // Unknown request codes return early and skip super.onActivityResult.
                    return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to QAPM before normal handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Lifecycle overrides below only wrap the super call with QAPM begin and end markers.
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
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
