/*
 * Queries and submits the receiving account for a settlement channel through two POST requests.
 * loadWxDetail sends purchaseType 1 with the channel id to payment/queryReceAcct and passes
 * non-null data to showWxDetail; submitWxDetail sends only the channel id to
 * payment/saveMerchantSubMch and calls showEmpty on success. Errors show the server message as a
 * toast, and every callback returns early once the view is detached. Neither request shows or
 * hides a loading indicator.
 */
package com.dravobex.guizhu.ui.paycollect.presenter

import com.dravobex.guizhu.bean.PayCollectWxDetailBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.paycollect.contract.WxDetailContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONObject

class SettlementPresenter(view: WxDetailContract.WxDetailView) : WxDetailContract.WxDetailPresenter(view) {
    override fun loadWxDetail(channel: String?) {
        val param = JSONObject()
        // JSONObject.put can throw JSONException; any exception here is ignored and the request is
        // still sent with whatever fields were already added.
        try {
            param.put("purchaseType", 1)
            // With a null channel, org.json's put removes the key, so the request then carries no
            // settlementChannelId.
            param.put("settlementChannelId", channel)
        } catch (e: Exception) {
        }

        ApiRequest.postToHost(view, "payment/queryReceAcct", param,
                object : ResultCallback<PayCollectWxDetailBean>() {
                    override fun onError(bean: ResultBean<PayCollectWxDetailBean>?) {
                        if (!isViewAttached) {
                            return
                        }
                        if (bean != null && null != bean.msg)
                            ToastUtil.showShort(bean.msg)
                    }

                    override fun onSuccess(bean: ResultBean<PayCollectWxDetailBean>?) {
                        if (!isViewAttached) {
                            return
                        }
                        if (view != null && bean != null && null != bean.data) {
                            view!!.showWxDetail(bean.data)
                        }
                    }
                })
    }

    override fun submitWxDetail(channel: String?) {

        val param = JSONObject()
        try {
            param.put("settlementChannelId", channel)
        } catch (e: Exception) {

        }

        ApiRequest.postToHost(view, "payment/saveMerchantSubMch", param,
                object : ResultCallback<Any>() {
                    override fun onError(bean: ResultBean<Any>?) {
                        if (!isViewAttached) {
                            return
                        }
                        if (bean != null && null != bean.msg)
                            ToastUtil.showShort(bean.msg)
                    }

                    // The response body is ignored; showEmpty is the only success signal the view
                    // receives.
                    override fun onSuccess(bean: ResultBean<Any>?) {
                        if (isViewAttached) {
                            view?.showEmpty()
                        }
                    }
                })
    }
}
