/*
 * Runs an 11-slot guided photo session. The intent supplies the starting slot, the photo beans and
 * a save directory, and each shutter press saves a JPEG, uploads it for the current slot and moves
 * on to the next slot. index is the shared cursor: initPhotoList, the thumbnail strip,
 * loadCurrentSample and selectNextPhoto all read it, and only onImageSaved moves it. Camera setup
 * is deferred to a post on the preview view, and camera state callbacks hide the preview mask once
 * the camera opens. The session ends with photoList returned as the result when index reaches 11
 * or the user presses back.
 */
package com.dravobex.guizhu.ui.spu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SpuAddPhotoBean;
import com.dravobex.guizhu.bean.SpuPhotoCameraExBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.internal.CameraController;
import com.dravobex.guizhu.internal.SkuConstants;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.spu.presenter.SpuApprovalPresenter;
import com.dravobex.guizhu.ui.spu.contract.SpuCollectContract;
import com.dravobex.guizhu.ui.spu.adapter.SpuPhotoCameraExAdapter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 SkuAddPhoto采集页
 */
public class SpuAddPhotoCollectActivity extends BaseFragmentActivity implements SpuCollectContract.View2 {
    /**
     * Beans from the intent, one per slot and addressed by index; uploadPhoto fills path and url,
     * and finishWithResult sends the list back.
     */
    private ArrayList<SpuAddPhotoBean> photoList;
    /**
     * Save directory; file names are appended to it directly, so it needs a trailing separator for
     * photos to land inside it.
     */
    private String basePath;
    private RecyclerView rl;
    private PreviewView fl;
    private ImageView iv;
    private ImageView iv_take_photo;
    private SpuPhotoCameraExAdapter adapter;
    /**
     * Current slot, 0 to 11; it is incremented once per saved photo, and reaching 11 finishes the
     * activity.
     */
    private int index = 0;
    private TextView tv;
    private View vv;
    /**
     * Eleven thumbnail beans backing the horizontal strip; only the current slot is meant to have
     * status true.
     */
    private final List<SpuPhotoCameraExBean> list = new ArrayList<>();
    /**
     * Created in startCamera and released in onDestroy; it is null before the posted start runs
     * and after destruction.
     */
    private CameraController cameraHelper;

    /**
     * Presenter bound to this view; createPresenter delegates here.
     */
    protected SpuCollectContract.Presenter newPresenter() {
        return new SpuApprovalPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the intent is parsed and ends after super.onCreate, so the
        // measured span covers both.
        QAPMTraceEngine.startTracing(getClass().getName());
        index = getIntent().getIntExtra("position",0);
        photoList = getIntent().getParcelableArrayListExtra("list");
        basePath = getIntent().getStringExtra("basepath");
        // new File throws NullPointerException if the basepath extra is absent; mkdirs also
        // creates any missing parent folders.
        File file = new File(basePath);
        if(!file.exists()){
            file.mkdirs();
        }
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_spu_add_photo_collect;
    }


    @Override
    protected void initView() {
        rl = this.findViewById(R.id.rl_ex);
        fl = this.findViewById(R.id.fl);
        iv = this.findViewById(R.id.iv_ex);
        tv = this.findViewById(R.id.tv_title);
        vv = this.findViewById(R.id.vv_pre);

        this.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        initPhotoList();
        // The adapter shares list, so the status flags flipped in selectNextPhoto appear after
        // notifyItemChanged.
        adapter = new SpuPhotoCameraExAdapter(list);
        rl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rl.setAdapter(adapter);
        addSpacingDecoration(rl);

        iv_take_photo = this.findViewById(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this::takePhoto);
        // Shows the sample image and title for the starting slot before the camera is running.
        loadCurrentSample();
        // Camera start is posted to the preview view's queue, so it runs on the main thread after
        // initView has returned.
        fl.post(new Runnable() {
            @Override
            public void run() {
                startCamera(fl);
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void takePhoto(View view) {
        // The shutter stays disabled until selectNextPhoto or the onError path re-enables it.
        iv_take_photo.setClickable(false);
        // View.setForeground exists only from API 23, so older devices skip the black flash and
        // just capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 拍照时短暂黑屏作为快门反馈
            rootView.setForeground(new ColorDrawable(Color.BLACK));
            // The black foreground is cleared 100 ms later by resetPreviewForeground.
            rootView.postDelayed(this::resetPreviewForeground,100);
        }
        captureImage();
    }

    private void resetPreviewForeground() {
        rootView.setForeground(null);
    }


    private void startCamera(PreviewView previewView) {
        // The viewport rational is screen width over screen width, i.e. 1:1, so a square viewport
        // is requested; 600x800 is the portrait form of 4:3. If startPreview throws, only a toast
        // with code -1 appears and cameraHelper stays assigned but unstarted.
        cameraHelper = new CameraController.Builder(this)
                .setJpegQuality(80)
                .setLensFacing(CameraSelector.LENS_FACING_BACK)
                .setAspectRatio(AspectRatio.RATIO_4_3)
                .setViewPortRatio(new Rational(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth()))
                .setTargetResolution(new Size(600, 800))
                .setStateObserver(this::onCameraStateChanged)
                .setErrorListener(SpuAddPhotoCollectActivity::showErrorToast)
                .build();
        try {
            cameraHelper.startPreview(previewView);
        } catch (Exception e) {
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:-1");
        }
    }

    /**
     * OPEN hides the mask view 500 ms later; any other state carrying an error toasts its CameraX
     * error code, and error-free transitions such as OPENING are ignored.
     */
    private void onCameraStateChanged(CameraState cameraState) {
        if (cameraState.getType() == CameraState.Type.OPEN) {
            iv_take_photo.postDelayed(this::hidePreviewMask,500);
        } else if (cameraState.getError() != null) {
            ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,code:" + cameraState.getError().getCode());
        }
    }

    private void hidePreviewMask() {
        vv.setVisibility(View.GONE);
    }

    private static void showErrorToast(String msg) {
        ToastUtil.showShort("相机开启失败，请确认相机状态，退出后重试,msg:" + msg);
    }


    /**
     * The file name is the current millisecond time, e.g. a basePath ending in a separator and a
     * time of 12345 gives that directory plus 12345.jpeg.
     */
    private void captureImage() {

        String IMAGE_PATH = basePath+ System.currentTimeMillis()+ ".jpeg";
        File file = new File(IMAGE_PATH);
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(file).build();

        cameraHelper.takePicture(outputFileOptions,
                new ImageCapture.OnImageSavedCallback() {

                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // UI work in this callback goes through post so it runs on the main
                        // thread; the dialog opened here is closed in selectNextPhoto.
                        iv_take_photo.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading("上传中",false,R.style.confirm_dialog);
                            }
                        });

                        // The slot is taken before the increment. Starting at index 3, slot 3 gets
                        // this photo, index becomes 4, and selectNextPhoto moves the highlight
                        // from 3 to 4. After slot 10, index 11 makes uploadPhoto finish and
                        // selectNextPhoto return early.
                        int curIndex = index;
                        index++;
                        uploadPhoto(IMAGE_PATH, file, curIndex);
                        selectNextPhoto();

                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException error) {
                        iv_take_photo.post(()->showSaveError(error));
                        iv_take_photo.post(()->iv_take_photo.setClickable(true));
                    }
                });
    }

    /**
     * Runs inside the save callback. path keeps the local file, and the value uploadFile returns,
     * sent with the slot's type as fileType, becomes the bean's url.
     */
    private void uploadPhoto(final String IMAGE_PATH, File file, int curIndex) {
        SpuAddPhotoBean bean = photoList.get(curIndex);
        bean.path = IMAGE_PATH;
        bean.url = "";
        Map<String, String> params = new HashMap<>();
        params.put("fileType", bean.type);
        bean.url = ApiRequest.uploadFile(this, "file/uploadGoods", file, params, false);
        // The caller has already incremented index, so this fires right after slot 10 is uploaded;
        // finishing is routed to the UI thread.
        if (index >= 11) {
         this.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 finishWithResult();
             }
         });

        }
    }

    private void showSaveError(ImageCaptureException error) {
        ToastUtil.showShort("图片保存失败，请退出后重试:" + error.getMessage());
    }

    /**
     * The guard keeps index - 1 and index valid positions in the 11-entry list; at 11 the activity
     * is finishing instead.
     */
    private void selectNextPhoto() {
        if (index >= 11||index == 0) {
            return;
        }
        iv_take_photo.post(new Runnable() {
            @Override
            public void run() {
                // index is read when this runnable runs, not when it is posted; the upload dialog
                // closes before the highlight moves.
                dismissLoadingDialog();
                list.get(index - 1).status = false;
                list.get(index).status = true;
                adapter.notifyItemChanged(index - 1);
                adapter.notifyItemChanged(index);
                loadCurrentSample();
                // Ends the shutter lock set in takePhoto.
                iv_take_photo.setClickable(true);
            }
        });





    }

    /**
     * Adds an 8 dp left gap to every cell except adapter position 0, so gaps appear only between
     * cells.
     */
    private void addSpacingDecoration(RecyclerView recyclerView) {
        int space = DisplayUtil.dp2px(8);
        // 水平间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.left = space;      // 除第一个 item（0）外，左边留 8dp

                }

            }

        });
    }

    /**
     * Builds one thumbnail per slot from skuBackgroundIds, which needs at least 11 entries, and
     * marks only the starting index as selected.
     */
    private void initPhotoList() {
        for (int i = 0; i < 11; i++) {
            list.add(new SpuPhotoCameraExBean(SkuConstants.skuBackgroundIds[i], index == i));
        }
    }

    /**
     * The null check covers destruction before the posted startCamera has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    /**
     * Loads the sample image, title and strip scroll for index; any failure, such as an index past
     * the end of the constant arrays, is logged rather than thrown.
     */
    private void loadCurrentSample() {
        try {
            Glide.with(this).load(SkuConstants.skuIconIds[index]).into(iv);
          
            tv.setText(SkuConstants.skuPositionNames[index]);
            rl.scrollToPosition(index);
        } catch (Throwable throwable) {
            LoggerUtil.e("SpuAddPhotoCollect", throwable.toString());
        }
    }

    /**
     * Returns photoList, with whatever paths and urls have been filled so far, as RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("list", photoList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Back always returns RESULT_OK with the current list, including a partly collected session.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Left empty; setup happens in onCreate and initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * The remaining lifecycle and key overrides only add performance-monitor markers around the
     * super calls.
     */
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
