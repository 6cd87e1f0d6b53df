/*
 * Queries the status of a payment-collection application and passes the result to showApplyStatus
 * together with the channel id and type that were asked for, so the view can tell which query
 * answered. type chooses between two endpoints. Errors toast msg only when it is non-null.
 */
package com.dravobex.guizhu.ui.paycollect.presenter

import com.dravobex.guizhu.bean.PayCollectApplyStatusBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.paycollect.contract.ApplyStatusContract
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import org.json.JSONException
import org.json.JSONObject

class PayCollectStatusPresenter(view: ApplyStatusContract.ApplyStatusView) : ApplyStatusContract.ApplyStatusPresenter(view) {
    override fun queryApplyStatus(settlementChannelId: String, type: Int?) {
        val requestBody = JSONObject()
        try {
            requestBody.put("settlementChannelId", settlementChannelId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url: String
        // Only type 1 uses the zft endpoint and adds userId. A null type or any other value, such
        // as 2, posts to payment/queryApplyStatus with settlementChannelId alone.
        if (type == 1) {
            url = "payment/merchant/zft/queryApplyStatus"
            try {
                requestBody.put("userId", UserPrefs.getUid())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            url = "payment/queryApplyStatus"
        }
        ApiRequest.postToHost(getView(), url, requestBody, object : ResultCallback<PayCollectApplyStatusBean>() {
            override fun onSuccess(bean: ResultBean<PayCollectApplyStatusBean>?) {
                if (!isViewAttached()) return
                if (getView() == null || bean == null) return
                // Null data ends here with no toast and no view call.
                bean.data?.run { getView()?.showApplyStatus(this, settlementChannelId, type) }
            }

            override fun onError(bean: ResultBean<PayCollectApplyStatusBean>?) {
                if (!isViewAttached()) return
                bean?.msg?.run { ToastUtil.showShort(this) }
            }
        })
    }
}
