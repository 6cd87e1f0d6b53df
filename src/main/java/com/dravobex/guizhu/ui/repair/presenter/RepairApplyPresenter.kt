/*
 * Sends repair-application requests to the server and hands the results back to the repair-apply
 * view. submitApply turns the form bean into JSON, drops three code fields and posts it.
 * loadTestSelects asks for dictionary entries of type 1 and turns the untyped reply into
 * TestSelectBean objects. Both requests show loading in onBefore and dismiss progress in onAfter,
 * and each callback touches the view only while it is still attached. A reply counts as success
 * only when its code is the string "200"; any other code shows the server message as a toast.
 */
package com.dravobex.guizhu.ui.repair.presenter

import android.text.TextUtils
import com.dormefen.okhttputils.utils.GsonUtil
import com.google.gson.Gson
import com.dravobex.guizhu.bean.RepairApplyInfoBean
import com.dravobex.guizhu.bean.RepairApplyRetBean
import com.dravobex.guizhu.bean.TestSelectBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.repair.contract.RepairApplyContract
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import org.json.JSONObject

/**
 * 维修申报-表单提交
 */
class RepairApplyPresenter(view: RepairApplyContract.RepairApplyView?) : RepairApplyContract.RepairApplyPresenter(view) {

    /**
     * If serialization fails, params stays an empty JSONObject and is still posted.
     */
    override fun submitApply(bean: RepairApplyInfoBean) {
        var params = JSONObject()
        try {
            val prdJson = GsonUtil.obj2JsonStr(bean)
            params = JSONObject(prdJson)

            // These keys are removed before sending, so values set on the bean for them never
            // reach the server.
            params.remove("applyCode")
            params.remove("firstReasonCode")
            params.remove("secondReasonCode")
            LoggerUtil.log("zzz", "params $params")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Returns before any request is sent when no view was given.
        if (view==null){
            return
        }
        ApiRequest.postToHost(view, "repair/application/apply", params,
                object : ResultCallback<RepairApplyRetBean>() {
                    override fun onBefore(request: okhttp3.Request?) {
                        if (isViewAttached) {
                            view?.showLoading()
                        }
                    }

                    override fun onAfter() {
                        if (isViewAttached) {
                            view?.dismissProgress()
                        }
                    }

                    override fun onSuccess(bean: ResultBean<RepairApplyRetBean>?) {
                        if (isViewAttached) {
                            // A reply with a null code is ignored without any message. A 200 reply
                            // with null data also leads to no view call.
                            if (bean?.code != null) {
                                if (TextUtils.equals(bean.code, "200")) {
                                    bean.data?.let { view?.showApplyResult(it) }
                                } else {
                                    ToastUtil.showShort(bean.msg)
                                }
                            }
                        }
                    }

                    override fun onError(bean: ResultBean<RepairApplyRetBean>?) {
                        if (isViewAttached) {
                            // Calls dismissProgress here and hideLoading as well, and onAfter
                            // dismisses progress again afterwards.
                            view?.dismissProgress()
                            view?.hideLoading()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }
                })
    }

    override fun loadTestSelects() {

        var params = JSONObject()
        try {
            // dictType 1 is the only field in the request body.
            params.put("dictType", 1)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (view == null) {
            return
        }
        ApiRequest.postToHost(view, "repair/application/dict", params,
                object : ResultCallback<Any>() {
                    override fun onBefore(request: okhttp3.Request?) {
                        if (isViewAttached) {
                            view?.showLoading()
                        }
                    }

                    override fun onAfter() {
                        if (isViewAttached) {
                            view?.dismissProgress()
                        }
                    }

                    override fun onSuccess(bean: ResultBean<Any>?) {
                        if (isViewAttached) {
                            if (bean?.code != null) {
                                if (TextUtils.equals(bean.code, "200")) {
                                    // data is typed Any, so it is written back to JSON and read
                                    // again with TestSelectListToken to get a typed list.
                                    val result = bean.data
                                    if (result != null) {
                                        val datas =
                                                Gson().toJson(result)
                                        val data: List<TestSelectBean> = Gson()
                                                .fromJson(datas, TestSelectListToken().type)
                                        // An empty list returns early, so showTestSelects is only
                                        // called with at least one entry.
                                        if (data.isEmpty()) {
                                            return
                                        }
                                        view?.showTestSelects(data)
                                    }
                                } else {
                                    ToastUtil.showShort(bean.msg)
                                }
                            }
                        }
                    }

                    // Unlike submitApply, errors here only show the message and leave dismissing
                    // progress to onAfter.
                    override fun onError(bean: ResultBean<Any>?) {
                        if (isViewAttached) {
                            ToastUtil.showShort(bean?.msg)
                        }
                    }
                })

    }


}
