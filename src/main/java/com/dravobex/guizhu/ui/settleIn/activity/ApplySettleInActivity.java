/*
 * Shows a dimmed chooser that lists the merchant subject types a user may settle in as, then opens
 * the personal or enterprise settle-in screen for the picked type. initView wires the views and
 * asks the presenter for start info. The presenter's reply reaches showStartSettle, which either
 * fills the list and reveals the panel or closes the page when nothing is allowed. Back presses
 * are swallowed, so the page closes through its close or apply taps, an item pick, or a null or
 * empty reply. QAPM calls wrap each lifecycle method for performance tracing.
 */
package com.dravobex.guizhu.ui.settleIn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.settle.ApplySettleGuideStepBean;
import com.dravobex.guizhu.bean.settle.ApplyStartSettleBean;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.settleIn.SettleInHelper;
import com.dravobex.guizhu.ui.settleIn.adapter.SubjectItemAdapter;
import com.dravobex.guizhu.ui.settleIn.contract.GuideContract;
import com.dravobex.guizhu.ui.settleIn.presenter.SettleStartPresenter;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

/**
 * 引导-入驻
 */
public class ApplySettleInActivity extends BaseFragmentActivity implements GuideContract.GuideView {

    private ImageView closeIcon;
    private ConstraintLayout layoutApplySettle;
    private ConstraintLayout layoutSubjectTop;
    private TextView openNameText,addNameText;

    private RecyclerView settleRecycler;
    private SubjectItemAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured span covers the base class setup;
        // activityCreateEndIns closes the span at the end.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setCommonStatus(this, rootView);
        // The root stays transparent until showStartSettle darkens it, so nothing dims the screen
        // before data arrives.
        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        QAPMAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected BasePresenter createPresenter() {
        // Routed through createGuidePresenter so a subclass can supply another GuidePresenter; the
        // cast in initView requires the result to be one.
        return createGuidePresenter();
    }

    protected GuideContract.GuidePresenter createGuidePresenter() {
        return new SettleStartPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_settle;
    }

    @Override
    protected void initView() {
        layoutSubjectTop = findViewById(R.id.layout_subject_top);
        openNameText = findViewById(R.id.tv_open_name);
        addNameText = findViewById(R.id.tv_add_name);

        closeIcon = findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this::onCloseClick);
        layoutApplySettle = findViewById(R.id.layout_apply_settle);
        layoutApplySettle.setOnClickListener(this::onApplyClick);

        settleRecycler = findViewById(R.id.rl_settle);
        settleRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        subjectAdapter = new SubjectItemAdapter(this);
        settleRecycler.setAdapter(subjectAdapter);
        // Items report a merchant type string. The start info is requested only after the adapter
        // exists, because showStartSettle writes into subjectAdapter.
        subjectAdapter.setOnItemClickListener(merchantType -> navigateByMerchantType(merchantType));
        ((GuideContract.GuidePresenter) presenter).loadStartInfo();
    }

    @Override
    protected void initData() {
    }

    private void onCloseClick(View view){
        finishPage();
    }

    /**
     * Tapping the apply layout closes the page just like the close icon.
     */
    private void onApplyClick(View view){
        finishPage();
    }

    /**
     * 进入入驻向导
     */
    private void navigateByMerchantType(String type){
        // The personal type is turned into a string by concatenation before comparing. For
        // example, if getPersonalType() returns 1, only the string "1" opens the personal screen.
        // Any other value opens the enterprise screen with the type passed as an extra under
        // getSubjectTypeKey().
        if (TextUtils.equals(type,""+SettleInHelper.INSTANCE.getPersonalType())){
            startActivity(new Intent(mContext,ApplySettleInPersonalActivity.class));
        }else {
            Intent intent = new Intent(mContext,ApplySettleInEnterpriseActivity.class);
            intent.putExtra(SettleInHelper.INSTANCE.getSubjectTypeKey(), type);
            startActivity(intent);
        }
        // Finishing after the new screen starts keeps this chooser off the back stack.
        finishPage();
    }

    @Override
    public void showGuideStep(ApplySettleGuideStepBean bean) {

    }

    @Override
    public void showStartSettle(ApplyStartSettleBean bean) {
        // A null reply or an empty allowed-type list closes the page before the panel is ever
        // shown.
        if (bean==null){
            finishPage();
            return;
        }
        if (bean.getAllowMerchantTypeList()==null||bean.getAllowMerchantTypeList().isEmpty()){
            finishPage();
            return;
        }
        // A translucent black background (alpha 0x20) dims the screen behind the now visible
        // panel.
        rootView.setBackground(new ColorDrawable(0x20000000));
        layoutApplySettle.setVisibility(View.VISIBLE);
        // The opened/not-opened summary appears only when both lists have at least one entry. The
        // check on the next branch repeats this condition so that get(0) is never called on an
        // empty list.
        if (bean.getOpenedBusiList()==null||bean.getOpenedBusiList().isEmpty()||bean.getNonOpenBusiList()==null||bean.getNonOpenBusiList().isEmpty()){
            layoutSubjectTop.setVisibility(View.GONE);
        }else {
            layoutSubjectTop.setVisibility(View.VISIBLE);
        }
        if (bean.getOpenedBusiList()!=null&&!bean.getOpenedBusiList().isEmpty()&&bean.getNonOpenBusiList()!=null&&!bean.getNonOpenBusiList().isEmpty()) {
            openNameText.setText(bean.getOpenedBusiList().get(0).getBusiName());
            addNameText.setText(bean.getNonOpenBusiList().get(0).getBusiName());
        }
        subjectAdapter.setData(bean.getAllowMerchantTypeList());
    }

    private void finishPage(){
        finish();
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * Key presses are recorded for QAPM before normal handling. The other overrides below bracket
     * each super call with QAPM begin/end or state calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode,event);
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
    protected void onStop(){
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
