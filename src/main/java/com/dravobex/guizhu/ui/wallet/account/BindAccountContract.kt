/*
 * Defines the bind-account view and presenter. The presenter looks up a card, sends SMS codes,
 * submits account info as JSON and confirms binding, and it reports back through the view.
 */
package com.dravobex.guizhu.ui.wallet.account

import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import org.json.JSONObject

interface BindAccountContract {
    interface BindAccountView: BaseView {
        fun showBankCard(bankName: String?, bankCode: String?)
        /**
         * showLoading and hideLoading are redeclared without bodies, so each view must implement
         * both.
         */
        override fun showLoading()
        override fun hideLoading()
        fun dismissDialog()
    }

    abstract class BindAccountPresenter(view: BindAccountView): BasePresenter<BindAccountView>(view) {

        abstract fun queryBankCard(bankcardNo: String)
        abstract fun submitBind(sendSms: String, bankNo: String)
        abstract fun submitAccount(info: JSONObject)
        abstract fun sendSmsCode(info: JSONObject)
    }

}
