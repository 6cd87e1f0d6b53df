/*
 * Runs two requests for the staged-pay flow. loadStatus posts an orderNo under the "pay" group and
 * hands the StagePayStatusBean to the view. loadMerchantInfo posts an empty body to
 * "account/merchant/info" through postToHost. It stores the result in WalletHelper.merchantInfo,
 * which is shared with other code, before passing it to the view. Both requests show loading
 * before the call and hide it afterwards, and on failure both toast the message and call onError
 * on the view.
 */
package com.dravobex.guizhu.ui.stagingpay.presenter

import com.dravobex.guizhu.StagePayStatusBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.stagingpay.contract.StagePayStatusContract
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.utils.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class StagePayStatusPresenter(
    view: StagePayStatusContract.StatusView
) : StagePayStatusContract.StatusPresenter(view) {
    override fun loadStatus(orderNo: String) {
        val postBody = JSONObject()
        try {
            // A JSONException is only logged, so the request is still sent with whatever body was
            // built.
            postBody.put("orderNo", orderNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postMap(
            getView(), "MS120196106299158528", "查询分期申请状态", "pay", postBody, object :
                ResultCallback<StagePayStatusBean>() {
                override fun onBefore(request: Request?) {
                    if (isViewAttached()) {
                        getView()?.showLoading()
                    }
                }

                override fun onAfter() {
                    if (isViewAttached()) {
                        getView()?.hideLoading()
                    }
                }

                override fun onSuccess(data: ResultBean<StagePayStatusBean>?) {
                    if (isViewAttached() && data != null) {
                        // data.data is passed on even if it is null, so onStatusLoaded must accept
                        // a null bean.
                        getView()?.onStatusLoaded(data.data)
                    }
                }

                override fun onError(t: ResultBean<StagePayStatusBean>?) {
                    if (isViewAttached()) {
                        getView()?.hideLoading()
                        ToastUtil.showShort(t?.msg)
                        getView()?.onError()
                    }

                }

            }
        )
    }

    override fun loadMerchantInfo() {
        val postBody = JSONObject()
        getView() ?: return
        ApiRequest.postToHost(
            getView(), "account/merchant/info", postBody, object :
                ResultCallback<MerchantInfoBean>() {
                override fun onBefore(request: Request?) {
                    if (isViewAttached()) {
                        getView()?.showLoading()
                    }
                }

                override fun onAfter() {
                    if (isViewAttached()) {
                        getView()?.hideLoading()
                    }
                }

                // WalletHelper is updated before any attachment check, so the shared merchant info
                // is refreshed even when the view is gone. The view call is simply skipped if
                // getView() returns null.
                override fun onSuccess(t: ResultBean<MerchantInfoBean>) {
                    WalletHelper.merchantInfo = t.data
                    getView()?.onMerchantInfoLoaded(t.data)
                }

                override fun onError(t: ResultBean<MerchantInfoBean>) {
                    if (isViewAttached()) {
                        getView()?.hideLoading()
                        // This failure uses a long toast, while loadStatus uses a short one.
                        ToastUtil.showLong(t.msg)
                        getView()?.onError()
                    }

                }
            }
        )
    }
}
