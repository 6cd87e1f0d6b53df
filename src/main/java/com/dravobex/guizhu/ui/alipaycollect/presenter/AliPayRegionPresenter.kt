/*
 * Loads the region lists of the Alipay collection flow for a RegionContract view: provinces with
 * an empty body, then cities and counties for a given superName. Each method posts a JSON body
 * with ApiRequest.postToHost and answers through a ResultCallback. A failure toasts the server's
 * msg, and a success hands the data to the matching show method. Both happen only while
 * isViewAttached holds, so an answer that arrives after the view is gone is dropped.
 */
package com.dravobex.guizhu.ui.alipaycollect.presenter

import com.dravobex.guizhu.bean.paycollect.ALiPayCityListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayDistrictListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayProvinceListBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.alipaycollect.contract.RegionContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONObject

/**
 * 支付宝收款
 */
class AliPayRegionPresenter(view: RegionContract.RegionView) : RegionContract.RegionPresenter(view) {
    /**
     * 获取省级列表
     */
    fun loadProvinces() {
        val jsonObject = JSONObject()
        // An empty JSONObject still goes out as the request body, because the provinces list takes
        // no parameter.
        ApiRequest.postToHost(view, "payment/zft/provinces", jsonObject, object : ResultCallback<ALiPayProvinceListBean>() {
            override fun onError(bean: ResultBean<ALiPayProvinceListBean>?) {
                if (isViewAttached) {
                    ToastUtil.showShort(bean?.msg)
                }
            }

            override fun onSuccess(bean: ResultBean<ALiPayProvinceListBean>?) {
                if (isViewAttached) {
                    view?.showProvinces(bean?.data)
                }
            }
        })
    }

    /**
     * 获取市级列表
     */
    fun loadCities(superName: String?) {
        val jsonObject = JSONObject()
        try {
            // A null superName removes the key, so the server then gets an empty body as in
            // loadProvinces. The catch only covers the JSONException that put declares.
            jsonObject.put("superName", superName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "payment/zft/provinceCities", jsonObject, object : ResultCallback<ALiPayCityListBean>() {
            override fun onError(bean: ResultBean<ALiPayCityListBean>?) {
                if (isViewAttached) {
                    ToastUtil.showShort(bean?.msg)
                }
            }

            override fun onSuccess(bean: ResultBean<ALiPayCityListBean>?) {
                if (isViewAttached) {
                    view?.showCities(bean?.data)
                }
            }
        })
    }

    /**
     * 获取区县列表
     */
    fun loadCounties(superName: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("superName", superName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Same shape as loadCities. Only the path and the view method that receives the districts
        // differ.
        ApiRequest.postToHost(view, "payment/zft/cityCounties", jsonObject, object : ResultCallback<ALiPayDistrictListBean>() {
            override fun onError(bean: ResultBean<ALiPayDistrictListBean>?) {
                if (isViewAttached) {
                    ToastUtil.showShort(bean?.msg)
                }
            }

            override fun onSuccess(bean: ResultBean<ALiPayDistrictListBean>?) {
                if (isViewAttached) {
                    view?.showDistricts(bean?.data)
                }
            }
        })
    }

}
