/*
 * Pairs a repair record list view with its presenter. loadRecords asks for one page filtered by
 * status and type, and the view then shows the returned records, or its empty state through
 * showNoData.
 */
package com.dravobex.guizhu.ui.repair.contract

import com.dravobex.guizhu.bean.RepairRecordListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface RepairRecordContract {
    interface RepairRecordView : BaseView {
        fun showRecords(records: RepairRecordListBean?)

        fun showNoData()
    }

    abstract class RepairRecordPresenter(view: RepairRecordView?)
        : BasePresenter<RepairRecordView>(view) {

        abstract fun loadRecords(pageNo: Int, pageIndex: Int, status: String?, repType: Int)
    }
}
