/*
 * Declares the view and presenter pair for the account detail screen. The presenter subclass
 * handles requests such as loading details, bank lists, OCR results and SMS codes, and the view
 * receives each result through its show methods. The presenter gets its view in the constructor
 * and hands it to BasePresenter.
 */
package com.dravobex.guizhu.ui.wallet.account

import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.wallet.OpenWalletAccountBean
import com.dravobex.guizhu.bean.wallet.WalletAccountDetailBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface AccountDetailContract {

    interface AccountDetailView:BaseView{
        fun showBankList(bankListBean: BankListBean?)
        /**
         * successful defaults to true and failedMsg to null, so a success call passes only the
         * bean; a failure is reported by passing false with a message.
         */
        fun showOpenResponse(bean: OpenWalletAccountBean?, successful: Boolean = true, failedMsg: String? = null)
        fun showBindBankResponse(bean: OpenWalletAccountBean?, successful: Boolean = true, failedMsg: String? = null)
        fun showBankCard(bankCard: SettleBankCardBean?)
        /**
         * showAccountDetail and showLicenseOcr have empty default bodies, so an implementation may
         * leave them out.
         */
        fun showAccountDetail(accountDetail:WalletAccountDetailBean?){}
        fun showLicenseOcr(accountDetail:WalletAccountDetailBean?){}
        fun showAccountUpdate(accountDetail:WalletAccountDetailBean?)

        /**
         * Redeclared without a body, so every implementation must supply hideLoading even if
         * BaseView provides one.
         */
        override fun hideLoading()
    }

    abstract class AccountDetailPresenter(view: AccountDetailView): BasePresenter<AccountDetailView>(view) {

        abstract fun loadAccountDetail()
        abstract fun queryBankCard(bankcardNo:String?)
        abstract fun confirmBindBank(sendSms:String?, bankNo:String?)
        abstract fun sendSmsCode(bean: WalletAccountDetailBean)
        abstract fun applyAccount(bean: WalletAccountDetailBean)
        abstract fun loadBankList(bankBizType: Int)
        abstract fun queryLicenseOcr(rblUrl: String?, accountBean: WalletAccountDetailBean)
        abstract fun queryOcrCard(imageUrl: String?, imageUrl1: String?, accountBean: WalletAccountDetailBean)
        abstract fun commitAccount()
    }
}
