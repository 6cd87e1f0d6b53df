/*
 * Requests one page of repair application records and routes the result to showRecords or
 * showNoData on the record view. The request body carries a fixed appKey, the page number and
 * size, and a status only when a filter is set.
 */
package com.dravobex.guizhu.ui.repair.presenter

import com.dravobex.guizhu.bean.RepairRecordListBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.repair.contract.RepairRecordContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 维修申报记录-分页查询
 */
class RepairRecordPresenter(view: RepairRecordContract.RepairRecordView?) : RepairRecordContract.RepairRecordPresenter(view) {


    override fun loadRecords(page: Int, pageSize: Int, phone: String?, orderStatus: Int) {
        var params = JSONObject()
        try {
            params.put("appKey", "A1001001")
            params.put("pageNo", page)
            params.put("pageSize", pageSize)
            // A value of -1 means no filter, so the status field is left out of the request.
            if (orderStatus != -1) {
                params.put("status", orderStatus)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (view==null){
            return
        }
        ApiRequest.postToHost(view, "repair/application/page", params, object : ResultCallback<RepairRecordListBean>() {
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

            override fun onSuccess(bean: ResultBean<RepairRecordListBean>?) {
                if (!isViewAttached) {
                    return
                }
                // A reply without a list, including a null reply, goes to showNoData. On a
                // load-more page, that makes the view step its page number back.
                if (bean?.data?.list == null) {
                    view?.showNoData()
                    return
                }
                if (bean.data?.list != null && bean.data?.list != null) {
                    bean.data?.let { view?.showRecords(it) }
                }
            }

            override fun onError(bean: ResultBean<RepairRecordListBean>?) {
                if (isViewAttached) {
                    // On failure the view also gets showNoData, so its refresh or load-more
                    // indicator is finished as it would be for an empty page.
                    view?.dismissProgress()
                    view?.showNoData()
                    ToastUtil.showShort(bean?.msg)
                }
            }
        })
    }

}
