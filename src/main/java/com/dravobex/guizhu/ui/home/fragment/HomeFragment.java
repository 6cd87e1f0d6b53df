/*
 * Drives the home screen: it binds the header, banner, shortcut row, grouped entry list,
 * pending-order counters, sales summary card and scrolling notice bar, and fills them from the
 * HomeContract.View2 callbacks that HomePresenter answers. On each resume it reloads the
 * permission codes from the stored user. It then either re-binds the role through
 * loadPermissionSwitch when the cache has expired, or refreshes statistics, order counters, popups
 * and the message badge directly; applyPermissionInfo runs the same refresh once a bind completes.
 * Startup dialogs are chained through static flags on HomeDialogHelper: notices first, then the
 * save-money and resource popups, then the merchant account check. EventBus events registered in
 * onCreate route scan, college, income, save-money and user-refresh requests to the host activity
 * or presenter.
 */
package com.dravobex.guizhu.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.dormefen.comlib.utils.ActivityUtil;
import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.QapmMonitor;
import com.dravobex.guizhu.event.Constants;
import com.dravobex.guizhu.event.Status;
import com.dravobex.guizhu.event.Defaults;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.bean.EquipmentBean;
import com.dravobex.guizhu.bean.FlowCardBean;
import com.dravobex.guizhu.bean.HomeNewMsgBean;
import com.dravobex.guizhu.bean.HomeOrderInfoBean;
import com.dravobex.guizhu.bean.HomePageInfoBean;
import com.dravobex.guizhu.bean.HomePopupBean;
import com.dravobex.guizhu.bean.HomeResourceBean;
import com.dravobex.guizhu.bean.HomeSumBean;
import com.dravobex.guizhu.bean.KingAreaBean;
import com.dravobex.guizhu.bean.KingKongBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.PermissionInfo;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.PromoSavingBean;
import com.dravobex.guizhu.bean.ReplenishBean;
import com.dravobex.guizhu.bean.RoleList;
import com.dravobex.guizhu.bean.TrackRequestParam;
import com.dravobex.guizhu.bean.TrackRequestShowParam;
import com.dravobex.guizhu.bean.TrackSaveMoneyParams;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.common.HomeSwitchGroupRoleBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.fragment.BaseFragment;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.coop.activity.CorporationActivity;
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.global.activity.TransparentActivity;
import com.dravobex.guizhu.ui.global.dialog.FlowCardDialog;
import com.dravobex.guizhu.ui.global.dialog.HomeNoticeDialog;
import com.dravobex.guizhu.ui.global.dialog.HomePopupDialog;
import com.dravobex.guizhu.ui.global.dialog.SaveMoneyDialog;
import com.dravobex.guizhu.ui.global.fragment.GrayFrameLayout;
import com.dravobex.guizhu.ui.global.fragment.GrayModeManager;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.home.contract.HomeContract;
import com.dravobex.guizhu.ui.home.adapter.HighFrequencyAdapter;
import com.dravobex.guizhu.ui.home.adapter.HomeKingListAdapter;
import com.dravobex.guizhu.ui.home.adapter.HomePageSwitchItemAdapter;
import com.dravobex.guizhu.ui.home.config.JumpRouter;
import com.dravobex.guizhu.ui.home.config.SwitchGroupManager;
import com.dravobex.guizhu.ui.home.track.HomeTracker;
import com.dravobex.guizhu.ui.home.presenter.HomePresenter;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager;
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.PagingScrollHelper;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.StringDefaults;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WeChatHelper;
import com.dravobex.guizhu.utils.WebNavigator;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;
import com.dravobex.guizhu.utils.track.TrackDispatcher;
import com.dravobex.guizhu.utils.track.constant.TrackConstants;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.dravobex.guizhu.widget.LottieAnimationRefreshHeader;
import com.dravobex.guizhu.widget.ProgressIndicatorView;
import com.dravobex.guizhu.widget.roundView.RoundConstraintLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks from the guide, switch panel and order shortcut views all come through onClick, which
 * tells them apart by comparing the view reference against the stored fields.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View2, View.OnClickListener {

    private NestedScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout bannerLayout;
    private Banner banner;
    private ImageView bannerEmptyImage;
    private RecyclerView kingList;
    private ImageView topImage;
    private ImageView topMaskImage;
    private ImageView messageIcon;
    private TextView messageReadView;
    private FrameLayout messageLayout;
    private TextView messageText;
    private ImageView titleImage;
    private ImageView switchRoleImage;
    private ConstraintLayout switchBgLayout;
    private RecyclerView switchGroupList;
    private HomePageSwitchItemAdapter switchGroupAdapter;


    private GrayFrameLayout grayForegroundLayout;
    private GrayFrameLayout grayTabBarLayout;
    private GrayFrameLayout grayTabBarScanLayout;

    private ConstraintLayout topOrderLayout;
    private TextView billDealLabel;
    private TextView billDealCountText;
    private TextView refundCountText;
    private TextView exceptionCountText;
    private TextView deviceExceptionCountText;
    private TextView refundLabel;
    private TextView exceptionLabel;
    private TextView deviceExceptionLabel;
    private View billLockView;
    private View refundLockView;
    private View exceptionLockView;
    private View deviceExceptionLockView;

    /**
     * The guide views stay null until checkGuide finds the guide not yet shown and calls
     * initGuideViews, so hideGuide and showGuide must only run after that.
     */
    private ConstraintLayout guideLayout = null;
    private ImageView guideImage1 = null;
    private ImageView guideImage2 = null;
    private ImageView guideImage3 = null;
    private TextView guideNextText = null;

    private RoundConstraintLayout orderDataLayout;
    private ImageView orderDataMoreImage;
    private TextView dayAmountText;
    private TextView monthAmountText;
    private TextView dayOrderCountText;
    private TextView monthOrderCountText;
    private TextView deviceCountText;
    private TextView onlineDeviceCountText;
    private TextView offlineDeviceCountText;
    private ImageView bottomImage;

    private RecyclerView highFrequencyView;
    /**
     * Relative path appended to UrlConfig.h5BaseUrl when the summary card is tapped; onSum
     * replaces it with the server's business detail URL, so before the first summary response the
     * tap opens this default page.
     */
    private String dashboardUrl = "data-board?showNavbar=0";
    /**
     * kingGroups and highFrequencyItems are handed to their adapters at construction, and
     * setKingList and setHighFrequencyList clear and refill them in place before notifying.
     * Reassigning either field would leave its adapter working from the old list.
     */
    private List<List<KingAreaBean>> kingGroups = new ArrayList<>();
    private HomeKingListAdapter kingAdapter = new HomeKingListAdapter(kingGroups);
    private List<KingAreaBean> highFrequencyItems = new ArrayList<>();
    private HighFrequencyAdapter highFrequencyAdapter = new HighFrequencyAdapter(highFrequencyItems);
    /**
     * Set by a pull-to-refresh, passed once to loadPageInfo by loadMessages and cleared right
     * after, so only the first page request after a pull carries true.
     */
    private boolean refreshing = false;
    /**
     * Set as the last step of initView; requestNotice, requestHomePopup, requestSwitchGroup,
     * requestNextPopup and refreshMessageState return early while it is false, so no presenter
     * call from them can reach views that are not bound yet.
     */
    private boolean initialized = false;
    private boolean popupRequested = false;
    private int guideState = 1;
    /**
     * Menu anchor codes from the user's permission info. Every assignment replaces a null result
     * with an empty list, so the contains checks below do not meet null; an empty list means no
     * codes were found.
     */
    private List<String> permissionCodes = new ArrayList<>();
    /**
     * Last order-counter response, null until onOrderInfo runs; the four shortcut click handlers
     * refuse to navigate while it or their own entry is null.
     */
    private HomeOrderInfoBean orderInfo;

    /**
     * Binds views and listeners in a fixed order, then sets initialized so the gated request
     * methods start working.
     */
    @Override
    protected void initView(View rootView) {
        scrollView = (NestedScrollView) findView(R.id.scrollview);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        bannerLayout = (ConstraintLayout) findView(R.id.cl_banner);
        banner = (Banner) findView(R.id.banner);
        bannerEmptyImage = (ImageView) findView(R.id.iv_banner_empty);
        kingList = (RecyclerView) findView(R.id.rl_king);
        kingList.setLayoutManager(new LinearLayoutManager(getContext()));
        kingList.setAdapter(kingAdapter);
        topImage = (ImageView) findView(R.id.iv_top);
        topMaskImage = (ImageView) findView(R.id.iv_top_mask);
        // The status bar gets dark icons here and again on every resume, since other screens may
        // change it.
        if (getContext() != null) {
            StatusBarUtil.setStatusBarDarkTheme(mActivity, true);
        }
        initHighFrequencyList();

        initRefresh();

        initOrderDataViews();
        initOrderDataClick();
        initScrollListener();
        // initGrayViews must run before initSwitchViews, because initSwitchViews attaches the
        // click listener to grayForegroundLayout, which is assigned here.
        initGrayViews();
        initSwitchViews();
        initMessageViews();

        // 身份切换 点击事件监听器
        initSwitchGroupListeners();

        initOrderTopViews();

        // Consumes any URL TransparentActivity left pending, once per view creation.
        handleTransparentUrl();

        initialized = true;
    }

    // 初始化灰色效果视图
    private void initGrayViews() {
        // The two tab bar overlays are looked up in the host activity rather than in this
        // fragment's view, so they exist only when the activity layout provides them.
        grayForegroundLayout = (GrayFrameLayout) findView(R.id.gray_fg_home);
        // 灰色蒙层：底部导航栏
        grayTabBarLayout = (GrayFrameLayout) getActivity().findViewById(R.id.gray_tab_bar);
        grayTabBarScanLayout = (GrayFrameLayout) getActivity().findViewById(R.id.gray_tab_bar_scan);

        // 注册
        GrayModeManager.getInstance().register(grayForegroundLayout);
        GrayModeManager.getInstance().register(grayTabBarLayout);
        GrayModeManager.getInstance().register(grayTabBarScanLayout);

        // 根据保存的状态设置灰色模式
        boolean isCssStyle = UserPrefs.isCssStyleEnabled();
        setGrayMode(isCssStyle);
    }


    /**
     * Runs after every page load from onPageInfo. The guide is marked shown before it appears, so
     * later loads take the else branch and do not show it again.
     */
    private void checkGuide() {
        if (UserPrefs.shouldShowHomeGuide()) {
            UserPrefs.markHomeGuideShown();
            initGuideViews();
            showGuideDelayed();
        } else {
            guideState = 1;
        }
    }

    private void initGuideViews() {
        guideImage1 = (ImageView) findView(R.id.iv_guide1);
        guideImage2 = (ImageView) findView(R.id.iv_guide2);
        guideImage3 = (ImageView) findView(R.id.iv_guide3);
        guideLayout = (ConstraintLayout) findView(R.id.layout_guide);
        guideNextText = (TextView) findView(R.id.tv_guide_next);
        guideLayout.setOnClickListener(this);
        guideNextText.setOnClickListener(this);
    }

    private void showGuideDelayed() {
        // The 500 ms post lets the freshly filled page lay out before the guide overlay appears on
        // top.
        guideLayout.postDelayed(() -> showGuide(), 500);
    }

    private void showGuide() {
        guideImage1.setVisibility(View.VISIBLE);
        guideImage1.setBackgroundResource(R.drawable.bg_guide1);
        guideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Setting background resource 0 removes the guide drawable from the image view while it is
     * hidden.
     */
    private void hideGuide() {
        guideImage1.setVisibility(View.GONE);
        guideImage1.setBackgroundResource(0);
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * The switch panel is a list over a dimmed background layout; tapping the role icon asks for
     * merchant data through requestSwitchGroup, and tapping the background closes both views in
     * onClick.
     */
    private void initSwitchViews() {
        titleImage = (ImageView) findView(R.id.iv_title);
        switchRoleImage = (ImageView) findView(R.id.iv_switch_role);
        switchBgLayout = (ConstraintLayout) findView(R.id.layout_switch_bg);
        switchBgLayout.setOnClickListener(this);
        switchGroupList = (RecyclerView) findView(R.id.rv_switch_group);
        switchGroupList.setLayoutManager(new LinearLayoutManager(mActivity));
        switchGroupAdapter = new HomePageSwitchItemAdapter(mActivity);
        switchGroupList.setAdapter(switchGroupAdapter);


        // 设置点击事件
        grayForegroundLayout.setOnClickListener(this);
        switchRoleImage.setOnClickListener(this);
    }

    /**
     * The icon opens the message page, the marquee text opens the current notice, and the close
     * button hides the bar. setSelected(true) lets a marquee-ellipsized TextView scroll without
     * focus.
     */
    private void initMessageViews() {
        messageIcon = (ImageView) findView(R.id.iv_message);
        messageReadView = (TextView) findView(R.id.view_message_read);
        messageIcon.setOnClickListener(view -> onNewsReminderClick(view));
        messageLayout = (FrameLayout) findView(R.id.ll_msg);
        messageText = (TextView) findView(R.id.tv_ms);
        messageText.setOnClickListener(view -> onMessageClick(view));
        messageText.setSelected(true);
        findView(R.id.iv_close_msg).setOnClickListener(view -> onCloseMessageClick(view));
    }

    /**
     * Records the click and routes to the "message" page through ARouter; it needs no fragment
     * state, hence static.
     */
    private static void onNewsReminderClick(View view) {
        // 打开消息页
        TrackDispatcher.track("home", "homePage", "newsReminder_click", new TrackRequestParam(), TrackDeviceInfo.getTrackingInfo());
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("message").navigation();
    }

    /**
     * The tag is the MsgDTO stored by onNewMsg, so taps before a notice arrives do nothing. The
     * dialog callback reports the notice with status values "1" and "0", while closing the bar and
     * the popup callbacks use "1" and "1". Any exception here is swallowed.
     */
    private void onMessageClick(View view) {
        try {
            // 跑马灯消息，点击查看弹窗内容
            if (view.getTag() != null && view.getTag() instanceof HomeNewMsgBean.MsgDTO) {
                HomeNoticeDialog.showTextNotice(requireContext(), (HomeNewMsgBean.MsgDTO) view.getTag(), new kotlin.jvm.functions.Function1() {
                    @Override
                    public Object invoke(Object o) {
                        HomeNewMsgBean.MsgDTO msgDTO = (HomeNewMsgBean.MsgDTO) o;
                        ((HomeContract.Presenter) mPresenter).updateNoticeStatus(msgDTO.noticeId, "1", "0");
                        return null;
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only once onNewMsg has tagged the text with a notice; it hides the bar and reports that
     * notice's id with status values "1" and "1".
     */
    private void onCloseMessageClick(View view) {
        if (messageText.getTag() != null && messageText.getTag() instanceof HomeNewMsgBean.MsgDTO) {
            messageLayout.setVisibility(View.GONE);
            ((HomeContract.Presenter) mPresenter).updateNoticeStatus(((HomeNewMsgBean.MsgDTO) messageText.getTag()).noticeId, "1", "1");
        }
    }

    /**
     * Re-binds the current group and role; the result comes back through onPermissionSwitch and
     * ends in applyPermissionInfo. Called when the permission cache has expired on resume and
     * after onUser stores a new tenant id.
     */
    private void requestUserHome() {
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        // This binds with UserPrefs.getRoleId(), whereas loadData binds with userBean.getRoleId().
        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadPermissionSwitch(userBean.getGroupId(), UserPrefs.getRoleId());
    }

    /**
     * Hides the summary card when business data is not visible or no user is stored. Otherwise it
     * asks for sums and equipment, whose answers arrive in onSum, which shows or hides the card,
     * and in onEquipment.
     */
    private void refreshAccountStatistics() {
        // 判断角色及权限，有的显示，没有的隐藏
        if (!PermissionHelper.INSTANCE.isBusinessVisible()) {
            if (orderDataLayout != null) {
                orderDataLayout.setVisibility(View.GONE);
            }
            return;
        }

        // 获取用户信息
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            if (orderDataLayout != null) {
                orderDataLayout.setVisibility(View.GONE);
            }
            return;
        }
        // 判断账户统计权限
        if (!CollectionUtil.isEmpty(permissionCodes) && permissionCodes.contains("homepage_account_statistics")) {
            // Sums and equipment load only with the homepage_account_statistics code. Every
            // other gate hides the order data card.
            if (mPresenter == null) {
                return;
            }
            ((HomeContract.Presenter) mPresenter).loadSum();
            ((HomeContract.Presenter) mPresenter).loadEquipment();
        } else {
            if (orderDataLayout != null) {
                orderDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For a platform role the counters are set to "0" through onOrderInfo(null) and the section
     * stays visible, with no request sent; taps then open the boss dialog. Other roles get lock
     * and visibility state first, then loadOrders, answered by onOrderInfo.
     */
    private void refreshOrderTopSection() {
        if (JumpRouter.INSTANCE.hasPlatformRole()) {
            onOrderInfo(null);
            if (topOrderLayout != null) {
                topOrderLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        refreshTopOrderVisibility();
        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadOrders();
    }

    /**
     * The section is hidden only when the code list is non-empty and holds none of the four to-do
     * codes; an empty list keeps it visible with all locks shown. Example: codes containing only
     * app-bill-handle show the section, remove the bill lock, lock the other three and zero their
     * counts.
     */
    private void refreshTopOrderVisibility() {
        if (!CollectionUtil.isEmpty(permissionCodes) && !permissionCodes.contains("button-abnormal-order") && !permissionCodes.contains("button-equipment-exception") && !permissionCodes.contains("after-sale-application") && !permissionCodes.contains("app-bill-handle")) {
            // 没有任何待办权限时隐藏整个区域
            if (topOrderLayout != null) {
                topOrderLayout.setVisibility(View.GONE);
            }

            return;
        }

        if (topOrderLayout != null) {
            topOrderLayout.setVisibility(View.VISIBLE);
        }


        // refundLockView stands in for all four lock views, which initOrderTopViews assigns
        // together.
        if (refundLockView != null && permissionCodes != null) {
            // 设置每个部分的锁定状态
            billLockView.setVisibility(permissionCodes.contains("app-bill-handle") ? View.GONE : View.VISIBLE);
            refundLockView.setVisibility(permissionCodes.contains("after-sale-application") ? View.GONE : View.VISIBLE);
            deviceExceptionLockView.setVisibility(permissionCodes.contains("button-equipment-exception") ? View.GONE : View.VISIBLE);
            exceptionLockView.setVisibility(permissionCodes.contains("button-abnormal-order") ? View.GONE : View.VISIBLE);
        }
        // 刷新数字显示
        resetBadgeCounts();
    }

    /**
     * Reads codes from the stored user's permission info. With no stored user the previous list is
     * kept unchanged.
     */
    private void loadPermissionCodes() {
        // 检查用户是否登录
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean != null) {
            // 从用户权限信息中获取出所有的code码
            permissionCodes = PermissionHelper.INSTANCE.getMenuAnchors(userBean.getPermissionInfo());
            if (permissionCodes == null) {
                permissionCodes = new ArrayList<>();
            }
        }
    }

    private void initOrderDataViews() {
        orderDataLayout = (RoundConstraintLayout) findView(R.id.cl_order_data);
        orderDataMoreImage = (ImageView) findView(R.id.iv_order_data_more);
        dayAmountText = (TextView) findView(R.id.tv_day_amount);
        dayOrderCountText = (TextView) findView(R.id.tv_day_order_count);
        monthAmountText = (TextView) findView(R.id.tv_month_amount);
        monthOrderCountText = (TextView) findView(R.id.tv_month_order_count);
        deviceCountText = (TextView) findView(R.id.tv_device_count);
        onlineDeviceCountText = (TextView) findView(R.id.tv_online_device_count);
        offlineDeviceCountText = (TextView) findView(R.id.tv_offline_device_count);
        bottomImage = (ImageView) findView(R.id.iv_bottom);
    }

    private void initOrderDataClick() {
        orderDataLayout.setOnClickListener(view -> onOrderDataClick(view));
    }

    /**
     * Records the dashboard click, then opens the dashboard path, either the default or the one
     * from the last onSum, under the H5 base URL.
     */
    private void onOrderDataClick(View view) {
        trackDashboardClick();
        openUrl(UrlConfig.h5BaseUrl + dashboardUrl);
    }

    private void initHighFrequencyList() {
        highFrequencyView = (RecyclerView) findView(R.id.rv_high_frequency);
        // A horizontal grid with one span lays the shortcuts out as a single row;
        // PagingScrollHelper makes that row scroll by page, and updateHighFrequencyIndicator links
        // the progress indicator to it.
        highFrequencyView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        PagingScrollHelper pagingScrollHelper = new PagingScrollHelper();
        pagingScrollHelper.attachToRecyclerView(highFrequencyView);
        highFrequencyView.setAdapter(highFrequencyAdapter);
    }

    private void initScrollListener() {
        // The banner is drawn at a 375:320 ratio of screen width, and maxScroll is that height
        // less 98 dp. Example: a 1080 px wide screen gives 921 px; if dp2px(98) returns 294,
        // maxScroll is 627.
        int bannerHeight = DisplayUtil.getScreenWidth() * 320 / 375;
        int maxScroll = bannerHeight - DisplayUtil.dp2px(98.0F);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int x, int y, int oldX, int oldY) {
                try {
                    // Reaching the bottom of the content ends the scroll performance scene, and
                    // returning to the top starts it again; errors from the monitor are ignored so
                    // scrolling is never interrupted by them.
                    if (view.getChildAt(0).getBottom() <= (view.getHeight() + view.getScrollY())) {
                        // 停止监控首页滑动到底部场景
                        QapmMonitor.INSTANCE.stopScene("homepage_scroll");
                    } else {
                        if (view.getScrollY() == 0) {
                            // 开始监控首页滑动到底部场景
                            QapmMonitor.INSTANCE.startScene("homepage_scroll");
                        }
                    }
                } catch (Throwable ignore) {

                }

                // The header fades four times faster than the scroll. With maxScroll 627: at y =
                // 100 alpha is 227, image alpha 227 * 255 / 627 = 92, and 227 < 313 selects dark
                // icons. From y = 157 alpha clamps to 0, the top image is fully transparent and
                // the mask image appears.
                int alpha = maxScroll - 4 * y;
                if (alpha < 0) {
                    alpha = 0;
                }
                topMaskImage.setVisibility(alpha == 0 ? View.VISIBLE : View.GONE);
                topImage.setImageAlpha(alpha * 255 / maxScroll);
                boolean dark = alpha < maxScroll / 2;
                updateHeaderStyle(dark);
            }
        });
    }

    /**
     * Swaps message, title and switch icons between dark and light variants; it runs on every
     * scroll change, not only when the style flips.
     */
    private void updateHeaderStyle(boolean dark) {
        messageIcon.setImageResource(dark ? R.drawable.icon_message_dark : R.drawable.icon_message);
        titleImage.setImageResource(dark ? R.drawable.bg_home_title_dark : R.drawable.bg_home_title_white);
        switchRoleImage.setImageResource(dark ? R.drawable.icon_home_switch_group_dark : R.drawable.icon_home_switch_group);
    }

    /**
     * Label and count views of each shortcut share one click branch in onClick; each lock view
     * covers its shortcut when the matching permission code is missing.
     */
    private void initOrderTopViews() {
        topOrderLayout = (ConstraintLayout) findView(R.id.cl_top_order);
        billDealLabel = (TextView) findView(R.id.txt_bill_deal);
        billDealCountText = (TextView) findView(R.id.tv_bill_deal);
        // 账单待处理
        billDealLabel.setOnClickListener(this);
        billDealCountText.setOnClickListener(this);
        billLockView = findView(R.id.view_lock_bill);

        // 退款（售后）
        refundCountText = (TextView) findView(R.id.tv_refund);
        refundCountText.setOnClickListener(this);
        refundLabel = (TextView) findView(R.id.txt_refund);
        refundLabel.setOnClickListener(this);
        refundLockView = findView(R.id.view_lock_refund);

        // 异常订单
        exceptionCountText = (TextView) findView(R.id.tv_exception);
        exceptionCountText.setOnClickListener(this);
        exceptionLabel = (TextView) findView(R.id.txt_exception);
        exceptionLabel.setOnClickListener(this);
        exceptionLockView = findView(R.id.view_lock_order_exception);

        // 设备异常
        deviceExceptionCountText = (TextView) findView(R.id.tv_device_exception);
        deviceExceptionCountText.setOnClickListener(this);
        deviceExceptionLabel = (TextView) findView(R.id.txt_device_exception);
        deviceExceptionLabel.setOnClickListener(this);
        deviceExceptionLockView = findView(R.id.view_lock_device_exception);
    }

    /**
     * Stores the response even when the views are not bound yet, so later clicks can use it. A
     * missing entry shows "0"; resetBadgeCounts then zeroes any counter whose code is absent, e.g.
     * five refunds without after-sale-application display as "0".
     */
    @Override
    public void onOrderInfo(HomeOrderInfoBean orderInfoResp) {
        this.orderInfo = orderInfoResp;
        if (billDealCountText == null || refundCountText == null || exceptionCountText == null || deviceExceptionCountText == null) {
            return;
        }
        // 账单待处理数量
        billDealCountText.setText(orderInfo == null || orderInfo.getPaymentRequired() == null ? "0" : orderInfo.getPaymentRequired().getCount() + "");
        // 退款（售后）数量
        refundCountText.setText(orderInfo == null || orderInfo.getRefundOrder() == null ? "0" : orderInfo.getRefundOrder().getCount() + "");
        // 异常订单数量
        exceptionCountText.setText(orderInfo == null || orderInfo.getAbnormalOrder() == null ? "0" : orderInfo.getAbnormalOrder().getCount() + "");
        // 设备异常数量
        deviceExceptionCountText.setText(orderInfo == null || orderInfo.getEquipmentError() == null ? "0" : orderInfo.getEquipmentError().getCount() + "");
        resetBadgeCounts();
    }

    /**
     * Runs after every counter update and visibility refresh, so a count never shows for a
     * shortcut the user lacks permission for.
     */
    private void resetBadgeCounts() {
        if (billDealCountText == null || refundCountText == null || exceptionCountText == null || deviceExceptionCountText == null) {
            return;
        }

        if (permissionCodes != null) {
            if (!permissionCodes.contains("app-bill-handle")) {
                billDealCountText.setText("0");
            }
            if (!permissionCodes.contains("button-abnormal-order")) {
                exceptionCountText.setText("0");
            }
            if (!permissionCodes.contains("after-sale-application")) {
                refundCountText.setText("0");
            }
            if (!permissionCodes.contains("button-equipment-exception")) {
                deviceExceptionCountText.setText("0");
            }
        }
    }

    /**
     * Ends the exposure scene, switches the global tracking schema to "2" while the home page is
     * away, and closes the switch panel so it is not open on return.
     */
    @Override
    protected void onPauseFragment() {
        super.onPauseFragment();
        // 停止监控首页曝光场景
        QapmMonitor.INSTANCE.stopScene("homepage_show");

        TrackConstants.Version.SCHEMA_VERSION = "2";

        // 隐藏身份弹窗
        if (switchBgLayout != null) {
            switchBgLayout.setVisibility(View.GONE);
        }
        if (switchGroupList != null) {
            switchGroupList.setVisibility(View.GONE);
        }
    }

    /**
     * Starts exposure tracking with schema "1", records the page show and advances the notice
     * chain. Then the permission codes are reloaded before any section refresh reads them.
     */
    @Override
    protected void onResumeFragment() {
        // 开始监控首页曝光场景
        QapmMonitor.INSTANCE.startScene("homepage_show");

        TrackConstants.Version.SCHEMA_VERSION = "1";
        StatusBarUtil.setStatusBarDarkTheme(mActivity, true);

        trackHomeShow();

        requestNotice();

        loadPermissionCodes();

        // 检查是否过期
        if (PermissionHelper.INSTANCE.isCacheExpired()) {
            requestUserHome();
        } else if (PermissionHelper.INSTANCE.isRoleNone()) {
            PermissionHelper.INSTANCE.setRoleEnabled();
        } else if (!PermissionHelper.INSTANCE.isRoleUnset()) {
            refreshAccountStatistics();
            refreshOrderTopSection();
            requestHomePopup();
            refreshMessageState();
        }

        // These run whatever the permission branch was: bottom image check, the merchant account
        // step of the popup chain, and any web page queued in WebNavigator.
        scheduleBottomVisibility();
        requestNextPopup();
        WebNavigator.INSTANCE.openPendingUrl();
    }

    /**
     * 处理透明页面传递的待打开 URL
     */
    private void handleTransparentUrl() {
        String url = TransparentActivity.Companion.getPendingUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 判断登录状态
        if (UserPrefs.isLoggedIn()) {
            // 已登录：打开 WebView
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("webView").withString("url", url).navigation();
        } else {
            // 未登录：跳转登录页
            UserPrefs.goLogin(url);
        }

        // 清除已处理的 URL
        TransparentActivity.Companion.setPendingUrl("");
    }

    // ==================== MVP ====================
    @Override
    protected BasePresenter createPresenter() {
        // The base fragment obtains its presenter here; buildPresenter supplies the HomePresenter
        // bound to this view.
        return buildPresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    protected HomeContract.Presenter buildPresenter() {
        return new HomePresenter(this);
    }

    /**
     * A zero-velocity fling replaces any fling in progress so the smooth scroll to the top is not
     * fought by leftover momentum.
     */
    public void scrollToTop() {
        // 开始监控首页滑动回首屏场景
        QapmMonitor.INSTANCE.startScene("homepage_go_top");

        if (scrollView != null) {
            scrollView.fling(0);
            scrollView.smoothScrollTo(0, 0);
        }
        // 停止监控首页滑动回首屏场景
        QapmMonitor.INSTANCE.stopScene("homepage_go_top");
    }

    @Override
    protected void onFirstVisible() {

    }

    /**
     * Without a stored user only page info loads. If PermissionHelper's checked flag is set, it is
     * cleared and the stored permissions are applied locally with no request; otherwise, unless
     * the role is unset, the role is rebound and the result goes through onPermissionSwitch to
     * applyPermissionInfo, which also loads page info.
     */
    @Override
    protected void loadData() {
        if (mPresenter == null) {
            return;
        }
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            loadMessages();
        } else {
            if (PermissionHelper.INSTANCE.getIsChecked()) {
                PermissionHelper.INSTANCE.setIsChecked(false);
                applyPermissionInfo(userBean.getPermissionInfo());
            } else {
                if (PermissionHelper.INSTANCE.isRoleUnset()) {
                    return;
                }
                ((HomeContract.Presenter) mPresenter).loadPermissionSwitch(userBean.getGroupId(), userBean.getRoleId());
            }
        }
    }

    /**
     * Marks permissions as refreshed when the view is built and allows pull-to-refresh only, with
     * load-more off.
     */
    private void initRefresh() {
        PermissionHelper.INSTANCE.markRefreshed();
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setRefreshHeader(new LottieAnimationRefreshHeader(getActivity()));
            refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        }
    }

    /**
     * Resets the no-more-data state and reloads through loadData; the flag set here travels with
     * the next loadPageInfo call.
     */
    private void onRefresh(RefreshLayout layout) {
        refreshing = true;
        this.refreshLayout.setNoMoreData(false);
        loadData();
    }

    /**
     * Closes the header only while it is open, after the given delay; onPageInfo and
     * onPageInfoUpdated both pass 300 ms.
     */
    public void finishRefreshDelayed(int delayed) {
        if (refreshLayout != null && refreshLayout.getState().isOpening) {
            refreshLayout.finishRefresh(delayed);
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 设置灰色模式
     * @param isGrey true: 灰色, false: 正常
     */
    private void setGrayMode(boolean isGrey) {
        GrayModeManager.getInstance().setGrayEnabled(isGrey);
    }

    /**
     * Hides the unread badge; hideLoading later asks the presenter for a fresh count.
     */
    @Override
    public void showLoading() {
        messageReadView.setVisibility(View.GONE);
    }

    /**
     * Zero hides the badge and larger values are capped in text: 7 shows "7", 150 shows "99+".
     */
    @Override
    public void onUnreadCount(int unreadCount) {
        if (unreadCount == 0) {
            messageReadView.setVisibility(View.GONE);
        } else {
            messageReadView.setVisibility(View.VISIBLE);
            String text = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
            messageReadView.setText(text);
        }
    }

    /**
     * MainPageNavigator decides how the bind result is applied and invokes the callback when local
     * permissions should be rebuilt; exceptions are printed and the page keeps its previous state.
     */
    @Override
    public void onPermissionSwitch(ResultBean<PermissionSwitchInfo> bean) {
        try {
            MainPageNavigator.INSTANCE.applyPermissionSwitch(bean, () -> onPermissionSwitchApplied(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null in place of kotlin.Unit so it can serve as the Kotlin callback; the result's
     * data is cast to PermissionSwitchInfo.
     */
    private kotlin.Unit onPermissionSwitchApplied(ResultBean bean) {
        applyPermissionInfo(((PermissionSwitchInfo) bean.data).getPermissionInfo());
        return null;
    }

    /**
     * 应用权限信息 - 同步本地权限解析
     */
    private void applyPermissionInfo(PermissionInfo permissionInfo) {
        loadMessages();
        // 直接使用本地方法解析权限
        permissionCodes = PermissionHelper.INSTANCE.getMenuAnchors(permissionInfo);
        if (permissionCodes == null) {
            permissionCodes = new ArrayList<>();
        }

        updateMineFlags();
        PermissionHelper.INSTANCE.postRoleEvent(1);

        PermissionHelper.INSTANCE.markRefreshed();

        // 刷新应用数据概览
        refreshAccountStatistics();
        // 刷新顶部订单待办部分
        refreshOrderTopSection();
        requestHomePopup();
        // 刷新消息状态
        refreshMessageState();

        PermissionHelper.INSTANCE.setRoleDisabled();
    }

    /**
     * 更新MineFragment的功能标志位
     */
    private void updateMineFlags() {
        // 更新MineFragment静态标志位
        if (CollectionUtil.isEmpty(permissionCodes)) {
            return;
        }
        MineFragment.serviceFlags = 0;
        if (permissionCodes.contains("subsidy-cash")) {
            MineFragment.serviceFlags += 1; // 补贴提现，对应第 1 位
        }
        if (permissionCodes.contains("tuike-withdraw")) {
            MineFragment.serviceFlags += 256; // 对应第 9 位
        }
        if (permissionCodes.contains("take-money-setting")) {
            MineFragment.serviceFlags += 16; // 对应第 5 位
        }
        boolean canEnterpriceInsurance = permissionCodes.contains("app-device-income");
        // The 4096 bit needs both app-device-income and a non-admin role; an admin holding the
        // code gets no bit.
        boolean canNotSetting = !PermissionHelper.INSTANCE.isAdminRole();
        if (canNotSetting && canEnterpriceInsurance) {
            MineFragment.serviceFlags += 4096; // 对应第 13 位
        }
    }

    /**
     * Passes the refresh flag with the page request and clears it, so only the first request after
     * a pull is marked as a refresh.
     */
    private void loadMessages() {
        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadPageInfo(refreshing);
        refreshing = false;
    }

    /**
     * 刷新消息状态
     */
    private void refreshMessageState() {
        // This returns until initView has finished, since it needs the message views.
        if (!initialized || messageIcon == null) {
            return;
        }
        boolean isLogin = UserPrefs.isLoggedIn();
        boolean isBossRole = isLogin && JumpRouter.INSTANCE.hasPlatformRole();

        if (!isLogin || isBossRole) {
            messageIcon.setVisibility(View.VISIBLE);
            messageReadView.setVisibility(View.GONE);
            return;
        }

        messageIcon.setVisibility(View.VISIBLE);

        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadMessageCount();
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        if (v == guideLayout || v == guideNextText) {
            hideGuide();
        } else if (v == switchRoleImage) {
            requestSwitchGroup();
        } else if (v == switchBgLayout) {
            // Closing the switch panel counts as the home page being shown again and is tracked.
            switchBgLayout.setVisibility(View.GONE);
            switchGroupList.setVisibility(View.GONE);
            trackHomeShow();
        } else if (v == exceptionCountText || v == exceptionLabel) {
            // 异常订单点击
            onExceptionClick();
        } else if (v == refundCountText || v == refundLabel) {
            // 退款订单点击
            onRefundClick();
        } else if (v == deviceExceptionCountText || v == deviceExceptionLabel) {
            // 设备异常点击
            onDeviceExceptionClick();
        } else if (v == billDealLabel || v == billDealCountText) {
            // 账单待处理点击
            onBillDealClick();
        }
        QAPMActionInstrumentation.onClickEventExit();
    }

    /**
     * 账单待处理点击
     */
    private void onBillDealClick() {
        HomeTracker.INSTANCE.trackShortcutClick(0, ResUtil.getString(R.string.text_bill_deal));

        if (JumpRouter.INSTANCE.hasPlatformRole()) {
            HomeDialogHelper.showToBeBossDialog(getActivity());
            return;
        }

        if (!permissionCodes.contains("app-bill-handle")) {
            return;
        }
        //没有请求到数据前不允许跳转
        if (orderInfo == null || orderInfo.getPaymentRequired() == null) {
            return;
        }
        openUrl(UrlConfig.h5BaseUrl + orderInfo.getPaymentRequired().getUrl());
    }

    /**
     * 退款订单点击
     */
    private void onRefundClick() {
        HomeTracker.INSTANCE.trackShortcutClick(2, ResUtil.getString(R.string.text_refund_order));

        if (JumpRouter.INSTANCE.hasPlatformRole()) {
            HomeDialogHelper.showToBeBossDialog(getActivity());
            return;
        }

        if (!permissionCodes.contains("after-sale-application")) {
            return;
        }
        //没有请求到数据前不允许跳转
        if (orderInfo == null || orderInfo.getRefundOrder() == null) {
            return;
        }
        openUrl(UrlConfig.h5BaseUrl + orderInfo.getRefundOrder().getUrl());
    }

    /**
     * 异常订单点击
     */
    private void onExceptionClick() {
        HomeTracker.INSTANCE.trackShortcutClick(1, ResUtil.getString(R.string.text_exception_order));

        if (JumpRouter.INSTANCE.hasPlatformRole()) {
            HomeDialogHelper.showToBeBossDialog(getActivity());
            return;
        }

        if (!permissionCodes.contains("button-abnormal-order")) {
            return;
        }
        //没有请求到数据前不允许跳转
        if (orderInfo == null || orderInfo.getAbnormalOrder() == null) {
            return;
        }
        openUrl(UrlConfig.h5BaseUrl + orderInfo.getAbnormalOrder().getUrl());
    }

    /**
     * 设备异常点击
     */
    private void onDeviceExceptionClick() {
        HomeTracker.INSTANCE.trackShortcutClick(3, ResUtil.getString(R.string.text_device_exception));

        if (JumpRouter.INSTANCE.hasPlatformRole()) {
            HomeDialogHelper.showToBeBossDialog(getActivity());
            return;
        }

        if (!permissionCodes.contains("button-equipment-exception")) {
            return;
        }

        //没有请求到数据前不允许跳转
        if (orderInfo == null || orderInfo.getEquipmentError() == null) {
            return;
        }
        openUrl(UrlConfig.h5BaseUrl + orderInfo.getEquipmentError().getUrl());
    }

    /**
     * 初始化切换组监听器
     */
    private void initSwitchGroupListeners() {
        // Ignores a choice without a group id or display name, then binds the chosen group with
        // its own role id; the result returns through onPermissionSwitch.
        SwitchDialogManager.OnMerchantSwitchListener onGroupSwitchListener = new SwitchDialogManager.OnMerchantSwitchListener() {
            @Override
            public void onConfirm(MerchantIdInfoListRes data) {
                if (data == null || TextUtils.isEmpty(data.getGroupId()) || TextUtils.isEmpty(data.getMerchantShowName())) {
                    return;
                }
                if (mPresenter == null) {
                    return;
                }
                // 请求bind接口
                ((HomeContract.Presenter) mPresenter).loadPermissionSwitch(data.getGroupId(), data.getRoleId());
            }

            @Override
            public void onCancel() {

            }
        };

        // Ignores a choice without role id or name, then binds the stored user's current group
        // with the new role.
        SwitchDialogManager.OnRoleSwitchListener onRoleSwitchListener = new SwitchDialogManager.OnRoleSwitchListener() {
            @Override
            public void onConfirm(RoleList data) {
                if (data == null || TextUtils.isEmpty(data.getRoleId()) || TextUtils.isEmpty(data.getRoleName())) {
                    return;
                }

                UserBean userBean = UserPrefs.getUserBean();
                if (userBean == null) {
                    return;
                }
                if (mPresenter == null) {
                    return;
                }

                // 请求bind接口
                ((HomeContract.Presenter) mPresenter).loadPermissionSwitch(userBean.getGroupId(), data.getRoleId());
            }

            @Override
            public void onCancel() {

            }
        };

        // The adapter's item click gets both listeners so the dialog it opens can report back into
        // the bind flow.
        switchGroupAdapter.setItemListener(data -> onSwitchItemClick(onGroupSwitchListener, onRoleSwitchListener, data));
    }

    /**
     * The panel closes on any item. Type 0 opens the merchant dialog and type 1 the role dialog,
     * each only with more than one choice; a single choice just closes the panel. The role dialog
     * receives the current role id.
     */
    private void onSwitchItemClick(SwitchDialogManager.OnMerchantSwitchListener onGroupSwitchListener,
            SwitchDialogManager.OnRoleSwitchListener onRoleSwitchListener, HomeSwitchGroupRoleBean data) {
        // 处理点击
        switchGroupList.setVisibility(View.GONE);
        switchBgLayout.setVisibility(View.GONE);

        if (data.getSwitchType() == 0) {
            if (data.getMerchantList() != null && data.getMerchantList().size() > 1) {
                SwitchDialogManager.INSTANCE.showGroupDialog(mActivity, data.getMerchantList(), onGroupSwitchListener);
            }
        } else if (data.getSwitchType() == 1) {
            if (data.getRoleList() != null && data.getRoleList().size() > 1) {
                UserBean userBean = UserPrefs.getUserBean();
                if (userBean == null) {
                    return;
                }
                SwitchDialogManager.INSTANCE.showRoleDialog(mActivity, data.getRoleList(), onRoleSwitchListener, userBean.getRoleId());
            }
        }
    }

    /**
     * Reached from onMerchantIdList after SwitchGroupManager receives the new merchant list; the
     * groups are built from that list together with the stored permission info, and an empty
     * result leaves the panel closed.
     */
    private void showSwitchGroup() {
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        List<HomeSwitchGroupRoleBean> groupRoleBeanList = SwitchGroupManager.INSTANCE.getSwitchGroups(userBean.getPermissionInfo());
        if (CollectionUtil.isEmpty(groupRoleBeanList)) {
            return;
        }
        switchGroupList.setVisibility(View.VISIBLE);
        switchBgLayout.setVisibility(View.VISIBLE);
        switchGroupAdapter.setData(groupRoleBeanList);
    }

    /**
     * The indicator appears only above five items, counting the two fixed entries: four server
     * items become six and show it, three become five and hide it.
     */
    private void updateHighFrequencyIndicator() {
        ProgressIndicatorView piv = (ProgressIndicatorView) findView(R.id.piv);
        if (highFrequencyItems.size() > 5) {
            piv.attachToRecyclerView(highFrequencyView);
            piv.setVisibility(View.VISIBLE);
        } else {
            piv.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list hides the section and adds no fixed entries. Otherwise scan and
     * college are inserted at positions 0 and 1 of the caller's list itself before it is copied
     * into the adapter list.
     */
    private void setHighFrequencyList(List<KingAreaBean> list) {
        highFrequencyItems.clear();
        if (CollectionUtil.isEmpty(list)) {
            highFrequencyAdapter.notifyDataSetChanged();
            View layoutHighFrequency = findView(R.id.layout_high_frequency);
            layoutHighFrequency.setVisibility(View.GONE);
            return;
        }
        View layoutHighFrequency = findView(R.id.layout_high_frequency);
        layoutHighFrequency.setVisibility(View.VISIBLE);
        list.add(0, new KingAreaBean(getString(R.string.text_scan), "", 2, JumpRouter.INSTANCE.getScanHighFrequency(), "", 0, 0, 1, ""));
        list.add(1, new KingAreaBean(getString(R.string.text_college), "", 2, JumpRouter.INSTANCE.getColleageHighFrequency(), "", 0, 0, 1, ""));
        highFrequencyItems.addAll(list);
        highFrequencyAdapter.notifyDataSetChanged();
        updateHighFrequencyIndicator();
    }

    /**
     * Names and group lists are appended in the same loop, so index i of getGroupNames describes
     * kingGroups entry i; both are cleared together first.
     */
    private void setKingList(List<KingKongBean> list) {
        kingGroups.clear();
        kingAdapter.getGroupNames().clear();
        if (CollectionUtil.isEmpty(list)) {
            kingAdapter.notifyDataSetChanged();
            return;
        }
        for (KingKongBean bean : list) {
            kingAdapter.getGroupNames().add(bean.getConfigGroupName());
            kingGroups.add(bean.getGroupList());
        }
        kingAdapter.notifyDataSetChanged();
    }

    /**
     * The banner hides when PermissionHelper.hasBusiness1001003() is true or the list is empty.
     * Image URLs are taken in list order, so a banner position maps back to the same list index.
     */
    private void setBanner(List<KingAreaBean> list) {
        if (PermissionHelper.INSTANCE.hasBusiness1001003() || list == null || list.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        List<String> imageList = new ArrayList<>();
        for (KingAreaBean bean : list) {
            imageList.add(bean.getImage());
        }


        // Images rotate every 3000 ms through MyLoader; the outline below clips the banner to 12
        // dp rounded corners.
        banner.setImageLoader(new MyLoader()).setDelayTime(3000).setImages(imageList).setIndicatorGravity(6);
        banner.setClipToOutline(true);
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dp2px(12.0F));
            }
        });
        banner.setOnBannerListener(position -> onBannerClick(list, position));

        // Errors from starting the banner are ignored so the rest of the page still renders.
        try {
            banner.start();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Position is zero-based from the banner and is tracked one-based: the first image is reported
     * as 1. Navigation uses the item's own jump settings without a token.
     */
    private void onBannerClick(List list, int position) {
        KingAreaBean item = (KingAreaBean) list.get(position);

        // 打点：Banner点击
        HomeTracker.INSTANCE.trackBannerClick(
                position + 1,  // 从1开始
                item.getName(),
                item.getJumpUrl()
        );

        openJumpUrl(item.getJumpUrl(), item.getJumpType(), item.getAppletId(), item.getAppletType(), item.getMustLoginFlag(), false);
    }

    /**
     * Empty URLs are ignored and the "WannabeBoss" value opens CorporationActivity. Type 1
     * launches a mini program, requiring login first when mustLoginFlag is 1. Other types with
     * mustLoginFlag 1 need login and, when needToken is set, post a TokenHolder event instead of
     * opening the URL; anything else opens directly.
     */
    private void openJumpUrl(String url, int type, String appId, int appletType, int mustLoginFlag, boolean needToken) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.equals("WannabeBoss")) {
            Intent intent = new Intent(getContext(), CorporationActivity.class);
            startActivity(intent);
            return;
        }

        if (1 == type) {
            if (1 == mustLoginFlag) {
                if (!UserPrefs.isLoggedIn()) {
                    UserPrefs.goToLogin();
                    return;
                }
            }
            WeChatHelper.launchMiniProgram(getContext(), url, appId, appletType);
        } else if (1 == mustLoginFlag) {
            if (UserPrefs.isLoggedIn()) {
                if (needToken) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TokenHolder(url));
                } else {
                    openUrl(url);
                }
            } else {
                UserPrefs.goToLogin();
            }
        } else {
            openUrl(url);
        }
    }

    /**
     * Registers for EventBus before the view exists, and resets the static wallet and popup flags
     * so the popup chain starts over for this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
            resetWalletState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetWalletState() {
        WalletHelper.INSTANCE.setBindPending(false);
        HomeDialogHelper.homePopupShown = false;
    }

    /**
     * Unregisters the gray overlays registered in initGrayViews and leaves the EventBus registered
     * in onCreate; errors are printed so destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // 取消注册灰色图层
            GrayModeManager.getInstance().unregister(grayForegroundLayout);
            GrayModeManager.getInstance().unregister(grayTabBarLayout);
            GrayModeManager.getInstance().unregister(grayTabBarScanLayout);
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After login, clears the pending wallet bind and resets PermissionHelper's refresh time.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOn(Constants.ResponseMarker event) {
        WalletHelper.INSTANCE.setBindPending(false);
        PermissionHelper.INSTANCE.resetRefreshTime();
    }

    /**
     * Reads the static Status.StateHolder.state rather than the event instance. State 2 reloads
     * page info even without a user; state 3 applies the stored permissions locally when
     * PermissionHelper's checked flag is set, clearing it first.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionChanged(Status.StateHolder event) {
        if (Status.StateHolder.state == 2) {
            loadMessages();
        }
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }
        if (Status.StateHolder.state == 3) {
            if (PermissionHelper.INSTANCE.getIsChecked()) {
                PermissionHelper.INSTANCE.setIsChecked(false);
                applyPermissionInfo(UserPrefs.getUserBean().getPermissionInfo());
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOff(Constants.RequestMarker event) {
    }

    /**
     * Like onPermissionChanged, the choice comes from the static mode field. Scans go through
     * whichever of the two main activities hosts the fragment; a different host does nothing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestEvent(Defaults.Settings2 event) {
        if (mPresenter == null) {
            return;
        }

        // Mode 8 starts a scan through the host activity, 9 opens the college page, 1 opens income
        // collection, 5 loads the save-money popup and 6 refreshes the user. Other modes are
        // ignored.
        if (Defaults.Settings2.mode == 8) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).startScan();
            } else if (getActivity() instanceof HideMallMainActivity) {
                ((HideMallMainActivity) getActivity()).startScan();
            }
        } else if (Defaults.Settings2.mode == 9) {
            openUrl(UrlConfig.collegeUrl);
        } else if (Defaults.Settings2.mode == 1) {
            // 开通收款
            PayCollectHelper.INSTANCE.openAccountIncome(mActivity);
        } else if (Defaults.Settings2.mode == 5) {
            ((HomeContract.Presenter) mPresenter).loadSavingPopup();
        } else if (Defaults.Settings2.mode == 6) {
            ((HomeContract.Presenter) mPresenter).loadUserInfo();
        }
    }

    /**
     * A null summary hides the card. Otherwise it stores the detail URL used by the card click,
     * and the month amount and month order count texts show the seven-day fields.
     */
    @Override
    public void onSum(HomeSumBean bean) {
        if (bean == null) {
            orderDataLayout.setVisibility(View.GONE);
            return;
        }
        dashboardUrl = bean.getBusinessDetailUrl();
        orderDataLayout.setVisibility(View.VISIBLE);
        monthAmountText.setText(StringDefaults.INSTANCE.orZeroAmount(bean.getPayAmtSeven()));
        dayAmountText.setText(StringDefaults.INSTANCE.orZeroAmount(bean.getPayAmtDay()));
        dayOrderCountText.setText(StringDefaults.INSTANCE.orZeroCount(bean.getOrderCntDay()));
        monthOrderCountText.setText(StringDefaults.INSTANCE.orZeroCount(bean.getOrderCntSeven()));
    }

    /**
     * Sends the page-show event and reports the banner exposure from the areas stored by
     * onPageInfo.
     */
    private void trackHomeShow() {
        TrackDispatcher.track("home", "homePage", "homePage_show", new TrackRequestShowParam(), TrackDeviceInfo.getTrackingInfo());
        HomeTracker.INSTANCE.reportBannerShow();
    }

    private void trackDashboardClick() {
        TrackDispatcher.track("home", "dashboardArea", "dashboardAreaDetail_click", new TrackRequestParam(), TrackDeviceInfo.getTrackingInfo());
    }

    /**
     * Stops if the activity is gone. The refresh header is finished before the null check so a
     * pull ends even with no data. The saved style is written before it is applied, so the next
     * initGrayViews starts from it; the guide check comes last, after the page is filled.
     */
    @Override
    public void onPageInfo(HomePageInfoBean data) {

        if (mActivity == null || !ActivityUtil.isRunning(mActivity)) {
            return;
        }
        finishRefreshDelayed(300);
        if (data == null) {
            return;
        }
        setHighFrequencyList(data.getHighFrequencyAreaList());
        setKingList(data.getKaKingKongList());
        setBanner(data.getBannerList());
        // 存储Banner数据用于后续打点
        HomeTracker.INSTANCE.updateKingAreas(data.getBannerList());
        // 设置灰色模式
        UserPrefs.setCssStyle(data.getCssStyle());
        setGrayMode(data.getCssStyle());
        scheduleBottomVisibility();
        checkGuide();
    }

    /**
     * The 300 ms post lets the entry list finish layout before its on-screen position is measured.
     */
    private void scheduleBottomVisibility() {
        if (kingList == null) {
            return;
        }
        kingList.postDelayed(() -> updateBottomVisibility(), 300);
    }

    /**
     * Shows the bottom image when the list's visible bottom plus 163 dp passes the screen height.
     * Example: screen 2340 px and dp2px(163) of 489; a bottom at 1900 gives 2389 > 2340, so the
     * image shows.
     */
    private void updateBottomVisibility() {
        Rect rect = new Rect();
        kingList.getGlobalVisibleRect(rect);
        if (rect.bottom + DisplayUtil.dp2px(163.0F) > DisplayUtil.getScreenHeight()) {
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            bottomImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageInfoUpdated(HomePageInfoBean data) {
        finishRefreshDelayed(300);
    }

    /**
     * A null response shows "0" in all three device counts.
     */
    @Override
    public void onEquipment(EquipmentBean bean) {
        deviceCountText.setText(bean == null ? "0" : (bean.getEquipmentCount() + ""));
        onlineDeviceCountText.setText(bean == null ? "0" : (bean.getEquipmentOnline() + ""));
        offlineDeviceCountText.setText(bean == null ? "0" : (bean.getEquipmentOffline() + ""));
    }

    /**
     * Last step of the popup chain started in requestNextPopup; the merchant data goes to the
     * wallet account opening flow.
     */
    @Override
    public void onMerchantInfo(MerchantInfoBean data, int... types) {
        WalletHelper.INSTANCE.navigateToOpenAccount(mActivity, data);
    }

    private void openUrl(String url) {
        WebNavigator.INSTANCE.openWebView(url);
    }

    /**
     * Both web pages receive the same query; subOrderNo and settlementUnitNo both take the bill
     * number. Bill month M and bill number N give "busiTime=M&subOrderNo=N&settlementUnitNo=N".
     */
    private void showFlowCardDialog(FlowCardBean data) {
        StringBuilder params = new StringBuilder();
        params.append("busiTime=");
        params.append(data.getIotCardFeeBillMonth());
        params.append("&subOrderNo=");
        params.append(data.getIotCardFeeBillNo());
        params.append("&settlementUnitNo=");
        params.append(data.getIotCardFeeBillNo());

        // The first callback opens the balance agreement, the second the traffic card billing
        // page, and the third records a block click.
        FlowCardDialog.show(getActivity(), data, () -> {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("webView").withString("url", UrlConfig.balanceAgreementUrl + params).navigation();
            return null;
        }, () -> {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("webView").withString("url", UrlConfig.trafficCardBillingUrl + params).navigation();
            return null;
        }, () -> {
            LoggerUtil.trackBlockClick("flow_card", "blockCommon");
            return null;
        });
    }

    /**
     * Continues the chain only after a popup step finished, the wallet can bind and the view is
     * initialized; the answer arrives in onMerchantInfo.
     */
    private void requestNextPopup() {
        if (!initialized) {
            return;
        }
        if (!WalletHelper.INSTANCE.canBind()) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        if (HomeDialogHelper.homePopupShown) {
            ((HomeContract.Presenter) mPresenter).loadMerchantInfo();
        }
    }

    private void requestSwitchGroup() {
        if (!initialized) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadMerchantIdList();
    }

    /**
     * Requests replenish counts for the shortcut badges (onReplenish) and flow card data
     * (onFlowCard).
     */
    private void requestHomePopup() {
        if (!initialized) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        ((HomeContract.Presenter) mPresenter).loadReplenish();
        ((HomeContract.Presenter) mPresenter).loadFlowCard();
    }

    /**
     * Nothing is requested while the home guide is still due, keeping notices away from the guide
     * overlay.
     */
    private void requestNotice() {
        if (UserPrefs.shouldShowHomeGuide()) {
            return;
        }
        if (!initialized) {
            return;
        }
        // Nothing is requested until HomeDialogHelper.bindingHinted is set. After that,
        // loadNewMessages runs until bossDialogShown is set by onNewMsg, and loadPopups runs
        // once it is.
        if (HomeDialogHelper.bindingHinted) {
            if (mPresenter == null) {
                return;
            }
            if (HomeDialogHelper.bossDialogShown) {
                if (popupRequested) {
                    return;
                }
                // popupRequested is never cleared in this class, so loadPopups runs at most once per
                // fragment instance even though requestNotice is called again after every notice
                // dialog.
                popupRequested = true;
                ((HomeContract.Presenter) mPresenter).loadPopups();
            } else {
                ((HomeContract.Presenter) mPresenter).loadNewMessages();
            }
        }
    }

    /**
     * Stores the fresh merchant list for SwitchGroupManager before the panel reads it.
     */
    @Override
    public void onMerchantIdList(List<MerchantIdInfoListRes> list) {
        SwitchGroupManager.INSTANCE.updateMerchantList(list);

        showSwitchGroup();
    }

    /**
     * Any flow card response sets the bind-pending flag, but the dialog appears only for pop type
     * 5; a null response would fail on getPopType.
     */
    @Override
    public void onFlowCard(FlowCardBean data) {
        WalletHelper.INSTANCE.setBindPending(true);

        if (data.getPopType() != null && data.getPopType() == 5) {
            showFlowCardDialog(data);
        }
    }

    /**
     * No response, or neither part present, ends the popup step at once. A save-money part shows
     * its dialog unless it was shown today, and the resource popup follows either way; without it
     * the resource popup shows directly.
     */
    @Override
    public void onPopup(HomePopupBean bean) {
        if (bean == null) {
            markPopupDone();
            return;
        }
        HomeResourceBean resp = bean.getResourceResp();
        PromoSavingBean promo = bean.getPromoSavingResp();
        if (resp == null && promo == null) {
            markPopupDone();
            return;
        }

        if (promo != null) {
            // 存钱卡弹窗已弹过则直接走后续弹窗
            if (UserPrefs.isMoneyCardPopupShownToday()) {
                showResourcePopup(resp);
            } else {
                UserPrefs.markMoneyCardPopupShown();
                TrackDispatcher.track("saveMoney", "saveMoneyPopup", "saveMoneyPopup_show", new TrackRequestParam(), TrackDeviceInfo.getTrackingInfo());
                SaveMoneyDialog.show(mActivity,
                        () -> onPromoSavingConfirm(promo, resp),
                        () -> showResourcePopupAfterSave(resp));
            }
        } else {
            showResourcePopup(resp);
        }
    }

    /**
     * Subscription 1 is tracked as 1 and null or any other value as 0. The resource popup follows
     * 1000 ms later, posted on messageLayout, giving the save-money page time to open first.
     */
    private kotlin.Unit onPromoSavingConfirm(PromoSavingBean promo, HomeResourceBean resp) {
        int isSubscribe = promo.isSubscribe() != null && promo.isSubscribe() == 1 ? 1 : 0;
        TrackDispatcher.track("saveMoney", "saveMoneyPopup", "saveMoneyPopupConfirmButton_click", new TrackSaveMoneyParams(TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), isSubscribe), TrackDeviceInfo.getTrackingInfo());
        openPromoSaving(promo);
        messageLayout.postDelayed(() -> showResourcePopupDelayed(resp), 1000);
        return null;
    }

    private void showResourcePopupDelayed(HomeResourceBean resp) {
        showResourcePopup(resp);
    }

    private kotlin.Unit showResourcePopupAfterSave(HomeResourceBean resp) {
        showResourcePopup(resp);
        return null;
    }

    /**
     * A missing resource, or one HomeDialogHelper.showHintOnce rejects for its code, ends the
     * popup step; otherwise the dialog shows, and its cancel ends the step.
     */
    private void showResourcePopup(HomeResourceBean resp) {
        if (resp == null) {
            markPopupDone();
            return;
        }
        if (!HomeDialogHelper.showHintOnce(resp.getResourceCode())) {
            markPopupDone();
            return;
        }
        HomePopupDialog.show(mActivity, resp,
                () -> openResourceTarget(resp),
                () -> onResourcePopupCancel());
    }

    private kotlin.Unit openResourceTarget(HomeResourceBean resp) {
        jumpToResource(resp);
        return null;
    }

    private kotlin.Unit onResourcePopupCancel() {
        markPopupDone();
        return null;
    }

    /**
     * Answer to the mode 5 event: tracks the entry click with the same subscription mapping as the
     * popup, then opens the save-money page.
     */
    @Override
    public void onSavingPopup(HomePopupBean data) {
        // 存钱卡入口点击
        if (data != null && data.getPromoSavingResp() != null) {
            int isSubscribe = data.getPromoSavingResp().isSubscribe() != null && data.getPromoSavingResp().isSubscribe() == 1 ? 1 : 0;
            TrackDispatcher.track("saveMoney", "homePage", "saveMoney_click", new TrackSaveMoneyParams(TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), isSubscribe), TrackDeviceInfo.getTrackingInfo());
            openPromoSaving(data.getPromoSavingResp());
        }
    }

    /**
     * Marks the popup step as done in the static flag, then tries the merchant account step.
     */
    private void markPopupDone() {
        HomeDialogHelper.homePopupShown = true;
        requestNextPopup();
    }

    /**
     * Jump type 0 opens the target URL as given and type 5 builds a goods detail page from the
     * target id under the H5 base; other types open nothing.
     */
    private void jumpToResource(HomeResourceBean resp) {
        if (resp.getJumpType() == 0) {
            openUrl(resp.getTargetUrl());
        } else if (resp.getJumpType() == 5) {
            String url = UrlConfig.h5BaseUrl + "app/goods-detail/" + resp.getTargetId() + "?showNavbar=0";
            openUrl(url);
        }
    }

    /**
     * Subscription 0 opens the service page carrying apply code and name; null or any other value
     * opens the data page.
     */
    private void openPromoSaving(PromoSavingBean promo) {
        if (promo.isSubscribe() != null && promo.isSubscribe() == 0) {
            String url = UrlConfig.saveMoneySubServiceUrl + "applyCode=" + promo.getApplyCode() + "&applyName=" + promo.getApplyName() + "&showNavbar=0";
            openUrl(url);
        } else {
            openUrl(UrlConfig.saveMoneySubDataUrl);
        }
    }

    /**
     * A null result resets both adapter badges to 0, and null fields inside a result count as 0.
     */
    @Override
    public void onReplenish(ReplenishBean data) {
        if (data == null) {
            highFrequencyAdapter.setReplenishCount(0);
            highFrequencyAdapter.setNewApplyCount(0);
            return;
        }
        highFrequencyAdapter.setReplenishCount(data.getWaitReplenishNum() != null ? data.getWaitReplenishNum() : 0);
        highFrequencyAdapter.setNewApplyCount(data.getSpuPopNum() != null ? data.getSpuPopNum() : 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The first scroll notice fills the bar; a missing list or content throws and hides the bar.
     * bossDialogShown is set before the popup check so the next requestNotice goes on to
     * loadPopups. Each path ends in requestNotice, directly or from a dialog callback.
     */
    @Override
    public void onNewMsg(HomeNewMsgBean bean) {
        try {
            messageText.setText(bean.scrollNoticeList.get(0).noticeContentList.get(0).content);
            messageText.setTag(bean.scrollNoticeList.get(0));
            messageLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            messageLayout.setVisibility(View.GONE);
        }

        HomeDialogHelper.bossDialogShown = true;
        if (CollectionUtil.isListMoreOne(bean.popupNoticeList)) {
            HomeNewMsgBean.MsgDTO msgDTO = bean.popupNoticeList.get(0);
            if (CollectionUtil.isEmpty(msgDTO.noticeContentList)) {
                requestNotice();
                return;
            }
            if (msgDTO.noticeContentList.get(0).isImgDialog()) {
                HomeNoticeDialog.showImageNotice(requireContext(), msgDTO, new kotlin.jvm.functions.Function1() {
                    @Override
                    public Object invoke(Object o) {
                        HomeNewMsgBean.MsgDTO dto = (HomeNewMsgBean.MsgDTO) o;
                        ((HomeContract.Presenter) mPresenter).updateNoticeStatus(dto.noticeId, "1", "1");
                        requestNotice();
                        return null;
                    }
                });
            } else {
                HomeNoticeDialog.showTextNotice(requireContext(), msgDTO, new kotlin.jvm.functions.Function1() {
                    @Override
                    public Object invoke(Object o) {
                        HomeNewMsgBean.MsgDTO dto = (HomeNewMsgBean.MsgDTO) o;
                        ((HomeContract.Presenter) mPresenter).updateNoticeStatus(dto.noticeId, "1", "1");
                        requestNotice();
                        return null;
                    }
                });
            }
        } else {
            // nothing was showed, request the notice's next step
            requestNotice();
        }
    }

    /**
     * Hiding the loading state triggers a fresh unread count request, which ends in onUnreadCount.
     */
    @Override
    public void hideLoading() {
        ((HomeContract.Presenter) mPresenter).loadMessageCount();
    }

    /**
     * 用户信息结果
     */
    @Override
    public void onUser(UserBean bean) {
        if (bean == null) {
            return;
        }
        if (UserPrefs.isLoggedIn()) {
            if (UserPrefs.getUserBean() == null) {
                return;
            }
            UserBean mineMenuRes = UserPrefs.getUserBean();
            mineMenuRes.setTenantId(bean.getTenantId());
            UserPrefs.saveUserBean(mineMenuRes);
            requestUserHome();
        }
    }

    /**
     * Banner images are created as SimpleDraweeView, an ImageView subclass, so the cast in
     * displayImage holds. Null items are skipped; the placeholder, error and fallback images all
     * use the empty drawable.
     */
    private static class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object objUrl, View view) {
            loadBannerImage(context, objUrl, ((ImageView) view));
        }

        public void loadBannerImage(Context context, Object obj, ImageView view) {
            if (obj != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.empty)
                        .error(R.drawable.empty)
                        .fallback(R.drawable.empty);
                com.bumptech.glide.Glide.with(context).load(obj).apply(options).into(view);
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            return new SimpleDraweeView(context);
        }
    }

}
