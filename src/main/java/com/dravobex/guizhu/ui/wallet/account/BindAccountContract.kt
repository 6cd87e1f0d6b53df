package com.dravobex.guizhu.ui.wallet.account

import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import org.json.JSONObject

interface BindAccountContract {
    interface BindAccountView: BaseView {
        fun showBindResult(title: String?, msg: String?)
        override fun showLoading()
        override fun hideLoading()
        fun dismissDialog()
    }

    abstract class BindAccountPresenter(view: BindAccountView): BasePresenter<BindAccountView>(view) {

        abstract fun requestBind(accountType: String)
        abstract fun submitBind(accountType: String, checkCode: String)
        abstract fun submitAccount(accountInfo: JSONObject)
        abstract fun submitUpdate(accountInfo: JSONObject)
    }

}
