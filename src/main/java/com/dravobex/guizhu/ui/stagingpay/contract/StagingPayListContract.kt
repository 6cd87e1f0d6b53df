/*
 * Pairs a list view with an abstract presenter constructed from it. Its single paged load reports
 * through onListLoaded and onLoadComplete.
 */
package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.bean.StagingPayListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface StagingPayListContract {

    interface StagingListView : BaseView {
        /**
         * The list bean is nullable, and onLoadComplete is a separate callback without data, so
         * the view can finish loading without a list.
         */
        fun onListLoaded(listBean: StagingPayListBean?)
        fun onLoadComplete()
    }

    abstract class ListPresenter(view: StagingListView) : BasePresenter<StagingListView>(view) {
        abstract fun loadList(currentPage: Int, pageSize: Int, customerMobile: String, queryStatus: Int)
    }
}
