/*
 * Fetches the bank card list by posting an empty JSON body to account/bankCardList and hands the
 * parsed list to the view. The callback is typed Any, so onSuccess turns the untyped data into a
 * typed list, while onBefore and onAfter bracket the request with progress and onError dismisses
 * progress and toasts the server message.
 */
package com.dravobex.guizhu.ui.wallet.presenter

import com.google.gson.Gson
import com.dravobex.guizhu.bean.wallet.BankCardInfoBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.wallet.account.BankCardContract.BankCardPresenter
import com.dravobex.guizhu.ui.wallet.account.BankCardContract.BankCardView
import com.dravobex.guizhu.utils.ToastUtil
import okhttp3.Request
import org.json.JSONObject

class BankCardListPresenter(view: BankCardView) : BankCardPresenter(view) {
    override fun loadBankCards() {
        ApiRequest.postToHost(view, "account/bankCardList", JSONObject(),
                object : ResultCallback<Any>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    override fun onSuccess(bean: ResultBean<Any>?) {
                        try {
                            // re-parse the untyped payload into a typed card list
                            val s = Gson().toJson(bean?.data)
                            // If data is null, toJson gives the string "null" and fromJson returns
                            // null, so showBankCards can receive null; a payload that is not a
                            // card array throws, and the catch only prints it, leaving the view
                            // unchanged.
                            val list = Gson().fromJson<MutableList<BankCardInfoBean>>(s,
                                    BankCardListTypeToken().type)
                            if (isViewAttached) view.showBankCards(list)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(bean: ResultBean<Any>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }
                })
    }
}
