/*
 * Sends the bank card binding requests to the server and reports the results to the bind view.
 * Each of the four methods posts one request through ApiRequest.postToHost and uses the same
 * callback pattern. Progress is shown in onBefore and hidden in onAfter, and also hidden in
 * onError, where the server message is toasted. Every callback first checks isViewAttached, so
 * responses that arrive after the view detaches are dropped. Only the success step differs from
 * one request to the next.
 */
package com.dravobex.guizhu.ui.wallet.presenter

import com.dormefen.comlib.utils.FormatUtil
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.wallet.account.BindAccountContract
import com.dravobex.guizhu.utils.ToastUtil
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class BindBankCardPresenter(view: BindAccountContract.BindAccountView) : BindAccountContract.BindAccountPresenter(view) {

    /**
     * Posts the caller-built JSON unchanged to account/cardListBindBank. On success the view's
     * showLoading is called and the response data is ignored.
     */
    override fun submitAccount(info: JSONObject) {
        ApiRequest.postToHost(view, "account/cardListBindBank", info, object : ResultCallback<Any>() {

            override fun onError(result: ResultBean<Any>?) {
                // This guard is repeated in every callback. Once the view is detached, touching it
                // would reach a screen that is gone, so the callback does nothing.
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
                ToastUtil.showLong(result?.msg)
            }

            override fun onBefore(request: Request?) {
                if (!isViewAttached) {
                    return
                }
                view.showProgress()
            }

            override fun onAfter() {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
            }

            override fun onSuccess(result: ResultBean<Any>?) {
                if (!isViewAttached) {
                    return
                }
                view.showLoading()
            }

        })
    }

    /**
     * Requests an SMS code with the caller's JSON as the body. Success only calls hideLoading, and
     * the response body is unused.
     */
    override fun sendSmsCode(info: JSONObject) {
        ApiRequest.postToHost(view, "account/sendSms", info, object : ResultCallback<Any>() {

            override fun onError(result: ResultBean<Any>?) {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
                ToastUtil.showLong(result?.msg)
            }

            override fun onBefore(request: Request?) {
                if (!isViewAttached) {
                    return
                }
                view.showProgress()
            }

            override fun onAfter() {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
            }

            override fun onSuccess(result: ResultBean<Any>?) {
                if (!isViewAttached) {
                    return
                }
                view.hideLoading()
            }

        })
    }

    /**
     * Builds the body itself from the SMS code and the card number. The number is passed through
     * FormatUtil.trimAllStr before sending, and on success dismissDialog is called.
     */
    override fun submitBind(sendSms: String, bankNo: String) {
        val jsonObject = JSONObject()
        // A JSONException here is only printed. The request still goes out with whichever keys
        // were put before the failure.
        try {
            jsonObject.put("sendSms", sendSms)
            jsonObject.put("bankNo", FormatUtil.trimAllStr(bankNo))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "account/cardListBindBankCallBack", jsonObject, object : ResultCallback<Any>() {

            override fun onError(result: ResultBean<Any>?) {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
                ToastUtil.showLong(result?.msg)
            }

            override fun onBefore(request: Request?) {
                if (!isViewAttached) {
                    return
                }
                view.showProgress()
            }

            override fun onAfter() {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
            }

            override fun onSuccess(result: ResultBean<Any>?) {
                if (!isViewAttached) {
                    return
                }
                view.dismissDialog()
            }

        })
    }

    /**
     * Looks up card details by number through api/apply/cardbin. Unlike submitBind, the number is
     * sent as given, without trimAllStr.
     */
    override fun queryBankCard(bankcardNo: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("bankcardNo", bankcardNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "api/apply/cardbin", jsonObject,object : ResultCallback<SettleBankCardBean>() {

            override fun onError(result: ResultBean<SettleBankCardBean>?) {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
                ToastUtil.showLong(result?.msg)
            }

            override fun onBefore(request: Request?) {
                if (!isViewAttached) {
                    return
                }
                view.showProgress()
            }

            override fun onAfter() {
                if (!isViewAttached) {
                    return
                }
                view.hideProgress()
            }

            // Both values are read with safe calls, so a missing data object hands the view two
            // nulls rather than failing.
            override fun onSuccess(result: ResultBean<SettleBankCardBean>?) {
                if (!isViewAttached) {
                    return
                }
                view.showBankCard( result?.data?.bankName, result?.data?.bankAlias)
            }

        })
    }
}
