/*
 * Pairs a view that shows a list of bank cards with a presenter whose loadBankCards fetches them;
 * the view may receive a null list.
 */
package com.dravobex.guizhu.ui.wallet.account

import com.dravobex.guizhu.bean.wallet.BankCardInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface BankCardContract {

    interface BankCardView : BaseView {

        fun showBankCards(cardTypes: MutableList<BankCardInfoBean>?)

    }

    abstract class BankCardPresenter(view: BankCardView) : BasePresenter<BankCardView>(view) {

        abstract fun loadBankCards()

    }
}
