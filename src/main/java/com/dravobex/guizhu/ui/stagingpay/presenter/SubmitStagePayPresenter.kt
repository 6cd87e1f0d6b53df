/*
 * Submits a staged-pay application. The ContactsBean is converted to JSON with GsonUtil, prePayNo
 * is added, and the body is posted under the "pay" group. The view sees loading around the call
 * and receives the StagePayApplyResult on success. Failures only show a toast.
 */
package com.dravobex.guizhu.ui.stagingpay.presenter

import com.dormefen.okhttputils.utils.GsonUtil
import com.dravobex.guizhu.ContactsBean
import com.dravobex.guizhu.StagePayApplyResult
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.stagingpay.contract.StagePayApplyContract
import com.dravobex.guizhu.utils.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class SubmitStagePayPresenter(view: StagePayApplyContract.ApplyView):
    StagePayApplyContract.ApplyPresenter(view){
    override fun submitApply(prePayNo: String, contractBean: ContactsBean) {
        var postBody: JSONObject? = null
        try {
            // If this parse throws, postBody stays null and the request is sent without a body. If
            // put throws, the body keeps the contact fields but lacks prePayNo.
            postBody = JSONObject(GsonUtil.obj2JsonStr(contractBean))
            postBody.put("prePayNo", prePayNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView()?:return
        ApiRequest.postMap(
            getView(),
            "MS120215324148719616",
            "提交分期申请",
            "pay",
            postBody,
            object: ResultCallback<StagePayApplyResult>(){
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

                // This runs whether or not the view is attached, and the view gets no callback on
                // failure.
                override fun onError(p0: ResultBean<StagePayApplyResult>?) {
                    ToastUtil.showShort(p0?.msg)
                }

                override fun onSuccess(p0: ResultBean<StagePayApplyResult>?) {
                    // A detached view, or a response without data, ends here with no callback to
                    // the view.
                    if (!isViewAttached()) {
                        return
                    }
                    p0?.data?.let {
                        getView()?.onApplyResult(it)
                    }
                }

            }
        )
    }

}
