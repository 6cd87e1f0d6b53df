/*
 * Turns a list request from the staged-payment view into a JSON body, posts it through ApiRequest
 * and routes the callback results back to the view. A loading indicator is shown before the
 * request and hidden after it. Each callback first checks that the view is still attached, except
 * the error toast, which is shown either way.
 */
package com.dravobex.guizhu.ui.stagingpay.presenter

import com.dravobex.guizhu.bean.StagingPayListBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.stagingpay.contract.StagingPayListContract
import com.dravobex.guizhu.utils.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class StagingPayPresenter(view: StagingPayListContract.StagingListView) : StagingPayListContract.ListPresenter(view) {

    override fun loadList(currentPage: Int, pageSize: Int, customerMobile: String, queryStatus: Int) {
        val param = JSONObject()
        try {
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("customerMobile", customerMobile)
            // -1 queries all statuses
            if (queryStatus != -1) {
                param.put("queryStatus", queryStatus)
            }
        } catch (e: JSONException) {
            // The exception is only logged, so the request still goes out with whatever parameters
            // were added before the failure.
            e.printStackTrace()
        }

        // With no view the request is never sent, so no callback fires and the view's indicators
        // are left as they are.
        if (view == null) {
            return
        }

        ApiRequest.postMap(view, "MS120218866331545600", "查询分期支付列表", "pay", param,
                object : ResultCallback<StagingPayListBean>() {

                    override fun onBefore(request: Request?) {
                        if (!isViewAttached()) return
                        view?.showLoading()
                    }

                    override fun onAfter() {
                        if (!isViewAttached()) return
                        view?.hideLoading()
                    }

                    override fun onError(bean: ResultBean<StagingPayListBean>?) {
                        if (isViewAttached()) {
                            view?.hideLoading()
                            // Lets the fragment close its refresh or load-more indicator and roll
                            // back the page it advanced to.
                            view?.onLoadComplete()
                        }
                        ToastUtil.showShort(bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<StagingPayListBean>?) {
                        if (!isViewAttached()) return
                        val data = bean?.data
                        // Only a response whose data holds a list reaches onListLoaded; otherwise
                        // this callback makes no call to the view.
                        if (data?.list != null) {
                            view?.onListLoaded(data)
                        }
                    }
                })
    }

}
