/*
 * Builds the lease-order screen as a row of seven tabs over a ViewPager, one LeaseOrderFragment
 * per tab, each created with an order-status code. initView fills the title list and the fragment
 * list in the same order and hands both to one page adapter. The tabs are then bound to that
 * pager. The lifecycle and key overrides only wrap the base-class calls with QAPM timing and state
 * reports, so screen behaviour comes from BaseFragmentActivity.
 */
package com.dravobex.guizhu.ui.mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormefen.comlib.adapter.pager.SimpleFragmentPageAdapter;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.mine.fragment.LeaseOrderFragment;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:
 * 我的 - 租赁订单
 */
@Route(path = "/app/LeaseOrderActivity")
public class LeaseOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Both lists are filled in initView and passed together to SimpleFragmentPageAdapter, so entry
     * i of titles labels fragment i; adding to one list without the other shifts every later tab
     * label.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lease_order;
    }

    /**
     * Tracing starts before super.onCreate so the base class's setup falls inside the trace, and
     * activityCreateEndIns runs last to close it. Here, unlike PrivacyActivity,
     * setRootViewFitsSystemWindows(false) runs before the status bar is made translucent and
     * rootView is padded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //QAPM Begin
        QAPMTraceEngine.startTracing(this.getClass().getName());
        //QAPM End
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, rootView);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格，则设置半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        initTitleBar();
        titleBar.setTitle("租赁订单");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        titles.add("全部");
        titles.add("未结清");
        titles.add("已结清");
        titles.add("已取消");
        titles.add("已退款");
        titles.add("履约异常");
        titles.add("已逾期");
        // The codes follow the titles above: -1 sits under 全部, then 0, 1, 9, 2, 3 and 8. Those
        // last six are the same squareStatus values that LeaseOrderListAdapter maps to the same
        // six labels, so a tab and its rows agree only while these two orderings match.
        fragments.add(LeaseOrderFragment.newInstance(-1));
        fragments.add(LeaseOrderFragment.newInstance(0));
        fragments.add(LeaseOrderFragment.newInstance(1));
        fragments.add(LeaseOrderFragment.newInstance(9));
        fragments.add(LeaseOrderFragment.newInstance(2));
        fragments.add(LeaseOrderFragment.newInstance(3));
        fragments.add(LeaseOrderFragment.newInstance(8));
        viewPager.setAdapter(new SimpleFragmentPageAdapter(getSupportFragmentManager(), fragments, titles));
        // With seven pages and a limit of seven, every page stays within the limit of any other
        // page. All seven fragments are therefore created and kept alive instead of being rebuilt
        // when the user swipes away and back.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setViewPager(viewPager);
        // Runs after setViewPager because the tab title views are built from the bound pager; it
        // only bolds the first tab's title paint on first display.
        tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
    }

    @Override
    protected void initData() {

    }

    /**
     * The enter and exit calls bracket the handler body, so any branch added here must fall
     * through to onClickEventExit rather than return early.
     */
    @Override
    public void onClick(View v) {
        //QAPM Begin
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        //QAPM End
        int id = v.getId();
        //QAPM Begin
        QAPMActionInstrumentation.onClickEventExit();
        //QAPM End
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    //QAPM Begin
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The key is reported before delegating, and super's result is returned unchanged, so back
        // and other keys behave as in the base activity.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart(){
        // Begin and end markers sit on either side of super, so the measured span is just the base
        // lifecycle work; onResume and onStart follow the same pattern.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume(){
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart(){
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop(){
        // Stop is reported to the state monitor before super runs and has no matching end marker.
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    //QAPM End
}
