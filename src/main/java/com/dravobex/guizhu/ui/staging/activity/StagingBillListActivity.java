/*
 * Shows the staging repayment bill. On each resume it asks its presenter to load the bill, and the
 * presenter answers through showRepayOrder, which picks one of three states: an empty page, a
 * header with no amount due, or a full bill header, and then fills the list adapter. The bill
 * reply also sets accountOpen and bodyType. accountOpen later decides which web page an order tap
 * opens and how its URL is built. Tapping the repayment button opens a WeChat mini program page,
 * and the lifecycle and key overrides wrap their super calls with QAPM tracing hooks.
 */
package com.dravobex.guizhu.ui.staging.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.RecyclerScrollTracker;
import com.dravobex.guizhu.bean.RepayOrderItemBean;
import com.dravobex.guizhu.bean.StagingRepayOrderBean;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.staging.adapter.StagingBillListAdapter;
import com.dravobex.guizhu.ui.staging.contract.StagingBillContract;
import com.dravobex.guizhu.ui.staging.presenter.RepayOrderPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.WeChatHelper;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

/**
 * Staging repayment-list page.
 */
public class StagingBillListActivity extends BaseFragmentActivity implements StagingBillContract.View2 {

    private StagingBillListAdapter billAdapter;
    private RecyclerView billRecycler;
    /**
     * Changes only when a bill reply carries a non-null value, so order taps before the first load
     * use the bill page URL.
     */
    private boolean accountOpen = false; // Whether the user account is opened
    private TextView billMonth;
    private TextView billDay;
    private TextView billTitleRight;
    private TextView billNum;
    private TextView billTotal;
    private TextView billDesc;
    private ConstraintLayout noBillLayout;
    private ConstraintLayout billTopLayout;
    private ConstraintLayout billBottomLayout;
    private TextView noBillMonth;
    private TextView noBillDay;
    /**
     * Body type from the latest non-empty bill reply; a reply without one stores 1.
     */
    private int bodyType = 1;
    private FrameLayout repaymentLayout;
    /**
     * The activity itself, set in onCreate and used as the launch context for the mini program.
     */
    private Context mActivityContext;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter, so a subclass can supply another presenter by overriding
        // that one method.
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate, so the base class's setup falls inside the span
        // that activityCreateEndIns closes.
        QAPMTraceEngine.startTracing(this.getClass().getName());
        mActivityContext = StagingBillListActivity.this;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this,headerView);
        // Falls back when dark status bar icons can't be set. The ARGB color is black with alpha
        // 0x55 (85 of 255).
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // Fall back to a translucent dark status bar color
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    protected StagingBillContract.Presenter buildPresenter() {
        // RepayOrderPresenter receives this page as its View2 and answers loadBill through
        // showRepayOrder.
        return new RepayOrderPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_bill_list;
    }

    @Override
    protected void initView() {
        initTitleBar();

        // titleBar is prepared by initTitleBar, so the title can only be set after that call.
        titleBar.setTitle(getString(R.string.staging_bill));
        billRecycler = findViewById(R.id.rv_bill_list);
        billRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new StagingBillListAdapter(this);
        billRecycler.setAdapter(billAdapter);
        // The adapter passes the tapped order item; a null item is dropped in onOrderItemClick.
        billAdapter.setItemClickListener(item -> onOrderItemClick(item));
        noBillLayout = findViewById(R.id.layout_no_bill);
        billTopLayout = findViewById(R.id.layout_bill_top);
        billBottomLayout = findViewById(R.id.layout_bill_bottom);
        billMonth = findViewById(R.id.tv_bill_month);
        billDay = findViewById(R.id.tv_bill_day);
        billNum = findViewById(R.id.tv_bill_num);
        billTitleRight = findViewById(R.id.tv_bill_title_right);
        billTotal = findViewById(R.id.tv_bill_total);
        billDesc = findViewById(R.id.tv_bill_des);
        noBillMonth = findViewById(R.id.tv_no_bill_month);
        noBillDay = findViewById(R.id.tv_no_bill_day);
        repaymentLayout = findViewById(R.id.fl_repayment);
        View tv_repayment = findViewById(R.id.tv_repayment);
        tv_repayment.setOnClickListener(view -> onRepaymentClick(view));
        // Scroll performance tracing
        new RecyclerScrollTracker().attachScrollTracker(billRecycler, "staging_bill_list_scroll");
    }

    @Override
    protected void initListener() {

    }

    private void onRepaymentClick(View view) {
    	// Launches the mini program page at this path through WeChatHelper, using the stored
    	// activity context.
    	WeChatHelper.launchMiniProgramWithChannel(mActivityContext,"pages/loanAfter/repayment/newList/index");
    }

    /**
     * Opens the web page of the clicked order.
     */
    private void onOrderItemClick(RepayOrderItemBean item) {
        // A null item opens nothing.
        if (item == null) {
            return;
        }
        // The URL template depends on accountOpen: stagPayUrl when the account is open,
        // stagBillUrl otherwise.
        String orderWebUrl = UrlConfig.stagBillUrl;
        // An opened account uses the pay page, otherwise the bill page
        if (accountOpen) {
            orderWebUrl = UrlConfig.stagPayUrl;
        }
        openOrderWebView(item, orderWebUrl);
    }

    private void openOrderWebView(RepayOrderItemBean item, String billUrl) {
        String url;
        // The order number fills the format specifiers of the template. For an open account the
        // stageType query is appended first; with stage type 3 the format string becomes billUrl +
        // "?stageType=3".
        if (accountOpen) {
            url = String.format(billUrl + "?stageType=" + item.getStageType(), item.getOrderNo());
        } else {
            url = String.format(billUrl, item.getOrderNo());
        }

        // Opens the route registered as "webView", passing the finished URL as the "url" extra.
        ARouter.getInstance().build("webView")
                .withString("url", url)
                .navigation();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // The bill is reloaded on every resume, so coming back from the web page or the mini
        // program shows fresh data.
        super.onResume();
        // Refresh the bill info
        if (presenter != null) {
            ((StagingBillContract.Presenter) presenter).loadBill();
        }
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Display the repayment-bill info.
     */
    @Override
    public void showRepayOrder(StagingRepayOrderBean billBean) {
        // A null bean, a null list or an empty list all lead to the empty page and leave
        // accountOpen and bodyType unchanged.
        if (billBean == null || billBean.getOrderList() == null || billBean.getOrderList().isEmpty()) {
            showEmptyState();
            return;
        }
        // A missing body type counts as 1, the only value that lets the repayment entry show.
        int type = billBean.getBodyType() == null ? 1 : billBean.getBodyType();
        bodyType = type;
        // Hide the repayment entry unless the body type is 1
        if (type != 1) {
            repaymentLayout.setVisibility(View.GONE);
        }
        // A null flag keeps the value from the previous reply.
        if (billBean.getAccountOpen() != null) {
            accountOpen = billBean.getAccountOpen();
        }
        // Only a positive amount counts as due. With a null or zero amount, the no-bill layout
        // shows and the top, bottom and repayment layouts are hidden.
        boolean isRepay = billBean.getRepayAmount() != null && billBean.getRepayAmount() > 0;
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
        findViewById(R.id.layout_bill_head).setVisibility(View.VISIBLE);
        billRecycler.setVisibility(View.VISIBLE);
        noBillLayout.setVisibility(isRepay ? View.GONE : View.VISIBLE);
        billTopLayout.setVisibility(isRepay ? View.VISIBLE : View.GONE);
        billBottomLayout.setVisibility(isRepay ? View.VISIBLE : View.GONE);
        // The repayment entry needs both an amount due and body type 1; with an amount due and
        // body type 2 it stays hidden.
        repaymentLayout.setVisibility(isRepay && type == 1 ? View.VISIBLE : View.GONE);
        // The order list is passed as a raw List to match the adapter's setData parameter.
        billAdapter.setData((java.util.List) billBean.getOrderList());
        // Refresh the right side of the top title
        String repaystartDate = billBean.getRepaystartDate();
        String repayendDate = billBean.getRepayendDate();
        // Shows the repayment cycle in full-width parentheses as start date, a dash, then end
        // date.
        billTitleRight.setText("（周期：" + repaystartDate + "-" + repayendDate + "）");
        if (isRepay) {
            showBillInfo(billBean);
        } else {
            showNoBillInfo(billBean);
        }
    }

    // Show the no-repayment-bill view info
    private void showNoBillInfo(StagingRepayOrderBean billBean) {
        noBillMonth.setText(billBean.getRepayMonth() + "月应还");
        noBillDay.setText("还款日：" + billBean.getRepayDay());
    }


    /**
     * Display the bill text information
     */
    private void showBillInfo(StagingRepayOrderBean billBean) {
        billMonth.setText(billBean.getRepayMonth() + "月应还");
        billDesc.setText(billBean.getRepayMonth() + "月账单总计");
        // The same amount appears twice: in Java's plain string form here, and with a yuan sign in
        // the total below.
        billNum.setText(billBean.getRepayAmount() + "");
        billTotal.setText("￥" + billBean.getRepayAmount());
        billDay.setText("还款日：" + billBean.getRepayDay());
    }

    private void showEmptyState() {
        // Hides the list and the head in favor of the empty layout; showRepayOrder reverses these
        // three views when orders arrive.
        billRecycler.setVisibility(View.GONE);
        findViewById(R.id.layout_bill_head).setVisibility(View.GONE);
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    // QAPM key action instrumentation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key action, then defers to super so the default key handling, such as back
        // navigation, still runs.
        QAPMActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    // ------------Start the activity's life cycle------------
    @Override
    protected void onRestart(){
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart(){
        // The state monitor hears of the start before super.onStart, and the end hook runs after
        // it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop(){
        // Reports the stop to the QAPM state monitor before the normal stop handling runs.
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
    // ------------End the activity's life cycle------------

}
