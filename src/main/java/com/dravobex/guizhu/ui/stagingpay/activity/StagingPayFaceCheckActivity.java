/*
 * Runs the face-check step of a staged-payment flow. It reads the user's name, ID number and a
 * channel code from the launching intent, and the start button only asks for a face ID once the
 * protocol checkbox is ticked. The presenter answers through onFaceIdLoaded, which stores the bean
 * and passes its fields, together with this class's fixed settings, to the face verification SDK.
 * A successful SDK result asks the presenter for the face result by order number;
 * onFaceResultLoaded turns that into a save request, and onFaceSaved closes this screen and the
 * OCR screen before opening the contacts page.
 */
package com.dravobex.guizhu.ui.stagingpay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.DateUtil;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SaveFaceResultBean;
import com.dravobex.guizhu.bean.StagingFaceIdBean;
import com.dravobex.guizhu.bean.StagingFaceResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.stagingpay.cache.StagingPayCache;
import com.dravobex.guizhu.ui.stagingpay.contract.FaceContract;
import com.dravobex.guizhu.ui.stagingpay.presenter.StagingFacePresenter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

/**
 * 分期支付-人脸识别
 */

public class StagingPayFaceCheckActivity extends BaseFragmentActivity implements View.OnClickListener, HandlerUtils.OnHandlerReceiveMessageListener, FaceContract.FaceView {

    /**
     * Set to this activity in onCreate and passed to both SDK calls as their Context.
     */
    private Context appContext;

    private RoundTextView startButton;
    /**
     * Mirrors the protocol checkbox. It starts false, so onClick ignores the start button until
     * the user ticks the box.
     */
    private boolean protocolChecked = false;

    //sdk运行所需要的参数
    private String appId = "YOUR_WBCLOUD_APP_ID";
    private final String initialLicence = "YOUR_WBCLOUD_LICENCE_2";
    private final String backupLicence = "YOUR_WBCLOUD_LICENCE";
    /**
     * appId and licence are the values placed into the SDK InputData; initSignConfig assigns them
     * again during onCreate.
     */
    private String licence = "YOUR_WBCLOUD_LICENCE";

    //其他相关个性化设置配置参数
    private String languageMode;  //语种
    /**
     * These settings are filled by initFaceParams and copied into the SDK bundle by
     * startFaceVerify.
     */
    private String colorMode;
    private boolean showSuccessPage;
    private boolean showFailPage;
    private boolean videoUpload;
    private boolean playVoice;
    private String compareType;  //比对类型


    /**
     * name, idCard and channelCode are read from intent extras in initView.
     */
    private String name;  //姓名
    private String idCard;  //身份证号
    private String channelCode;

    /**
     * Kept from onFaceIdLoaded so that startFaceVerify and the later getFaceResult call use the
     * same order number.
     */
    private StagingFaceIdBean faceIdBean;
    private FrameLayout headLayout;

    /**
     * Builds a new presenter through createPresenter on each call rather than returning the stored
     * presenter field.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the base class setup falls inside the
        // traced span.
        QAPMTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
        appContext = this;

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);

        // Both run after super.onCreate; initFaceParams looks up the back icons with findViewById,
        // so the views must already exist.
        initSignConfig();
        initFaceParams();
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    private void initHeadLayout(){
        // Without an intent, the default header stays visible and the second header is never
        // shown.
        if(getIntent()==null){
            return;
        }
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        headLayout = findViewById(R.id.layout_head2);
        headLayout.setVisibility(View.VISIBLE);
        // Gives step one and step two their different dot drawables and relabels step two with the
        // contact-info string.
        headLayout.findViewById(R.id.tv_step1).setBackgroundResource(R.drawable.bg_step_dot);
        headLayout.findViewById(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot);
        TextView tvStep2Des = headLayout.findViewById(R.id.tv_step2_des);
        tvStep2Des.setText(ResUtil.getString(R.string.contact_info));
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        // Only the start button is handled; a click on any other view just reaches the exit call.
        if(v==startButton){
            // Returns early with its own exit call, so the instrumentation enter and exit calls
            // stay paired on both paths.
            if(!protocolChecked){
                QAPMActionInstrumentation.onClickEventExit();
                return;
            }
            ((FaceContract.FacePresenter) presenter).getFaceId(name, idCard);
        }
        QAPMActionInstrumentation.onClickEventExit();
    }

    protected FaceContract.FacePresenter createPresenter() {
        return new StagingFacePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_face_check;
    }

    @Override
    protected void initView() {
        // Each extra may be null when absent. name and idCard are passed on unchecked to getFaceId
        // and the SDK input.
        if(getIntent()!=null){
            name = getIntent().getStringExtra(StagingPayCache.INSTANCE.getNameKey());
            idCard = getIntent().getStringExtra(StagingPayCache.INSTANCE.getIdCardKey());
            channelCode = getIntent().getStringExtra(StagingPayCache.INSTANCE.getWalletAccountIdKey());
        }
        // The start button must be looked up before initProtocolView, because checkbox changes
        // recolour it through updateStartButtonColor.
        startButton = findViewById(R.id.tv_start_recognition);
        startButton.setOnClickListener(this);
        initProtocolView();
        initHeadLayout();
    }

    private void initProtocolView() {
        TextView tvProtocol = findViewById(R.id.tv_protocol);
        tvProtocol.setOnClickListener((v) -> {
           openProtocolPage(v);
        });
        CheckBox checkBox = findViewById(R.id.ck_face_protocol);
        checkBox.setOnCheckedChangeListener((btnView, isChecked) -> {onProtocolCheckChanged(btnView, isChecked); });

        String protocolString = getString(R.string.face_protocol);
        SpannableString spannableString = new SpannableString(protocolString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFE7E41);
        // Colours from index 7 to the end, so in a 20-character string characters 7 to 19 take the
        // same colour as the enabled button. The resource string must be at least 7 characters
        // long, or setSpan throws.
        spannableString.setSpan(colorSpan, 7, protocolString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spannableString);
    }

    private static void openProtocolPage(View v) {
        // Opens the router's webView route with the protocol page address as its url extra. It is
        // static because it uses no instance state.
        ARouter.getInstance().build("webView")
                .withString("url", "https://miniprogram-kyc.tencentcloudapi.com/s/h5/protocolTencent.html").navigation();
    }

    private void onProtocolCheckChanged(CompoundButton btnView, boolean isChecked) {
        // The flag and the button colour are updated together, so the button's look matches what
        // onClick accepts.
        protocolChecked = isChecked;
        updateStartButtonColor(isChecked);
    }

    private void updateStartButtonColor(boolean isChecked) {
        if(isChecked){
            // getDelegate gives access to the round view's background: the highlight colour when
            // checked, grey otherwise.
            startButton.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
        }else{
            startButton.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public void onFaceIdLoaded(StagingFaceIdBean faceIdBean) {
        // Ignores the callback when no bean arrived or there is no presenter, since the verify
        // flow later casts and calls presenter.
        if(faceIdBean==null || presenter==null){
            return;
        }
        this.faceIdBean = faceIdBean;
        startFaceVerify();
    }

    @Override
    public void onFaceResultLoaded(StagingFaceResultBean faceResultBean) {
        if(faceResultBean==null){
            return;
        }

        // The face URL fills both image slots and the date is the current time from DateUtil. The
        // first name comes from StagingPayCache, while the intent's name fills a later slot.
        SaveFaceResultBean faceResultBean1 = new SaveFaceResultBean(StagingPayCache.INSTANCE.getCachedName(), faceResultBean.getFaceUrl(), faceResultBean.getFaceUrl(),
                DateUtil.getNowDate(), faceResultBean.getSimilarity(), name, channelCode);
        ((FaceContract.FacePresenter) presenter).saveFace(faceResultBean1);
    }

    private void initSignConfig() {
        // Reassigns the same values the fields were declared with.
        appId = "YOUR_WBCLOUD_APP_ID";
        licence = "YOUR_WBCLOUD_LICENCE";
    }

    private void initFaceParams() {
        // Fixed SDK options: zh_cn language, white colour mode, no success or fail pages, no video
        // upload, no voice prompts, and comparison against the ID card.
        languageMode = "WBFaceVerifyLanguage_zh_cn";
        colorMode = "white";
        showSuccessPage = false;
        showFailPage = false;
        videoUpload = false;
        playVoice = false;
        compareType = "idCard";

        // Both back icons lead to onBackPressed, which finishes the activity.
        findViewById(R.id.iv_ocr_back).setOnClickListener(view -> onBackIconClick(view));
        findViewById(R.id.iv_ocr_back2).setOnClickListener(view -> onBackIconClick2(view));
    }

    private void onBackIconClick(View view) {
        onBackPressed();
    }

    private void onBackIconClick2(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish is called before super.onBackPressed, so the activity closes whatever the base
        // handling does.
        finish();
        super.onBackPressed();
    }

    private void startFaceVerify() {
        // Needs a bean stored by onFaceIdLoaded; without one the SDK is never started.
        if(faceIdBean==null){
            return;
        }
        Bundle data = new Bundle();
        // Face ID, order number, nonce and signature come from the server bean, the ID number from
        // the intent, and appId and licence from this class; GRADE is passed as the verify mode.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceIdBean.getFaceId(),
                faceIdBean.getOrderNo(),
                appId,
                "1.0.0",
                faceIdBean.getNonce(),
                idCard,
                faceIdBean.getSdkSign(),
                FaceVerifyStatus.Mode.GRADE,
                licence);
        // Each option is stored under a fixed string key, with its value taken from the fields set
        // in initFaceParams.
        data.putSerializable("inputData", inputData);
        data.putString("WBFaceVerifyLanguage", languageMode); //设置语种
        data.putBoolean("showSuccessPage", showSuccessPage); //是否展示刷脸成功页面
        data.putBoolean("showFailPage", showFailPage); //是否展示刷脸失败页面
        data.putString("colorMode", colorMode);
        data.putBoolean("videoUpload", videoUpload);   //是否上传视频
        data.putBoolean("playVoice", playVoice); //比对过程中是否语音提示
        data.putString("compareType", compareType);

        // Verification starts only inside the SDK's login-success callback. A login failure logs
        // the error and, when one is given, shows its description in a short toast.
        WbCloudFaceVerifySdk.getInstance().initAdvSdk(appContext, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(appContext, (WbFaceVerifyResult result) -> {
                        if (result != null) {
                            // On success, the server-side result is fetched by the stored order
                            // number, which leads on to onFaceResultLoaded.
                            if (result.isSuccess()) {
                                LoggerUtil.log("zzz", "face swiping success ! Sign=" + result.getSign() + ";"
                                        + " liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity() + "riskInfo="+result.getRiskInfo().toString());
                                ((FaceContract.FacePresenter) presenter).getFaceResult(faceIdBean.getOrderNo());

                            } else {

                                WbFaceError error = result.getError();
                                if (error != null) {
                                    LoggerUtil.log("zzz", "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                    // Compare-server failures also log the live rate and
                                    // similarity.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        LoggerUtil.log("zzz", "compare fail liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                    }
                                    // initFaceParams sets showSuccessPage to false, so the error
                                    // description is shown as a long toast.
                                    if(!showSuccessPage){
                                        ToastUtil.showLong(error.getDesc());
                                    }
                                } else {
                                    LoggerUtil.log("zzz", "sdk return Empty error！");
                                }
                            }
                        } else {
                            LoggerUtil.log("zzz", "sdk return Empty result！");
                        }
                        // release runs after every result callback, whether the result was a
                        // success, a failure or null.
                        WbCloudFaceVerifySdk.getInstance().release();
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                LoggerUtil.log("zzz", "onLoginFailed!");
                if (error != null) {
                    LoggerUtil.log("zzz", "LoginFailed ！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());

                    ToastUtil.showShort(error.getDesc());
                } else {
                    LoggerUtil.log("zzz", "sdk return Empty error！");
                }
            }
        });

    }

    @Override
    public void onFaceSaved() {
        // Removes the OCR update screen and this screen through ActivityManager, then starts the
        // contacts page from the inherited mContext.
        ActivityManager.popClass(StagingPayOcrUpdateActivity.class);
        ActivityManager.popClass(StagingPayFaceCheckActivity.class);
        startActivity(new Intent(mContext, ContactsInfoActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to QAPM, then leaves handling to the base class.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart, so the instrumented span covers the
        // base restart work.
        QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // The begin and end calls bracket super.onResume in the same way as onRestart.
        QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before the base onStart runs, and the end
        // call follows it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The state monitor is told the activity stopped before the base onStop runs.
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
