/*
 * Runs the home tab: it loads page data through HomePresenter and shows the quick-entry list, the
 * banner carousel, the instalment bill card, the message badge and a panel for switching merchant
 * or role. initView wires the views and listeners and then sets viewCreated. After that,
 * onResumeFragment tracks exposure, reloads merchant data when the permission cache has expired
 * and rebuilds the permission list. loadData, which pull-to-refresh also calls, loads the page
 * directly when no user is stored; otherwise it first requests a permission switch, and that
 * callback updates the user and then either opens a main screen or refreshes the page. Presenter
 * results come back through the HomeContract.View2 callbacks, which set hasOperationData and may
 * start the two-step guide; closing the guide runs the update check. EventBus events, registered
 * from onCreate to onDestroy, trigger refreshes, account-income or merchant-info actions and
 * customer-phone loading.
 */
package com.dravobex.guizhu.ui.home.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dormefen.comlib.utils.ActivityManager
import com.dormefen.comlib.utils.ActivityUtil
import com.dormefen.comlib.utils.CollectionUtil
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.QapmMonitor
import com.dravobex.guizhu.bean.CustomerPhoneBean
import com.dravobex.guizhu.bean.HomeNewMsgBean
import com.dravobex.guizhu.bean.HomePageInfoBean
import com.dravobex.guizhu.bean.KingAreaBean
import com.dravobex.guizhu.bean.KingKongBean
import com.dravobex.guizhu.bean.MerchantIdInfoListRes
import com.dravobex.guizhu.bean.PermissionSwitchInfo
import com.dravobex.guizhu.bean.RoleList
import com.dravobex.guizhu.bean.StagingRepayOrderBean
import com.dravobex.guizhu.bean.TENANTID_GUIZHU
import com.dravobex.guizhu.bean.TrackRequestParam
import com.dravobex.guizhu.bean.TrackRequestShowParam
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.event.Constants
import com.dravobex.guizhu.event.Defaults
import com.dravobex.guizhu.event.Status
import com.dravobex.guizhu.event.TokenHolder
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.ui.base.fragment.BaseFragment
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.coop.activity.CorporationActivity
import com.dravobex.guizhu.ui.global.dialog.CustomerPhoneDialog
import com.dravobex.guizhu.ui.global.fragment.GrayFrameLayout
import com.dravobex.guizhu.ui.global.fragment.GrayModeManager
import com.dravobex.guizhu.ui.global.util.MainPageNavigator
import com.dravobex.guizhu.ui.home.adapter.HomeKingListAdapter
import com.dravobex.guizhu.ui.home.adapter.HomePageSwitchItemAdapter
import com.dravobex.guizhu.ui.home.config.SwitchGroupManager
import com.dravobex.guizhu.ui.home.track.HomeTracker
import com.dravobex.guizhu.ui.home.contract.HomeContract
import com.dravobex.guizhu.ui.home.presenter.HomePresenter
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.utils.PermissionHelper
import com.dravobex.guizhu.utils.UpdateChecker
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.WeChatHelper
import com.dravobex.guizhu.utils.WebNavigator
import com.dravobex.guizhu.utils.track.TrackDispatcher
import com.dravobex.guizhu.utils.track.constant.TrackConstants
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo
import com.dravobex.guizhu.widget.LottieAnimationRefreshHeader
import com.dravobex.guizhu.widget.dialog.UpdateDialog
import com.dravobex.guizhu.widget.roundView.RoundConstraintLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：Banner 轮播、金刚区、分期账单与主体/角色切换
 */
class HironHomeFragment : BaseFragment(), View.OnClickListener, HomeContract.View2 {

    private val layoutBanner: ConstraintLayout by lazy { findView(R.id.cl_banner) }
    private val banner: Banner by lazy { findView(R.id.banner) }
    private val bannerEmpty: ImageView by lazy { findView(R.id.iv_banner_empty) }

    private val rlKing: RecyclerView by lazy { findView(R.id.rl_king) }

    private val scrollview: NestedScrollView by lazy { findView(R.id.scrollview) }
    private val smartRefreshLayout: SmartRefreshLayout by lazy { findView(R.id.smartRefreshLayout) }
    /**
     * Gray frame around the whole page. It is registered with GrayModeManager in bindGrayLayers
     * and unregistered in onDestroy.
     */
    private val layoutHome: GrayFrameLayout by lazy { findView(R.id.gray_fg_home) }
    /**
     * Looked up in the host activity rather than in this fragment's layout, so it stays null if
     * the activity has no such view.
     */
    private var grayTabBar: GrayFrameLayout? = null
    private var grayTabBarScan: GrayFrameLayout? = null
    // 当前切换弹窗绑定的 adapter
    private var switchItemAdapter: com.dravobex.guizhu.ui.home.adapter.HomePageSwitchItemAdapter? = null

    private val ivTop: ImageView by lazy { findView(R.id.iv_top) }
    private val ivTopMask: ImageView by lazy { findView(R.id.iv_top_mask) }
    private val ivTitle: ImageView by lazy { findView(R.id.iv_title) }
    private val ivSwitchRole: ImageView by lazy { findView(R.id.iv_switch_role) }
    // 切换角色弹窗
    private val rvSwitchGroup: RecyclerView by lazy { findView(R.id.rv_switch_group) }
    private val layoutSwitchBg: ConstraintLayout by lazy { findView(R.id.layout_switch_bg) }

    // 引导页
    private val layoutGuide: ConstraintLayout by lazy { findView(R.id.layout_guide) }
    private val ivGuide1: ImageView by lazy { findView(R.id.iv_guide1) }
    private val ivGuide2: ImageView by lazy { findView(R.id.iv_guide2) }
    private val tvGuideNext: TextView by lazy { findView(R.id.tv_guide_next) }
    /**
     * Set to true by onPageInfo when the quick-entry or banner list has items, and by
     * onRepayOrder. Nothing in this class sets it back to false, so it decides both the empty
     * layout and the guide for as long as this instance lives.
     */
    private var hasOperationData: Boolean = false

    // 分期账单区
    private val layoutStageBill: ConstraintLayout by lazy { findView(R.id.layout_stage_bill) }
    private val viewDivBill: View by lazy { findView(R.id.view_div_bill) }
    private val layoutRepayBill: ConstraintLayout by lazy { findView(R.id.layout_repay_bill) }
    private val tvNoRepay: TextView by lazy { findView(R.id.tv_no_repay) }
    private val tvRepayDate: TextView by lazy { findView(R.id.tv_repay_date) }
    private val tvRepayAmount: TextView by lazy { findView(R.id.tv_repay_amount) }

    // 权限列表
    private var permissions: List<String>? = mutableListOf()

    private val ivBottom: ImageView by lazy { findView(R.id.iv_bottom) }
    /**
     * This list is handed to kingAdapter when the adapter is built. bindKingGroups changes it in
     * place rather than assigning a new list, then notifies the adapter.
     */
    private val kingGroups: ArrayList<List<KingAreaBean>> = ArrayList()

    private val kingAdapter: HomeKingListAdapter = HomeKingListAdapter(kingGroups)
    private val layoutEmpty: RoundConstraintLayout by lazy { findView(R.id.layout_empty) }
    private val ivMessage: ImageView by lazy { findView(R.id.iv_message) }
    private val viewMsgRead: TextView by lazy { findView(R.id.view_message_read) }

    private var refreshed = false
    /**
     * Becomes true only after an update dialog has actually been shown. From then on
     * checkAppUpdate does nothing for this fragment instance.
     */
    private var updateDialogShown = false
    /**
     * Starts at 1 while guide image 1 is on screen. Each click on the guide advances it, and 3
     * closes the guide.
     */
    private var guideStep = 1
    /**
     * Lets onResumeFragment ignore resume calls that arrive before initView has wired the views.
     */
    private var viewCreated = false

    /**
     * Calls createPresenter, so each call returns a new HomePresenter rather than mPresenter.
     */
    fun getPresenter(): BasePresenter<*> = createPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_hiron_home

    // ─── 初始化 ──────────────────────────────────────────────

    override fun initView(view: View) {
        // The quick-entry groups are laid out vertically, one row per group in kingGroups.
        rlKing.layoutManager = LinearLayoutManager(context)
        rlKing.adapter = kingAdapter

        if (context != null) {
            StatusBarUtil.setStatusBarDarkTheme(mActivity, true)
        }

        initRefresh()
        initScrollListener()
        bindGrayLayers()
        initSwitchGroup()
        initMessageEntry()
        // Must run after initSwitchGroup: it attaches its listener through switchItemAdapter?.,
        // which would silently skip the call while the adapter is still null.
        setupSwitchCallbacks()
        bindStagingClick()

        // Set last, so a resume during the setup above is still ignored.
        viewCreated = true
    }

    private fun bindGrayLayers() {
        // The two tab-bar frames belong to the host activity. They are registered here so that the
        // gray mode also covers the bottom bar.
        grayTabBar = activity?.findViewById(R.id.gray_tab_bar)
        grayTabBarScan = activity?.findViewById(R.id.gray_tab_bar_scan)
        GrayModeManager.getInstance().register(layoutHome)
        GrayModeManager.getInstance().register(grayTabBar)
        GrayModeManager.getInstance().register(grayTabBarScan)
        // Applies the last stored style at startup, before onPageInfo delivers a fresh cssStyle.
        setTabBarDark(UserPrefs.isCssStyleEnabled())
    }

    // ─── 引导页 ──────────────────────────────────────────────

    /**
     * 有运营数据且需要展示引导时，延迟 500ms 展示引导页；否则重置引导步骤。
     */
    private fun showGuideIfNeeded() {
        if (!hasOperationData) {
            return
        }
        if (UserPrefs.shouldShowHironGuide()) {
            // The guide is marked as shown when it is scheduled, not when the user finishes it.
            UserPrefs.markHironGuideShown()
            layoutGuide.setOnClickListener(this)
            tvGuideNext.setOnClickListener(this)
            // The guide appears 500 ms later, posted on layoutGuide itself.
            layoutGuide.postDelayed({
                showGuide()
            }, 500)
        } else {
            // When no guide is due, the step counter returns to 1.
            guideStep = 1
        }
    }

    /**
     * Each step sets its image's background in turn and later clears it again.
     */
    private fun showGuide() {
        layoutGuide.visibility = View.VISIBLE
        ivGuide1.visibility = View.VISIBLE
        ivGuide1.setBackgroundResource(R.drawable.bg_guide1)
        ivGuide2.setBackgroundResource(R.drawable.bg_guide2)
    }

    /**
     * 第 2 步显示引导图2；第 3 步关闭引导页并检查更新。
     */
    private fun nextGuideStep() {
        // Trace: the first click moves 1 to 2 and swaps image 1 for image 2; the second click
        // moves 2 to 3, hides the guide and runs the update check. Later clicks reach no branch.
        guideStep++
        when (guideStep) {
            2 -> {
                ivGuide1.visibility = View.GONE
                // Resource 0 removes the background drawable from the hidden image.
                ivGuide1.setBackgroundResource(0)
                ivGuide2.visibility = View.VISIBLE
            }
            3 -> {
                ivGuide2.visibility = View.GONE
                ivGuide2.setBackgroundResource(0)
                layoutGuide.visibility = View.GONE

                // checkAppUpdate returns early while shouldShowHironGuide is true, so the update
                // check runs here, after the guide closes.
                checkAppUpdate()
                onLoadEnd()
            }
        }
    }

    // ─── 切换角色按钮 ────────────────────

    private fun initSwitchGroup() {
        // Tapping the dim background behind the switch list closes the panel through onClick.
        layoutSwitchBg.setOnClickListener(this)
        rvSwitchGroup.layoutManager = LinearLayoutManager(mActivity)
        switchItemAdapter = HomePageSwitchItemAdapter(mActivity)
        rvSwitchGroup.adapter = switchItemAdapter
        layoutHome.setOnClickListener(this)
        ivSwitchRole.setOnClickListener(this)
    }

    private fun bindStagingClick() {
        layoutStageBill.setOnClickListener {
            startActivity(Intent(context, StagingBillListActivity::class.java))
        }
    }

    private fun initMessageEntry() {
        // Icon and badge start hidden. Only onUnreadCount shows the badge again.
        ivMessage.setVisibility(View.GONE)
        viewMsgRead.setVisibility(View.GONE)
        ivMessage.setOnClickListener {
            // The click event is tracked first, then the "message" route opens through ARouter.
            TrackDispatcher.track("home", "homePage", "newsReminder_click", TrackRequestParam(), TrackDeviceInfo.getTrackingInfo())
            ARouter.getInstance().build("message").navigation()
        }
    }

    // ─── 加载数据 ─────────────────────────────────────────────

    private fun loadMerchantData() {
        // Runs only for a logged-in user with a stored user bean. It uses UserPrefs.getRoleId(),
        // whereas loadData uses the bean's roleId.
        if (!UserPrefs.isLoggedIn()) return
        val user = UserPrefs.getUserBean() ?: return
        val p = mPresenter as HomeContract.Presenter?
        p?.loadPermissionSwitch(user.groupId, UserPrefs.getRoleId())
    }

    // ─── 加载权限列表 ─────────────────────────────────────────

    private fun loadPermissionList() {
        // When no user bean is stored, the previous permissions list is kept. A null result from
        // getMenuAnchors becomes an empty list, so readers never see null after a load.
        val user = UserPrefs.getUserBean()
        if (user != null) {
            this.permissions = PermissionHelper.getMenuAnchors(user.permissionInfo)
            if (permissions == null) {
                permissions = mutableListOf()
            }
        }
    }

    // ─── 顶部滚动效果 ─────────────────────────────────────────

    /**
     * 滚动时顶部背景图逐渐透明，动画范围为 320/375 屏宽减去 98dp。
     */
    private fun initScrollListener() {
        var screenW = DisplayUtil.getScreenWidth()
        // Worked example: on a 1080 px wide screen with dp2px(98f) = 294, fadeHeight = 1080 * 320
        // / 375 - 294 = 921 - 294 = 627, using integer division.
        val fadeHeight = screenW * 320 / 375 - DisplayUtil.dp2px(98f)

        scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, _, scrollY, _, _ ->
            // 滚动到底部结束滚动场景，回到顶部重新开始
            try {
                // When the content bottom is within the viewport, the scroll scene stops; back at
                // scrollY 0 it starts again. Any error from the monitor is ignored.
                if (nestedScrollView.getChildAt(0).getBottom() <= nestedScrollView.getHeight() + nestedScrollView.getScrollY()) {
                    QapmMonitor.stopScene("other_homepage_scroll")
                } else if (nestedScrollView.getScrollY() == 0) {
                    QapmMonitor.startScene("other_homepage_scroll")
                }
            } catch (e: Throwable) {
            }
            // Each pixel scrolled takes 4 off alpha. With fadeHeight 627 and scrollY 100, alpha is
            // 227; from scrollY 157 on, it is clamped to 0.
            var alpha = fadeHeight - 4 * scrollY
            if (alpha < 0) {
                alpha = 0
            }
            // The mask shows only once the top image has faded out completely.
            ivTopMask.setVisibility(if (alpha == 0) View.VISIBLE else View.GONE)
            // Scales alpha to 0..255. For example, 227 * 255 / 627 = 92, and at scrollY 0 the
            // result is the full 255.
            ivTop.setImageAlpha(alpha * 255 / fadeHeight)
            // 滚过一半后切换为暗色图标
            val dark = alpha < fadeHeight / 2
            // Dark icons apply once alpha drops below fadeHeight / 2. With 627 that is 313,
            // reached at scrollY 79 (627 - 316 = 311).
            applyTitleTheme(dark)
        })
    }

    /**
     * Called on every scroll event. It swaps the message, title and switch icons together so they
     * always match.
     */
    private fun applyTitleTheme(dark: Boolean) {
        ivMessage.setImageResource(
            if (dark) R.drawable.icon_message_dark else R.drawable.icon_message
        )
        ivTitle.setImageResource(
            if (dark) R.drawable.bg_home_title_dark else R.drawable.bg_home_title_white
        )
        ivSwitchRole.setImageResource(
            if (dark) R.drawable.icon_home_switch_group_dark else R.drawable.icon_home_switch_group
        )
    }

    override fun onPauseFragment() {
        super.onPauseFragment()

        // Ends the page-show monitoring scene that onResumeFragment starts.
        QapmMonitor.stopScene("other_homepage_show")

        // A global schema value: it is "1" while this page is resumed and "2" after it pauses.
        TrackConstants.Version.SCHEMA_VERSION = "2"

        // 离开页面时收起切换弹层
        layoutSwitchBg.visibility = View.GONE
        rvSwitchGroup.visibility = View.GONE
    }

    override fun onResumeFragment() {
        // Each step below relies on views and listeners that initView sets up.
        if (!viewCreated) return

        QapmMonitor.startScene("other_homepage_show")

        TrackConstants.Version.SCHEMA_VERSION = "1"

        StatusBarUtil.setStatusBarDarkTheme(mActivity, true)
        trackHomeShow()
        // Merchant data reloads only when PermissionHelper reports its cache as expired, not on
        // every resume.
        if (PermissionHelper.isCacheExpired()) {
            loadMerchantData()
        }

        loadPermissionList()

        // Re-measures after resume, because the quick-entry list height may have changed.
        checkBottomVisibility()

        onLoadEnd()
    }

    private fun onSwitchRoleClick() {
        // Without a root view, no request is made. Otherwise the merchant ID list loads and
        // arrives in onMerchantIdList, which opens the switch panel.
        if (rootView == null) return

        val p = mPresenter as HomeContract.Presenter?
        p?.loadMerchantIdList()
    }

    // ─── 数据加载 ──────────────────────────────────────────────

    override fun createPresenter(): HomeContract.Presenter {
        // Each call builds a new presenter bound to this view.
        return HomePresenter(this)
    }

    override fun onFirstVisible() {}

    /**
     * Without a stored user, page info and repay orders load at once. Otherwise the permission
     * switch runs first, and onPermissionSwitch refreshes the page afterwards.
     */
    override fun loadData() {
        val user = UserPrefs.getUserBean()
        if (user == null) {
            refreshHomeData()
        } else {
            val p = mPresenter as HomeContract.Presenter?
            p?.loadPermissionSwitch(user.groupId, user.roleId)
        }
        // Runs on every load, subject to the guards inside checkAppUpdate.
        checkAppUpdate()
    }

    private fun checkAppUpdate() {
        // 引导页待展示时不检查更新
        if (UserPrefs.shouldShowHironGuide()) return
        if (!updateDialogShown) {
            // The result arrives in a callback. A null result or a null current activity ends it
            // without a dialog.
            UpdateChecker.checkUpdate{ result ->
                if (result == null) return@checkUpdate
                val activity = ActivityManager.current()
                if (activity == null) return@checkUpdate
                if (UpdateChecker.needsUpdate(result.data)) {
                    val dialog = UpdateDialog(activity, result.data)
                    dialog.setUpdateInfo(result.data)
                    // The dialog is built whenever an update is needed, but it is shown, and the
                    // flag set, only while that activity is still running.
                    if (ActivityUtil.isRunning(activity)) {
                        dialog.show()
                        updateDialogShown = true
                    }
                }
            }
        }
    }

    // ─── SmartRefreshLayout ────────────────────────────────────

    private fun initRefresh() {
        // Records a refresh time as soon as the view is set up, which
        // PermissionHelper.isCacheExpired later compares against.
        PermissionHelper.markRefreshed()
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        // Only pull-to-refresh is enabled. Load-more and auto load-more stay off.
        smartRefreshLayout.setRefreshHeader(LottieAnimationRefreshHeader(activity) as RefreshHeader?)
        // The refresh callback sets refreshed, so refreshHomeData passes true to loadPageInfo for
        // every load after a manual pull.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener { _ ->
            refreshed = true
            // Clears any earlier no-more-data state before reloading.
            smartRefreshLayout.setNoMoreData(false)
            loadData()
        })
    }

    fun moveRefreshHeader(distance: Int) {
        // Acts only while the header is open; the value is passed to
        // SmartRefreshLayout.finishRefresh. Page-info callbacks pass 300.
        if (smartRefreshLayout.state.isOpening) {
            smartRefreshLayout.finishRefresh(distance)
            smartRefreshLayout.setNoMoreData(false)
        }
    }

    private fun onLoadEnd() {
    }

    // ─── 灰色模式 ──────────────────────────────────────────────

    private fun setTabBarDark(dark: Boolean) {
        GrayModeManager.getInstance().setGrayEnabled(dark)
    }

    // ─── 消息角标 ──────────────────────────────────────────────

    override fun showLoading() {
        // The badge hides while a request is loading and returns only through onUnreadCount.
        viewMsgRead.visibility = View.GONE
    }

    override fun hideLoading() {}
    override fun onUnreadCount(unreadCount: Int) {
        // 0 hides the badge, and anything above 99 shows "99+" (for example, 150 becomes "99+").
        if (unreadCount == 0) {
            viewMsgRead.visibility = View.GONE
        } else {
            viewMsgRead.visibility = View.VISIBLE
            viewMsgRead.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        }
    }

    /**
     * 权限切换结果回调：更新用户信息，按租户跳转或刷新首页与权限列表。
     */
    override fun onPermissionSwitch(resultBean: ResultBean<PermissionSwitchInfo>) {
        // Every exception in this callback is swallowed. A null from fetchHideMallTab counts as
        // false.
        try {
            // Ignores the result if the user has logged out or no user bean is stored.
            if (!UserPrefs.isLoggedIn() || UserPrefs.getUserBean() == null)
                return
            val permissionSwitchInfo = resultBean.data
            // The user is updated before the tenant check below reads UserPrefs.getUserBean().
            SwitchGroupManager.updateUserBean(permissionSwitchInfo)

            if (TextUtils.equals(UserPrefs.getUserBean().tenantId, TENANTID_GUIZHU)) {
                val hideMall = MainPageNavigator.fetchHideMallTab() == true
                if (hideMall) {
                    // For this tenant with the mall tab hidden, the role is marked checked and
                    // disabled, the refresh time is reset and the hidden-mall main screen opens.
                    PermissionHelper.setIsChecked(true)
                    PermissionHelper.setRoleDisabled()
                    PermissionHelper.markRefreshed()
                    MainPageNavigator.openHideMallMain()
                } else {
                    // The other branch opens the regular main screen and clears
                    // WalletHelper.bindPending. Both branches return without refreshing this page.
                    MainPageNavigator.openMainActivity()
                    WalletHelper.bindPending = false
                }
                return
            }

            // For any other tenant, page info and repay orders reload first, then the permissions
            // are rebuilt from this response rather than from UserPrefs.
            refreshHomeData()

            permissions = PermissionHelper.getMenuAnchors(resultBean.data.permissionInfo)
            if (permissions == null) {
                permissions = mutableListOf()
            }

            checkPermissionEmpty()

            // A role event with value 1 is posted, then the refresh time is recorded.
            PermissionHelper.postRoleEvent(1)
            PermissionHelper.markRefreshed()
        } catch (ignored: Throwable) {
        }
    }

    private fun checkPermissionEmpty() {
        if (CollectionUtil.isEmpty(permissions)) {
        }
    }

    private fun refreshHomeData() {
        // Passes refreshed, which is true only once a manual pull has happened. The repay-order
        // request follows.
        val p = mPresenter as HomeContract.Presenter?
        p?.loadPageInfo(refreshed)
        fetchHomeInfo()
        onLoadEnd()
    }

    private fun fetchHomeInfo() {
        val p = mPresenter as HomeContract.Presenter?
        p?.loadRepayOrders()
    }

    // ─── 点击 ──────────────────────────────────────────────────

    override fun onClick(v: View) {
        // Each click is bracketed by the monitor's enter and exit calls. Only the guide, the
        // switch icon and the panel background have branches.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        // The whole guide layer and its next button advance the same step counter.
        if (v === layoutGuide || v === tvGuideNext) {
            nextGuideStep()
        } else if (v === ivSwitchRole) {
            onSwitchRoleClick()
        } else if (v === layoutSwitchBg) {
            hideSwitchGroupPanel()
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    private fun hideSwitchGroupPanel() {
        layoutSwitchBg.visibility = View.GONE
        rvSwitchGroup.visibility = View.GONE
        // Closing the panel counts as the home page being shown again.
        trackHomeShow()
    }

    // ─── 切换角色 ──────────────────────────────────────────────

    /**
     * 主体/角色切换回调：groupId/roleId 与名称非空时重新绑定。
     */
    private fun setupSwitchCallbacks() {
        // Reloads permissions for the chosen merchant's groupId and roleId, but only when both
        // groupId and the display name are non-empty.
        val merchantListener = object : com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager.OnMerchantSwitchListener {
            override fun onConfirm(info: MerchantIdInfoListRes?) {
                if (info == null) return
                if (!TextUtils.isEmpty(info.groupId) && !TextUtils.isEmpty(info.merchantShowName)) {
                    val p = mPresenter as HomeContract.Presenter?
                    p?.loadPermissionSwitch(info.groupId, info.roleId)
                }
            }
            override fun onCancel() {}
        }
        // Keeps the current user's groupId and swaps in only the chosen roleId, again only when id
        // and name are non-empty.
        val roleListener = object : com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager.OnRoleSwitchListener {
            override fun onConfirm(info: RoleList?) {
                if (info == null) return
                if (!TextUtils.isEmpty(info.roleId) && !TextUtils.isEmpty(info.roleName)) {
                    val user = UserPrefs.getUserBean() ?: return
                    val p = mPresenter as HomeContract.Presenter?
                    p?.loadPermissionSwitch(user.groupId, info.roleId)
                }
            }
            override fun onCancel() {}
        }

        // 处理切换主体/切换角色两种场景
        switchItemAdapter?.setItemListener(object : com.dravobex.guizhu.ui.home.adapter.HomePageSwitchItemAdapter.OnItemClickListener {
            override fun itemClick(item: com.dravobex.guizhu.bean.common.HomeSwitchGroupRoleBean?) {
                // The panel closes on any item click before the item is checked, even if the item
                // is null.
                rvSwitchGroup.visibility = View.GONE
                layoutSwitchBg.visibility = View.GONE
                if (item == null) return
                // Type 0 lists merchants and type 1 lists roles. A list with a single entry opens
                // no dialog, and other types do nothing.
                when (item.switchType) {
                    0 -> { // 切换主体
                        val merchants = item.merchantList ?: return
                        if (merchants.size > 1) {
                            com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager.showGroupDialog(mActivity, merchants, merchantListener)
                        }
                    }
                    1 -> { // 切换角色
                        val roles = item.roleList ?: return
                        if (roles.size > 1) {
                            val user = UserPrefs.getUserBean() ?: return
                            // The user's current roleId is passed so the dialog can tell which
                            // role is active.
                            com.dravobex.guizhu.ui.mine.switcher.SwitchDialogManager.showRoleDialog(mActivity, roles, roleListener, user.roleId)
                        }
                    }
                }
            }
        })
    }

    private fun showSwitchGroups() {
        val user = UserPrefs.getUserBean() ?: return
        // The groups come from the stored user's permissionInfo. If there are none, the panel
        // stays closed.
        val items = SwitchGroupManager.getSwitchGroups(user.permissionInfo)
        if (CollectionUtil.isEmpty(items)) {
            return
        }
        rvSwitchGroup.visibility = View.VISIBLE
        layoutSwitchBg.visibility = View.VISIBLE
        switchItemAdapter?.setData(items)
    }

    // ─── 金刚区 ────────────────────────────────────────────────

    private fun bindKingGroups(kingKongList: MutableList<KingKongBean>?) {
        // Names and groups are cleared first, so an empty or null input leaves an empty list on
        // screen.
        kingGroups.clear()
        kingAdapter.getGroupNames().clear()
        if (CollectionUtil.isEmpty(kingKongList)) {
            kingAdapter.notifyDataSetChanged()
            return
        }
        // A name is added for each non-null configGroupName, and a group only for a non-null
        // groupList. Null items are skipped.
        for (item in kingKongList!!) {
            item?.configGroupName?.let { kingAdapter.getGroupNames().add(it) }
            val list = item?.groupList ?: continue
            kingGroups.add(list)
        }
        kingAdapter.notifyDataSetChanged()
    }

    // ─── Banner ────────────────────────────────────────────────

    private fun setupBanner(bannerList: MutableList<KingAreaBean>?) {
        // Under this business flag the banner is hidden whatever list arrives.
        if (PermissionHelper.hasBusiness1001003()) {
            layoutBanner.visibility = View.GONE
            banner.visibility = View.GONE
            return
        }

        if (bannerList == null || bannerList.isEmpty()) {
            layoutBanner.visibility = View.GONE
            banner.visibility = View.GONE
            return
        }
        layoutBanner.visibility = View.VISIBLE
        banner.visibility = View.VISIBLE
        // One image per item in list order, so a banner position indexes bannerList directly.
        val images = ArrayList<String>()
        for (item in bannerList) {
            images.add(item.image ?: "")
        }
        // Slides change every 3000 ms.
        banner.setImageLoader(MyLoader())
            .setDelayTime(3000)
            .setImages(images)
            .setIndicatorGravity(6)
        // Clipping to the outline below rounds the banner corners.
        banner.setClipToOutline(true)
        banner.setOutlineProvider(RoundOutlineProvider())
        banner.setOnBannerListener { position ->
            val item = bannerList[position]
            // Tracking uses a 1-based position, so the first slide is reported as 1.
            HomeTracker.trackBannerClick(position + 1, item.name, item.jumpUrl)

            val param = item
            // Banner clicks pass forceLogin false, so they never post a TokenHolder event.
            handleJump(
                param.jumpUrl,
                param.jumpType,
                param.appletId,
                param.appletType,
                param.mustLoginFlag,
                false
            )
        }

        // start() runs after images and listener are set, so playback begins with the new list.
        banner.start()
    }

    private fun handleJump(
        jumpUrl: String?,
        jumpType: Int,
        appletId: String?,
        appletType: Int,
        mustLoginFlag: Int,
        forceLogin: Boolean
    ) {
        // Order of checks: an empty URL does nothing; the literal "WannabeBoss" opens
        // CorporationActivity; jumpType 1 launches a mini program; otherwise mustLoginFlag 1
        // requires login before the route opens.
        if (TextUtils.isEmpty(jumpUrl)) return
        if (jumpUrl == "WannabeBoss") {
            startActivity(Intent(context, CorporationActivity::class.java))
            return
        }
        // Example: jumpType 1 and mustLoginFlag 1 while logged out sends the user to login; when
        // logged in, the mini program launches with appletId and appletType.
        if (1 == jumpType) {
            if (1 == mustLoginFlag && !UserPrefs.isLoggedIn()) {
                UserPrefs.goToLogin()
            } else {
                WeChatHelper.launchMiniProgram(context, jumpUrl, appletId, appletType)
            }
        } else if (1 == mustLoginFlag) {
            // Example: jumpType 0 and mustLoginFlag 1 while logged in opens the route, or posts
            // TokenHolder when forceLogin is true.
            if (UserPrefs.isLoggedIn()) {
                if (forceLogin) {
                    // 直接post TokenHolder 事件
                    EventBus.getDefault().post(TokenHolder(jumpUrl))
                } else {
                    openRoute(jumpUrl)
                }
            } else {
                UserPrefs.goToLogin()
            }
        } else {
            openRoute(jumpUrl)
        }
    }

    // ─── EventBus ──────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Registration is tied to onCreate and onDestroy, so events can reach this fragment
            // even while its view is paused. Errors are only printed.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removes the three gray layers registered in bindGrayLayers, then the EventBus
            // subscription.
            GrayModeManager.getInstance().unregister(layoutHome)
            GrayModeManager.getInstance().unregister(grayTabBar)
            GrayModeManager.getInstance().unregister(grayTabBarScan)
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a login response marker, the permission refresh time is reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LoginOn(response: Constants.ResponseMarker) { PermissionHelper.resetRefreshTime() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LoginOff(response: Constants.RequestMarker) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionChanged(event: Status.StateHolder) {
        // Reads the static state, not the event instance. Only state 2 refreshes page info and
        // repay orders.
        if (2 == Status.StateHolder.state) {
            refreshHomeData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestEvent(settings: Defaults.Settings2) {
        // The mode is read from the static field. 1 opens account income, 2 loads merchant info, 3
        // loads the customer phones, and any other value is ignored.
        if (1 == Defaults.Settings2.mode) {
            PayCollectHelper.openAccountIncome(mActivity)
        } else if (2 == Defaults.Settings2.mode) {
            val p = mPresenter as HomeContract.Presenter?
            p?.loadMerchantInfo(2)
        } else if (3 == Defaults.Settings2.mode) {
            val p = mPresenter as HomeContract.Presenter?
            p?.loadCustomerPhone()
        }
    }

    /**
     * 上报首页曝光，并上报 Banner 曝光。
     */
    private fun trackHomeShow() {
        TrackDispatcher.track(
            "home",
            "homePage",
            "homePage_show",
            TrackRequestShowParam(),
            TrackDeviceInfo.getTrackingInfo()
        )
        HomeTracker.reportBannerShow()
    }

    // ─── Banner using Glide ──────────────────────────────────────

    private class MyLoader : ImageLoader() {
        /**
         * The view comes from createImageView, so it is cast to ImageView and loaded with Glide.
         */
        override fun displayImage(context: Context, path: Any, imageView: View) {
            val simpleDraweeView = imageView as ImageView
            loadImage(context, path, simpleDraweeView)
        }

        /**
         * 占位、兜底与错误图均使用 R.drawable.empty
         */
        fun loadImage(context: Context, path: Any, imageView: ImageView) {
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.empty)
                .fallback(R.drawable.empty)
                .error(R.drawable.empty)
            Glide.with(context).load(path)
                .apply(requestOptions)
                .into(imageView)
        }

        override fun createImageView(context: Context): ImageView {
            // SimpleDraweeView extends ImageView, which the cast in displayImage depends on.
            val i = SimpleDraweeView(context)

            return i
        }
    }

    // Banner 圆角裁剪
    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The rounded corners have an 8 dp radius and take the view's current size on each
            // outline request.
            outline.setRoundRect(0, 0, view.width, view.height, DisplayUtil.dp2px(8f).toFloat())
        }
    }

    // ─── 首页数据 ──────────────────────────────────────────────

    override fun onPageInfo(bean: HomePageInfoBean?) {
        // 宿主 Activity 不在运行中时忽略回调
        if (mActivity != null && ActivityUtil.isRunning(mActivity)) {
            // The refresh header closes only while the host is running. Otherwise the whole result
            // is dropped.
            moveRefreshHeader(300)
        } else {
            return
        }
        // A null page shows the empty layout and leaves the previous content as it was.
        if (bean == null) {
            layoutEmpty.visibility = View.VISIBLE
            return
        }
        // 标记是否有运营数据
        if (bean.kaKingKongList != null && !bean.kaKingKongList!!.isEmpty()) {
            // Example: an empty quick-entry list with two banners still counts as operation data
            // because of the banner check below.
            hasOperationData = true
        }
        // Banner data goes to the tracker before the emptiness check, so it is stored even when
        // the page turns out empty.
        HomeTracker.updateKingAreas(bean.bannerList)

        if (bean.bannerList!= null && !bean.bannerList!!.isEmpty()) {
            hasOperationData = true
        }
        // Because onRepayOrder also sets the flag, an earlier repay order keeps the empty layout
        // hidden.
        if (!hasOperationData) {
            layoutEmpty.visibility = View.VISIBLE
            return
        } else {
            layoutEmpty.visibility = View.GONE
        }

        // 金刚区
        bindKingGroups(bean.kaKingKongList)
        // Banner
        setupBanner(bean.bannerList)
        // 更新背景样式
        bean.cssStyle?.let { css ->
            UserPrefs.setCssStyle(css)
            // The server style is stored for the next start and applied to the gray layers at
            // once.
            setTabBarDark(css)
        }
        checkBottomVisibility()
        // Runs last, after the content is bound, so the guide appears over a filled page.
        showGuideIfNeeded()
    }

    private fun checkBottomVisibility() {
        // Measures 300 ms later, once the list has been laid out.
        rlKing.postDelayed({
            val rect = Rect()
            rlKing.getGlobalVisibleRect(rect)
            val screenH = DisplayUtil.getScreenHeight()
            // Example: with a screen 2340 px high, rect.bottom 1900 and dp2px(163f) = 489, the sum
            // 2389 exceeds 2340, so the bottom image shows.
            if (rect.bottom + DisplayUtil.dp2px( 163f) > screenH) {
                ivBottom.visibility = View.VISIBLE
            } else {
                ivBottom.visibility = View.GONE
            }
        }, 300)
    }

    override fun onPageInfoUpdated(bean: HomePageInfoBean?) {
        // An update only closes the refresh header; the content is not rebound.
        moveRefreshHeader(300)
    }

    override fun onMerchantInfo(merchantInfoBean: MerchantInfoBean?, vararg assertManager: Int) {
        // Mode 2 from onRequestEvent passes 2 and opens the account web page. No value, or any
        // other first value, takes the open-account flow.
        if (assertManager.isNotEmpty() && assertManager[0] == 2) {
            WalletHelper.openAccountWeb(merchantInfoBean)
        } else {
            WalletHelper.navigateToOpenAccount(mActivity, merchantInfoBean)
        }
    }

    private fun openRoute(route: String?) {
        WebNavigator.openWebView(route)
    }

    override fun onNewMsg(bean: HomeNewMsgBean?) {
    }

    /**
     * 分期账单：无还款金额或金额不大于 0 时显示无需还款，否则显示本月应还。
     */
    override fun onRepayOrder(orderBean: StagingRepayOrderBean) {
        // Any repay result counts as operation data and shows the bill area, even when nothing is
        // due.
        hasOperationData = true
        // 有数据，显示账单区
        layoutStageBill.visibility = View.VISIBLE
        viewDivBill.visibility = View.VISIBLE
        // A null amount shows the no-repayment text.
        val repay = orderBean.repayAmount
        if (repay == null) {
            layoutRepayBill.visibility = View.GONE
            tvNoRepay.visibility = View.VISIBLE
            return
        }

        // Example: amount 1200.50 with month "6" shows "6月应还" and "￥1200.50". An amount of 0 or
        // less shows the no-repayment text.
        if (repay.toDouble() > 0) {
            layoutRepayBill.visibility = View.VISIBLE
            tvNoRepay.visibility = View.GONE
            tvRepayDate.text = orderBean.repayMonth + "月应还"
            tvRepayAmount.text = "￥" + orderBean.repayAmount
        } else {
            layoutRepayBill.visibility = View.GONE
            tvNoRepay.visibility = View.VISIBLE
        }
    }

    /**
     * 客服电话列表非空时显示客服电话弹窗
     */
    override fun onCustomerPhone(bean: CustomerPhoneBean) {
        // The check is true both for a null list and for an empty one, so the dialog opens only
        // with at least one phone.
        if (bean.list?.isEmpty() != false) {
            return
        }
        bean.list?.let { CustomerPhoneDialog.show(mActivity, it) }
    }

    override fun onMerchantIdList(merchantList: MutableList<MerchantIdInfoListRes>) {
        // Stores the list and then opens the panel. The panel's groups come from the user's
        // permissionInfo, not from this list.
        SwitchGroupManager.updateMerchantList(merchantList)
        showSwitchGroups()
    }
}
