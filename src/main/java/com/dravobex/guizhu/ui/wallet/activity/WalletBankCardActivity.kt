/*
 * Shows the user's bank cards in a vertical list and lets them start binding a new one. The
 * presenter fetches the cards and calls back into showBankCards, which switches between an
 * empty-state text and the list. The first fetch comes through loadData. Every later onResume
 * fetches again, so the list refreshes whenever the screen returns to the foreground, for example
 * after the bind screen opened by the add button closes.
 */
package com.dravobex.guizhu.ui.wallet.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.wallet.BankCardInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.wallet.account.BankCardContract
import com.dravobex.guizhu.ui.wallet.adapter.WalletBankCardAdapter
import com.dravobex.guizhu.ui.wallet.presenter.BankCardListPresenter

class WalletBankCardActivity : BaseFragmentActivity<BasePresenter<*>>(), BankCardContract.BankCardView {

    /**
     * The list is owned by this screen and given to the adapter at construction. showBankCards
     * clears and refills this same instance instead of reassigning it, then notifies the adapter.
     */
    private val bankCardInfoList: MutableList<BankCardInfoBean> by lazy {
        arrayListOf<BankCardInfoBean>()
    }
    private val adapter: WalletBankCardAdapter by lazy {
        WalletBankCardAdapter(this, bankCardInfoList)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rl)
    }
    private val addCard: View by lazy {
        findViewById<View>(R.id.cl_add)
    }

    private val tvEmpty: TextView by lazy {
        findViewById<TextView>(R.id.tv_empty)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_bank_card
    }

    override fun createPresenter(): BankCardListPresenter {
        return BankCardListPresenter(this)
    }

    /**
     * The lazy view fields resolve on first access, so nothing may touch them before the layout
     * from getLayoutId has been inflated.
     */
    override fun initView() {
        StatusBarUtil.setCommonStatus(this, statusBarView)
        titleBar.setTitle("银行卡")
        initTitleBar()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        initListeners()
    }

    /**
     * Set to true on the first onResume and never reset, so every resume after the first one
     * triggers a fetch.
     */
    private var resumed: Boolean = false
    override fun onResume() {
        super.onResume()
        // The first resume is skipped; the list is loaded by loadData
        if (resumed) {
            (presenter as BankCardContract.BankCardPresenter?)?.loadBankCards()
        } else {
            resumed = true
        }
    }

    /**
     * The cast targets a nullable type, so a null presenter skips the fetch instead of throwing.
     */
    override fun loadData() {
        (presenter as BankCardContract.BankCardPresenter?)?.loadBankCards()
    }

    private fun initListeners() {
        addCard.setOnClickListener {
            v -> onAddCardClick(this@WalletBankCardActivity, v)
        }
    }

    /**
     * Opens the bind screen with the constant 1 and the businessType from
     * WalletHelper.merchantInfo; when merchantInfo is null, the type is passed as null.
     */
    private fun onAddCardClick(activity: WalletBankCardActivity, view: View) {
        val info = WalletHelper.merchantInfo
        BindBankCardActivity.start(activity, 1, info?.businessType)
    }

    /**
     * Null and empty lists both show the empty text and hide the list. That branch leaves the old
     * rows and the add button's visibility as they were.
     */
    override fun showBankCards(bankCards: MutableList<BankCardInfoBean>?) {
        if (bankCards.isNullOrEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // The add button hides at three or more cards: with 2 cards it stays visible, and with
            // 3 or 5 it is hidden.
            addCard.visibility = if (bankCards.size >= 3) View.GONE else View.VISIBLE
            // Cards are copied into the list the adapter was created with, then a full redraw is
            // requested, since rows may have been added, removed or changed.
            bankCardInfoList.clear()
            bankCardInfoList.addAll(bankCards)
            adapter.notifyDataSetChanged()
        }
    }

    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

}
