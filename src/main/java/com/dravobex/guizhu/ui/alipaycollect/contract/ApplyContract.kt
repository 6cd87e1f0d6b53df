/*
 * Defines the view and presenter contract for an Alipay collection application screen. The
 * presenter's abstract queries cover industries, banks, OCR, apply info and submission, and their
 * results come back through the matching show methods on ApplyView. ApplyView also carries default
 * helpers: setViewsReadOnly locks a whole form tree, and validateNotEmpty checks a trimmed text
 * field and toasts its hint when blank.
 */
package com.dravobex.guizhu.ui.alipaycollect.contract

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayApplyBean
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayIndustryBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBranchBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayQualifiedBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.utils.ToastUtil

interface ApplyContract {
    interface ApplyView : BaseView {
        /**
         * 显示申请信息
         */
        fun showApply(applyBean: ALiPayApplyBean)

        /**
         * 显示银行列表
         */
        fun showBankList(bankList: AliPayBankListBean)

        /**
         * 显示支行列表
         */
        fun showBranchBankList(branchBankList: AliPayBranchBankListBean)

        /**
         * 营业执照OCR识别
         */
        fun showLicenseOcr(licenseOcr: LicenseOcrBean?)

        /**
         * 银行卡OCR识别
         */
        fun showCardOcr(cardOcr: SettleOrcCardBean?)

        /**
         * 查询经营类目列表
         */
        fun showIndustries(industries: List<ALiPayIndustryBean>)


        /**
         * 查询经营类目列表
         */
        fun showIndustryDetails(industries: List<ALiPayIndustryBean>)

        /**
         * 查询资质文件列表
         */
        fun showQualifications(qualifications: List<AliPayQualifiedBean>)

        /**
         * 禁用ViewGroup内所有子控件的编辑
         */
        fun setViewsReadOnly(viewGroup: ViewGroup) {
            // Walks the children recursively, so nested layouts are locked too; an empty group
            // does nothing.
            val childCount = viewGroup.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val childAt = viewGroup.getChildAt(i)
                    // CheckBoxes are left enabled, but like every other child they still lose
                    // clickability and focus.
                    if (childAt !is CheckBox) {
                        childAt.isEnabled = false
                    }
                    childAt.isClickable = false
                    childAt.isFocusable = false
                    childAt.isFocusableInTouchMode = false

                    // Any TextView subclass, including Button, EditText and CheckBox, is greyed to
                    // #ff696969.
                    when (childAt) {
                        is TextView -> childAt.setTextColor(Color.parseColor("#ff696969"))
                    }

                    when (childAt) {
                        is ViewGroup -> {
                            setViewsReadOnly(childAt)
                        }
                    }
                }
            }
        }

        override fun showLoading()

        override fun hideLoading()

        /**
         * 文本去掉首尾空白后为空时提示hint并返回false
         */
        fun validateNotEmpty(context: Context?, newText: TextView?): Boolean {
            if (newText == null) {
                return false
            }
            var sp = newText.text.toString()
            // 去掉头尾的空格
            var startIndex = 0
            // For empty text endIndex is -1, so the loop never runs and subSequence(0, 0) gives an
            // empty string.
            var endIndex = sp.length - 1
            // 是否为空格，从头开头查找
            var isStart = true
            //从头尾分辨查找空格跳过
            for (i in 0..endIndex) {
                // 从头向后查找
                val char = if (isStart) {
                    sp[startIndex]
                } else {
                    sp[endIndex]
                }
                // Any char at or below the space code, including tabs and newlines, counts as
                // blank.
                val compare = char <= ' '
                // The loop first moves startIndex past leading blanks, then moves endIndex back.
                // For example, "  ab " ends with startIndex 2 and endIndex 3, giving "ab";
                // all-blank text ends with startIndex past endIndex.
                if (isStart) {
                    if (compare) {
                        // 如果是空白，继续
                        startIndex++
                    } else {
                        // 如果不是空白，换从尾部查找字符
                        isStart = false
                    }
                } else {
                    if (compare) {
                        // 如果是空白，继续
                        endIndex--
                    } else {
                        // 如果不是空白，直接跳出循环
                        break
                    }
                }
            }
            sp = sp.subSequence(startIndex, endIndex + 1).toString()
            // A blank result toasts the hint only if the field has one, and returns false either
            // way.
            if (TextUtils.isEmpty(sp)) {
                if (!TextUtils.isEmpty(newText.hint)) {
                    ToastUtil.showShort(newText.hint.toString())
                }
                return false
            }
            return true
        }

        companion object ApplyViewHelper
    }

    /**
     * Concrete presenters implement each query and report results through the ApplyView passed to
     * the constructor.
     */
    abstract class ApplyPresenter(mView: ApplyView) : BasePresenter<ApplyView>(mView) {
        abstract fun queryFirstIndustries()

        abstract fun queryLicenseOcr(rblUrl: String?)

        abstract fun queryBankBranches(accountInstId: String?, accountInstCity: String?, accountInstProvince: String?)

        abstract fun queryIndustries(industryId: String?, industryName: String?)

        abstract fun queryQualifications(industryDetailsId: String?)

        abstract fun loadApplyInfo(settlementChannelId: String?)

        abstract fun uploadOcrPhotos(idCardFaceImageUrl: String?, idCardEmblemImageUrl: String?)

        /**
         * settlementWay, page and pageSize are passed straight to the implementation; no paging
         * bounds are enforced here.
         */
        abstract fun queryBankList(settlementWay: Int, page: Int, pageSize: Int)

        abstract fun submitApply(applyBean: ALiPayApplyBean)
    }
}
