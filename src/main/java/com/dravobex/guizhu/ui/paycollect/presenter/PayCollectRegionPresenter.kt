/*
 * Loads the province list, and the city list for one province, for a settlement channel by posting
 * to payment/provinces and payment/provinceCitys, then passes the result's data to the CityView.
 * Neither method shows a progress dialog or checks the response code. Data reaches the view as
 * received, null included, and errors only toast msg while the view is attached.
 */
package com.dravobex.guizhu.ui.paycollect.presenter

import com.dravobex.guizhu.bean.paycollect.PayCollectCityListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectProvinceListBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.paycollect.contract.CityContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONObject

class PayCollectRegionPresenter (view: CityContract.CityView) : CityContract.CityPresenter(view) {
    fun loadProvinces(settlementChannelId: String) {
    val params = JSONObject()
        try {
            params.put("settlementChannelId", settlementChannelId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(getView(), "payment/provinces", params, object : ResultCallback<PayCollectProvinceListBean>() {
            override fun onError(bean: ResultBean<PayCollectProvinceListBean>?) {
                if (isViewAttached()) {
                    ToastUtil.showShort(bean?.msg)

                }
            }

            override fun onSuccess(bean: ResultBean<PayCollectProvinceListBean>?) {
                if (isViewAttached()) {
                    getView()?.showProvinceList(bean?.data)

                }
            }
        })
    }

    fun loadCities(provinceCode: String, settlementChannelId: String) {
        val params = JSONObject()
        try {
            // provinceCode must be decimal digits: "0110" is sent as the number 110. A non-numeric
            // code throws NumberFormatException, which the catch swallows before
            // settlementChannelId is put, so the body is sent empty.
            params.put("provinceCode", provinceCode.toInt())
            params.put("settlementChannelId", settlementChannelId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(getView(), "payment/provinceCitys", params, object : ResultCallback<PayCollectCityListBean>() {
            override fun onError(bean: ResultBean<PayCollectCityListBean>?) {
                if (isViewAttached()) {
                    ToastUtil.showShort(bean?.msg)
                }
            }

            override fun onSuccess(bean: ResultBean<PayCollectCityListBean>?) {
                if (isViewAttached()) {
                    getView()?.showCityList(bean?.data)
                }
            }
        })
    }
}
