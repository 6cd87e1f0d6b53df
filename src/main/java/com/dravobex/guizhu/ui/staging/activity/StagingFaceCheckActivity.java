/*
 * Runs the face check screen for a staging order. A tap on the start button is accepted only while
 * the protocol box is ticked, and in first-pass mode it asks the presenter for a face id using the
 * card name and number. showFaceIdResult then launches the face SDK; a successful scan calls
 * requestFaceResult, and showFaceResult submits the verification. Other View2 callbacks relabel
 * the button as next step (hideLoading), report a tracked gid or open enterprise auth
 * (showLoading), request the balance pay and open the pay page. The ocrCardFaceCheck flag picks
 * the click branch, and a main-looper handler moves callback work onto the UI thread.
 */
package com.dravobex.guizhu.ui.staging.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.StagingFaceIdBean;
import com.dravobex.guizhu.bean.StagingFaceResultBean;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.internal.BrEvent;
import com.dravobex.guizhu.internal.BrGidManager;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.staging.contract.StagingFaceContract;
import com.dravobex.guizhu.ui.staging.helper.WebNavigator;
import com.dravobex.guizhu.ui.staging.presenter.OcrFacePresenter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

/**
 * Drives the face check step: the protocol must be ticked before the start button acts, a first
 * pass verifies the ID card and runs the face SDK, and a second pass, once the button reads "next
 * step", reports the gid for the balance pay or opens enterprise auth.
 */
public class StagingFaceCheckActivity extends BaseFragmentActivity implements View.OnClickListener, HandlerUtils.OnHandlerReceiveMessageListener, StagingFaceContract.View2 {

    /**
     * Mirrors the checkbox; onClick ignores the start button while this is false.
     */
    private boolean protocolChecked = false;
    /**
     * Read from the intent in initStepLayout; isOrderBodyAllowed judges it to pick both the header
     * and the next-step route, and it is forwarded to enterprise auth.
     */
    private StagingOcrCheckBean ocrCheckBean;
    private RoundTextView startButton;
    /**
     * Card holder name and ID number; null when the intent lacks the extra, and then the
     * recognition branch of onClick does nothing.
     */
    private StagingOcrCardBean ocrCardBean;
    private StagingFaceIdBean faceIdBean;
    /**
     * Chooses the onClick branch: false runs face recognition, true takes the next step. It starts
     * from the intent extra and becomes true in showNextStep.
     */
    private boolean ocrCardFaceCheck;
    private Context context;
    /**
     * Order number from the intent, passed to gid reports, verification submission and enterprise
     * auth.
     */
    private String orderNo;
    private FrameLayout headLayout;
    private FrameLayout headLayoutStep2;

    /**
     * Builds a new presenter on each call; the casts to StagingFaceContract.Presenter elsewhere
     * rely on createPresenter returning one.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base setup falls inside the trace.
        QAPMTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        context = this;
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        initSdkConfig();
        // initDefaults looks up the back buttons with findViewById, so the layout must already be
        // set by this point.
        initDefaults();
        // Created last; hideLoading, openPayPage and the gid callbacks post to it, so they depend
        // on onCreate having finished.
        handler  = new HandlerUtils.MyHandler(Looper.getMainLooper(),this);
        QAPMAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Shows layout_head when the order body is allowed, otherwise layout_head2 with its two step
     * dots restyled. It needs the presenter to exist and both header views in the layout.
     */
    private void initStepLayout() {
        if (getIntent() == null) {
            return;
        }
        headLayout = findViewById(R.id.layout_head);
        headLayoutStep2 = findViewById(R.id.layout_head2);
        ocrCheckBean = getIntent().getParcelableExtra("ocrCheckBean");
        if (((StagingFaceContract.Presenter) presenter).isOrderBodyAllowed(ocrCheckBean)) {
            headLayout.setVisibility(View.VISIBLE);
            headLayoutStep2.setVisibility(View.GONE);
        } else {
            headLayoutStep2.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            headLayoutStep2.findViewById(R.id.tv_step1).setBackgroundResource(R.drawable.bg_step_dot);
            headLayoutStep2.findViewById(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot);
        }

    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v,this);
        // Other views that use this listener fall through to the exit call.
        if (v == startButton) {
            // Every return path calls onClickEventExit first, so the instrumentation enter and
            // exit calls stay paired.
            if (!protocolChecked) {
                QAPMActionInstrumentation.onClickEventExit();
                return;
            }
            // Second pass: the face check is already done, so the tap routes by order body instead
            // of scanning again.
            if (ocrCardFaceCheck){
                if(((StagingFaceContract.Presenter) presenter).isOrderBodyAllowed(ocrCheckBean)){
                    // The string that trackEvent hands back becomes the faceInfo reported with
                    // orderNo.
                    BrGidManager.INSTANCE.trackEvent(BrEvent.BrEventTypeLend.getKey(), this::postFaceCheckResult);
                }else{
                    Intent aut = new Intent(this, StagingEnterpriseAuthActivity.class);
                    aut.putExtra("ocrCheckBean", ocrCheckBean);
                    aut.putExtra("current_order_no", orderNo);
                    startActivity(aut);
                }
                QAPMActionInstrumentation.onClickEventExit();
                return;
            }

            // With no card data there is nothing to verify against, so the tap is ignored without
            // a message.
            if (ocrCardBean == null) {

                QAPMActionInstrumentation.onClickEventExit();
                return;
            }
            ((StagingFaceContract.Presenter) presenter).requestFaceId(ocrCardBean.getName(), ocrCardBean.getIdCardNo());
        }
        QAPMActionInstrumentation.onClickEventExit();
    }

    /**
     * The tracking callback may not arrive on the main thread; posting moves the gid report onto it.
     */
    private void postFaceCheckResult(String faceInfo){

        handler.post(() -> sendFaceCheckResult(faceInfo));
    }

    /**
     * Runs on the main looper after postFaceCheckResult.
     */
    private void sendFaceCheckResult(String faceInfo){
        ((StagingFaceContract.Presenter) presenter).reportOrderGid(faceInfo,orderNo);
    }


    /**
     * The presenter receives this activity as its view; onClick and the callbacks cast the
     * presenter field to this type.
     */
    protected StagingFaceContract.Presenter createPresenter() {
        return new OcrFacePresenter(this);
    }

    @Override
    protected void initView() {
        // With no intent the defaults stay in place: null card, first-pass mode and a null order
        // number.
        if (getIntent() != null) {
            ocrCardBean = getIntent().getParcelableExtra("ocrCardBean");
            ocrCardFaceCheck = getIntent().getBooleanExtra("ocrCardFaceCheck", false);
            orderNo = getIntent().getStringExtra("current_order_no");
        }
        startButton = findViewById(R.id.tv_start_recognition);
        startButton.setText(getString(ocrCardFaceCheck ? R.string.next_step
                : R.string.start_recognition));
        startButton.setOnClickListener(this);

        TextView tvProtocol = findViewById(R.id.tv_protocol);
        // A static method reference, because opening the protocol page needs no activity state.
        tvProtocol.setOnClickListener(StagingFaceCheckActivity::openProtocolPage);

        CheckBox ckProtocol = findViewById(R.id.ck_face_protocol);
        ckProtocol.setOnCheckedChangeListener(this::onProtocolChecked);

        // The span colors characters from offset 7 to the end in the enabled button's orange
        // (0xFFFE7E41 is #FE7E41 at full alpha), so the string needs at least seven characters.
        String faceProtocol = getString(R.string.face_protocol);
        SpannableString spannableString = new SpannableString(faceProtocol);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFE7E41), 7, faceProtocol.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spannableString);
        // Runs last, after the intent fields are read, and calls isOrderBodyAllowed on the
        // presenter.
        initStepLayout();
    }

    private static void openProtocolPage(View v) {
        // Opens the protocol page through the router's webView route, with the address passed as
        // the url extra.
        ARouter.getInstance().build("webView")
                .withString("url", "https://miniprogram-kyc.tencentcloudapi.com/s/h5/protocolTencent.html").navigation();
    }

    private void onProtocolChecked(CompoundButton buttonView, boolean isCheck) {
        protocolChecked = isCheck;
        // Only the color changes; the button stays clickable, and onClick itself checks
        // protocolChecked.
        updateNextButton(protocolChecked);
    }

    private void updateNextButton(boolean enable) {
        if (enable) {
            startButton.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
        } else {
            startButton.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    public void showFaceIdResult(StagingFaceIdBean faceIdBean) {
        // A null bean or presenter ends the flow here with no message to the user.
        if (faceIdBean == null || presenter == null) {
            return;
        }
        // Stored before startFaceSdk because that method and the SDK result callback both read
        // this field.
        this.faceIdBean = faceIdBean;
        startFaceSdk();
    }

    @Override
    public void showFaceResult(StagingFaceResultBean faceResultBean) {
        // Final step of recognition: the order number, card and SDK result go to the presenter for
        // submission.
        if (presenter == null || faceResultBean == null) {
            return;
        }
        ((StagingFaceContract.Presenter) presenter).submitFaceVerify(orderNo, ocrCardBean, faceResultBean);
    }

    /**
     * Mirrors the next-step branch of onClick: report the gid when the order body is
     * allowed, otherwise go to enterprise auth.
     */
    @Override
    public void showLoading() {
        if(((StagingFaceContract.Presenter) presenter).isOrderBodyAllowed(ocrCheckBean)){
            BrGidManager.INSTANCE.trackEvent(BrEvent.BrEventTypeLend.getKey(), this::postLendResult);
        }else{
            Intent aut = new Intent(this, StagingEnterpriseAuthActivity.class);
            aut.putExtra("ocrCheckBean", ocrCheckBean);
            aut.putExtra("current_order_no", orderNo);
            startActivity(aut);
        }
    }

    /**
     * Same as postFaceCheckResult, for the route started from showLoading.
     */
    private void postLendResult(String faceInfo){

        handler.post(() -> sendLendResult(faceInfo));
    }

    /**
     * Runs on the main looper and reports the gid with orderNo.
     */
    private void sendLendResult(String faceInfo){
        ((StagingFaceContract.Presenter) presenter).reportOrderGid(faceInfo,orderNo);
    }

    /**
     * Main-looper handler created in onCreate; onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * App id that startFaceSdk places in InputData; initSdkConfig assigns it again on create.
     */
    private String sdkAppId = "YOUR_FACE_APP_ID";
    private final String licenceCipher = "YOUR_FACE_LICENCE_A";
    private final String licenceBackup = "YOUR_FACE_LICENCE_B";
    // licence passed to the face SDK together with sdkAppId
    private String licence = "YOUR_FACE_LICENCE_B";

    /**
     * Called in onCreate before any SDK start, setting the app id and licence that startFaceSdk
     * passes in InputData.
     */
    private void initSdkConfig() {
        sdkAppId = "YOUR_FACE_APP_ID";
        licence = "YOUR_FACE_LICENCE_B";
    }

    /**
     * SDK options that startFaceSdk copies into the launch Bundle.
     */
    private String language;
    private String colorMode;
    private boolean showSuccessPage;
    private boolean showFailPage;
    private boolean videoUpload;
    private boolean playVoice;
    private String compareType;

    /**
     * These are the only assignments to the option fields in this class, so each SDK launch uses
     * these values.
     */
    private void initDefaults() {
        language = "WBFaceVerifyLanguage_zh_cn";
        colorMode = "white";
        showSuccessPage = false;
        showFailPage = false;
        videoUpload = false;
        playVoice = false;
        compareType = "idCard";

        // Each header has its own back button, so both are bound to the same back handling.
        findViewById(R.id.iv_ocr_back).setOnClickListener(this::onOcrBackClick);
        findViewById(R.id.iv_ocr_back2).setOnClickListener(this::onOcrBackClickSecondary);
    }

    private void onOcrBackClick(View view) {
        onBackPressed();
    }

    private void onOcrBackClickSecondary(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

     @Override
     protected void onDestroy() {
        super.onDestroy();
        try{
            if(handler!=null){
                // Drops every pending post, including the delayed closeActivity and any queued
                // gid report, so none runs on a destroyed activity.
                handler.removeCallbacksAndMessages(null);
            }
        }catch (Throwable e){

        }

     }

    /**
     * ocrCardBean is dereferenced without a check. The click path only reaches requestFaceId when it
     * is non-null.
     */
    public void startFaceSdk() {
        // Without a face id reply there is nothing to start.
        if (faceIdBean == null) {
            return;
        }
        Bundle data = new Bundle();
        // The card number in InputData comes from ocrCardBean; the face id, order number, nonce
        // and signature come from the presenter's face id reply.
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                faceIdBean.getFaceId(),
                faceIdBean.getOrderNo(),
                sdkAppId,
                "1.0.0",
                faceIdBean.getNonce(),
                ocrCardBean.getIdCardNo(),
                faceIdBean.getSdkSign(),
                FaceVerifyStatus.Mode.GRADE,
                licence));
        // The keys below are read by the SDK as its launch options.
        data.putString("WBFaceVerifyLanguage",language);
        data.putBoolean("showSuccessPage", showSuccessPage);
        data.putBoolean("showFailPage", showFailPage);
        data.putString("colorMode", colorMode);
        data.putBoolean("videoUpload", videoUpload);
        data.putBoolean("playVoice", playVoice);
        data.putString("compareType", compareType);

        // initAdvSdk logs in first; verification starts only from onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initAdvSdk(context, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, result -> {
                        if (result != null) {
                            // On success the presenter is asked for the server result using the
                            // order number from the face id reply, not orderNo.
                            if (result.isSuccess()) {
                                LogUtil.d("zzz", "face swiping success ! Sign=" + result.getSign()
                                        + "; liveRate=" + result.getLiveRate()
                                        + "; similarity="  + result.getSimilarity()
                                        + "riskInfo="+ result.getRiskInfo().toString());
                                ((StagingFaceContract.Presenter) presenter).requestFaceResult(faceIdBean.getOrderNo());
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    LogUtil.d("zzz", "刷脸失败！domain=" + error.getDomain()
                                            + " ;code= " + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        // 这里指的是对比是否一致时返回的错误
                                        LogUtil.d("zzz", "compare fail" + " liveRate=" +
                                                result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                    }
                                    // Because initDefaults leaves showSuccessPage false, the error
                                    // description is toasted on every failed scan.
                                    if (!showSuccessPage) {
                                        ToastUtil.showLong(error.getDesc());
                                    }
                                } else {
                                    LogUtil.d("zzz", "sdk return Empty error！");
                                }
                            }
                        } else {
                            LogUtil.d("zzz", "sdk return Empty result！");
                        }
                        // 释放资源
                        WbCloudFaceVerifySdk.getInstance().release();
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                LogUtil.d("zzz", "onLoginFailed!");
                if (error != null) {
                    LogUtil.d("zzz", "LoginFailed ！domain=" + error.getDomain()
                            + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    ToastUtil.showShort(error.getDesc());
                } else {
                    LogUtil.d("zzz", "sdk return Empty error！");
                }
            }
        });
    }

    /**
     * Switches onClick to the next-step branch; it runs on the main thread because hideLoading
     * posts it.
     */
    private void showNextStep() {
        ocrCardFaceCheck = true;
        startButton.setText(getString(R.string.next_step));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_face_check;
    }

    /**
     * Passes the gid and order number back to the presenter to request the balance pay.
     */
    @Override
    public void startBalancePay(String gid, String orderNo) {
        ((StagingFaceContract.Presenter) presenter).requestBalancePay(gid, orderNo);
    }

    @Override
    public void hideLoading() {
        // Posted, so the button change happens on the main thread whichever thread calls
        // hideLoading.
        handler.post(this::showNextStep);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void openPayPage(String url) {
        // The pay page opens first and the screen finishes 3000 ms later; openStagingAuth asks
        // ActivityManager to pop StagingOcrAuthActivity before opening the web page.
        handler.post(()->openStagingAuth(url));
        handler.postDelayed(this::closeActivity, 3000L);
    }

    private void openStagingAuth(String url) {
        ActivityManager.popClass(StagingOcrAuthActivity.class);
        WebNavigator.INSTANCE.openWebPage(context, url);
    }

    private void closeActivity() {
        finish();
    }


    /**
     * The handler only runs posted Runnables here, so received messages need no handling.
     */
    @Override
    public void handlerMessage(Message message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the other lifecycle overrides wrap the super call in QAPM hooks and add no other
     * behavior.
     */
    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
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
