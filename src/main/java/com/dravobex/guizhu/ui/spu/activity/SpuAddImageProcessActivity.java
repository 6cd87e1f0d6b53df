/*
 * Lets the user crop a picked image to a square, doodle on it or have the server cut out its
 * subject, then upload it and return the uploaded URL to the calling fragment. The flow starts in
 * a uCrop view loaded from the srcUri extra. saveCrop writes the crop, and showCroppedImage swaps
 * the screen to a TuyaView built from that file. Cutout and final upload both save the current
 * TuyaView to a timestamped JPEG in cacheDir, run ApiRequest calls on the executor, and post UI
 * work back with runOnUiThread. cacheDir and sourcePath are shared by these paths and cleared on
 * destroy.
 */
package com.dravobex.guizhu.ui.spu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dormefen.comlib.utils.BitmapUtil;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dormefen.okhttputils.callback.FileCallBack;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.internal.SkuCollectNewConfig;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.spu.contract.SpuAddImageContract;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.TuYaSizeView;
import com.dravobex.guizhu.widget.TuyaView;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.util.FileUtils;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class SpuAddImageProcessActivity extends BaseFragmentActivity
    implements HandlerUtils.OnHandlerReceiveMessageListener, SpuAddImageContract.View2 {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Gives each pool thread a fixed name so its work can be told apart in thread dumps and logs.
     */
    private static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("spuImgProcessThread");
        return thread;
    }

    /**
     * Acts as a cached pool: with zero core threads and a SynchronousQueue, each task goes to an
     * idle thread or a new one, nothing is queued, and a thread idle for 60 seconds exits. The
     * final upload, the cutout request and clearCache run here.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            SpuAddImageProcessActivity::createThread
    );

    /**
     * Final-upload job, kept as one field and reused on every commit. It runs on the executor and
     * ends either in finishWithResult through onUploadSuccess, or in a retry toast with the
     * loading dialog dismissed.
     */
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            try {
                ensureCacheDir();
                // cacheDir is joined to the name without a separator, so it must already end with
                // one. Each run writes a new tuya_<millis>.jpg; a null return means nothing was
                // saved, and no upload happens.
                File file = tuyaView.saveToFile(cacheDir + "tuya_" + System.currentTimeMillis() + ".jpg");
                if (file == null) {
                    runOnUiThread(this::onFileMissing);
                    return;
                }

                Map<String, String> opt = new HashMap<>();
                // The imgType extra given to start is sent as the fileType field. A non-empty
                // response string is taken as the uploaded URL.
                opt.put("fileType", getIntent().getStringExtra("imgType"));
                String s = ApiRequest.uploadFile(this, "file/uploadGoods", file, opt, false);
                if (!TextUtils.isEmpty(s)) {
                    onUploadSuccess(s);
                } else {
                    runOnUiThread(this::onUploadFailed);
                }

            } catch (Throwable throwable) {
                // A thrown error is logged, then handled like a failed upload.
                LogUtil.d("SpuAddImage", throwable);
                runOnUiThread(this::onUploadFailed);
            }
        }

        // Runs on the UI thread when the save returned null; it and onUploadFailed both close the
        // dialog and show the same retry toast.
        private void onFileMissing() {
            dismissLoadingDialog();
            ToastUtil.showShort("保存失败，请重试");
        }

        private void onUploadFailed() {
            dismissLoadingDialog();
            ToastUtil.showShort("保存失败，请重试");
        }
    };

    private UCropView cropView;
    private FrameLayout doodleContainer;
    private TextView tipsView;
    private View maskView;

    private GestureCropImageView cropImageView;

    private ConstraintLayout cropOperateLayout;
    private ConstraintLayout tuyaOperateLayout;

    private TuYaSizeView sizeSmallView;
    private TuYaSizeView sizeMediumView;
    private TuYaSizeView sizeNormalView;
    private TuYaSizeView sizeLargeView;
    private TuYaSizeView sizeXLargeView;
    /**
     * Stroke width applied to each new TuyaView; starts at the small button's size.
     */
    private int selectedSize;

    private TuyaView tuyaView;

    private String cacheDir;
    /**
     * Scale that resetCrop zooms back to; 0 until initCropView reads it.
     */
    private float initialScale = 0;
    /**
     * Cropped file the doodle view was last built from. It stays null until a crop succeeds, is
     * used to rebuild the doodle, and is deleted in clearCache.
     */
    private String sourcePath;

    /**
     * Format for the saved crop, matching the .jpg names used for doodle files.
     */
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Passes the source and destination Uris and the image type as extras, which initCropView and
     * uploadTask read back. The result, RESULT_OK with the URL under customExtraData, reaches the
     * fragment with requestCode.
     */
    public static void start(Fragment fragment, Uri src, Uri dst, int requestCode, String type) {
        Intent intent = new Intent(fragment.getContext(), SpuAddImageProcessActivity.class);
        intent.putExtra("srcUri", src);
        intent.putExtra("destinationUri", dst);
        intent.putExtra("imgType", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spu_add_img_process;
    }

    /**
     * Returns null here, so createPresenter hands the base class null unless a subclass overrides
     * this.
     */
    protected SpuAddImageContract.Presenter newPresenter() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initTopBar();
        // cacheDir is set first because every save, download and the cleanup in onDestroy build
        // paths from it.
        cacheDir = SkuCollectNewConfig.getPhotoDir(this);
        cropView = findViewById(R.id.ucrop);
        doodleContainer = findViewById(R.id.fl_doodle);
        tipsView = findViewById(R.id.tv_tips);
        maskView = findViewById(R.id.vv_mask);

        cropOperateLayout = findViewById(R.id.cl_crop_operate);
        tuyaOperateLayout = findViewById(R.id.cl_tu_ya_operate);
        sizeSmallView = findViewById(R.id.ty_size_s);
        sizeMediumView = findViewById(R.id.ty_size_m);
        sizeNormalView = findViewById(R.id.ty_size_n);
        sizeLargeView = findViewById(R.id.ty_size_l);
        sizeXLargeView = findViewById(R.id.ty_size_xl);

        // The small size starts selected, and its size seeds selectedSize before any doodle view
        // exists.
        sizeSmallView.setSelected(true);
        selectedSize = sizeSmallView.getSize();
        initCropView(getIntent());
        bindActionListeners();
        hideMaskDelayed();
    }

    private void hideMaskDelayed() {
        // Fallback that hides the mask after 2000 ms even if onLoadComplete never fires. hideMask
        // only acts on a visible mask, so running after onLoadComplete has no further effect.
        maskView.postDelayed(this::hideMask, 2000);
    }

    private void hideMask() {
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.setVisibility(View.GONE);
        }
    }

    private void showTuyaView(Bitmap source, int degrees) {
        try {
            // Clears the previous doodle view so the container holds only the new one. The new
            // view is sized to the container's current width and height and given the rotation in
            // degrees.
            doodleContainer.removeAllViews();
            tuyaView = new TuyaView(SpuAddImageProcessActivity.this,
                    doodleContainer.getWidth(),
                    doodleContainer.getHeight(), source, degrees);
            doodleContainer.addView(tuyaView);
            // Carries the current stroke width over, so a rebuilt view keeps the chosen size.
            tuyaView.setStrokeWidth(selectedSize);
            tuyaView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindActionListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.iv_reset).setOnClickListener(this::onResetClick);
        findViewById(R.id.iv_rot).setOnClickListener(this::onRotateClick);
        findViewById(R.id.tv_crop).setOnClickListener(this::onCropClick);
        findViewById(R.id.tv_kt).setOnClickListener(this::onKtClick);
        findViewById(R.id.tv_commit).setOnClickListener(this::onCommitClick);
        findViewById(R.id.iv_reset_kt).setOnClickListener(this::onResetKtClick);
        bindSizeListeners();
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onResetClick(View view) {
        resetCrop();
    }

    private void onRotateClick(View view) {
        rotateCrop(-90);
    }

    private void onCropClick(View view) {
        saveCrop();
    }

    private void onKtClick(View view) {
        startCutout();
    }

    private void onCommitClick(View view) {
        submitImage();
    }

    private void onResetKtClick(View view) {
        try {
            // When undo() returns false, the doodle view is rebuilt from the cropped file at
            // sourcePath with the rotation from BitmapUtil.getPicRotate, which also drops any
            // cutout result. With no doodle view or an empty sourcePath, nothing happens.
            if (tuyaView != null && !tuyaView.undo()) {
                if (!TextUtils.isEmpty(sourcePath)) {
                    int degrees = BitmapUtil.getPicRotate(sourcePath);
                    showTuyaView(BitmapFactory.decodeFile(sourcePath), degrees);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSizeSmallClick(View view) {
        selectSize(sizeSmallView);
    }

    private void bindSizeListeners() {
        sizeSmallView.setOnClickListener(this::onSizeSmallClick);
        sizeMediumView.setOnClickListener(this::onSizeMediumClick);
        sizeNormalView.setOnClickListener(this::onSizeNormalClick);
        sizeLargeView.setOnClickListener(this::onSizeLargeClick);
        sizeXLargeView.setOnClickListener(this::onSizeXLargeClick);
    }

    private void onSizeMediumClick(View view) {
        selectSize(sizeMediumView);
    }

    private void onSizeNormalClick(View view) {
        selectSize(sizeNormalView);
    }

    private void onSizeLargeClick(View view) {
        selectSize(sizeLargeView);
    }

    private void onSizeXLargeClick(View view) {
        selectSize(sizeXLargeView);
    }

    /**
     * Highlights only the tapped button, compared by reference. selectedSize and the stroke width
     * change only while a doodle view exists.
     */
    private void selectSize(TuYaSizeView view) {
        sizeSmallView.setSelected(view == sizeSmallView);
        sizeMediumView.setSelected(view == sizeMediumView);
        sizeNormalView.setSelected(view == sizeNormalView);
        sizeLargeView.setSelected(view == sizeLargeView);
        sizeXLargeView.setSelected(view == sizeXLargeView);
        if (tuyaView != null) {
            selectedSize = view.getSize();
            tuyaView.setStrokeWidth(selectedSize);
        }
    }

    /**
     * Runs on the UI thread: shows the loading dialog, saves the current doodle, then hands the
     * file to the executor for the network part. A failed save shows a toast and closes the dialog
     * at once.
     */
    private void startCutout() {
        showLoading("正在抠图中...", false, R.style.confirm_dialog);
        ensureCacheDir();
        File file = tuyaView.saveToFile(cacheDir + "tuya_" + System.currentTimeMillis() + ".jpg");
        if (file == null) {
            ToastUtil.showShort("一键抠图失败,请重试");
            dismissLoadingDialog();
            return;
        }
        executor.execute(() -> uploadForSegmentation(file));
    }

    private void uploadForSegmentation(File file) {
        // Runs on the executor. An empty returned string counts as failure and is reported on the
        // UI thread; otherwise it is the URL of the segmented image.
        String url = ApiRequest.uploadFile(this, "file/imageSegment", file, new HashMap<>(), false);
        if (!TextUtils.isEmpty(url)) {
            downloadSegmentedImage(url);
        } else {
            runOnUiThread(this::onCutoutError);
        }
    }

    private void onCutoutError() {
        dismissLoadingDialog();
        ToastUtil.showShort("一键抠图失败，请重试");
    }


    private void downloadSegmentedImage(String url) {
        // Downloads the segmented image into cacheDir as temp_kt_<millis>.jpg. On failure, the
        // callback shows the toast and dismisses the dialog.
        ApiRequest.download(url, new FileCallBack(cacheDir, "temp_kt_" + System.currentTimeMillis() + ".jpg") {
            @Override
            public void onResponse(Object response) {
                decodeDownloaded((File) response);
            }

            @Override
            public void onFailure(Request request, Response response, Exception error) {
                ToastUtil.showShort("一键抠图失败，请重试");
                dismissLoadingDialog();
            }

            @Override
            public void inProgress(long total, long totalLength) {
            }

            // Decodes the downloaded file and shows it with rotation 0. On a read error target
            // stays null and is still passed to showTuyaView, and the dialog is dismissed either
            // way.
            public void decodeDownloaded(File downloaded) {
                Bitmap target = null;
                try (FileInputStream in = new FileInputStream(downloaded)) {
                    target = BitmapFactory.decodeStream(in);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                showTuyaView(target, 0);
                dismissLoadingDialog();
            }

        });
    }

    private void saveCrop() {
        try {
            // Writes the crop as JPEG at quality 100 to the output Uri set in initCropView; on
            // success the saved path feeds the doodle step.
            cropImageView.cropAndSaveImage(COMPRESS_FORMAT, 100, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    showCroppedImage(resultUri.getPath());
                }

                @Override
                public void onCropFailure(Throwable t) {
                    ToastUtil.showShort("图片剪切失败，请退出后重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the upload dialog, then runs uploadTask on the executor, which dismisses it on each of
     * its outcomes.
     */
    private void submitImage() {
        showLoading("上传中...", false, R.style.confirm_dialog);
        try {
            executor.execute(uploadTask);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Called from the executor thread, so the finish is posted to the UI thread.
     */
    private void onUploadSuccess(String url) {
        runOnUiThread(() -> finishWithResult(url));
    }

    /**
     * Returns the uploaded URL to the caller under customExtraData and closes the screen.
     */
    private void finishWithResult(String url) {
        dismissLoadingDialog();
        setResult(RESULT_OK, new Intent()
                .putExtra("customExtraData", url));
        finish();
    }

    /**
     * An empty path counts as a failed crop. Otherwise the screen switches from crop controls to
     * doodle controls and the tip text changes. sourcePath is recorded before the doodle view is
     * built from the decoded file.
     */
    private void showCroppedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showShort("图片剪切失败，请退出后重试");
            return;
        }
        try {
            cropView.setVisibility(View.GONE);
            doodleContainer.setVisibility(View.VISIBLE);
            cropOperateLayout.setVisibility(View.GONE);
            tuyaOperateLayout.setVisibility(View.VISIBLE);
            tipsView.setText("建模图片背景需要为白色，提升审核通过率");
            sourcePath = path;
            int degrees = BitmapUtil.getPicRotate(sourcePath);
            showTuyaView(BitmapFactory.decodeFile(sourcePath), degrees);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetCrop() {
        try {
            cropImageView.cancelAllAnimations();
            // Rotating by the negative of the current angle brings it back to 0. For example,
            // after two rotate taps the angle is -180, so this rotates by 180.
            cropImageView.postRotate(-cropImageView.getCurrentAngle());
            // Zooms back to the scale read after the image was laid out.
            cropImageView.zoomOutImage(initialScale);
            // Refits the image over the crop frame after the rotation and zoom above.
            cropImageView.setImageToWrapCropBounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopBar() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, titleBar);
        StatusBarUtil.setStatusBarColor(this, Color.BLACK);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void initCropView(Intent intent) {
        try {
            cropImageView = cropView.getCropImageView();
            cropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {

                }

                @Override
                public void onScale(float currentScale) {

                }

                @Override
                public void onLoadComplete() {
                    // Hides the mask as soon as the image is ready, ahead of the 2000 ms fallback.
                    maskView.setVisibility(View.GONE);
                    // post defers the scale read to a later UI-thread message, after this callback
                    // returns.
                    cropImageView.post(() -> initialScale = cropImageView.getCurrentScale());
                }

                @Override
                public void onLoadFailure(Exception e) {
                }
            });
            // Locks the crop frame to a square (ratio 1.0) and caps the saved crop's width at 2000
            // pixels.
            cropImageView.setTargetAspectRatio(1.0f);
            cropImageView.setMaxResultImageSizeX(2000);

            Uri source = intent.getParcelableExtra("srcUri");
            Uri destination = intent.getParcelableExtra("destinationUri");
            // The destination goes through uCrop's FileUtils.replaceOutputUri, and the returned
            // Uri is where setImageUri, and later cropAndSaveImage, write the result.
            destination = FileUtils.replaceOutputUri(this,
                    true,
                    source,
                    destination);
            cropImageView.setImageUri(source, destination, false);

            // Placeholder until the image is laid out; onLoadComplete then records the fitted
            // scale that resetCrop zooms back to.
            initialScale = cropImageView.getCurrentScale();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rotateCrop(int degree) {
        try {
            // Rotates by the given degrees and refits the image to the crop frame. The rotate
            // button passes -90, a quarter turn counterclockwise.
            cropImageView.postRotate(degree);
            cropImageView.setImageToWrapCropBounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup goes to the executor so file deletion stays off the UI thread; it can finish
        // after the activity is gone.
        executor.execute(this::clearCache);
    }

    /**
     * Deletes each plain file directly inside cacheDir, leaving subdirectories, then the cropped
     * file at sourcePath. If no crop was saved, sourcePath is null and the File constructor
     * throws, which the catch absorbs after the directory pass.
     */
    private void clearCache() {
        try {
            File file = new File(cacheDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File item : files) {
                        if (item.isFile()) {
                            item.delete();
                        }
                    }
                }

            }
            new File(sourcePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates cacheDir with any missing parents; does nothing if it already exists.
     */
    public void ensureCacheDir() {
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * The QAPM calls in these lifecycle overrides bracket the super calls: hooks before report a
     * step starting, hooks after report it ending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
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
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
