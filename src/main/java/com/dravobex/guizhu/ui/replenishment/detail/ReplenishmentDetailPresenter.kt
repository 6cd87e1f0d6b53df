package com.dravobex.guizhu.ui.replenishment.detail

import android.util.Log
import com.dravobex.guizhu.bean.ReplenishmentDetailBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.replenishment.contract.ReplenishmentContract
import com.dravobex.guizhu.utils.ToastUtil
import okhttp3.Request

/**
 * Presenter that loads one replenishment bill's detail by its number and hands it to the view.
 */
class ReplenishmentDetailPresenter(view: ReplenishmentContract.ReplenishmentView) : ReplenishmentContract.ReplenishmentPresenter(view) {
    override fun loadReplenishmentDetail(no: String) {
        val map: MutableMap<String, String> = HashMap()
        map["billNo"] = no
        ApiRequest.getFromWebHost(view, "hzgApi/scan/replenishmentDetail", map, object : ResultCallback<ReplenishmentDetailBean>() {
            override fun onBefore(request: Request) {
                super.onBefore(request)
                // Every request shows loading here, and both onError and onSuccess hide it again,
                // so each call leaves the indicator off.
                view!!.showLoading()
            }
            override fun onError(bean: ResultBean<ReplenishmentDetailBean>?) {
                if (view != null) {
                    ToastUtil.showShort(bean?.msg)
                    view!!.hideLoading()
                }
            }

            override fun onSuccess(bean: ResultBean<ReplenishmentDetailBean>?) {
                try {
                    if (view != null) {
                        view!!.hideLoading()
                        // Loading is hidden even when the data is null; nothing is shown then, and
                        // any exception from the view is logged and shown as a message.
                        bean?.data?.let { view!!.showReplenishmentDetail(it) }
                    }
                } catch (e: Exception) {
                    // errors while showing the detail are logged and shown as a message
                    Log.e("ReplenishmentDetail", "showReplenishmentDetail failed", e)
                    ToastUtil.showShort(e.message)
                }
            }
        })
    }
}
