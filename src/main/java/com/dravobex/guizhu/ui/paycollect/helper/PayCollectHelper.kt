/*
 * Turns pay-collection state strings into display beans for a result screen and picks which
 * activity to open for each account state, with separate paths for the Wx channel and the ALiPay
 * channel. It also holds two lookup maps of identification types, which stay empty until
 * initIdentificationTypes and initAccountCodes are called. The build functions compare a state
 * string against state values in order and return a PayCollectStateBean, or null when nothing
 * matches. The navigate functions start at most one activity, or do nothing when no branch
 * matches. The object keeps no state besides the label arrays and the two maps.
 */
package com.dravobex.guizhu.ui.paycollect.helper

import android.content.Context
import android.text.TextUtils
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.PayCollectStateBean
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean
import com.dravobex.guizhu.ui.alipaycollect.activity.ALiPayCollectActivity
import com.dravobex.guizhu.ui.paycollect.activity.ApplyPayCollectActivity
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectWxActivity
import com.dravobex.guizhu.ui.paycollect.fragment.AccountIncomeFragment
import com.dravobex.guizhu.widget.dialog.DialogUtils

object PayCollectHelper {

    /**
     * Each built bean carries one of these label arrays plus a number. The array chosen sets how
     * many labels it holds: an apply-stage Wx state gets five, a Reject state gets three, and an
     * apply-stage ALiPay state gets four.
     */
    private val stateLabelsFull = arrayOf("提交资料", "审核中", "待签约", "签约审核中", "已完成")
    private val rejectStateLabels = arrayOf("提交资料", "审核中", "审核驳回")
    private val signRejectStateLabels = arrayOf("提交资料", "签约审核中", "审核驳回")
    private val alipayStateLabels = arrayOf("提交资料", "审核中", "待签约", "已完成")
    val backHomeText = "返回首页"
    val modifyText = "去修改"

    /**
     * The map is exposed as read-only but backed by a HashMap so that initIdentificationTypes can
     * cast it and fill it. Reads before that call find it empty. Calling init again rewrites the
     * same keys, so the size does not grow.
     */
    val identificationTypeMap: Map<String, String> = HashMap(8)

    fun initIdentificationTypes() {
        // The cast works only because the instance is a HashMap. Backing the field with a
        // read-only map would make this line or the puts below throw.
        val map = identificationTypeMap as MutableMap
        map["中国大陆居\u2ea0-身份证"] = "IDENTIFICATION_TYPE_MAINLAND_IDCARD"
        map["中国香港居\u2ea0-来往内地通行证"] = "IDENTIFICATION_TYPE_HONGKONG"
        map["中国澳\u2ed4居\u2ea0-来往内地通行证"] = "IDENTIFICATION_TYPE_MACAO"
        map["中国台湾居\u2ea0-来往大陆通行证"] = "IDENTIFICATION_TYPE_TAIWAN"
        map["港澳居\u2ea0证"] = "IDENTIFICATION_TYPE_HONGKONG_MACAO_RESIDENT"
        map["台湾居\u2ea0证"] = "IDENTIFICATION_TYPE_TAIWAN_RESIDENT"
    }

    val accountCodeMap: Map<String, String> = HashMap(8)

    fun initAccountCodes() {
        val map = accountCodeMap as MutableMap
        // Codes are stored as strings, so callers compare text rather than numbers.
        map["大陆身份证"] = "100"
        map["港澳居民往来内地通行证"] = "105"
        map["台湾同胞往来大陆通行证"] = "106"
        map["外国人居留证"] = "108"
    }

    /**
     * Branches are tested top-down and the first match wins. Any state not listed returns null, so
     * callers must handle a missing bean. For example, Reject yields the reject image, modifyText,
     * the three-label rejectStateLabels and the number 3.
     */
    fun buildWxStateBean(state: String): PayCollectStateBean? {
        return when {
            state == PayCollectState.Init.state || state == PayCollectState.Apply.state || state == PayCollectState.Verifier.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_apply,
                        "审核中",
                        "已提交申请，等待微信处理",
                        backHomeText,
                        stateLabelsFull,
                        2)

            state == PayCollectState.Reject.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_reject,
                        "审核失败", "", modifyText, rejectStateLabels, 3)

            state == PayCollectState.SignReject.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_reject,
                        "审核失败", "", modifyText, signRejectStateLabels, 3)

            // WaitSign is the only Wx branch with an empty button text.
            state == PayCollectState.WaitSign.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_verify,
                        "待身份验证", "", "", stateLabelsFull, 3)

            state == PayCollectState.SignVerifier.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_verify,
                        "签约审核中", "", backHomeText, stateLabelsFull, 4)

            else -> null
        }
    }

    /**
     * Unlike buildWxStateBean, this takes a nullable state, has no sign-reject or sign-verifier
     * branch, and uses the four-label ALiPay array. isNeedSign is passed on only in the WaitSign
     * bean.
     */
    fun buildAliPayStateBean(state: String?, isNeedSign: Boolean): PayCollectStateBean? {
        return when {
            state == ALiPayCollectState.Init.state ||
            state == ALiPayCollectState.Apply.state ||
            state == ALiPayCollectState.Verifier.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_apply,
                        "审核中",
                        "已提交申请，等待支付宝处理",
                        backHomeText,
                        alipayStateLabels,
                        2)

            state == ALiPayCollectState.Reject.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_reject,
                        "审核失败", "", modifyText, rejectStateLabels, 3)

            state == ALiPayCollectState.WaitSign.state ->
                PayCollectStateBean(R.drawable.img_pay_collect_verify,
                        "待签约", "", "", alipayStateLabels, 3, isNeedSign)

            else -> null
        }
    }

    /**
     * UnApply opens the application form. TOBE_SIGNED, Applying and Fail open the result screen
     * with 0. Complete opens PayCollectWxActivity. Any other state starts nothing.
     */
    fun navigateWxState(context: Context, accountState: String, channel: String) {
        if (accountState == PayWxSftState.UnApply.state) {
            ApplyPayCollectActivity.start(context, channel)
        } else if (accountState == PayWxSftState.TOBE_SIGNED.state ||
                accountState == PayWxSftState.Applying.state ||
                accountState == PayWxSftState.Fail.state) {
            PayCollectResultActivity.start(context, channel, 0)
        } else if (accountState == PayWxSftState.Complete.state) {
            PayCollectWxActivity.start(context, channel)
        }
    }

    /**
     * This matches navigateWxState except for Complete, which reopens ApplyPayCollectActivity
     * instead of PayCollectWxActivity.
     */
    fun navigateWxStateWithApply(context: Context, accountState: String, channel: String) {
        if (accountState == PayWxSftState.UnApply.state) {
            ApplyPayCollectActivity.start(context, channel)
        } else if (accountState == PayWxSftState.TOBE_SIGNED.state ||
                accountState == PayWxSftState.Applying.state ||
                accountState == PayWxSftState.Fail.state) {
            PayCollectResultActivity.start(context, channel, 0)
        } else if (accountState == PayWxSftState.Complete.state) {
            ApplyPayCollectActivity.start(context, channel)
        }
    }

    /**
     * This compares against PayWxSftState values but passes 1 to the result screen. A Complete
     * state starts nothing here.
     */
    fun navigateAliPayState(context: Context, accountState: String, channel: String) {
        if (accountState == PayWxSftState.UnApply.state) {
            ALiPayCollectActivity.launch(context, channel)
        } else if (accountState == PayWxSftState.TOBE_SIGNED.state ||
                accountState == PayWxSftState.Applying.state ||
                accountState == PayWxSftState.Fail.state) {
            PayCollectResultActivity.start(context, channel, 1)
        }
    }

    /**
     * A null list gives a null openFlag. The !! dereferences below are reached only when openFlag
     * equals one of the compared state values.
     */
    fun handleSubLedgerState(context: Context, subLedgerList: SubLedgerPaymentMethodListBean?) {
        val openFlag = subLedgerList?.openFlag
        if (openFlag == PayWxSftState.UnApply.state) {
            ALiPayCollectActivity.launch(context, subLedgerList!!.channel)
        } else if (openFlag == PayWxSftState.TOBE_SIGNED.state ||
                openFlag == PayWxSftState.Applying.state ||
                openFlag == PayWxSftState.Fail.state) {
            PayCollectResultActivity.start(context, subLedgerList!!.channel, 1)
        } else if (openFlag == PayWxSftState.Complete.state) {
            // The account id is filled into the resource string's format placeholder before the
            // dialog shows it.
            val hint = ResUtil.getString(R.string.hint_sft_login)
                    .format(subLedgerList!!.accountId)
            DialogUtils.showSimpleDialog(context,
                    "",
                    hint, ResUtil.getString(R.string.i_know), SftLoginDialogListener())
        }
    }

    /**
     * Both UnApply and Complete launch ALiPayCollectActivity. Pending and failed states go to the
     * result screen with 1.
     */
    fun navigateAliPayFinalState(context: Context, accountState: String, channel: String) {
        if (accountState == PayWxSftState.UnApply.state ||
            accountState == PayWxSftState.Complete.state) {
            ALiPayCollectActivity.launch(context, channel)
        } else if (accountState == PayWxSftState.TOBE_SIGNED.state ||
                accountState == PayWxSftState.Applying.state ||
                accountState == PayWxSftState.Fail.state) {
            PayCollectResultActivity.start(context, channel, 1)
        }
    }

    /**
     * TextUtils.equals compares by content and treats two nulls as equal. A null state returns
     * true only if one of the listed state values is itself null. Reject and SignReject count as
     * editable here, while WaitSign and SignVerifier do not.
     */
    fun isEditableState(state: String?): Boolean {
        return TextUtils.equals(state, PayCollectState.Init.state) ||
                TextUtils.equals(state, PayCollectState.Apply.state) ||
                TextUtils.equals(state, PayCollectState.Reject.state) ||
                TextUtils.equals(state, PayCollectState.SignReject.state)
    }

    fun openAccountIncome(context: Context?) {
        val fragment = AccountIncomeFragment.newInstance()
        fragment.loadMerchantInfo()
        fragment.setContext(context)
    }

    fun openAccountIncomeDetail(context: Context?) {
        val fragment = AccountIncomeFragment.newInstance()
        fragment.loadWalletChannel()
        fragment.setContext(context)
    }

    class SftLoginDialogListener : DialogUtils.ConfirmListener {
        override fun onCancel() {}
        override fun onSure() {}
    }
}
