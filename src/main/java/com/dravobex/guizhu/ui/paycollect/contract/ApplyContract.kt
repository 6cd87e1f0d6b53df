/*
 * Defines the view/presenter contract for a pay-collect application form. The presenter loads
 * application info, bank, branch and industry lists, runs card and business-license OCR, and
 * submits the form. The view receives each result through a matching show method. The view also
 * carries two default helpers: one locks a view tree read-only, and one validates a required text
 * field.
 */
package com.dravobex.guizhu.ui.paycollect.contract

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dravobex.guizhu.bean.paycollect.PayCollectApplyBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBranchBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectIndustryListBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.utils.ToastUtil

interface ApplyContract {

    interface ApplyView : BaseView {

        fun showApply(bean: PayCollectApplyBean)

        override fun showLoading()

        override fun hideLoading()

        fun showBankList(bean: PayCollectBankListBean)

        fun showBranchBankList(bean: PayCollectBranchBankListBean)

        fun showIndustryList(bean: PayCollectIndustryListBean)

        fun showSettleOrcCard(bean: SettleOrcCardBean?)

        /**
         * 营业执照识别
         */
        fun showLicenseOcr(bean: LicenseOcrBean?)

        /**
         * Recursively makes every child read-only and greys out text; check boxes stay enabled.
         */
        fun disableViews(viewGroup: ViewGroup) {
            var childCount = viewGroup?.childCount
            var index = 0
            // The loop runs only when there are children. It walks the direct children by index
            // and recurses into nested groups, so the whole subtree is covered.
            if (childCount!! > 0) {
                do {
                    val view = viewGroup.getChildAt(index++)
                    // Check boxes keep isEnabled, but like every other child they still lose
                    // clickability and focus below.
                    if (view !is CheckBox) view.isEnabled = false
                    view.isClickable = false
                    view.isFocusable = false
                    view.isFocusableInTouchMode = false
                    if (view is TextView) {
                        // Every TextView gets the same fixed text color, including buttons and
                        // check boxes since they extend it.
                        view.setTextColor(Color.parseColor("#ff696969"))
                    }
                    if (view is ViewGroup) {
                        disableViews(view)
                    }

                } while (index < childCount)

            }

        }

        /**
         * Returns false when the view is missing or its trimmed text is empty,
         * showing the view's hint as a toast in the latter case.
         */
        fun checkTextNotEmpty(context: Context?, view: TextView?): Boolean {
            if (view == null) {
                return false
            }
            // Trimming means a field holding only spaces counts as empty, e.g. "  " becomes "" and
            // fails.
            val value = view.text.toString().trim()
            if (TextUtils.isEmpty(value)) {
                // The hint doubles as the error message, so a field without a hint fails without
                // any toast.
                var hint = view.hint
                if (!TextUtils.isEmpty(hint)) {
                    ToastUtil.showShort(hint.toString())
                }
                return false
            } else {
                return true;
            }
        }

        companion object

    }


    abstract class ApplyPresenter(view: ApplyView?) : BasePresenter<ApplyView>(view) {

        abstract fun queryBranchBankList(bankAliasCode: String?, cityCode: String?, settlementChannelId: String?)

        abstract fun loadApplyInfo(settlementChannelId: String?)

        abstract fun queryOcrCard(imageUrl: String?, imageUrl1: String?)

        /**
         * Takes the settlement way plus page number and page size, so bank lists are fetched in
         * pages.
         */
        abstract fun queryBankList(settlementWay: Int, page: Int, pageSize: Int)

        //营业执照识别
        abstract fun queryLicenseOcr(rblUrl: String?)

        abstract fun queryIndustryList(merchantType: String?, settlementChannelId: String?)

        abstract fun submitApply(data: PayCollectApplyBean)

    }


}
