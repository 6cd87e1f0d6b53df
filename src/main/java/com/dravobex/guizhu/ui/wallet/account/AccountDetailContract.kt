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
        fun showOpenResponse(bean: OpenWalletAccountBean?, successful: Boolean = true, failedMsg: String? = null)
        fun showBindBankResponse(bean: OpenWalletAccountBean?, successful: Boolean = true, failedMsg: String? = null)
        fun showBankCard(bankCard: SettleBankCardBean?)
        fun showAccountDetail(accountDetail:WalletAccountDetailBean?){}
        fun showAccountError(accountDetail:WalletAccountDetailBean?){}
        fun showAccountUpdate(accountDetail:WalletAccountDetailBean?)

        override fun hideLoading()
    }

    abstract class AccountDetailPresenter(view: AccountDetailView): BasePresenter<AccountDetailView>(view) {

        abstract fun loadBankList()
        abstract fun openAccount(type:String?)
        abstract fun queryAccount(accValue:String?, bankExtType:String?)
        abstract fun updateBankCard(bank: WalletAccountDetailBean)
        abstract fun loadAccountDetail(info: WalletAccountDetailBean)
        abstract fun loadBankCard(accountType: Int)
        abstract fun bindBank(type: String?, info: WalletAccountDetailBean)
        abstract fun updateAccount(cardNo: String?, bankCode: String?, info: WalletAccountDetailBean)
        abstract fun commitAccount()
    }
}
