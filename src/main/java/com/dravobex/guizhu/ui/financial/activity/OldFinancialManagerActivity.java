/*
 * Shows a two-column grid of financial service entries and opens the page or screen behind each
 * one. initView picks the entries from permission checks, the user's menu anchors and a bit-flag
 * intent extra, then attaches the adapter, spacing and click handler; initData asks the presenter
 * to refresh. A tap opens a web page through the router, starts an activity, posts a login token
 * event, or asks the presenter to load merchant info, from which showMerchantInfo picks a page.
 * showPaymentMethods adds or removes the balance cash entry in serviceItems, the list the adapter
 * was built from.
 */
package com.dravobex.guizhu.ui.financial.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.RecyclerScrollTracker;
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.financial.adapter.FinancialManagerAdapter;
import com.dravobex.guizhu.ui.financial.contract.FinancialContract;
import com.dravobex.guizhu.ui.financial.presenter.FinancialManagerPresenter;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WebNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OldFinancialManagerActivity extends BaseFragmentActivity implements FinancialContract.FinancialView {
    /**
     * Created only when initView finds at least one entry. It is built from serviceItems, and
     * showPaymentMethods calls notifyDataSetChanged on it after changing that list.
     */
    private FinancialManagerAdapter adapter;
    /**
     * Entries in display order. initView fills it once, and showPaymentMethods later appends or
     * removes BalanceCash.
     */
    private final List<MineFragment.EmineServiceItem> serviceItems = new ArrayList<>();

    /**
     * Delegates to createPresenter. The casts of presenter to FinancialPresenter in this class
     * expect the presenter to be the one built there.
     */
    protected BasePresenter buildPresenter() {
        return createPresenter();
    }

    protected FinancialContract.FinancialPresenter createPresenter() {
        return new FinancialManagerPresenter(this);
    }

    @Override
    protected void initView() {
        initStatusBar();
        titleBar.setTitle("财务管理");
        initTitleBar();
        // Starts empty, so the contains checks below simply fail when no user is stored.
        List<String> permissionRoute = new ArrayList<>();
        if (UserPrefs.getUserBean() != null) {
            permissionRoute = PermissionHelper.INSTANCE.getMenuAnchors(UserPrefs.getUserBean().getPermissionInfo());
        }
        // With this permission, only the asset management entry can appear, and the intent flags
        // and menu anchors are ignored.
        if (PermissionHelper.INSTANCE.hasBusiness1001003()) {
            if (PermissionHelper.INSTANCE.hasLocalLifeFundPermission()) {
                serviceItems.add(MineFragment.EmineServiceItem.AssetManagement);
            }
        } else {
            // Bit flags from the caller select which entries are shown
            int financialManagement = getIntent().getIntExtra("financialManagement", 0);
            // Each mask tests one hex digit position. For an extra of 0x101 (257), the checks for
            // 1 and 0x100 pass and add SubsidyWithdraw and CrowdWithdraw, while 0x10 and 0x1000
            // fail. A missing extra defaults to 0 and adds none of these four.
            if ((financialManagement & 1) != 0) {
                serviceItems.add(MineFragment.EmineServiceItem.SubsidyWithdraw);
            }
            if ((financialManagement & 0x10) != 0) {
                serviceItems.add(MineFragment.EmineServiceItem.RevenueSet);
            }
            if ((financialManagement & 0x100) != 0) {
                serviceItems.add(MineFragment.EmineServiceItem.CrowdWithdraw);
            }
            if ((financialManagement & 0x1000) != 0) {
                serviceItems.add(MineFragment.EmineServiceItem.ContainerIncome);
            }
            if (PermissionHelper.INSTANCE.hasFinancialFundPermission()) {
                serviceItems.add(MineFragment.EmineServiceItem.AssetManagement);
            }
            // The two staging entries are added in this branch whatever the flags are, so the list
            // can never be empty when this branch runs.
            serviceItems.add(MineFragment.EmineServiceItem.StagingBill);
            serviceItems.add(MineFragment.EmineServiceItem.StagingOrder);
            if (permissionRoute.contains("pending-settlement-order")) {
                serviceItems.add(MineFragment.EmineServiceItem.SettlementOrder);
            }
            if (permissionRoute.contains("platform-services")) {
                serviceItems.add(MineFragment.EmineServiceItem.PlatformService);
            }
        }
        // The list can be empty here only from the first branch without the local life fund
        // permission. Returning leaves the grid with no adapter, decoration or click handler.
        if (CollectionUtil.isEmpty(serviceItems)) {
            return;
        }
        adapter = new FinancialManagerAdapter(serviceItems);
        RecyclerView rlMine = findViewById(R.id.rl);
        // Two spans per row, matching the % 2 in the decoration below.
        rlMine.setLayoutManager(new GridLayoutManager(this, 2));
        rlMine.setAdapter(adapter);
        rlMine.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position parity gives the column. Position 3 gives 1, so that right-column cell
                // gets a 5dp left inset, and a left-column cell gets 5dp on its right, making a
                // 10dp gap between columns. Every cell gets 10dp below it.
                int spanIndex = parent.getChildAdapterPosition(view) % 2;
                if (spanIndex == 0) {
                    outRect.right = DisplayUtil.dp2px(5f);
                } else {
                    outRect.left = DisplayUtil.dp2px(5f);
                }
                outRect.bottom = DisplayUtil.dp2px(10f);
            }
        });
        adapter.setOnItemClickListener(this::onServiceItemClick);
        // Reports scrolling of this list under the key financial_management_list.
        new RecyclerScrollTracker().attachScrollTracker(rlMine, "financial_management_list");
    }

    /**
     * Dispatches by enum identity. An item that matches none of the branches does nothing.
     */
    private void onServiceItemClick(MineFragment.EmineServiceItem item) {
        if (item == MineFragment.EmineServiceItem.SubsidyWithdraw) {
            openSubsidyWithdraw();
        } else if (item == MineFragment.EmineServiceItem.RevenueSet) {
            openRevenueSet();
        } else if (item == MineFragment.EmineServiceItem.CrowdWithdraw) {
            openCrowdWithdraw();
        } else if (item == MineFragment.EmineServiceItem.StagingBill) {
            openStagingBill();
        } else if (item == MineFragment.EmineServiceItem.StagingOrder) {
            openStagingOrder();
        } else if (item == MineFragment.EmineServiceItem.ContainerIncome) {
            openContainerIncome();
        } else if (item == MineFragment.EmineServiceItem.SettlementOrder) {
            openSettlementOrder();
        } else if (item == MineFragment.EmineServiceItem.PlatformService) {
            openPlatformService();
        } else if (item == MineFragment.EmineServiceItem.BalanceCash) {
            WebNavigator.INSTANCE.openWebViewWithTitle(UrlConfig.wechatCashUrl
                    , ResUtil.getString(R.string.text_balance_cash));
        } else if (item == MineFragment.EmineServiceItem.AssetManagement) {
            // No page opens here; showMerchantInfo does that once it is given the merchant info.
            if (presenter != null) {
                ((FinancialContract.FinancialPresenter) presenter).loadInfo();
            }
        }
    }

    private void openContainerIncome() {
        String baseUrl = UrlConfig.containerIncomeUrl + "?incomeType=1";
        // With the business permission, the merchant income page is opened instead of the
        // container income URL with its incomeType=1 query.
        String url = PermissionHelper.INSTANCE.hasBusiness1001003() ? UrlConfig.merchantIncomeUrl : baseUrl;
        ARouter.getInstance().build("webView")
                .withString("url", url)
                .withString("web_title", ResUtil.getString(R.string.container_revenue))
                .navigation();
    }

    private void openSettlementOrder() {
        ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.settlementOrderUrl)
                .withString("web_title", ResUtil.getString(R.string.todo_settlement_order))
                .navigation();
    }

    private void openPlatformService() {
        ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.servicePageUrl)
                .withString("web_title", ResUtil.getString(R.string.platform_service))
                .navigation();
    }

    @Override
    protected void initData() {
        // The presenter can be null here, so refresh runs only when one exists.
        if (presenter != null) {
            ((FinancialContract.FinancialPresenter) presenter).refresh();
        }
    }

    private void openRevenueSet() {
        // The role is appended with "&", so the base URL must already carry a query string. For
        // the role name admin, the URL ends in &roleName=admin.
        String url = UrlConfig.collectMoneySettingUrl;
        if (UserPrefs.getUserBean() != null && UserPrefs.getUserBean().getRoleName() != null) {
            url += "&roleName=" + UserPrefs.getUserBean().getRoleName();
        }
        // Without a login, the same URL, role included, is handed to the login flow instead of
        // being opened directly.
        if (UserPrefs.isLoggedIn()) {
            ARouter.getInstance()
                    .build("webView")
                    .withString("url", url)
                    .navigation();
        } else {
            UserPrefs.goLoginWithoutAuth(url);
        }
    }

    private void openSubsidyWithdraw() {
        ARouter.getInstance()
                .build("webView")
                .withString("url", UrlConfig.subsidyCashUrl)
                .withBoolean("web_title_hide", true)
                .withBoolean("WEB_BAR_TRANSPARENT", true)
                .navigation();
    }

    /**
     * Uses the same route and flags as openSubsidyWithdraw, with the title hidden and a
     * transparent bar, but with the URL chosen by the caller.
     */
    private void openUrl(String url) {
        ARouter.getInstance()
                .build("webView")
                .withString("url", url)
                .withBoolean("web_title_hide", true)
                .withBoolean("WEB_BAR_TRANSPARENT", true)
                .navigation();
    }

    private void openStagingBill() {
        Intent intent = new Intent(this, StagingBillListActivity.class);
        startActivity(intent);
    }

    private void openStagingOrder() {
        Intent intent = new Intent(this, StagingOrderActivity.class);
        startActivity(intent);
    }

    private void initStatusBar() {
        // Content draws under a translucent status bar, so the header gets status bar padding to
        // stay below it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, headerView);
        int statusBarColor = 0x55000000;
        // The fixed colour is applied only when switching to a dark status bar theme reports
        // failure.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, statusBarColor);
        }
    }

    private void openCrowdWithdraw() {
        if (UserPrefs.isLoggedIn()) {
            // For a logged-in user, the URL goes out as a TokenHolder event on the default
            // EventBus for whichever subscriber handles it. Otherwise, login starts with the same
            // URL.
            EventBus.getDefault().post(new TokenHolder(UrlConfig.loginZbtxUrl));
        } else {
            UserPrefs.goLogin(UrlConfig.loginZbtxUrl);
        }
    }

    @Override
    public void showMerchantInfo(MerchantInfoBean response) {
        if (response == null) {
            return;
        }
        // Open flag 5 selects the property page, and any other value opens the payment method
        // page; both go through openUrl. A null response opens nothing.
        openUrl(5 == response.getOpenFlag() ? UrlConfig.propertyUrl : UrlConfig.paymentMethodUrl);
    }

    @Override
    public void showPaymentMethods(List<SubLedgerPaymentMethodListBean> beanList) {
        // The contains check keeps repeated calls from adding BalanceCash twice. The entry is
        // appended after those set up by initView.
        if (hasWxSftDisabled(beanList)) {
            if (!serviceItems.contains(MineFragment.EmineServiceItem.BalanceCash)) {
                serviceItems.add(MineFragment.EmineServiceItem.BalanceCash);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Removing an absent entry leaves the list unchanged, but the adapter is still told to
            // refresh.
            serviceItems.remove(MineFragment.EmineServiceItem.BalanceCash);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns true at the first bean that is WxSft and has openFlag "2". TextUtils.equals treats a
     * null openFlag as no match, and a null or empty list gives false.
     */
    private boolean hasWxSftDisabled(List<SubLedgerPaymentMethodListBean> beanList) {
        if (beanList == null) {
            return false;
        }
         for (SubLedgerPaymentMethodListBean bean : beanList) {
            if (bean.isWxSft()
                    && TextUtils.equals(bean.openFlag, "2")) {
               return true;
            }
        }
         return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_service_fm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override records a trace point before super and, where present, another
        // after it, so the measured span covers the base class work.
        com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The key action is recorded before the base class handles the key, and the base result is
        // returned unchanged.
        com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
