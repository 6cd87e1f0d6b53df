/*
 * Drives a phone login screen with two modes: password login and SMS-code login, switched by one
 * link. Text watchers on the phone and password fields recompute the canSubmit flag and the login
 * button colour. In code mode, a phone reaching 11 characters triggers an account check whose
 * answer arrives through setLoading. Submitting asks the presenter for a password login or an SMS
 * code; the presenter answers through the view callbacks, which open the SMS screen, log in with a
 * returned value, or store the user and route onward. An EventBus event with mode 4 also starts a
 * login, so the registration in onCreate is paired with the unregister in onDestroy.
 */
package com.dravobex.guizhu.ui.global.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.FormatUtil;
import com.dormefen.comlib.utils.RegularUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.event.Defaults;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.common.AgreementBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.global.contract.UserContract;
import com.dravobex.guizhu.ui.global.login.LoginPresenter;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.igexin.sdk.PushManager;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the router path in the annotation; callers may pass "url" and
 * "doAuthorization" extras, which initData and onNewIntent read.
 */
@Route(path = "/app/LoginActivityNew")
public class LoginActivityNew extends BaseFragmentActivity implements View.OnClickListener, UserContract.View2 {

    private CheckBox mPasswordShowCheckBox;
    private TextView mLoginTitle;
    private RoundTextView mLoginView;
    private TextView mContinueCodeLoginView;
    private TextView mRegisterView;
    private EditText mPhoneEdit;
    private ImageView mClearPhoneButton;
    private EditText mPasswordEdit;
    private ImageView mClearPasswordButton;
    private TextView mForgetPasswordView;
    /**
     * Holds the value received from showMessage or the request event and passed to login; showUser
     * stores it with saveOneCode when it is non-empty.
     */
    String phone = "";
    private TextView mNoCountView;
    /**
     * Target page after a successful login; when it is empty, showUser goes to the main page
     * instead.
     */
    private String url;
    /**
     * When true, a non-empty url is handed to the presenter's register call instead of being
     * opened directly.
     */
    private boolean isUrlRedirect = true;

    @Override
    public BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    @Override
    public void onCreate(Bundle bundle) {
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        // Stored login data is cleared every time this screen is created, before the status bar
        // and event setup.
        UserPrefs.clearLoginData();
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, rootView);
        // Fall back to a semi-transparent status bar when dark icons are not supported
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        try {
            // Needed for onRequestEvent to receive events; a failure is only printed, so the
            // screen still opens.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing "doAuthorization" extra defaults to true, matching the field's initial value.
        url = bundle.getString("url");
        isUrlRedirect  = bundle.getBoolean("doAuthorization",true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras; a null intent keeps the previous url and
        // redirect flag.
        if(intent != null){
            url = intent.getStringExtra("url");
            isUrlRedirect = intent.getBooleanExtra("doAuthorization",true);
        }
    }

    public UserContract.BasePresenter createLoginPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    public void initView() {

        mLoginTitle = (TextView) findViewById(R.id.tv_login_title);
        mLoginView = (RoundTextView) findViewById(R.id.tv_login);
        mContinueCodeLoginView = (TextView) findViewById(R.id.tv_verify_code_login);
        mRegisterView = (TextView) findViewById(R.id.tv_register);
        mNoCountView = (TextView)findViewById(R.id.text_no_account);
        mForgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        mPhoneEdit = (EditText) findViewById(R.id.ed_phone);
        mClearPhoneButton = (ImageView) findViewById(R.id.iv_clear_phone);
        mPasswordEdit = (EditText) findViewById(R.id.ed_password);
        try {
            // Starts the field with the same input type that the show-password checkbox sets when
            // unchecked; any failure is ignored.
            this.mPasswordEdit.setInputType(129);
        } catch (Throwable ignore) {
        }
        mClearPasswordButton = (ImageView) findViewById(R.id.iv_clear_password);
        mPasswordShowCheckBox = (CheckBox) findViewById(R.id.ck_password_show);
        bindViewEvents();
    }

    private void bindViewEvents() {
        mPhoneEdit.addTextChangedListener(textWatcher);
        mPasswordEdit.addTextChangedListener(textWatcher);
        bindClearButton(mPhoneEdit, mClearPhoneButton);
        bindClearButton(mPasswordEdit, mClearPasswordButton);
        // Click handling is wired here through lambdas; the activity's own onClick holds only
        // instrumentation.
        mPasswordShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibleChanged(buttonView, isChecked));
        mLoginView.setOnClickListener(v -> onLoginClick(v));
        mContinueCodeLoginView.setOnClickListener(v -> onVerifyCodeLoginClick(v));
        mNoCountView.setOnClickListener(v ->onNoAccountClick(v));
        mRegisterView.setOnClickListener(v -> onRegisterClick(v));
        mForgetPasswordView.setOnClickListener(v -> onForgetPasswordClick(v));
    }

    /**
     * Each checkbox state sets one fixed input type, and the unchecked one matches initView; any
     * exception while setting it is ignored.
     */
    private void onPasswordVisibleChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                mPasswordEdit.setInputType(1);
            } else {
                mPasswordEdit.setInputType(129);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Time of the last accepted login tap; zero means no tap has been accepted yet.
     */
    long lastClickTime = 0;

    // Ignores repeated taps within one second
    private void onLoginClick(View v) {
            // Example: taps at 5000, 5600 and 6200 ms. The first is accepted. The second comes 600
            // ms later and is dropped without moving lastClickTime. The third is 1200 ms after the
            // last accepted tap, so it goes through.
            long time = System.currentTimeMillis();
            if (lastClickTime == 0) {
                lastClickTime = time;
            } else {
                if ((time - lastClickTime < 1000)) {
                    return;
                }
                lastClickTime = time;
            }
            doLogin();
    }

    private void onVerifyCodeLoginClick(View v) {
        toggleLoginMode();
    }

    private void onNoAccountClick(View v){
        openRegisterAgreement();
    }

    private void onRegisterClick(View v) {
        openRegisterAgreement();
    }

    private void onForgetPasswordClick(View v) {
        openPrivacyAgreement();
    }

    private void bindClearButton(EditText editText, ImageView clearButton) {
        editText.addTextChangedListener(this.textWatcher);
        clearButton.setOnClickListener(v -> clearText(editText, clearButton, v));
    }


    /**
     * Shared by both fields, it tells them apart by comparing the Editable with each field's own
     * buffer. It then refreshes canSubmit through onPhoneTextChecked and recolours the button.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (s == mPhoneEdit.getEditableText()) {
                mClearPhoneButton.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                onPhoneTextChecked(s, true);
            } else if (s == mPasswordEdit.getEditableText()) {
                mClearPasswordButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // The show-password checkbox appears only while the password field has text.
                mPasswordShowCheckBox.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                onPhoneTextChecked(s, false);
            }
            updateLoginButton();
        }
    };

    /**
     * Empties the field and hides its button; setText also runs the text watcher, which recomputes
     * canSubmit.
     */
    private static void clearText(EditText editText, ImageView clearButton, View v) {
            editText.setText("");
            clearButton.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: presenter present, canSubmit, then the phone pattern. Password mode
     * also checks the password pattern before logging in; code mode asks the presenter to send an
     * SMS code. Validation reads the raw text, while the presenter receives it with all whitespace
     * removed by trimAllStr.
     */
    private void doLogin() {
        if (presenter == null) {
            return;
        }
        if (!canSubmit) return;
        if (!RegularUtil.isPhoneNumber(mPhoneEdit.getText().toString())) {
            ToastUtil.showShort("请输入正确手机号");
            return;
        }
        if (mLoginMode == LOGIN_MODE_PASS_WORD) {
            if (!RegularUtil.isPassWord(mPasswordEdit.getText().toString())) {
                ToastUtil.showShort("请输入6-12位数字+字母的登录密码");
                return;
            }
            ((UserContract.BasePresenter) presenter).loginWithPassword(FormatUtil.trimAllStr(mPhoneEdit.getText().toString()), FormatUtil.trimAllStr(mPasswordEdit.getText().toString()));
        } else {
            ((UserContract.BasePresenter) presenter).sendSmsCode(FormatUtil.trimAllStr(mPhoneEdit.getText().toString()));
        }
    }

    private int mLoginMode = LOGIN_MODE_PASS_WORD;
    private static final int LOGIN_MODE_PASS_WORD = 0;
    private static final int LOGIN_MODE_VERIFY_CODE = 1;
    /**
     * Gates doLogin; recomputed by the watcher, toggleLoginMode and setLoading.
     */
    private boolean canSubmit = false;
    /**
     * Blocks a second watcher-driven account check in code mode until setLoading answers the
     * pending one.
     */
    private boolean canRequestCode = true;
    /**
     * Time of the last code-mode account check attempt, used for the 500 ms throttle.
     */
    private long lastCodeTime = 0;

    /**
     * Either direction clears the password and resets canSubmit, so the button starts in its
     * disabled colour. Entering code mode hides the password controls and relabels the button. If
     * the phone already has 11 characters, the account is checked at once, because no further
     * phone edit would fire the watcher. This direct check neither reads nor sets canRequestCode.
     */
    private void toggleLoginMode() {
        if (mLoginMode == LOGIN_MODE_PASS_WORD) {
            mLoginMode = LOGIN_MODE_VERIFY_CODE;
            mLoginTitle.setText(ResUtil.getString(R.string.text_login_verify_code));
            mContinueCodeLoginView.setText(ResUtil.getString(R.string.text_login_pass_word));
            mPasswordEdit.setText("");
            mPasswordEdit.setVisibility(View.GONE);
            mForgetPasswordView.setVisibility(View.GONE);
            mLoginView.setText(ResUtil.getString(R.string.text_get_verify_code));
            String phone = mPhoneEdit.getText().toString();
            canSubmit = false;
            updateLoginButton();
            if (phone.length() == 11 && presenter != null) {
                ((UserContract.BasePresenter) presenter).checkAccount(phone);
            }

        } else if (mLoginMode == LOGIN_MODE_VERIFY_CODE) {
            mLoginMode = LOGIN_MODE_PASS_WORD;
            mLoginTitle.setText(ResUtil.getString(R.string.text_login_pass_word));
            mContinueCodeLoginView.setText(ResUtil.getString(R.string.text_login_verify_code));
            mPasswordEdit.setText("");
            mPasswordEdit.setVisibility(View.VISIBLE);
            mForgetPasswordView.setVisibility(View.VISIBLE);
            mLoginView.setText(ResUtil.getString(R.string.text_login));
            canSubmit = false;
            updateLoginButton();
        }

    }

    /**
     * Both the no-account and register links land here and open the signup page in the web view.
     */
    private void openRegisterAgreement() {
        String newRegisteredUrl = buildAgreementUrl(UrlConfig.signupUrl);
        ARouter.getInstance().build("webView").withString("url", newRegisteredUrl).navigation();
    }

    /**
     * Used by the forgot-password link; opens the forget URL with the same agreement parameters.
     */
    private void openPrivacyAgreement() {
        String newRegisteredUrl = buildAgreementUrl(UrlConfig.forgetUrl);
        ARouter.getInstance().build("webView").withString("url", newRegisteredUrl).navigation();
    }


    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration in onCreate; after this, the activity receives no more
            // request events.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void showUser(ResultBean<UserBean> bean) {
        // A failure or missing user data shows the server message and stops, so nothing is stored.
        if (bean.isFailure() || bean.data == null) {
            ToastUtil.showShort(bean.msg);
            return;
        }
        UserPrefs.markAutoLogoutChecked();
        String phone = bean.data.getPhoneNum();
        // this.phone is the value set by showMessage or the event, distinct from the local phone
        // returned in the user data.
        if (!TextUtils.isEmpty(this.phone)) {
            UserPrefs.saveOneCode(this.phone);
        }
        UserPrefs.savePhone(phone);
        UserPrefs.saveUid(bean.data.getUid());
        PushManager.getInstance().bindAlias(this, bean.data.getUid());
        UserPrefs.saveUserBean(bean.data);
        UserPrefs.saveToken(bean.data.getToken());
        hideLoading();
        // A url with the redirect flag goes to the presenter's register call, and this screen
        // stays open. A url without the flag opens the web view, and no url opens the main page;
        // both of those close the login flow.
        if(!TextUtils.isEmpty(url)){
            if(isUrlRedirect){
                ((UserContract.BasePresenter)presenter).register(url);
            }else {
                ARouter.getInstance().build("webView").withString("url", url).navigation();
                finishLoginFlow();
            }
        }else {
            MainPageNavigator.INSTANCE.routeToMainPage();
            finishLoginFlow();
        }
    }

    @Override
    public void showMessage(String msg) {
        // An empty message is ignored; otherwise the value is kept in phone and sent straight to
        // login.
        if (TextUtils.isEmpty(msg)) return;
        phone = msg;
        ((UserContract.BasePresenter) presenter).login(phone);
    }

    @Override
    public void showFailure(String url) {
        // A null url is ignored; any other url opens in the web view and the login flow closes.
        if(  url == null)return;
        ARouter.getInstance().build("webView").withString("url", url).navigation();
        finishLoginFlow();
    }

    /**
     * Serialises two title/url agreement pairs to a JSON array with Gson and appends it as the
     * agreement query parameter, followed by fixed sign, title and display parameters.
     */
    private static String buildAgreementUrl(String url) {
        List<AgreementBean> list = new ArrayList<>();
        AgreementBean bean = new AgreementBean("《用户注册及服务协议》", UrlConfig.agreement1Url);
        AgreementBean bean2 = new AgreementBean("《用户隐私协议》", UrlConfig.agreement2Url);
        list.add(bean);
        list.add(bean2);
        String newParamString = new Gson().toJson(list);
        return url + "?systemSign=HZG&subSystemSign=HZG&agreement=" + newParamString
                + "&title=登录/注册&pageTitle=示例商家版&showNavbar=0&newLogin=1";
    }

    @Override
    public void onClick(View v) {
        // Only instrumentation hooks run here; the real click handlers are the lambdas in
        // bindViewEvents.
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        QAPMActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setLoading(boolean loading) {
        // Acts as the answer to checkAccount and reopens canRequestCode in every case. False shows
        // the prompt that the user does not exist and must register. True, in code mode, enables
        // submit when the phone has 11 characters, then recolours the button.
        canRequestCode = true;
        if (!loading) {
            ToastUtil.showShort("该用户不存在，请先注册");
        } else {
            if (mLoginMode == LOGIN_MODE_VERIFY_CODE) {
                canSubmit = isPhoneValid();
            }
            updateLoginButton();
        }
    }

    @Override
    public void showProgressText(String text) {

        // Opens the SMS screen with the given text.
        SendSmsActivity.Companion.start(this, text);
    }

    private void finishLoginFlow() {
        // Removes any SendSmsActivity through ActivityManager before finishing, so both screens of
        // the flow close together.
        ActivityManager.popClass(SendSmsActivity.class);
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestEvent(Defaults.RequestEvent event) {
        // Mode and label are read from static fields of the event class, not from the event
        // argument. Only mode 4 acts, and label is cleared after reading, so a later event cannot
        // reuse the same value.
        final int mode = Defaults.RequestEvent.mode;
        if (mode == 4) {
            if (presenter == null) return;
            phone = Defaults.RequestEvent.label;
            Defaults.RequestEvent.label = "";
            ((UserContract.BasePresenter) presenter).login(this.phone);
        }
    }

    /**
     * In password mode, canSubmit needs an 11-character phone and a non-blank password, whichever
     * field changed. In code mode, canSubmit is reset, and only a phone edit with exactly 11
     * characters goes on to checkAccount. It must pass a 500 ms throttle, the phone pattern and
     * canRequestCode. Example: typing the 11th digit at t=10000 sets lastCodeTime and clears
     * canRequestCode, so further watcher checks wait for setLoading.
     */
    private void onPhoneTextChecked(Editable s, boolean phoneText) {
        if (mLoginMode == LOGIN_MODE_PASS_WORD) {
            canSubmit = !isPhoneValid() || TextUtils.isEmpty(mPasswordEdit.getText().toString().trim()) ? false : true;

        } else if (mLoginMode == LOGIN_MODE_VERIFY_CODE) {
            canSubmit = false;
            if (!phoneText || s.length() != 11) return;
            if (System.currentTimeMillis() - lastCodeTime < 500) return;
            // lastCodeTime moves only past the length and throttle checks, so throttled calls do
            // not extend the wait.
            lastCodeTime = System.currentTimeMillis();
            if (!RegularUtil.isPhoneNumber(s.toString())) {
                ToastUtil.showShort("请输入正确手机号");
                return;
            }
            if (!canRequestCode) return;
            if (presenter != null) {
                canRequestCode = false;
                ((UserContract.BasePresenter) presenter).checkAccount(s.toString());
            }
        }
    }

    private boolean isPhoneValid() {
        // Checks only the length after trimming; doLogin applies the phone pattern.
        String phoneStr = mPhoneEdit.getText().toString().trim();
        return !TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11 ? true : false;
    }

    private void updateLoginButton() {
        // Only the background colour follows canSubmit; the button stays clickable, and doLogin
        // checks canSubmit again.
        if (canSubmit) {
            mLoginView.getDelegate().setBackgroundColor(ResUtil.getColor(R.color.orange_FE7E41));
        } else {
            mLoginView.getDelegate().setBackgroundColor(ResUtil.getColor(R.color.orange_FEB18B));
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hooks wrap each lifecycle call; start and stop report to the state
        // monitor before calling super.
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
