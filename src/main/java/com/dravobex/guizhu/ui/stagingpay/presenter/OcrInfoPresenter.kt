/*
 * Saves OCR information by serializing an UpdateOcrInfoBean with Gson and posting it through
 * ApiRequest.postMap under the "account" group. The request's lifecycle drives the view: loading
 * is shown before and hidden after, success calls onOcrInfoSaved, and failure shows the server
 * message. Each callback first checks that the view is still attached.
 */
package com.dravobex.guizhu.ui.stagingpay.presenter

import com.google.gson.Gson
import com.dravobex.guizhu.UpdateOcrInfoBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.stagingpay.contract.UpdateOcrInfoContract
import com.dravobex.guizhu.utils.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class OcrInfoPresenter(view: UpdateOcrInfoContract.UpdateOcrInfoView) :
    UpdateOcrInfoContract.UpdateOcrInfoPresenter(view) {
    override fun updateOcrInfo(data: UpdateOcrInfoBean?) {
        // A JSONException while parsing the Gson output leaves postBody null, and the request is
        // still sent.
        val postBody: JSONObject? = Gson().toJson(data)?.let{
            try {
                JSONObject(it)
            }catch (e: JSONException){
                e.printStackTrace()
                null
            }
        }
        // No view means no request at all.
        getView() ?: return
        ApiRequest.postMap(
            getView(), "MS120206164582363136", "保存ocr信息", "account", postBody, object :
                ResultCallback<Any>() {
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

                override fun onSuccess(p0: ResultBean<Any>?) {
                    // The response payload is not read; any non-null result counts as saved.
                    if (isViewAttached() && p0 != null) {
                        getView()?.onOcrInfoSaved()
                    }
                }

                override fun onError(p0: ResultBean<Any>?) {
                    if (isViewAttached()) {
                        // Loading is hidden here as well as in onAfter before the message is
                        // toasted.
                        getView()?.hideLoading()
                        ToastUtil.showShort(p0?.msg)
                    }
                }

            }
        )
    }
}
