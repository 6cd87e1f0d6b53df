/*
 * Collects a city list, a name and a phone number and submits them through WishSubmitPresenter.
 * Cities are picked in a separate selection screen. Every edit to the three fields runs one shared
 * TextWatcher that recolours the commit button, while submit() repeats the checks and shows a
 * toast for the first one that fails. The selection returns through onActivityResult, is copied
 * into selectedCities and shown as joined text, which itself fires the watcher. The presenter
 * answers through showSubmitSuccess or showAlreadySubmitted, which both reuse one lazily built
 * dialog, and lifecycle and key callbacks are wrapped with QAPM monitoring hooks.
 */
package com.dravobex.guizhu.ui.coop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.CorporationCityBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.coop.contract.SubmitContract;
import com.dravobex.guizhu.ui.coop.presenter.WishSubmitPresenter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CorporationActivity extends BaseFragmentActivity implements SubmitContract.SubmitView {
    private RoundTextView commitButton;
    private TextView cityText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private Dialog dialog;

    /**
     * Tags the city-selection launch; the same value is passed to the select screen and compared
     * in onActivityResult to pick out its result.
     */
    private final int requestCode = 10086;

    /**
     * Current city selection, owned by this activity. It is replaced in updateCityText and handed
     * to both the select screen and the presenter.
     */
    private final ArrayList<CorporationCityBean> selectedCities = new ArrayList<>();

    /**
     * Builds a new WishSubmitPresenter on each call rather than caching one. submit() casts the
     * inherited presenter field to that type, so createPresenter must keep returning
     * WishSubmitPresenter.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected WishSubmitPresenter createPresenter(){
        return new WishSubmitPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corporation;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setupStatusBar();
        initBaseView();
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        commitButton = findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(this::onCommitClick);
        cityText = findViewById(R.id.tv_city);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        // All three fields share one watcher, so any change, including cityText being set after a
        // selection, re-evaluates the commit button colour.
        cityText.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        cityText.setOnClickListener(this::onCityClick);

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCommitClick(View view) {
        submit();
    }

    private void onCityClick(View view) {
        // Passes the current selection together with requestCode; the chosen cities come back in
        // onActivityResult.
        CorporationCitySelectActivity.start(this, selectedCities, requestCode);
    }

    private void submit() {
        // Checks run in form order and stop at the first failure, so only one toast is shown per
        // tap: no city, then an empty trimmed name, then a bad phone.
        if (CollectionUtils.isEmpty(selectedCities)) {
            ToastUtil.showShort("请选择城市");
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("请输入您的姓名");
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        // The phone rule checks length only: after trimming, "1380000000" has 10 characters and is
        // rejected, while any 11-character string passes.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showShort("请输入正确的手机号");
            return;
        }
        ((WishSubmitPresenter) presenter).submitWish(name, phone, selectedCities);
    }

    /**
     * 初始化状态栏
     */
    private void setupStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //透明状态栏
        StatusBarUtil.setTranslucentStatus(this);
        //状态栏字体不使用暗色
        StatusBarUtil.setStatusBarDarkTheme(this, false);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        /**
         * 当字符输入变化的时候
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        /**
         * 当字符输入完成之后
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit to any of the three watched fields.
            updateCommitButton();
        }
    };

    private void updateCommitButton() {
        // The button counts as ready when all three trimmed texts are non-empty. This only changes
        // the background colour through the round view's delegate, so submit() still does its own
        // checks, such as the 11-character phone rule.
        boolean enable = !TextUtils.isEmpty(cityText.getText().toString().trim())
                && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
        if (enable) {
            commitButton.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
        } else {
            commitButton.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }

    /**
     * 显示弹窗
     *
     * @param message 弹窗内容
     */
    private void showDialog(String message) {
        // The dialog is built once on first use and kept for later calls; its width is the screen
        // width minus 82dp converted to pixels.
        if (dialog == null) {
            dialog = new SizedDialog(this, R.style.BaseDialog, R.layout.dialog_corporation, Gravity.CENTER, DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(82.0F));
            dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The QAPM enter and exit calls bracket the click body for action monitoring.
                    QAPMActionInstrumentation.onClickEventEnter(view, this);
                    dialog.dismiss();
                    // the dialog is reused, so compare against the text it currently shows
                    TextView contentView = dialog.findViewById(R.id.tv_content);
                    // Only the success message ends the screen: after showSubmitSuccess, tapping
                    // OK also leaves via onBackPressed, while the already-submitted message just
                    // closes the dialog.
                    if ("我们己经收到您的意问，稍后将会有专人联系您！".equals(contentView.getText().toString())) {
                        onBackPressed();
                    }
                    QAPMActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The message is set on every call, so a reused dialog shows the latest text.
        TextView textView = dialog.findViewById(R.id.tv_content);
        textView.setText(message);
        dialog.show();
    }

    @Override
    public void showSubmitSuccess() {
        // The OK handler compares against this exact string to decide whether to leave the screen,
        // so changing one requires changing the other.
        showDialog("我们己经收到您的意问，稍后将会有专人联系您！");
    }

    @Override
    public void showAlreadySubmitted() {
        showDialog("您已提交过意向，我们会尽快让业务人员联系您！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code or a non-OK result code leave the selection untouched,
        // for example when the user backs out of the select screen.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // An OK result with no Intent clears the selection.
            if (data == null) {
                updateCityText(null);
                return;
            }
            // Reads the cities from the "list" extra. A missing extra gives null, which
            // updateCityText treats as empty.
            ArrayList<CorporationCityBean> list = data.getParcelableArrayListExtra("list");
            updateCityText(list);
        }
    }

    private void updateCityText(List<CorporationCityBean> list) {
        // A null or empty list clears both the stored selection and the shown text, which turns
        // the button back to #CCCCCC.
        if (CollectionUtils.isEmpty(list)) {
            selectedCities.clear();
            cityText.setText("");
            return;
        }
        // Clearing before addAll replaces the previous selection rather than appending to it.
        selectedCities.clear();
        selectedCities.addAll(list);
        // Joins city names with "、": cities A and B give "A、B", and a single city gets no
        // separator.
        StringBuilder builder = new StringBuilder(list.get(0).cityName);
        for (int i = 1; i < list.size(); i++) {
            builder.append("、");
            builder.append(list.get(i).cityName);
        }
        // Setting the text fires the shared watcher, so the commit button is recoloured here.
        cityText.setText(builder.toString());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that the base class setup is timed; the
        // create-end hook runs after it.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with QAPM begin and end hooks, while
        // onStart and onStop report to the application state monitor instead.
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
