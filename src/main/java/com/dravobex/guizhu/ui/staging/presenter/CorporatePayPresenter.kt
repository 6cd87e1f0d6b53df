/*
 * Fetches the latest corporate-payment proof for an order and saves an edited proof, each through
 * one postToHost call to its own endpoint. Both callbacks follow the same pattern: loading is
 * shown in onBefore and hidden in onAfter and onError, every view access is guarded by
 * isViewAttached so a detached view is never touched, and results reach the view only when the
 * response code is exactly "200". loadProve feeds showProve, while uploadProve ends in
 * openResultPage.
 */
package com.dravobex.guizhu.ui.staging.presenter

import android.text.TextUtils
import com.dormefen.okhttputils.utils.GsonUtil
import com.dravobex.guizhu.bean.UploadProveBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.staging.contract.UploadProveContract
import com.dravobex.guizhu.utils.ToastUtil
import okhttp3.Request
import org.json.JSONObject

/**
 * 对公付款凭证查询与保存
 */
class CorporatePayPresenter(view: UploadProveContract.UploadProveView) : UploadProveContract.UploadProvePresenter(view) {
    override fun loadProve(orderNo: String, newReq: Int, orderType: Int) {
        // newReq, orderNo and orderType are sent unchanged, and catching Throwable keeps any keys
        // already put.
        val param = JSONObject().apply {
            try {
                put("newReq", newReq)
                put("orderNo", orderNo)
                put("orderType", orderType)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        ApiRequest.postToHost(
            view,
            "stageOrder/queryCorporatePayLast",
            param,
            object : ResultCallback<UploadProveBean?>() {
                override fun onBefore(request: Request?) {
                    if (isViewAttached) {
                        view?.showLoading()
                    }
                }

                override fun onAfter() {
                    if (isViewAttached) {
                        view?.hideLoading()
                    }
                }

                override fun onError(bean: ResultBean<UploadProveBean?>?) {
                    if (isViewAttached) {
                        // hideLoading is called here as well as in onAfter, so the view must
                        // tolerate being asked to hide twice.
                        view?.hideLoading()
                        ToastUtil.showLong(bean?.msg)
                    }
                }

                override fun onSuccess(bean: ResultBean<UploadProveBean?>?) {
                    // A null bean is ignored, and a reply such as code "500" reaches neither
                    // showProve nor a toast.
                    bean ?: return
                    if (isViewAttached && TextUtils.equals(bean.code, "200")) {
                        view?.showProve(bean.data)
                    }
                }
            })
    }

    override fun uploadProve(bean: UploadProveBean) {
        val obj = try {
            bean.run {
                // A NaN payAmount is overwritten with 0.0 on the caller's own bean before
                // serialization, so the caller sees the change; a null payAmount is left as it is.
                if (payAmount?.isNaN() == true) {
                    payAmount = 0.0
                }
            }
            // The bean goes through Gson into a JSONObject; if either step throws, obj is null and
            // postToHost is still called with null as its params.
            val json = GsonUtil.obj2JsonStr(bean)
            JSONObject(json)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
        ApiRequest.postToHost(
            view,
            "stageOrder/saveOrUpdateCorporatePay",
            obj,
            object : ResultCallback<Any?>() {
                override fun onBefore(request: Request?) {
                    if (isViewAttached) {
                        view?.showLoading()
                    }
                }

                override fun onAfter() {
                    if (isViewAttached) {
                        view?.hideLoading()
                    }
                }

                override fun onError(bean: ResultBean<Any?>?) {
                    if (isViewAttached) {
                        view?.hideLoading()
                        ToastUtil.showLong(bean?.msg)
                    }
                }

                override fun onSuccess(bean: ResultBean<Any?>?) {
                    bean ?: return
                    if (isViewAttached && TextUtils.equals(bean.code, "200")) {
                        // On a "200" reply the response data is ignored and the view only moves on
                        // to its result page.
                        view?.openResultPage()
                    }
                }
            })
    }
}
