/*
 * Contract for checking a pay-collect application's status. The presenter queries by merchant
 * number and an optional type, and the view's show method takes the status bean plus m and the
 * type.
 */
package com.dravobex.guizhu.ui.paycollect.contract

import com.dravobex.guizhu.bean.PayCollectApplyStatusBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface ApplyStatusContract {

    interface ApplyStatusView : BaseView {

        fun showApplyStatus(bean: PayCollectApplyStatusBean, m: String?, type: Int?)
    }


    abstract class ApplyStatusPresenter(view: ApplyStatusView) : BasePresenter<ApplyStatusView>(view) {

        abstract fun queryApplyStatus(merchantNo: String, type: Int?)


    }
}
