/*
 * Posts an area-list request built from a tag and an address code, then hands the returned city
 * list to the view or shows the error message as a short toast.
 */
package com.dravobex.guizhu.ui.cityselect.presenter

import com.dravobex.guizhu.bean.CityListBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.cityselect.contract.CitySelectContract
import com.dravobex.guizhu.utils.ToastUtil
import org.json.JSONObject

class CitySelectPresenter(view: CitySelectContract.CitySelectView) : CitySelectContract.CitySelectBasePresenter(view) {
    fun loadAreaList(tag: String, addressCode: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("", tag)
            jsonObject.put("code", addressCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "v1/merchant/equipment/v1/areaList", jsonObject, object : ResultCallback<CityListBean>() {
            override fun onError(bean: ResultBean<CityListBean>?) {
                ToastUtil.showShort(bean?.msg)
            }

            override fun onSuccess(bean: ResultBean<CityListBean>?) {
                // The address code is passed as the view's tag and the request tag as parentName,
                // so the view receives them in that order.
                view?.showCityList(addressCode, bean?.data, tag)
            }
        })
    }
}
