/*
 * Static access to the signed-in user's data in the default SPManager store: the login token, user
 * id, phone, one code, serialized user and merchant beans, and per-device flags such as guide,
 * style and popup markers. Login state is judged only by a non-empty token. The getters that read
 * fields from the user bean return an empty string unless both a bean and a token exist. Logout
 * paths clear the stored login data and related in-memory state, notify subscribers over EventBus,
 * and route to the login screen through ARouter.
 */
package com.dravobex.guizhu.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.DateUtil;
import com.dormefen.comlib.utils.SPManager;
import com.dormefen.comlib.utils.StringUtil;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.dravobex.guizhu.MyApplication;
import com.dravobex.guizhu.bean.MerchantInfo;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.event.Constants;
import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.igexin.sdk.PushManager;
import com.just.agentweb.AgentWebConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息相关，包含用户数据本地存储
 */
public class UserPrefs {

    /**
     * Preference keys shared with other code. The guide keys default to true when absent, so each
     * guide shows until it is marked.
     */
    public static String busiMerchantIdKey = "busiMerchantId";
    public static String cssStyleKey = "cssStyle";
    public static String homeSwitchAnimationKey = "home_show_switch_ani";
    public static String hironHomeGuideKey = "hiron_home_show_guide";
    public static String homeGuideKey = "home_show_guide";


    /**
     * True only when a non-empty token is stored; the user bean and uid are not checked.
     */
    public static boolean isLoggedIn() {
        String token = getToken();
        boolean loggedIn = StringUtil.isNotEmpty(token);
        return loggedIn;
    }

    /**
     * logoutCleanup runs here and then again inside goLogin, the second time after the login data
     * has already been cleared.
     */
    public static void logout() {
        logoutCleanup();
        goToLogin();
    }

    /**
     * 执行登出后的数据清理逻辑
     */
    public static void logoutCleanup() {
        // Login state and the user bean are read before clearLoginData removes them. The state
        // decides whether RequestMarker is posted, and the bean's uid is needed to unbind the push
        // alias.
        boolean hasLoggedIn = isLoggedIn();
        UserBean user = getUserBean();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            PushManager.getInstance().unBindAlias(MyApplication.instance, user.getUid(), true);
        }
        clearLoginData();
        AgentWebConfig.clearDiskCache(MyApplication.instance);
        if (hasLoggedIn) {
            EventBus.getDefault().post(new Constants.RequestMarker());
        }
    }

    public static void goToLogin() {
        // ActivityManager.retain is given the login activity class before navigating. goLogin then
        // clears the login data and opens the login route with a null url.
        ActivityManager.retain(LoginActivityNew.class);
        goLogin(null);
    }

    /**
     * Every caller of goLogin has the stored login cleared first, so it also logs the user out.
     * url is passed to the login route as an extra.
     */
    public static void goLogin(String url) {
        // 清理登录数据
        logoutCleanup();
        // 跳转到登录页面
        ARouter.getInstance().build("login").withString("url", url).navigation();
    }

    /**
     * Same as goLogin, but adds doAuthorization=false to the route extras.
     */
    public static void goLoginWithoutAuth(String url) {
        logoutCleanup();
        ARouter.getInstance().build("login")
                .withString("url", url)
                .withBoolean("doAuthorization", false)
                .navigation();
    }

    /**
     * 获取本地登陆token
     */
    public static String getToken() {
        return SPManager.getDefaultManager().getString("token");
    }

    /**
     * Writes the token before posting ResponseMarker, so subscribers reacting to the event read
     * the new token.
     */
    public static void saveToken(String token) {
        SPManager.getDefaultManager().commitString("token", token);
        EventBus.getDefault().post(new Constants.ResponseMarker());
    }

    /**
     * 获取本地登陆用户id
     */
    public static String getUid() {
        return SPManager.getDefaultManager().getString("uId");
    }

    /**
     * 保存用户id
     */
    public static void saveUid(String uid) {
        SPManager.getDefaultManager().commitString("uId", uid);
    }

    /**
     * 保存用户基本信息
     */
    public static void saveUserBean(UserBean bean) {
        // Stored as a JSON string through GsonUtil and read back by getUserBean.
        SPManager.getDefaultManager().commitString("user_bean", GsonUtil.obj2JsonStr(bean));
    }

    /**
     * 获取用户信息
     */
    public static UserBean getUserBean() {
        // An absent or empty entry yields null rather than an empty bean, so callers must
        // null-check.
        String json = SPManager.getDefaultManager().getString("user_bean", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.jsonStr2Obj(json, UserBean.class);
    }

    /**
     * 保存用户商户信息
     */
    public static void saveMerchantInfo(MerchantInfo info) {
        SPManager.getDefaultManager().commitString("merchant_info", GsonUtil.obj2JsonStr(info));
    }

    /**
     * 获取用户商户信息
     */
    public static MerchantInfo getMerchantInfo() {
        String json = SPManager.getDefaultManager().getString("merchant_info", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.jsonStr2Obj(json, MerchantInfo.class);
    }

    /**
     * 获得roleId
     */
    public static String getRoleId() {
        // A stored bean without a token still counts as logged out here. A missing bean, a missing
        // token or an empty field each give an empty string, never null; the getters below follow
        // the same pattern.
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        return TextUtils.isEmpty(bean.getRoleId()) ? "" : bean.getRoleId();
    }

    public static String getRoleName() {
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        return TextUtils.isEmpty(bean.getRoleName()) ? "" : bean.getRoleName();
    }

    /**
     * 获得groupId
     */
    public static String getGroupId() {
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        return TextUtils.isEmpty(bean.getGroupId()) ? "" : bean.getGroupId();
    }

    /**
     * 获得商户id
     */
    public static String getMerchantId() {
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        return TextUtils.isEmpty(bean.getMerchantId()) ? "" : bean.getMerchantId();
    }

    /**
     * 获得商户名
     */
    public static String getMerchantName() {
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        return TextUtils.isEmpty(bean.getMerchantName()) ? "" : bean.getMerchantName();
    }

    /**
     * 获得用户的 useSite 标记（"1"/"0"，无数据时为空）
     */
    public static String getUseSite() {
        UserBean bean = getUserBean();
        if (bean == null || !UserPrefs.isLoggedIn()) return "";
        if (bean.getAbility() == null) return "";
        if (bean.getAbility().getUseSite() == null) return "";
        return bean.getAbility().getUseSite() ? "1" : "0";
    }

    /**
     * Kept under its own key rather than in the user bean; clearLoginData removes it along with
     * the other login data.
     */
    public static String getBusiMerchantId() {
        String busiMerchantId = SPManager.getDefaultManager().getString(busiMerchantIdKey);
        return busiMerchantId;
    }

    public static void saveBusiMerchantId(String busiMerchantId) {
        SPManager.getDefaultManager().commitString(busiMerchantIdKey, busiMerchantId);
    }

    /**
     * The style flag is not touched by clearLoginData, so it survives logout.
     */
    public static boolean isCssStyleEnabled() {
        return SPManager.getDefaultManager().getBoolean(cssStyleKey);
    }

    public static void setCssStyle(boolean enabled) {
        SPManager.getDefaultManager().commitBoolean(cssStyleKey, enabled);
    }
    // --------------------默认的推荐引导页逻辑--------------------
    public static boolean shouldShowHomeGuide() {
        // Defaults to true, so the home guide shows until markHomeGuideShown stores false. Logout
        // does not reset it.
        return SPManager.getDefaultManager().getBoolean(homeGuideKey, true);
    }

    public static void markHomeGuideShown() {
        SPManager.getDefaultManager().commitBoolean(homeGuideKey, false);
    }

    public static boolean shouldShowHironGuide() {
        return SPManager.getDefaultManager().getBoolean(hironHomeGuideKey, true);
    }

    public static void markHironGuideShown() {
        SPManager.getDefaultManager().commitBoolean(hironHomeGuideKey, false);
    }
    // ---------------------默认的推荐引导页逻辑----------------------

    public static void savePhone(String phone) {
        SPManager.getDefaultManager().commitString("phone", phone);
    }

    public static void saveOneCode(String oneCode) {
        SPManager.getDefaultManager().commitString("str_one_code", oneCode);
    }

    public static void setFirstOpen(boolean isFirst) {
        SPManager.getDefaultManager().commitBoolean("first_open", isFirst);
    }


    public static String getPhone() {
        return SPManager.getDefaultManager().getString("phone");
    }


    public static String getOneCode() {
        return SPManager.getDefaultManager().getString("str_one_code");
    }

    public static boolean isFirstOpen() {
        return SPManager.getDefaultManager().getBoolean("first_open");
    }

    // 自动登出逻辑实现 -- start
    /**
     * 标记自动登出检查为已完成，后续不再提示
     */
    public static void markAutoLogoutChecked() {
        // The key includes the current version code, so marking affects only this version;
        // needAutoLogout reads the same key.
        SPManager.getDefaultManager().save("need_auto_logout_version_" + AppUtil.getVersionCode(), false);
    }

    /**
     * 判断当前应用版本是否需要自动登出
     * 1. 当且仅当前版本为指定版本
     * 2. 且已登录时需要提示
     */
    public static boolean needAutoLogout() {
        boolean hasLoggedIn = isLoggedIn();
        // Only version code 16 with a stored token asks for an auto logout, and only until
        // markAutoLogoutChecked stores false. For example, version 16, logged in and never marked
        // gives true, while any other version gives false.
        boolean isVersionNeed = AppUtil.getVersionCode() == 16;
        if (isVersionNeed && hasLoggedIn) {
            return SPManager.getDefaultManager().getBoolean("need_auto_logout_version_" + AppUtil.getVersionCode(), true);
        }
        return false;
    }
    // 自动登出逻辑实现  --end

    /**
     * 清除登录注册信息
     */
    public static void clearLoginData() {
        // Removes the token, phone, uid, one code, user and merchant beans, business merchant id
        // and cm-token entry. It also resets the wallet merchant info and home dialog state held
        // in memory. The guide, style, first-open, local host and popup-date entries are kept.
        SPManager.getDefaultManager().remove("token");
        SPManager.getDefaultManager().remove("phone");
        SPManager.getDefaultManager().removeAndCommit("uId");
        SPManager.getDefaultManager().removeAndCommit("str_one_code");
        SPManager.getDefaultManager().removeAndCommit("user_bean");
        SPManager.getDefaultManager().removeAndCommit("merchant_info");
        SPManager.getDefaultManager().removeAndCommit(busiMerchantIdKey);
        WalletHelper.INSTANCE.setMerchantInfo((MerchantInfoBean) null);
        HomeDialogHelper.clearHints();
        SPManager.getDefaultManager().removeAndCommit("cm-token");
        HomeDialogHelper.bossDialogShown = false;

    }

    // ---- 用于测试环境修改webview的地址。不支持正式环境使用
    public static void saveLocalHost(String locaHost) {
        // When UrlConfig.isTestEnv() is false this returns without writing, so the stored host
        // changes only in the test environment.
        if(!UrlConfig.isTestEnv()){
            return;
        }
        SPManager.getDefaultManager().commitString("LocalHost", locaHost);
    }

    /**
     * Falls back to the built-in test address when nothing is stored.
     */
    public static String getLocalHost() {
        return SPManager.getDefaultManager().getString("LocalHost", "http://h5-test.example/");
    }

    /**
     * 判断用户是否修改了地址
     * @return 是否已切换环境
     */
    public static boolean isCustomHost() {
        // True only when a stored host differs from that built-in default; saving the default
        // itself reads as not customized.
        return !TextUtils.equals(UserPrefs.getLocalHost(), "http://h5-test.example/");
    }

    public static boolean isMoneyCardPopupShownToday() {
        String lastShowDate = SPManager.getDefaultManager().getString("save_money_card_pop_up");
        // Compares date strings from DateUtil.getTodayDate, so the result turns false on the next
        // day without any reset.
        final String currentDate = DateUtil.getTodayDate();
        return TextUtils.equals(lastShowDate, currentDate);
    }

    public static void markMoneyCardPopupShown() {
        SPManager.getDefaultManager().commitString("save_money_card_pop_up", DateUtil.getTodayDate());
    }

}
