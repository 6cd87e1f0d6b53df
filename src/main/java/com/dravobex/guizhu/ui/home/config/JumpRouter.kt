/*
 * Turns a home-screen function entry into one navigation action, using its jumpUrl, jumpType,
 * applet fields and two flags. handleJump first checks authFlag and the user's role. dispatchJump
 * then tests jumpUrl against a fixed sequence of keywords and acts on the first match. It may
 * start an activity, open the webView route through ARouter, launch a mini program, hand the URL
 * to the hosting main activity, or post an EventBus event. Several branches signal other screens
 * by writing the shared static Defaults.Settings2.mode just before posting. resolveTestUrl is a
 * separate helper that rewrites test H5 hosts in developer mode.
 */
package com.dravobex.guizhu.ui.home.config

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.Base64Util
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.URLUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.event.Defaults
import com.dravobex.guizhu.event.TokenHolder
import com.dravobex.guizhu.ui.financial.activity.FinancialManagerActivity
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity
import com.dravobex.guizhu.ui.global.activity.MainActivity
import com.dravobex.guizhu.ui.global.activity.StockShopActivity
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper
import com.dravobex.guizhu.ui.mine.activity.SetActivity
import com.dravobex.guizhu.ui.mine.fragment.MineFragment
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInHintActivity
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.DevModeHelper
import com.dravobex.guizhu.utils.PermissionHelper
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.WeChatHelper
import org.greenrobot.eventbus.EventBus

/**
 * 首页跳转路由器
 * 统一处理所有 function jumpUrl 的类型判断与页面跳转
 */
object JumpRouter {

    /**
     * Matched the same way as the string literals in dispatchJump: a jumpUrl matches when it is
     * the keyword or any substring of it.
     */
    val scanHighFrequency: String = "scan_highFrequency"
    val colleageHighFrequency: String = "colleage_highFrequency"

    /**
     * 开发者模式下替换测试环境 H5 地址的域名部分
     */
    fun resolveTestUrl(jumpUrl: String): String {
        // Outside developer mode, and for URLs that do not start with the fixed test prefix, the
        // input is returned unchanged.
        if (!DevModeHelper.isDeveloperUnlocked) return jumpUrl
        val localJumpUrl = "http://h5.test.example/"
        if (!jumpUrl.startsWith(localJumpUrl)) {
            return jumpUrl
        }
        val path = URLUtil.getPath(jumpUrl)
        val index = jumpUrl.indexOf(path, localJumpUrl.length - 1)
        // indexOf returns -1 when the path is not found, and that case keeps the original URL.
        return if (index > 0) {
            UserPrefs.getLocalHost() + jumpUrl.substring(index + 1)
        } else {
            jumpUrl
        }
    }

    /**
     * 入口：处理跳转
     */
    fun handleJump(
        context: Context,
        jumpUrl: String,
        jumpType: String,
        appletId: String,
        appletType: String,
        mustLoginFlag: String,
        authFlag: String
    ) {
        // An empty jumpUrl never reaches dispatchJump; it only shows a coming-soon toast.
        if (TextUtils.isEmpty(jumpUrl)) {
            ToastUtil.showShort("敬请期待")
            return
        }
        // Only authFlag "1" allows navigation. Otherwise users whose role type is null or 0 get
        // the become-owner dialog. Everyone else, including users whose role lookup throws, gets a
        // no-access toast.
        if (isAuthFlagEnabled(authFlag)) {
            dispatchJump(context, jumpUrl, jumpType, appletId, appletType)
        } else if (hasPlatformRole()) {
            HomeDialogHelper.showToBeBossDialog(context)
        } else {
            ToastUtil.showShort("对不起，您无访问权限，请联系平台确认")
        }
    }

    private fun dispatchJump(
        context: Context,
        jumpUrl: String,
        jumpType: String,
        appletId: String,
        appletType: String
    ) {
        // Branches are tried in order and the first true one wins. Most keyword tests call
        // "Keyword".contains(jumpUrl), so they match the keyword or any part of it: "Set" opens
        // settings, and "Stages" reaches StagesBill before StagesOrder. JoinPlatform alone needs
        // an exact match, while handleTag is searched for inside jumpUrl.
        when {
            isMainTagTarget(context, jumpUrl) -> {
                // The cast in the else branch cannot fail, because isMainTagTarget is only true
                // for a MainActivity or a HideMallMainActivity context. Both activities receive
                // the whole jumpUrl.
                if (context is MainActivity) forwardToMain(context, jumpUrl)
                else (context as HideMallMainActivity).startCodeScan(jumpUrl)
            }

            isFinancialManage(jumpUrl) -> {
                // Passes MineFragment.serviceFlags as it stands at the moment of the jump.
                FinancialManagerActivity.start(
                    context, MineFragment.serviceFlags
                )
            }

            isJoinPlatform(jumpUrl) -> {
                context.startActivity(Intent(context, ApplySettleInHintActivity::class.java))
            }

            isWalletAccount(jumpUrl) -> {
                // Mode values posted through Settings2 are WalletAccount 1, AssetManager 2 and
                // ServicePhoneNum 3. MarketTool uses 5, and the scan and college high-frequency
                // keywords use 8 and 9.
                postTabEvent(1)
            }

            isStagesBill(jumpUrl) -> {
                openStagingBillList(context)
            }

            isStagesOrder(jumpUrl) -> {
                openStagingOrderList(context)
            }

            isServicePhoneNum(jumpUrl) -> {
                postTabEvent(3)
            }

            isSetting(jumpUrl) -> {
                openSettings(context)
            }

            isAssetManager(jumpUrl) -> {
                postTabEvent(2)
            }

            "CollectionSetting".contains(jumpUrl) -> {
                openWebViewWithRole()
            }

            "StockShop".contains(jumpUrl) -> {
                openStockShop(context)
            }

            "HengXiaoWei".contains(jumpUrl) -> {
                // The phone number from UserPrefs goes through Base64Util.encryptedHXWByAES before
                // it is placed in the mobile parameter.
                val url = UrlConfig.merchantBaseUrl +
                        "?channelCode=${UrlConfig.merchantCode}" +
                        "&mobile=${Base64Util.encryptedHXWByAES(UserPrefs.getPhone())}"
                openWebView(url)
            }

            "RealNameAuth".contains(jumpUrl) -> {
                // Posts a TokenHolder carrying loginHgsmUrl instead of navigating directly, so an
                // EventBus subscriber decides what to open.
                EventBus.getDefault().post(TokenHolder(UrlConfig.loginHgsmUrl))
            }

            "MarketTool".contains(jumpUrl) -> {
                postMarketToolEvent()
            }

            scanHighFrequency.contains(jumpUrl) -> {
                // Without the matching permission the method returns after a toast, and no event
                // is posted.
                if (!PermissionHelper.hasScanPermission()) {
                    ToastUtil.showShort(ResUtil.getString(R.string.no_permission_hint))
                    return
                }
                postPermissionEvent(8)
            }

            colleageHighFrequency.contains(jumpUrl) -> {
                if (!PermissionHelper.hasCabinetCollegePermission()) {
                    ToastUtil.showShort(ResUtil.getString(R.string.no_permission_hint))
                    return
                }
                postPermissionEvent(9)
            }

            // jumpType is only consulted after every keyword test fails, so a keyword jumpUrl is
            // routed by keyword even when jumpType is "1".
            isAppletJumpType(jumpType) -> {
                openAppletPage(context, jumpUrl, appletId, appletType)
            }

            else -> {
                // Anything unmatched is treated as a web address and opened through the webView
                // route.
                openWebView(jumpUrl)
            }
        }
    }

    // region 类型判断
    private fun isMainTagTarget(context: Context, url: String): Boolean {
        return (url.contains("handleTag") && context is MainActivity)
                || (url.contains("handleTag") && context is HideMallMainActivity)
    }

    private fun isFinancialManage(url: String) = "financialManageLife".contains(url)

    /**
     * Exact comparison, unlike the neighbouring substring tests.
     */
    private fun isJoinPlatform(url: String) = "JoinPlatform" == (url)

    private fun isWalletAccount(url: String) = "WalletAccount".contains(url)

    private fun isStagesBill(url: String) = "StagesBill".contains(url)

    private fun isStagesOrder(url: String) = "StagesOrder".contains(url)

    private fun isServicePhoneNum(url: String) =
        "ServicePhoneNum".contains(url)

    private fun isSetting(url: String) = "Setting".contains(url)

    private fun isAssetManager(url: String) =
        "AssetManager".contains(url)

    private fun isAppletJumpType(jumpType: String) = "1" == jumpType

    private fun isAuthFlagEnabled(authFlag: String) = "1" == authFlag
    // endregion

    // region 具体跳转实现
    private fun openWebView(url: String) {
        ARouter.getInstance().build("webView").withString("url", url)
            .navigation()
    }

    private fun openAppletPage(
        context: Context,
        jumpUrl: String,
        appletId: String,
        appletType: String
    ) {
        // appletType is converted with FormatUtil.str2Int before it reaches WeChatHelper; jumpUrl
        // and appletId are passed through unchanged.
        WeChatHelper.launchMiniProgram(
            context,
            jumpUrl,
            appletId,
            FormatUtil.str2Int(appletType)
        )
    }

    private fun forwardToMain(activity: MainActivity, jumpUrl: String) {
        activity.scanCodeForResult(jumpUrl)
    }

    private fun openSettings(context: Context) {
        context.startActivity(Intent(context, SetActivity::class.java))
    }

    private fun openWebViewWithRole() {
        // Without a stored user bean nothing opens. roleName is appended with "&", so
        // collectMoneySettingUrl is expected to already carry a query string.
        val bean = UserPrefs.getUserBean() ?: return
        ARouter.getInstance().build("webView")
            .withString(
                "url",
                UrlConfig.collectMoneySettingUrl + "&roleName=" + bean.roleName
            ).navigation()
    }

    private fun openStockShop(context: Context) {
        context.startActivity(Intent(context, StockShopActivity::class.java))
    }

    private fun openStagingBillList(context: Context) {
        context.startActivity(Intent(context, StagingBillListActivity::class.java))
    }

    private fun openStagingOrderList(context: Context) {
        context.startActivity(Intent(context, StagingOrderActivity::class.java))
    }

    private fun postTabEvent(type: Int) {
        val event = Defaults.Settings2()
        // mode is set on Settings2 itself, not on the event instance, so subscribers read it from
        // the shared static value. It must be written before post, because EventBus's default
        // thread mode delivers to subscribers during the post call.
        Defaults.Settings2.mode = type
        EventBus.getDefault().post(event)
    }

    private fun postMarketToolEvent() {
        val event = Defaults.Settings2()
        // Same pattern as postTabEvent, with the fixed mode 5.
        Defaults.Settings2.mode = 5
        EventBus.getDefault().post(event)
    }

    private fun postPermissionEvent(type: Int) {
        val event = Defaults.Settings2()
        Defaults.Settings2.mode = type
        EventBus.getDefault().post(event)
    }

    /**
     * 当前用户角色类型为空或为 0 时返回 true，出错时返回 false
     */
    fun hasPlatformRole(): Boolean {
        return try {
            val roleType = UserPrefs.getUserBean()?.roleType

            // A missing role type counts as a platform role here, so a user with no stored bean
            // also gets true.
            roleType == null || roleType == 0
        } catch (e: Exception) {
            // Any failure while reading preferences yields false, which sends handleJump to the
            // no-access toast.
            false
        }
    }
    // endregion
}
