/*
 * Defines the contract between a settle-in form view and its presenter. SettlePresenter is built
 * around a SettleView and declares the bank-list, card-BIN, OCR, cert-loading and saving
 * operations. SettleView declares one callback per result kind, each taking a nullable bean.
 * SettleView also carries default helpers that form screens can share: recursive EditText and
 * enable-state walks over a view tree, a blank-field check that toasts the field's hint, and a
 * launcher for the business application screen.
 */
package com.dravobex.guizhu.ui.settleIn.contract

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.settle.SettleCertSaveBean
import com.dravobex.guizhu.bean.settle.SettleCheckCertBean
import com.dravobex.guizhu.bean.settle.SettleLicenseBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInBusinessActivity
import com.dravobex.guizhu.utils.ToastUtil

interface SettleContract {

    interface SettleView : BaseView {

        fun showOrcCard(bean: SettleOrcCardBean?)

        fun showBankCard(bean: SettleBankCardBean?)

        fun showLicense(bean: SettleLicenseBean?)

        fun showCheckCert(bean: SettleCheckCertBean?)

        fun showCertSaveResult(bean: SettleCertSaveBean?, fromSubmit: Boolean)

        fun showBankList(bean: BankListBean?)

        /**
         * Recurses into every nested ViewGroup, so EditTexts at any depth get horizontal
         * scrolling, not just direct children.
         */
        fun setEditTextsScrollable(viewGroup: ViewGroup) {
            for (i in 0 until viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is EditText) {
                    childView.setHorizontallyScrolling(true)
                }
                if (childView is ViewGroup) {
                    setEditTextsScrollable(childView)
                }
            }
        }

        /**
         * Walks the whole subtree, making every descendant non-clickable and non-focusable in both
         * normal and touch mode.
         */
        fun disableChildViews(viewGroup: ViewGroup) {

            for (i in 0 until viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)

                // Only isEnabled is skipped for CheckBoxes; they still lose clickability and focus
                // below.
                if (childView !is CheckBox) {
                    childView.isEnabled = false
                }

                childView.isClickable = false
                childView.isFocusable = false
                childView.isFocusableInTouchMode = false

                if (childView is ViewGroup) {
                    disableChildViews(childView)
                }
            }
        }

        /**
         * Returns false for a null view or for text that is empty after trimming; the hint, if
         * any, is shown as the toast message.
         */
        fun checkTextNotEmpty(context: Context?, view: TextView?): Boolean {
            view ?: return false
            var s = view.text?.toString()
            // Trim leading and trailing characters up to ' '
            var st = 0
            var en = s!!.length - 1
            var startFlag = false
            // Trace for " ab ": st moves from 0 to 1, 'a' sets startFlag, en drops from 3 to 2,
            // 'b' breaks, and the kept range is "ab". All-blank text leaves st past en, and empty
            // text skips the loop; both give an empty range.
            while (st <= en) {
                val value = if (!startFlag) s[st] else s[en]
                val isSpaceChar = value <= ' '
                if (!startFlag) {
                    if (!isSpaceChar) {
                        startFlag = true
                    } else {
                        st++
                    }
                } else {
                    if (isSpaceChar) {
                        en--
                    } else {
                        break
                    }
                }
            }
            if (TextUtils.isEmpty(s.subSequence(st, en + 1).toString())) {
                // No toast is shown when the view has no hint, but the result is still false.
                if (!TextUtils.isEmpty(view.hint)) {
                    ToastUtil.showShort(view.hint.toString())
                }
                return false
            }
            return true
        }

        fun openBusinessActivity(context: Context, bean: SettleMerchantInfoBean?) {
            // The merchant bean, which may be null, travels under SettleInHelper.merchantInfoKey,
            // the key shared with the helper object.
            Intent(context, ApplySettleInBusinessActivity::class.java).run {
                putExtra(SettleInHelper.merchantInfoKey, bean)
                context.startActivity(this)
            }
        }


    }

    /**
     * Takes its SettleView at construction and hands it to BasePresenter.
     */
    abstract class SettlePresenter(view: SettleView) : BasePresenter<SettleView>(view) {

        abstract fun loadBankList(merchantType: Int)

        abstract fun saveCert(merchantType: Int, ocrCardBean: SettleOrcCardBean?, bankCardBean: SettleBankCardBean?, licenseBean: SettleLicenseBean?, isCheckPars: Boolean)

        abstract fun queryCardBin(cardNo: String)

        abstract fun recognizeLicense(subjectType: String?, bean: SettleLicenseBean)

        abstract fun recognizeIdCard(merchantNo: String?, certNo: String?)

        abstract fun loadCertInfo(subjectType: Int)
    }
}
