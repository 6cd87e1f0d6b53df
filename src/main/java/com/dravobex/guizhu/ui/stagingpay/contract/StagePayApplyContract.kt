/*
 * Pairs a view that receives a single StagePayApplyResult with an abstract presenter built around
 * that view. submitApply takes monthNum as a String plus a non-null ContactsBean.
 */
package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.ContactsBean
import com.dravobex.guizhu.StagePayApplyResult
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface StagePayApplyContract {

    interface ApplyView : BaseView {
        fun onApplyResult(result: StagePayApplyResult)
    }

    abstract class ApplyPresenter(view: ApplyView) : BasePresenter<ApplyView>(view) {
        abstract fun submitApply(monthNum: String, contact: ContactsBean)
    }
}
