/*
 * Sets the view and presenter roles for a repair application screen. The presenter loads the test
 * selection options and submits a RepairApplyInfoBean, and the view receives them through
 * showTestSelects and showApplyResult.
 */
package com.dravobex.guizhu.ui.repair.contract

import com.dravobex.guizhu.bean.RepairApplyInfoBean
import com.dravobex.guizhu.bean.RepairApplyRetBean
import com.dravobex.guizhu.bean.TestSelectBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface RepairApplyContract {
    interface RepairApplyView : BaseView {
        fun showTestSelects(list: List<TestSelectBean>)

        fun showApplyResult(result: RepairApplyRetBean)

        override fun hideLoading()
    }

    abstract class RepairApplyPresenter(view: RepairApplyView?)
        : BasePresenter<RepairApplyView>(view) {
        abstract fun loadTestSelects()

        abstract fun submitApply(info: RepairApplyInfoBean)
    }
}
