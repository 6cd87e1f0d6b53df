/*
 * Sends a business-license image URL to OCR and later saves the confirmed business details for an
 * order. Each request goes through postToHost with a callback that shows loading in onBefore,
 * hides it in onAfter and onError, and touches the view only while isViewAttached holds.
 * loadEnterpriseLicense passes the parsed license to onEnterpriseLoaded; saveBusinessInfo
 * serializes the user-checked bean, adds order and customer keys, and reports back through
 * onBusinessInfoSaved. Responses with a code other than "200" are dropped without a message.
 */
package com.dravobex.guizhu.ui.staging.presenter

import android.text.TextUtils
import com.dormefen.okhttputils.utils.GsonUtil
import com.dravobex.guizhu.bean.LicenseOcrEnterpriseBean
import com.dravobex.guizhu.bean.StagingOcrCheckBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.staging.contract.StagingOcrContract
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 营业执照OCR
 */
class StagingBusinessPresenter(view: StagingOcrContract.StagingOcrView) : StagingOcrContract.StagingOcrPresenter(view) {
    override fun loadEnterpriseLicense(imgUrl: String) {
        val params = JSONObject().apply {
            try {
                // The image URL is sent under the key rblUrl.
                put("rblUrl", imgUrl)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        ApiRequest.postToHost(
            view,
            "account/businessLicenseOcr",
            params,
            object : ResultCallback<LicenseOcrEnterpriseBean>() {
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

                override fun onError(bean: ResultBean<LicenseOcrEnterpriseBean>?) {
                    if (isViewAttached) {
                        view?.hideLoading()
                        ToastUtil.showLong(bean?.msg)
                    }
                }

                override fun onSuccess(bean: ResultBean<LicenseOcrEnterpriseBean>?) {
                    bean ?: return
                    if (isViewAttached && TextUtils.equals(bean.code, "200")) {
                        // Only a "200" code forwards the license data, which the view then uses to
                        // fill its fields.
                        view?.onEnterpriseLoaded(bean.data)
                    }
                }
            })
    }

    override fun saveBusinessInfo(bean: StagingOcrCheckBean, orderNo: String) {
        // params starts as an empty object, so a JSONException while parsing the Gson output sends
        // {} instead of null, and a later failing put keeps the keys already added.
        var params = JSONObject()
        try {
            // The whole bean is serialized first; the four puts after it then add or overwrite
            // keys, so a value set there wins over any same-named field of the bean.
            val json = GsonUtil.obj2JsonStr(bean)
            params = JSONObject(json)
            // companyName and unifiedSocialCode are copied into the keys busiName and
            // uniSocialCreditCode.
            params.put("busiName", bean.companyName)
            params.put("uniSocialCreditCode", bean.unifiedSocialCode)
            params.put("orderNo", orderNo)
            // The mobile number comes from UserPrefs, not from the bean.
            params.put("customerMobile", UserPrefs.getPhone())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        ApiRequest.postToHost(
            view,
            "stageOcr/saveBusiInfo",
            params,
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
                        // onBusinessInfoSaved receives none of the response data; the "200" code
                        // alone signals success.
                        view?.onBusinessInfoSaved()
                    }
                }
            })
    }
}
