/*
 * Routes a merchant's wallet account state to the right screen and prepares account data for
 * requests. navigateToOpenAccount reads openFlag and businessType from a MerchantInfoBean and
 * picks a web page, an opening form or OpenAccountResultActivity; openAccountWeb picks between two
 * web URLs the same way. buildAccountJson turns a WalletAccountDetailBean into request JSON.
 * initTypeMaps fills the two lookup maps and must run before either map is read. As a singleton
 * object, merchantInfo, bindPending and both maps are shared by every caller in the process.
 */
package com.dravobex.guizhu.ui.wallet

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.bean.wallet.WalletAccountDetailBean
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountEnterpriseActivity
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountPersonalActivity
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountResultActivity
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UrlBuilder
import com.dravobex.guizhu.utils.UserPrefs
import org.json.JSONObject

object WalletHelper {

    /** 商户信息变量 */
    var merchantInfo: MerchantInfoBean? = null

    /** 绑定等待 */
    var bindPending: Boolean = false

    /** 业务类型编码 -> 名称 */
    val typeLabels: MutableMap<String, String> = HashMap(4)
    /** 名称 -> 业务类型编码 */
    val typeCodes: MutableMap<String, String> = HashMap(4)

    private val bindRequestTag = "account_bind_request"
    private val bindDialogTag = "account_bind_dialog"

    /**
     * Returns true only when a user is logged in, a user bean is stored and bindPending is false;
     * while bindPending stays true, every call returns false.
     */
    fun canBind(): Boolean {
        return UserPrefs.isLoggedIn() && UserPrefs.getUserBean() != null && !bindPending
    }

    /**
     * Chooses the destination by openFlag in a fixed order. 5 opens the wallet web page, 0 opens
     * an opening form, and 3 shows the result screen as under review with auditMessage. Any other
     * value shows it as rejected with reason. A null merchantInfo does nothing.
     */
    fun navigateToOpenAccount(context: Context, merchantInfo: MerchantInfoBean?) {
        if (merchantInfo == null) return
        // A missing businessType is written back into the caller's bean as -1, so the form branch
        // below treats it like 1 and opens the personal form.
        if (merchantInfo.businessType == null) merchantInfo.businessType = -1

        if (5 == merchantInfo.openFlag) {
            ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.walletUrl + UrlBuilder.build("", merchantInfo.businessId, ""))
                .withBoolean("web_title_hide", true).navigation()
            return
        }
        if (merchantInfo.openFlag == 0) {
            // Example: businessType 2 or 3 goes to the enterprise form, while 1 or -1 goes to the
            // personal one; both get the optionalBl flag.
            when (merchantInfo.businessType) {
                1, -1 -> {
                    context.startActivity(Intent(context, OpenAccountPersonalActivity::class.java).apply {
                        putExtra("switch_business_type", merchantInfo?.optionalBl)
                        putExtra("businessType", merchantInfo?.businessType)
                    })
                }
                else -> {
                    context.startActivity(Intent(context, OpenAccountEnterpriseActivity::class.java).apply {
                        putExtra("switch_business_type", merchantInfo?.optionalBl)
                        putExtra("businessType", merchantInfo?.businessType)
                    })
                }
            }
            return
        }
        if (3 == merchantInfo.openFlag) {
            // openType 1 makes the result screen show the under-review state, and its button then
            // opens the form with editable false.
            OpenAccountResultActivity.start(context, 1, merchantInfo.businessType, merchantInfo.auditMessage, merchantInfo.optionalBl)
            return
        }
        OpenAccountResultActivity.start(context, 2, merchantInfo.businessType, merchantInfo.reason, merchantInfo.optionalBl)
    }

    /**
     * A null info does nothing; flag 5 opens propertyUrl and every other flag opens
     * paymentMethodUrl.
     */
    fun openAccountWeb(merchantInfo: MerchantInfoBean?) {
        if (null == merchantInfo) return
        if (5 == merchantInfo.openFlag) {
            openWebView(UrlConfig.propertyUrl)
        } else {
            openWebView(UrlConfig.paymentMethodUrl)
        }
    }

    /**
     * Adds WEB_BAR_TRANSPARENT, which the wallet route in navigateToOpenAccount does not pass.
     */
    private fun openWebView(url: String) {
        ARouter.getInstance().build("webView").withString("url", url).withBoolean("web_title_hide", true).withBoolean("WEB_BAR_TRANSPARENT", true).navigation()
    }

    /**
     * A null detail yields an empty object rather than null, so callers always get a JSONObject;
     * accountType and dataSource are fixed at 1.
     */
    fun buildAccountJson(accountDetail: WalletAccountDetailBean?): JSONObject {
        val json = JSONObject()
        if (accountDetail == null) return json
        json.put("accountType", 1)
        json.put("dataSource", 1)
        json.put("bankName", accountDetail.bankName)
        json.put("bankNo", FormatUtil.trimAllStr(accountDetail.bankNo))
        json.put("bankPhone", accountDetail.bankPhone)
        // businessType 1 puts the legal person's name and certificate number into businessName and
        // uniqueCode. Null or any other type sends the business name and unified social code
        // instead; for example, type 3 puts unifiedSocialCode into uniqueCode.
        val type = accountDetail.businessType
        if (null == type || 1 != type){
            json.put("businessName", accountDetail.businessName)
            json.put("uniqueCode", accountDetail.unifiedSocialCode)
        }else{
            json.put("businessName", accountDetail.legalName)
            json.put("uniqueCode", accountDetail.legalCertNo)
        }
        return json
    }

    /**
     * Maps codes to labels in both directions: 1 personal, 3 enterprise, 2 self-employed. Labels
     * come from string resources at call time. Calling again overwrites the same keys, but labels
     * from an earlier locale stay as keys in typeCodes because nothing is cleared.
     */
    fun initTypeMaps() {
        typeLabels["1"] = ResUtil.getString(R.string.text_personal)
        typeLabels["3"] = ResUtil.getString(R.string.text_enterprise)
        typeLabels["2"] = ResUtil.getString(R.string.text_self_employed)
        typeCodes[ResUtil.getString(R.string.text_personal)] = "1"
        typeCodes[ResUtil.getString(R.string.text_enterprise)] = "3"
        typeCodes[ResUtil.getString(R.string.text_self_employed)] = "2"
    }

    /**
     * Removes only the ASCII round brackets and no other bracket characters; an empty string comes
     * back as is. Example: "Ltd(A)" becomes "LtdA".
     */
    fun stripParentheses(str: String): String {
        if (TextUtils.isEmpty(str)) return str
        return str.replace("(", "").replace(")", "")
    }

    /**
     * Walks the whole tree depth-first but changes only descendants, never viewGroup itself.
     * CheckBoxes keep their enabled state, yet like every other child they lose clickability and
     * focus.
     */
    fun disableViews(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child !is CheckBox) {
                child.isEnabled = false
            }
            child.isClickable = false
            child.isFocusable = false
            child.isFocusableInTouchMode = false
            if (child is ViewGroup) {
                disableViews(child)
            }
        }
    }

    /**
     * Recursively turns on horizontal scrolling for every EditText under viewGroup at any depth;
     * other views are left as they are.
     */
    fun enableHorizontalScroll(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is EditText) {
                child.setHorizontallyScrolling(true)
            }
            if (child is ViewGroup) {
                enableHorizontalScroll(child)
            }
        }
    }
}
