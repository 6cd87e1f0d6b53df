/*
 * Renders the "mine" page: the login header with masked phone, role and group, a revenue card that
 * can be masked, fixed order shortcuts, and a four-column grid of service entries that is rebuilt
 * from permission menu anchors. Each onPageShow first applies cached user data from UserPrefs,
 * then fires presenter requests whose answers come back through the show* callbacks and update the
 * views. The fragment, its adapter and those callbacks share the serviceItems list, roleList,
 * incomeResult, hasStagingPay and the static serviceFlags. EventBus registration spans onCreate to
 * onDestroy, so logout-marker and permission-change events refresh the header even while the page
 * is hidden.
 */
package com.dravobex.guizhu.ui.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.FormatUtil;
import com.dormefen.comlib.utils.MoneyUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.SPManager;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.QapmMonitor;
import com.dravobex.guizhu.bean.IncomeBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.PermissionInfo;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.RoleList;
import com.dravobex.guizhu.bean.SelectList;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.event.Constants;
import com.dravobex.guizhu.event.Status;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.fragment.BaseRefreshFragment;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.home.config.SwitchGroupManager;
import com.dravobex.guizhu.ui.mine.activity.LeaseOrderActivity;
import com.dravobex.guizhu.ui.mine.activity.SetActivity;
import com.dravobex.guizhu.ui.mine.adapter.MineServiceAdapter;
import com.dravobex.guizhu.ui.mine.contract.MineContract;
import com.dravobex.guizhu.ui.mine.presenter.MinePresenter;
import com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager;
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper;
import com.dravobex.guizhu.ui.repair.activity.RepairRecordActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayActivity;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.DevModeHelper;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.UrlBuilder;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WebNavigator;
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * Description 我的模块
 */
public class MineFragment extends BaseRefreshFragment implements View.OnClickListener, MineContract.MineView {

    private ImageView headImage;
    private TextView loginText;
    private TextView revenueTitle;
    private ConstraintLayout revenueLayout;
    private LinearLayout groupLayout;
    private TextView groupText;
    private ImageView groupSwitchImage;
    private ImageView roleSwitchImage;
    private TextView roleText;
    /**
     * Role label shown in roleText. loadUserData sets it from the cached UserBean, and
     * refreshPermissionViews overwrites it from the selected permission; refreshUserInfo only
     * displays it, so loadUserData has to run first.
     */
    private String roleName;
    private ImageView stageRedDot;
    private ImageView containerRedDot;
    private TextView monthRevenueText;
    private TextView totalRevenueText;
    /**
     * The same list instance is handed to MineServiceAdapter, so code only clears and adds to it
     * and then calls notifyDataSetChanged; assigning a new list would leave the adapter drawing
     * the old one.
     */
    private List<EmineServiceItem> serviceItems;
    private MineServiceAdapter serviceAdapter;
    /**
     * Roles of the currently selected organization, rebuilt by applyRoleList and offered by
     * showRolePicker; more than one entry makes the role switch icon visible.
     */
    private List<RoleList> roleList = new ArrayList<>();
    /**
     * Last income response from showIncome; stays null until the first one arrives, and
     * refreshIncome then shows zero amounts.
     */
    private ResultBean<IncomeBean> incomeResult = null;
    /**
     * One-shot guard for showRevenueSetDialog, so the dialog appears at most once for each
     * fragment instance however often the tip is reported.
     */
    private boolean revenueDialogPending = true;
    /**
     * Pending count from showPendingCount, forwarded to StagingOrderActivity as the
     * "confirm_order_count" extra.
     */
    private int confirmOrderCount = 0;
    /**
     * Remembered from showMerchantList because applyPermissionList clears serviceItems; without
     * this flag a permission refresh would drop the StagingPay entry until the next merchant-list
     * answer.
     */
    private boolean hasStagingPay = false;

    @Override
    protected BasePresenter createPresenter() {
        // buildPresenter is protected and not final, so a subclass can supply another presenter;
        // every call site casts mPresenter to MineContract.MinePresenter, so any replacement has
        // to implement that interface.
        return buildPresenter();
    }

    @Override
    protected void initView(View view) {
        headImage = (ImageView) findView(R.id.iv_head);
        loginText = (TextView) findView(R.id.tv_login);
        revenueTitle = (TextView) findView(R.id.tv_revenue);
        // Called as soon as revenueTitle is found because it writes to that view; onPageShow calls
        // it again so the title follows permission changes.
        refreshRevenueTitle();
        roleText = (TextView) findView(R.id.tv_role);
        groupText = (TextView) findView(R.id.tv_group);
        groupLayout = (LinearLayout) findView(R.id.ll_group);
        groupSwitchImage = (ImageView) findView(R.id.iv_switch);
        revenueLayout = (ConstraintLayout) findView(R.id.layout_revenue);
        monthRevenueText = (TextView) findView(R.id.month_revenue);
        totalRevenueText = (TextView) findView(R.id.total_revenue);
        roleSwitchImage = (ImageView) findView(R.id.iv_switch_role);
        stageRedDot = (ImageView) findView(R.id.iv_stage_red_dot);
        containerRedDot = (ImageView) findView(R.id.iv_container_red_dot);

        // Every clickable view routes to onClick by id; icon and layout pairs share one branch
        // there, so a tap on either does the same thing.
        findView(R.id.iv_top).setOnClickListener(this);
        headImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        groupSwitchImage.setOnClickListener(this);
        roleSwitchImage.setOnClickListener(this);
        findView(R.id.layout_lease).setOnClickListener(this);
        findView(R.id.iv_f).setOnClickListener(this);
        findView(R.id.layout_stock).setOnClickListener(this);
        findView(R.id.iv_se).setOnClickListener(this);
        findView(R.id.layout_container).setOnClickListener(this);
        findView(R.id.iv_th).setOnClickListener(this);
        findView(R.id.layout_staging).setOnClickListener(this);
        findView(R.id.layout_warranty).setOnClickListener(this);
        findView(R.id.iv_warranty).setOnClickListener(this);
        findView(R.id.iv_fh).setOnClickListener(this);
        findView(R.id.iv_setting).setOnClickListener(this);
        findView(R.id.layout_coupon).setOnClickListener(this);

        // The first render uses the stored "showIncome" preference, which defaults to false, so
        // amounts appear as "*****" until the user ticks the box; incomeResult is still null here,
        // so the unmasked values would be zero.
        refreshIncome(isIncomeShown());
        CheckBox showCheckBox = (CheckBox) findView(R.id.ck_income_show);
        showCheckBox.setChecked(isIncomeShown());
        // A toggle repaints at once and commits the preference, so the choice survives a restart
        // and is read again by showIncome.
        showCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            refreshIncome(isChecked);
            saveIncomeShown(isChecked);
        });
        revenueLayout.setOnClickListener(this);
        // Creates serviceItems and serviceAdapter; this must happen before onPageShow reaches
        // applyPermissionList, which dereferences both.
        initServiceList();
    }

    private void initServiceList() {
        // Default entries shown before any permissions are known; applyPermissionList later
        // replaces them with the permission-driven set.
        serviceItems = new ArrayList<>();
        serviceItems.add(EmineServiceItem.FeedBack);
        serviceItems.add(EmineServiceItem.OnlineService);
        serviceItems.add(EmineServiceItem.ServicePhone);
        serviceItems.add(EmineServiceItem.ShippingAddress);
        serviceAdapter = new MineServiceAdapter(serviceItems);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rl_service);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(serviceAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets an 8dp bottom gap, and cells from adapter position 4 on (the
                // second row of the four-column grid, for example position 5) also get an 8dp top
                // gap, so rows after the first are separated by 16dp.
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = DisplayUtil.dp2px(8);
                if (position >= 4) { // 第二行开始设置 top 间距
                    outRect.top = DisplayUtil.dp2px(8);
                }
            }
        });
        serviceAdapter.setItemClickListener(this::onServiceItemClick);
    }

    private void onServiceItemClick(EmineServiceItem item) {
        // Constants with no case here fall through to default and do nothing on tap. Property asks
        // the presenter for merchant info of type "local-life-fund"; the answer arrives in
        // showMerchantInfo, where a type other than "wallet" opens propertyUrl or
        // paymentMethodUrl.
        switch (item) {
            case RepairRecord:
                openRepairRecord();
                break;
            case OnlineService:
                openOnlineService();
                break;
            case ServicePhone:
                dialPhone();
                break;
            case ShippingAddress:
                openShippingAddress();
                break;
            case FeedBack:
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", UrlConfig.feedbackUrl)
                        .navigation();
                break;
            case Wallet:
                PayCollectHelper.INSTANCE.openAccountIncome(mActivity);
                break;
            case Property:
                ((MineContract.MinePresenter) mPresenter).loadMerchantInfo("local-life-fund");
                break;
            case ReSaleRecord:
                openResaleRecord();
                break;
            case ReceiveRecord:
                openReceiveRecord();
                break;
            case invoice:
                openInvoice();
                break;
            case container:
                openContainer();
                break;
            case StagingPay:
                startActivity(new Intent(mActivity, StagingPayActivity.class));
                break;
            default:
                break;
        }
    }

    private void openReceiveRecord() {
        WebNavigator.INSTANCE.openWebView(UrlConfig.receiveRecordUrl);
    }

    private void openResaleRecord() {
        WebNavigator.INSTANCE.openWebView(UrlConfig.saleRecordUrl);
    }

    private void openInvoice() {
        WebNavigator.INSTANCE.openWebView(UrlConfig.invoiceUrl);
    }

    private void openContainer(){
        WebNavigator.INSTANCE.openWebView(UrlConfig.professionUrl);
    }

    private void openRepairRecord() {
        startActivity(new Intent(getActivity(), RepairRecordActivity.class));
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        // Pull-to-refresh is switched off; data is reloaded in onPageShow instead.
        setRefreshEnabled(false);
    }

    protected MineContract.MinePresenter buildPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than only while visible, so loginOff
        // and onPermissionChanged also run for a hidden page. EventBus throws if the same
        // subscriber is registered twice; that exception and any from unregistering are printed
        // and swallowed.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginOff(Constants.RequestMarker info) {
        refreshUserInfo();
        stageRedDot.setVisibility(View.GONE);
        containerRedDot.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionChanged(Status.StateHolder stateHolder) {
        // Tests the static state field of Status.StateHolder, not data carried by the event
        // instance; only the value 1 triggers a refresh.
        if (Status.StateHolder.state == 1) {
            refreshPermissionViews();
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // Ends the "mine_page_show" scene that onPageShow starts, so each show/hide pair brackets
        // one measurement.
        QapmMonitor.INSTANCE.stopScene("mine_page_show");
    }

    @Override
    protected void onPageShow() {
        QapmMonitor.INSTANCE.startScene("mine_page_show");
        // The order matters: loadUserData sets roleName and rebuilds the grid from cached
        // permissions before refreshUserInfo displays them; the remaining calls start network
        // requests whose results arrive later through the show* callbacks.
        loadUserData();
        refreshUserInfo();
        checkAccountType();
        requestUserStatus();
        requestStagingStatus();
        StatusBarUtil.setStatusBarDarkTheme(mActivity, true);
        refreshRevenueTitle();
    }

    private void requestTakeMoneySetting() {
        // Only logged-in users are asked; the answer comes back through showRevenueSetTip.
        if (UserPrefs.isLoggedIn()) {
            ((MineContract.MinePresenter) mPresenter).loadPayeeShowStatus();
        }
    }

    private void onSwitchGroupClick() {
        // The merchant list is loaded first; showMerchantIdInfoList stores it and then opens the
        // group picker.
        if (mPresenter == null) {
            return;
        }
        ((MineContract.MinePresenter) mPresenter).loadMerchantIdInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                // Taps on iv_top are counted by DevModeHelper; the early return skips the shared
                // break.
                DevModeHelper.INSTANCE.onVersionTapped(mActivity);
                return;
            case R.id.tv_login:
            case R.id.iv_head:
                // 点击用户信息或手机号，应进入登录页面
                if (!UserPrefs.isLoggedIn()) {
                    UserPrefs.goToLogin();
                }
                break;
            case R.id.iv_switch:
                onSwitchGroupClick();
                break;
            case R.id.iv_switch_role:
                showRolePicker();
                break;
            case R.id.iv_se:
            case R.id.layout_stock:
                // Logged-out users are sent to login with the order-list URL as the target,
                // instead of plain goToLogin.
                if (UserPrefs.isLoggedIn()) {
                    ARouter.getInstance()
                            .build("webView")
                            .withString("url", UrlConfig.appOrderListUrl)
                            .navigation();
                } else {
                    UserPrefs.goLoginWithoutAuth(UrlConfig.appOrderListUrl);
                }
                break;
            case R.id.iv_f:
            case R.id.layout_lease:
                if (UserPrefs.isLoggedIn())
                    startActivity(new Intent(mActivity, LeaseOrderActivity.class));
                else {
                    UserPrefs.goToLogin();
                }
                break;
            case R.id.iv_fh:
            case R.id.layout_staging:
                // Unlike most entries, this one has no login check; it opens the staging orders
                // with the last pending count.
                Intent intent = new Intent(mActivity, StagingOrderActivity.class);
                intent.putExtra("confirm_order_count", confirmOrderCount);
                startActivity(intent);
                break;
            case R.id.iv_th:
            case R.id.layout_container:
                // Opens nothing itself: it posts a TokenHolder carrying loginHgddUrl on EventBus,
                // and another subscriber handles it.
                EventBus.getDefault().post(new TokenHolder(UrlConfig.loginHgddUrl));
                break;
            case R.id.iv_setting:
                if (UserPrefs.isLoggedIn())
                    startActivity(new Intent(mActivity, SetActivity.class));
                else {
                    UserPrefs.goToLogin();
                }
                break;
            case R.id.layout_revenue:
                // The default target is the container income page with incomeType=0. Holders of
                // hasBusiness1001003 get merchantIncomeUrl with no query. The page title is
                // my_revenue either way, even though refreshRevenueTitle may label the card
                // merchant_revenue.
                String url = UrlConfig.containerIncomeUrl + "?incomeType=0";
                if (PermissionHelper.INSTANCE.hasBusiness1001003()) {
                    url = UrlConfig.merchantIncomeUrl;
                }
                if (UserPrefs.isLoggedIn()) {
                    ARouter.getInstance()
                            .build("webView")
                            .withString("url", url)
                            .withString("web_title", ResUtil.getString(R.string.my_revenue))
                            .navigation();
                } else {
                    UserPrefs.goLoginWithoutAuth(url);
                }
                break;
            case R.id.iv_warranty:
            case R.id.layout_warranty:
                openWarranty();
                break;
            case R.id.layout_coupon:
                openCoupon();
                break;
            default:
                break;
        }
    }

    private void openWarranty() {
        ARouter.getInstance()
                .build("webView")
                .withString("url", UrlConfig.warrantyOrdersUrl)
                .navigation();
    }

    private void refreshUserInfo() {
        // The logged-in branch assumes UserPrefs.getUserBean() is non-null. The group switch icon
        // appears only when the merchant list has more than one entry: two merchants show it, one
        // hides it.
        if (UserPrefs.isLoggedIn()) {
            // 已登录
            loginText.setText(FormatUtil.encryptPhone(UserPrefs.getPhone()));
            headImage.setImageResource(R.drawable.ic_head_login_default);
            roleText.setVisibility(View.VISIBLE);
            roleText.setText(roleName);

            UserBean userBean = UserPrefs.getUserBean();
            boolean showSwitch = userBean.getMerchantList() != null && userBean.getMerchantList().size() > 1;
            groupSwitchImage.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
            String showName = userBean.getMerchantShowName();
            // The group row hides when the show name is empty, but the text is still set to the
            // current_group label plus that name.
            groupLayout.setVisibility(!TextUtils.isEmpty(showName) ? View.VISIBLE : View.GONE);
            groupText.setText(getString(R.string.current_group) + showName);
            loginText.setTextSize(16);

            // In this branch the role switch icon is left to applyRoleList; the logged-out branch
            // hides it directly.
            applyRoleList(userBean.getPermissionInfo());
        } else {
            loginText.setText("");
            loginText.setTextSize(18);
            headImage.setImageResource(R.drawable.ic_logout_new);
            groupLayout.setVisibility(View.GONE);
            groupSwitchImage.setVisibility(View.GONE);
            roleText.setVisibility(View.GONE);
            roleSwitchImage.setVisibility(View.GONE);
        }
    }

    private void loadUserData() {
        if (UserPrefs.isLoggedIn()) {
            UserBean userBean = UserPrefs.getUserBean();
            roleName = userBean.getRoleName();
            // isCache true keeps the RevenueSet tip state from earlier; it also starts the income
            // and mine-data requests for the cached account.
            applyPermissions(userBean.getPermissionInfo(), true);
            requestMerchantInfo();
            requestMerchantList();
        } else {
            // Logged-out users still get a rebuilt grid, built from whatever
            // PermissionHelper.getMenuAnchors returns for null.
            applyPermissions((PermissionInfo) null, true);
        }
    }

    private void showGroupPicker() {
        UserBean userBean = UserPrefs.getUserBean();
        // The picker lists the merchants cached on the UserBean; it opens nothing without a
        // context or when that list is empty.
        if (UserPrefs.isLoggedIn() && userBean != null) {
            ArrayList<MerchantIdInfoListRes> merchantIdInfoList = userBean.getMerchantList();
            if (getContext() == null || CollectionUtil.isEmpty(merchantIdInfoList)) {
                return;
            }
            SwitchDialogManager.INSTANCE.showGroupDialog(getContext(), merchantIdInfoList, new SwitchDialogManager.OnMerchantSwitchListener() {
                @Override
                public void onConfirm(MerchantIdInfoListRes data) {
                    // Choices without a group id or show name are ignored. A valid choice switches
                    // to that group with its own role id, and the response lands in
                    // showPermissionSwitch.
                    if (data == null || TextUtils.isEmpty(data.getGroupId()) || TextUtils.isEmpty(data.getMerchantShowName())) {
                        return;
                    }
                    ((MineContract.MinePresenter) mPresenter).switchPermission(data.getGroupId(), data.getRoleId());
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void checkAccountType() {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        // A null or zero account type first fetches user info; showUserInfo stores the tenant id
        // and then calls requestRevenue. Any other type calls requestRevenue only when the
        // PermissionHelper cache has expired.
        if (userBean.getAccountType() == null || userBean.getAccountType() == 0) {
            ((MineContract.MinePresenter) mPresenter).loadUserInfo();
        } else {
            checkMerchantRevenue();
        }
    }

    private void checkMerchantRevenue() {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        if (PermissionHelper.INSTANCE.isCacheExpired()) {
            requestRevenue();
        }
    }

    private void requestRevenue() {
        ((MineContract.MinePresenter) mPresenter).switchPermission(UserPrefs.getGroupId(), UserPrefs.getRoleId());
    }

    private void requestUserStatus() {
        // The pending count is keyed by phone and answered by showPendingCount, which drives the
        // staging red dot.
        if (UserPrefs.isLoggedIn() && mPresenter != null) {
            ((MineContract.MinePresenter) mPresenter).loadPendingCount(UserPrefs.getPhone());
        }
    }

    private void requestStagingStatus() {
        // The merchant list answer goes to showMerchantList, which adds or removes the StagingPay
        // entry.
        if (UserPrefs.isLoggedIn() && UserPrefs.getUserBean() != null && mPresenter != null) {
            ((MineContract.MinePresenter) mPresenter).loadMerchantList();
        }
    }

    private void requestMerchantInfo() {
        // Income is requested only with cabinet income permission; without it incomeResult keeps
        // its last value, which may be null.
        if (PermissionHelper.INSTANCE.hasCabinetIncomePermission()) {
            ((MineContract.MinePresenter) mPresenter).loadIncome(UserPrefs.getUid());
        }
    }

    @Override
    public void showIncome(ResultBean<IncomeBean> result) {
        // The response is kept so that later toggles of the checkbox can repaint without another
        // request.
        this.incomeResult = result;
        refreshIncome(isIncomeShown());
    }

    private void refreshIncome(boolean isShow) {
        double monthAmount = 0.0;
        double dateAmount = 0.0;
        // A null result, null data or null amount each count as 0.0, so the card always shows a
        // formatted number when unmasked.
        if (incomeResult != null && incomeResult.data != null) {
            if (incomeResult.data.getMonthAmount() != null) {
                monthAmount = incomeResult.data.getMonthAmount().doubleValue();
            }
            if (incomeResult.data.getDateAmount() != null) {
                dateAmount = incomeResult.data.getDateAmount();
            }
        }
        String monthAmountText = "" + MoneyUtil.showDecimalMoney(monthAmount);
        String dateAmountText = "" + MoneyUtil.showDecimalMoney(dateAmount);
        // 金额首字符使用小号字体
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(15.0F));
        SpannableString monthAmountSpannable = new SpannableString(monthAmountText);
        monthAmountSpannable.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new SpannableString(dateAmountText).setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When masked, both views show the fixed "*****" regardless of the amounts.
        monthRevenueText.setText(!isShow ? "*****" : dateAmountText);
        totalRevenueText.setText(!isShow ? "*****" : monthAmountSpannable);
    }

    private void refreshRevenueTitle() {
        // Same permission test as the revenue click branch, so the label and the opened page
        // switch together.
        if (PermissionHelper.INSTANCE.hasBusiness1001003()) {
            revenueTitle.setText(getString(R.string.merchant_revenue));
        } else {
            revenueTitle.setText(getString(R.string.my_revenue));
        }
    }

    private boolean isIncomeShown() {
        // Shared preference key read at initView and again by showIncome; writes go through
        // commitBoolean in saveIncomeShown.
        return SPManager.getDefaultManager().getBoolean("showIncome", false);
    }

    private void saveIncomeShown(boolean isShow) {
        SPManager.getDefaultManager().commitBoolean("showIncome", isShow);
    }

    @Override
    public void showUserInfo(UserBean data) {
        // Only the tenant id is copied into the cached UserBean and saved. A null response, a
        // logged-out user or a missing cached bean stops here, and then no permission request
        // follows.
        if (data != null && UserPrefs.isLoggedIn() && UserPrefs.getUserBean() != null) {
            UserBean userBean = UserPrefs.getUserBean();
            userBean.setTenantId(data.getTenantId());
            UserPrefs.saveUserBean(userBean);
            requestRevenue();
        }
    }

    @Override
    public void showPermissionSwitch(ResultBean<PermissionSwitchInfo> result) {
        try {
            // MainPageNavigator applies the switch result and calls the lambda back. The lambda
            // returns null to satisfy its Kotlin Unit return type. Any exception from applying is
            // printed and swallowed, so the views keep their old state.
            MainPageNavigator.INSTANCE.applyPermissionSwitch(result, () -> {
                onRoleSwitchDone();
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful switch: views are repainted first, then PermissionHelper posts a
     * role event with value 2 and records the refresh.
     */
    private Unit onRoleSwitchDone() {
        refreshPermissionViews();
        PermissionHelper.INSTANCE.postRoleEvent(2);
        PermissionHelper.INSTANCE.markRefreshed();
        return null;
    }

    private void refreshPermissionViews() {
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        PermissionInfo permissionInfo = userBean.getPermissionInfo();
        if (permissionInfo != null && permissionInfo.getSelected() != null) {
            // Without a selected permission the previous roleName stays on screen.
            roleName = permissionInfo.getSelected().getRoleNames();
        }
        String showName = userBean.getMerchantShowName();
        // This toggles groupText itself, while refreshUserInfo toggles the surrounding
        // groupLayout.
        groupText.setVisibility(TextUtils.isEmpty(showName) ? View.GONE : View.VISIBLE);
        groupText.setText(getString(R.string.current_group) + showName);
        roleText.setText(roleName);
        applyRoleList(permissionInfo);
        refreshRevenueTitle();
        // isCache false makes applyPermissionList reset the RevenueSet tip; requestMerchantInfo
        // then reloads income for the new permissions.
        applyPermissions(permissionInfo, false);
        requestMerchantInfo();
    }

    @Override
    public void showRevenueSetTip(boolean show) {
        // The dialog is shown at most once for each instance because of revenueDialogPending. The
        // tip flag and icon are written on the enum constant, which is a single shared object, so
        // every reader of RevenueSet sees the change.
        if (show) {
            showRevenueSetDialog();
        }
        EmineServiceItem.RevenueSet.setShowTips(show);
        EmineServiceItem.RevenueSet.resId = show ? R.drawable.icon_mine_service_fim_set_tip : R.drawable.icon_mine_service_fim_set;
    }

    @Override
    public void showMerchantInfo(String type, MerchantInfoBean infoBean) {
        if (infoBean == null) {
            return;
        }
        // openFlag 5 opens the target page: walletUrl with a query from UrlBuilder and the title
        // bar hidden for "wallet", propertyUrl for other types. Any other flag goes to
        // WalletHelper's open-account flow for "wallet", or to paymentMethodUrl otherwise.
        if (5 == infoBean.getOpenFlag()) {
            if ("wallet".equals(type)) {
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", UrlConfig.walletUrl + UrlBuilder.build("", infoBean.getBusinessId(), ""))
                        .withBoolean("web_title_hide", true)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", UrlConfig.propertyUrl)
                        .navigation();
            }
        } else {
            if ("wallet".equals(type)) {
                WalletHelper.INSTANCE.navigateToOpenAccount(mActivity, infoBean);
            } else {
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", UrlConfig.paymentMethodUrl)
                        .navigation();
            }
        }
    }

    private void applyRoleList(PermissionInfo info) {
        // The list is cleared up front, so every early return below leaves it empty and does not
        // touch the switch icon's visibility.
        roleList.clear();
        try {
            if (info.getSelected() == null) {
                return;
            }
            String pid = info.getSelected().getOrganizationId();
            if (pid == null) {
                return;
            }
            ArrayList<SelectList> selectList = info.getSelectList();
            if (selectList == null) {
                return;
            }
            // Roles of every SelectList entry whose organization id equals the selected one are
            // appended in order; for example, two matching entries with one role each give a size
            // of 2 and show the icon.
            for (SelectList select : selectList) {
                if (pid.equals(select.getOrganizationId()) && select.getRoleList() != null) {
                    roleList.addAll(select.getRoleList());
                }
            }
            if (roleList != null && roleList.size() > 1) {
                roleSwitchImage.setVisibility(View.VISIBLE);
            } else {
                roleSwitchImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception thrown while reading info is printed and swallowed, leaving roleList
            // with whatever was added before it.
            e.printStackTrace();
        }
    }

    private void applyPermissions(PermissionInfo permissionInfo, boolean isCache) {
        // PermissionHelper turns the permission info into string anchors; the grid and revenue
        // card are decided from those strings.
        List<String> menuAnchors = PermissionHelper.INSTANCE.getMenuAnchors(permissionInfo);
        applyPermissionList(menuAnchors, isCache);
    }

    private void applyPermissionList(List<String> menuAnchors, boolean isCache) {
        // 显示收益数据
        boolean hasMerchantRevenue = menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("cabinet-income");
        revenueTitle.setVisibility(hasMerchantRevenue ? View.VISIBLE : View.GONE);
        revenueLayout.setVisibility(hasMerchantRevenue ? View.VISIBLE : View.GONE);

        // 配置服务流程入口
        serviceItems.clear();
        // Reset on every rebuild and then summed. Each value is a distinct power of two added at
        // most once, so the sum acts as a bit set: "subsidy-cash" plus "take-money-setting" gives
        // 1 + 16 = 17, and all four anchors for a non-admin give 4369.
        serviceFlags = 0;
        if (menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("wallet")) {
            serviceItems.add(EmineServiceItem.Wallet);
        }
        boolean applySubsidyWithdraw = menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("subsidy-cash");
        if (applySubsidyWithdraw) {
            serviceFlags += 1;
        }
        boolean applyCrowdWithdraw = menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("tuike-withdraw");
        if (applyCrowdWithdraw) {
            serviceFlags += 256;
        }
        boolean applyRevenueSet = menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("take-money-setting");
        if (applyRevenueSet) {
            // Besides setting the flag, this anchor asks the presenter for the payee status, which
            // can lead to the revenue-set dialog through showRevenueSetTip.
            requestTakeMoneySetting();
            serviceFlags += 16;
        }
        if (!isCache) {
            // A live permission change (isCache false) clears the RevenueSet tip and restores its
            // plain icon; the cached path keeps whatever showRevenueSetTip set earlier.
            EmineServiceItem.RevenueSet.setShowTips(false);
            EmineServiceItem.RevenueSet.resId = R.drawable.icon_mine_service_fim_set;
        }
        boolean applyRevenue = menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("app-device-income");
        // "app-device-income" counts only for non-admin roles.
        if (!PermissionHelper.INSTANCE.isAdminRole() && applyRevenue) {
            serviceFlags += 4096;
        }
        serviceItems.add(EmineServiceItem.FeedBack);
        serviceItems.add(EmineServiceItem.OnlineService);
        serviceItems.add(EmineServiceItem.ServicePhone);
        serviceItems.add(EmineServiceItem.ShippingAddress);
        // StagingPay sits right after ShippingAddress here. For example, anchors "wallet" and
        // "device-repair-record" with hasStagingPay false give eight items: Wallet, FeedBack,
        // OnlineService, ServicePhone, ShippingAddress, RepairRecord, invoice, container.
        if (hasStagingPay) {
            if (!serviceItems.contains(EmineServiceItem.StagingPay)) {
                serviceItems.add(EmineServiceItem.StagingPay);
            }
        } else {
            if (serviceItems.contains(EmineServiceItem.StagingPay)) {
                serviceItems.remove(EmineServiceItem.StagingPay);
            }
        }
        if (menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("device-repair-record")) {
            if (!serviceItems.contains(EmineServiceItem.RepairRecord)) {
                serviceItems.add(EmineServiceItem.RepairRecord);
            }
        } else {
            serviceItems.remove(EmineServiceItem.RepairRecord);
        }

        if (menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("device-resale-record")) {
            if (!serviceItems.contains(EmineServiceItem.ReSaleRecord)) {
                serviceItems.add(EmineServiceItem.ReSaleRecord);
            }
        } else {
            serviceItems.remove(EmineServiceItem.ReSaleRecord);
        }

        // ReceiveRecord is keyed on the same "device-resale-record" anchor as ReSaleRecord, so the
        // two always appear or vanish together.
        if (menuAnchors != null && !menuAnchors.isEmpty() && menuAnchors.contains("device-resale-record")) {
            if (!serviceItems.contains(EmineServiceItem.ReceiveRecord)) {
                serviceItems.add(EmineServiceItem.ReceiveRecord);
            }
        } else {
            serviceItems.remove(EmineServiceItem.ReceiveRecord);
        }

        serviceItems.add(EmineServiceItem.invoice);
        serviceItems.add(EmineServiceItem.container);
        // One notify after the whole rebuild, because the adapter holds the same list that was
        // just cleared and refilled.
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPendingCount(int count) {
        // The count is kept for the staging click; any positive value shows the red dot.
        confirmOrderCount = count;
        stageRedDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void dialPhone() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and needs no call
            // permission; any failure to start it, such as no dialer app, is caught and ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mine_service_phone_number)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable t) {

        }
    }

    private void openShippingAddress() {
        // Logged-out users go to login and the address page is not opened afterwards by this
        // method.
        if (!UserPrefs.isLoggedIn()) {
            UserPrefs.goToLogin();
            return;
        }
        ARouter.getInstance()
                .build("webView")
                .withString("url", UrlConfig.addressUrl)
                .navigation();
    }

    private void openCoupon() {
        if (!UserPrefs.isLoggedIn()) {
            UserPrefs.goToLogin();
            return;
        }
        ARouter.getInstance()
                .build("webView")
                .withString("url", UrlConfig.mineCouponUrl)
                .navigation();
    }

    private void openOnlineService() {
        // Outside the test environment the webView route opens without consulting developer
        // settings. In the test environment an unlocked developer mode with a non-empty entrance
        // overrides customerServiceUrl.
        boolean isTestEnv = UrlConfig.isTestEnv();
        String customerServiceUrl = "";
        if (!isTestEnv) {
            // 非测试环境不允许前端配置
            ARouter.getInstance()
                    .build("webView")
                    .withString("url", "")
                    .navigation();
            return;
        }
        // 测试环境下可使用开发者模式配置的入口地址
        boolean hasDevEntrance = DevModeHelper.INSTANCE.isDeveloperUnlocked() && !TextUtils.isEmpty(DevModeHelper.INSTANCE.getEntrance());
        String url = hasDevEntrance ? DevModeHelper.INSTANCE.getEntrance() : customerServiceUrl;
        ARouter.getInstance()
                .build("webView")
                .withString("url", url)
                .navigation();
    }

    /**
     * Static, so the value is shared by every instance and outlives fragment recreation;
     * applyPermissionList resets it at the start of each rebuild.
     */
    public static int serviceFlags = 0;

    /**
     * Each constant carries text, an icon resource and a tip flag for the service grid. resId and
     * showTips are mutable on objects that are single per process, so a change made through one
     * fragment is seen by every adapter that reads the constant.
     */
    public enum EmineServiceItem {
        SubsidyWithdraw("", R.drawable.icon_mine_service_fim_th, false),
        CrowdWithdraw("", R.drawable.icon_mine_service_fim_m, false),
        RevenueSet("", R.drawable.icon_mine_service_fim_set, false),
        OnlineService("", R.drawable.icon_mine_service_online, false),
        ServicePhone("", R.drawable.icon_mine_service_phone, false),
        ShippingAddress("", R.drawable.icon_address, false),
        RepairRecord("", R.drawable.icon_repair_record, false),
        ReSaleRecord("", R.drawable.icon_resale_record, false),
        ReceiveRecord("", R.drawable.icon_receive_record, false),
        StagingPay("", R.drawable.icon_mine_staging_pay, false),
        FeedBack("", R.drawable.icon_mine_service_feedback, false),
        FinancialManagement("", R.drawable.ic_mine_service_fim, false),
        StagingBill("", R.drawable.icon_mine_service_fim_staging_bill, false),
        StagingOrder("", R.drawable.icon_mine_service_fim_staging_order, false),
        AssetManagement("", R.drawable.icon_asset_management, false),
        Wallet("", R.drawable.ic_mine_service_wallet, false),
        Property("", R.drawable.ic_mine_service_property, false),
        ContainerIncome("", R.drawable.ic_container_income, false),
        SettlementOrder("", R.drawable.ic_settlement_order, false),
        PlatformService("", R.drawable.ic_service, false),
        BalanceCash("", R.drawable.icon_balance_cash, false),
        invoice("", R.drawable.icon_invoice,false),
        container("", R.drawable.icon_be_container,false);

        private final String content;
        /**
         * Not final: the enclosing fragment writes it directly, which Java allows for a private
         * member of a nested type, to swap the RevenueSet icon.
         */
        private int resId;
        private boolean showTips = false;

        EmineServiceItem(String content, int resId, boolean showTips) {
            this.content = content;
            this.resId = resId;
            this.showTips = showTips;
        }

        public String getContent() {
            return content;
        }

        public int getResId() {
            return resId;
        }

        public boolean isShowTips() {
            return showTips;
        }

        public void setShowTips(boolean showTips) {
            this.showTips = showTips;
        }
    }

    private void showRevenueSetDialog() {
        // The flag is cleared before showing, so repeated tips while the dialog is open do not
        // stack a second one.
        if (getContext() == null || !revenueDialogPending) {
            return;
        }
        revenueDialogPending = false;
        // The dialog is centered and as wide as the screen; close dismisses it, and commit goes
        // through onRevenueSetConfirm to openRoleDetail.
        Dialog dialog = new SizedDialog(getContext(), R.style.BaseDialog, R.layout.dialog_revenue_set,
                Gravity.CENTER, DisplayUtil.getScreenWidth());
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_commit).setOnClickListener(this::onRevenueSetConfirm);
        dialog.show();
    }

    private void onRevenueSetConfirm(View view) {
        openRoleDetail();
    }

    private void openRoleDetail() {
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        // The current role name is appended to collectMoneySettingUrl as a roleName parameter,
        // both for the direct route and as the post-login target.
        if (UserPrefs.isLoggedIn()) {
            ARouter.getInstance()
                    .build("webView")
                    .withString("url", UrlConfig.collectMoneySettingUrl + "&roleName=" + userBean.getRoleName())
                    .navigation();
        } else {
            UserPrefs.goLoginWithoutAuth(UrlConfig.collectMoneySettingUrl + "&roleName=" + userBean.getRoleName());
        }
    }

    private void showRolePicker() {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        // Nothing opens without a context or when applyRoleList found no roles.
        if (getContext() == null || CollectionUtil.isEmpty(roleList)) {
            return;
        }
        UserBean user = UserPrefs.getUserBean();
        if (user == null) {
            return;
        }
        SwitchDialogManager.INSTANCE.showRoleDialog(getContext(), roleList, new SwitchDialogManager.OnRoleSwitchListener() {
            @Override
            public void onConfirm(RoleList data) {
                // Choices without a role id or name are ignored. A valid choice keeps the user's
                // group and changes only the role; the current role id is passed as the dialog's
                // last argument.
                if (data == null || TextUtils.isEmpty(data.getRoleId()) || TextUtils.isEmpty(data.getRoleName())) {
                    return;
                }
                ((MineContract.MinePresenter) mPresenter).switchPermission(user.getGroupId(), data.getRoleId());
            }

            @Override
            public void onCancel() {

            }
        }, user.getRoleId());
    }

    @Override
    public void showMerchantList(List merchantIdList) {
        // StagingPay is appended at the end of the grid here, and the adapter is notified only
        // when the list actually changed; hasStagingPay keeps the entry across later
        // applyPermissionList rebuilds.
        if (merchantIdList != null && !merchantIdList.isEmpty()) {
            hasStagingPay = true;
            if (!serviceItems.contains(EmineServiceItem.StagingPay)) {
                serviceItems.add(EmineServiceItem.StagingPay);
                serviceAdapter.notifyDataSetChanged();
            }
        } else {
            hasStagingPay = false;
            if (serviceItems.contains(EmineServiceItem.StagingPay)) {
                serviceItems.remove(EmineServiceItem.StagingPay);
                serviceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestMerchantList() {
        ((MineContract.MinePresenter) mPresenter).loadMineData();
    }

    @Override
    public void showBadge(int badge) {
        // Any positive badge shows the container red dot, and zero or negative hides it.
        containerRedDot.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMerchantIdInfoList(List<MerchantIdInfoListRes> merchantList) {
        // The list is stored in SwitchGroupManager, but showGroupPicker reads the merchant list
        // from the cached UserBean rather than from this argument.
        SwitchGroupManager.INSTANCE.updateMerchantList(merchantList);
        showGroupPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Left empty: views are set up in initView and data is loaded each time onPageShow runs.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }
}
