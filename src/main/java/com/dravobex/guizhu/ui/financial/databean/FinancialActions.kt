/*
 * Decides what a tap on a financial entry opens. dispatch checks the entry's permission against
 * the user's menu anchors, then sends web entries to openWebPage and native ones to
 * openNativePage. Both of these pick special cases by comparing text with FinancialAccountNames
 * constants. openState and extraInfo are shared mutable state, and OpenWxSftCallback reads them
 * only when its dialog is confirmed.
 */
package com.dravobex.guizhu.ui.financial.databean

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.FinancialBean
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean
import com.dravobex.guizhu.event.Defaults
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity
import com.dravobex.guizhu.utils.PermissionHelper
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.widget.dialog.DialogUtils
import org.greenrobot.eventbus.EventBus

object FinancialActions {
    val webType = 2
    val innerType = 3
    private val appType = 1

    /**
     * Checked with SubLedgerPaymentMethodListBean.isOpen before the freeSecretPay entry opens, and
     * passed to navigateWxState on confirm.
     */
    var openState: String = "0"
    var extraInfo: String = ""

    /**
     * 打开对应页面
     */
    fun dispatch(context: Context, datas: FinancialBean) {
        val userBean = UserPrefs.getUserBean()
        val menus = PermissionHelper.getMenuAnchors(userBean?.permissionInfo)
        // Access is allowed when no menu list is available, when the entry has no permission, or
        // when the list holds it. For example, permission "refund_bill" opens only if the anchors
        // contain "refund_bill".
        if (menus == null || TextUtils.isEmpty(datas.permission) || menus.contains(datas.permission)) {
            // jumpType values other than webType and innerType do nothing.
            when (datas.jumpType) {
                webType  -> openWebPage(context, datas)
                innerType  -> openNativePage(context, datas)
            }
        } else {
            showNoPermissionDialog(context)
        }
    }

    private fun showNoPermissionDialog(context: Context) {
        DialogUtils.showSimpleDialog(context, ResUtil.getString(R.string.permission_not_enough), "",
                ResUtil.getString(R.string.sure),
                NoPermissionCallback())
    }

    private fun openWebPage(context: Context, datas: FinancialBean) {
        var title = datas.name
        // The settledBill entry keeps its URL but uses the my_revenue string as its page title.
        if (TextUtils.equals(datas.name, FinancialAccountNames.settledBill)) {
            title = ResUtil.getString(R.string.my_revenue)
        }
        //货柜收入
        if (TextUtils.equals(datas.name, FinancialAccountNames.containerIncome)) {
            // containerIncome is refused for admin roles even after dispatch's permission check
            // has passed.
            if (PermissionHelper.isAdminRole()) {
                showNoPermissionDialog(context)
                return
            }
        }
        //是否开通免密支付
        if (TextUtils.equals(datas.name, FinancialAccountNames.freeSecretPay) && !SubLedgerPaymentMethodListBean.isOpen(openState)) {
            // While freeSecretPay is not open, a prompt replaces navigation. Confirming it calls
            // navigateWxState with openState and extraInfo as they stand at that moment.
            val msg = ResUtil.getString(R.string.text_hint_wx_sft)
            val confirm = ResUtil.getString(R.string.text_open_wx_sft)
            DialogUtils.showDialog(context, R.layout.dialog_common, msg, "", confirm, "",
                    OpenWxSftCallback(context), true)
            return
        }

        ARouter.getInstance().build("webView")
                .withString("url", datas.jumpUrl)
                .withString("web_title", title)
                .navigation()
    }

    private fun openNativePage(context: Context, datas: FinancialBean) {
        // Native entries are matched by jumpUrl, not name, and a jumpUrl that matches no constant
        // does nothing.
        if (TextUtils.equals(datas.jumpUrl, FinancialAccountNames.stagingBill)) {
            context.startActivity(Intent(context, StagingBillListActivity::class.java))
        } else if (TextUtils.equals(datas.jumpUrl, FinancialAccountNames.receiptAccount)) {
            postTypeEvent(7)
        } else if (TextUtils.equals(datas.jumpUrl, FinancialAccountNames.wechatAccount)) {
            // A missing paymentBean sends empty strings rather than null.
            val openFlag = datas.paymentBean?.openFlag ?: ""
            val channel = datas.paymentBean?.channel ?: ""
            PayCollectHelper.navigateWxState(context, openFlag, channel)
        } else if (TextUtils.equals(datas.jumpUrl, FinancialAccountNames.alipayAccount)) {
            PayCollectHelper.handleSubLedgerState(context, datas.paymentBean)
        }
    }

    private fun postTypeEvent(type: Int) {
        val event = Defaults.Settings2()
        // mode is set on the Settings2 class, not on the posted instance, so subscribers read it
        // there and the next post overwrites it. The receiptAccount entry posts 7.
        Defaults.Settings2.mode = type
        EventBus.getDefault().post(event)
    }

    class NoPermissionCallback : DialogUtils.ConfirmListener {
        override fun onSure() {

        }

        override fun onCancel() {

        }

    }

    class OpenWxSftCallback(private val context: Context) : DialogUtils.ConfirmListener {
        override fun onSure() {
            PayCollectHelper.navigateWxState(context, openState, extraInfo)
        }

        override fun onCancel() {

        }

    }

}
