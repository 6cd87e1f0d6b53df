package com.dravobex.guizhu.ui.staging.contract

import com.dravobex.guizhu.bean.UploadProveBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface UploadProveContract {
    interface UploadProveView : BaseView {
        fun showProve(bean: UploadProveBean?)
        fun openResultPage()
    }

    /**
     * Loads and saves the proof; uploadProve takes the same UploadProveBean type that
     * showProve delivers.
     */
    abstract class UploadProvePresenter(view: UploadProveView) : BasePresenter<UploadProveView>(view) {
        abstract fun uploadProve(bean: UploadProveBean)
        abstract fun loadProve(orderNo: String, newReq: Int, orderType: Int)
    }
}
