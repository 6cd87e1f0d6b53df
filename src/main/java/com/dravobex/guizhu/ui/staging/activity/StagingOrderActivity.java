/*
 * Shows the installment order list as six tabs: all, awaiting confirmation, awaiting payment,
 * repaying, finished and cancelled. Each tab is a StagingOrderFragment built with a status code
 * (-1 for all, then 1 to 5). A SlidingTabLayout is bound to a ViewPager whose adapter pairs the
 * fragments and titles lists by index, so both lists must stay in the same order. updateBadge
 * draws a count badge over the awaiting-confirmation tab, first from the intent's
 * confirm_order_count and later whenever another caller passes a new count.
 */
package com.dravobex.guizhu.ui.staging.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormefen.comlib.adapter.pager.SimpleFragmentPageAdapter;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.staging.fragment.StagingOrderFragment;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期订单列表
 */
@Route(path = "/app/StagingOrderActivity")
public class StagingOrderActivity extends BaseFragmentActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView unsureCountView;

    /**
     * Filled once in initView; index i must match titles index i for the adapter and tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // The screen has no presenter; the fragments load their own data.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QAPMTraceEngine.startTracing(getClass().getName());
        // Unlike the photo screen, the status bar here is set up after super.onCreate, when
        // rootView is used for padding.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this,rootView);
        // When dark status bar text cannot be set, a semi-transparent black bar (alpha 0x55) is
        // used so light icons stay readable.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        initTitleBar();
        titleBar.setTitle(getString(R.string.staging_order));

        tabLayout  = findViewById(R.id.tabLayout);
        viewPager  = findViewById(R.id.viewpager);
        unsureCountView = findViewById(R.id.tv_unsure);
        titles.add(getString(R.string.text_all));
        titles.add(getString(R.string.text_wait_confirm));
        titles.add(getString(R.string.text_wait_pay));
        titles.add(getString(R.string.text_repayment_ing));
        titles.add(getString(R.string.text_finished));
        titles.add(getString(R.string.text_canceled));

        // -1 is the all-orders status; tabs 1 to 5 pass codes in the same order as their titles.
        fragments.add(StagingOrderFragment.newInstance(-1));
        fragments.add(StagingOrderFragment.newInstance(1));
        fragments.add(StagingOrderFragment.newInstance(2));
        fragments.add(StagingOrderFragment.newInstance(3));
        fragments.add(StagingOrderFragment.newInstance(4));
        fragments.add(StagingOrderFragment.newInstance(5));

        viewPager.setAdapter(new SimpleFragmentPageAdapter(getSupportFragmentManager(),fragments,titles));
        // The limit equals the tab count, so all six fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setViewPager(viewPager);

        // Only the first tab's title is bolded, and only at start-up.
        tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
        if (getIntent()!=null){
            // A missing extra defaults to 0, which hides the badge.
            int count = getIntent().getIntExtra("confirm_order_count",0);
            updateBadge(count);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The handler only brackets the click with QAPM enter and exit calls.
        QAPMActionInstrumentation.onClickEventEnter(view, this);
        view.getId();
        QAPMActionInstrumentation.onClickEventExit();
    }

    public void updateBadge(int count){
        // Zero or negative counts hide the badge; nothing is repositioned in that case.
        if (count<1){
            unsureCountView.setVisibility(View.GONE);
        }else {
            unsureCountView.setVisibility(View.VISIBLE);
            // Counts above 99 show 99+ in smaller text to fit the 28dp dot.
            if (count>99){
                unsureCountView.setText("99+");
                unsureCountView.setTextSize(8);
            }else {
                unsureCountView.setText(""+count);
                unsureCountView.setTextSize(10);
            }
            // The badge is tied to the tab by its title text, so renaming or reordering the titles
            // moves it.
            int index = titles.indexOf(getString(R.string.text_wait_confirm));
            int dotWidth = DisplayUtil.dp2px(28);
            // Tabs are assumed to split the screen width equally; with 1080px, 6 tabs, index 1 and
            // 3px per dp, x = 2*1080/6 - (84-30) = 360 - 54 = 306.
            int x = (index+1)*DisplayUtil.getScreenWidth()/titles.size() - (dotWidth - DisplayUtil.dp2px(10));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) unsureCountView.getLayoutParams();
            // A left margin places the badge because it sits in a ConstraintLayout constrained
            // from the left.
            params.leftMargin = x;
            unsureCountView.setLayoutParams(params);
        }
    }

    @Override
    protected void onRestart() {
        // The remaining lifecycle overrides only add QAPM begin and end markers around the super
        // call.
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
