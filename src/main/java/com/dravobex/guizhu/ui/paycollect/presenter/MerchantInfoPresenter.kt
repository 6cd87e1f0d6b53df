/*
 * Fetches merchant info by posting an empty JSON body to account/merchant/info, showing loading
 * first and handing non-null data to the view's showMerchantInfo. Both callbacks act only while
 * the view is attached, so a detached view gets no loading change, toast or data.
 */
package com.dravobex.guizhu.ui.paycollect.presenter

import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.paycollect.contract.MerchantInfoContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONObject

class MerchantInfoPresenter(view: MerchantInfoContract.MerchantInfoView) : MerchantInfoContract.MerchantInfoPresenter(view) {
    fun loadMerchantInfo() {
        // Loading is hidden again in both callbacks, each of which repeats this attachment check.
        if (isViewAttached) {
            view?.showLoading()
        }
        val jsonObject = JSONObject()
        ApiRequest.postToHost(view, "account/merchant/info", jsonObject, object : ResultCallback<MerchantInfoBean>() {
            override fun onError(bean: ResultBean<MerchantInfoBean>?) {
                if (isViewAttached) {
                    view?.hideLoading()
                    if (bean != null && bean.msg != null)
                        ToastUtil.showShort(bean.msg)
                }
            }

            override fun onSuccess(bean: ResultBean<MerchantInfoBean>?) {
                if (isViewAttached) {
                    view?.hideLoading()
                    // A success without data only hides loading; nothing else reaches the view.
                    if (view != null && bean != null && bean.data != null) {
                        view!!.showMerchantInfo(bean.data)
                    }
                }
            }
        })
    }
}
