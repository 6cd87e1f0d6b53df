/*
 * Presenter behind the payment-collection application form: each method builds a JSON body, posts
 * it to one endpoint through ApiRequest.postToHost, and hands the parsed result to the ApplyView.
 * The calls cover submitting or loading the application, listing banks, branch banks and industry
 * qualifications, and OCR of a bank card or business license image. Every request shows a progress
 * dialog in onBefore and dismisses it in its result callback or in onAfter, and each callback
 * first checks isViewAttached(), so a response that arrives after the view detaches changes
 * nothing on screen. Only loadApplyInfo and queryBankList toast a response code other than "200".
 */
package com.dravobex.guizhu.ui.paycollect.presenter

import android.text.TextUtils
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.okhttputils.utils.GsonUtil
import com.dravobex.guizhu.bean.paycollect.PayCollectApplyBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBranchBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectIndustryListBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.paycollect.contract.ApplyContract
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class PayCollectApplyPresenter(view: ApplyContract.ApplyView) : ApplyContract.ApplyPresenter(view) {
    /**
     * Posts the filled-in form to payment/merchantSignedAudit. The bean is serialized with Gson
     * and parsed back into a JSONObject so that single keys can be removed or replaced before the
     * body is sent.
     */
    override fun submitApply(applyBean: PayCollectApplyBean) {
        var jsonObject = JSONObject()
        try {
            // This writes to the caller's bean itself, before serialization, so the names that
            // went through WalletHelper.stripParentheses are both what gets sent and what the
            // caller holds afterwards; a null name stays null.
            applyBean.merchantName = applyBean.merchantName?.run { WalletHelper.stripParentheses(this) }
            applyBean.merchantShortName = applyBean.merchantShortName?.run { WalletHelper.stripParentheses(this) }
            jsonObject = JSONObject(GsonUtil.obj2JsonStr(applyBean))
            //个人类型重置
            if (TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.personalType)) {
                // Drops the license, company and qualification keys for personal merchants.
                // Removing a key that Gson never wrote does nothing.
                jsonObject.remove("businessLicenseCopyUrl")
                jsonObject.remove("businessLicenseCopy")
                jsonObject.remove("businessLicenseNumber")
                jsonObject.remove("businessTimeBegin")
                jsonObject.remove("businessTimeEnd")
                jsonObject.remove("merchantName")
                jsonObject.remove("legalPerson")
                jsonObject.remove("companyAddress")
                jsonObject.remove("contactEmail")
                jsonObject.remove("qualificationType")
                jsonObject.remove("settlementId")
                jsonObject.remove("qualificationType")
                jsonObject.remove("needQualifications")
                jsonObject.remove("qualifications")

            }
            // These puts run after the removal block, so the FormatUtil.trimAllStr values replace
            // whatever Gson wrote. contactEmail is put back even for personal merchants unless the
            // trimmed value is null, because Android's JSONObject.put removes a key whose value is
            // null.
            jsonObject.put("mobilePhone", FormatUtil.trimAllStr(applyBean.mobilePhone))
            jsonObject.put("contactEmail", FormatUtil.trimAllStr(applyBean.contactEmail))
            jsonObject.put("contactIdCardNumber", FormatUtil.trimAllStr(applyBean.contactIdCardNumber))
            jsonObject.put("accountNumber", FormatUtil.trimAllStr(applyBean.accountNumber))
            jsonObject.put("idCardNumber", FormatUtil.trimAllStr(applyBean.idCardNumber))
            // Logs only the key count, so no identity or account value reaches the log.
            LoggerUtil.debug("zzz", "commitApplyInfo: ${jsonObject.length()} fields");
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // With no view there is nothing to report to, so the request is not sent at all.
        if (getView() == null) return
        // Typed as Any because the response payload is never read; only msg is used.
        ApiRequest.postToHost(getView(), "payment/merchantSignedAudit", jsonObject, object : ResultCallback<Any>() {

            override fun onBefore(request: Request) {
                if (isViewAttached()) getView()?.showProgressDialog()
            }

            override fun onSuccess(bean: ResultBean<Any>?) {
                if (!isViewAttached()) return
                getView()?.dismissProgressDialog()
                // onSuccess does not look at bean.code, so msg is toasted whatever code came back.
                ToastUtil.showShort(bean?.msg)
                // Only operateType 2 also calls hideLoading; any other value leaves the view as it
                // is.
                if (applyBean.operateType == 2) getView()?.hideLoading()
            }

            override fun onError(bean: ResultBean<Any>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showShort(bean?.msg)
                }
            }
        })
    }

    /**
     * Fetches the application data for the current user (UserPrefs.getUid()) and the given
     * settlement channel from payment/v1/query.
     */
    override fun loadApplyInfo(settlementChannelId: String?) {
        val requestBody = JSONObject()
        try {
            requestBody.put("userId", UserPrefs.getUid())
            // A null settlementChannelId leaves the key out, because Android's JSONObject.put
            // removes the mapping for a null value.
            requestBody.put("settlementChannelId", settlementChannelId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (getView() == null) return
        ApiRequest.postToHost(getView(), "payment/v1/query", requestBody, object : ResultCallback<PayCollectApplyBean>() {

            override fun onBefore(request: Request) {
                if (isViewAttached()) getView()?.showProgressDialog()
            }

            override fun onSuccess(bean: ResultBean<PayCollectApplyBean>?) {
                if (!isViewAttached()) return
                getView()?.dismissProgressDialog()

                // Only a non-null code other than "200" counts as a failure. Code "500" toasts msg
                // and stops, while a null code falls through to the data check.
                if (bean?.code != null && bean.code != "200") {
                    ToastUtil.showShort(bean.msg)
                    return
                }
                val data = bean?.data
                // Missing data goes to showLoading, the same view call that onError makes, instead
                // of showApply.
                if (data == null){
                    getView()?.showLoading()
                    return
                }
               getView()?.showApply(data)

            }

            override fun onError(bean: ResultBean<PayCollectApplyBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showShort(bean?.msg)
                    getView()?.showLoading()
                }
            }
        })


    }

    /**
     * The paging values are sent unchanged, so the caller decides the page numbering and the page
     * size.
     */
    override fun queryBankList(settlementWay: Int, page: Int, pageSize: Int) {

        val jsonObject = JSONObject()
        try {
            jsonObject.put("settlementWay", settlementWay)
            jsonObject.put("page", page)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (getView() == null) return
        ApiRequest.postToHost(getView(), "payment/bankList", jsonObject, object : ResultCallback<PayCollectBankListBean>() {

            override fun onBefore(request: Request) {
                if (isViewAttached()) getView()?.showProgressDialog()
            }

            override fun onSuccess(bean: ResultBean<PayCollectBankListBean>?) {
                if (!isViewAttached()) return
                getView()?.dismissProgressDialog()

                // This is the same code rule as in loadApplyInfo. A good code with null data shows
                // nothing.
                if (bean?.code != null && bean.code != "200") {
                    ToastUtil.showShort(bean.msg)
                    return
                }
                bean?.data?.run { getView()?.showBankList(this) }

            }

            override fun onError(bean: ResultBean<PayCollectBankListBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showShort(bean?.msg)
                }
            }
        })
    }

    override fun queryBranchBankList(bankAliasCode: String?, cityCode: String?, settlementChannelId: String?) {
        val requestBody = JSONObject()
        try {
            // The window is fixed: one request with offset 1 and limit 200, and no further page is
            // fetched.
            requestBody.put("offset", 1)
            requestBody.put("limit", 200)
            requestBody.put("bankAliasCode", bankAliasCode)
            requestBody.put("cityCode", cityCode)
            requestBody.put("settlementChannelId", settlementChannelId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (getView() == null) return
        ApiRequest.postToHost(getView(), "payment/branchBank", requestBody, object : ResultCallback<PayCollectBranchBankListBean>() {
            override fun onBefore(request: Request) {
                if (isViewAttached()) getView()?.showProgressDialog()
            }

            override fun onSuccess(bean: ResultBean<PayCollectBranchBankListBean>?) {
                if (!isViewAttached()) return
                getView()?.dismissProgressDialog()
                // Any exception thrown by showBranchBankList is caught and only printed, so it
                // does not leave the callback.
                try {
                    bean?.data?.run { getView()?.showBranchBankList(this) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(bean: ResultBean<PayCollectBranchBankListBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showShort(bean?.msg)
                }
            }
        })
    }

    /**
     * Sends two image URLs for card OCR to api/apply/cardocr. The view gets showSettleOrcCard on
     * both success and error, possibly with null data.
     */
    override fun queryOcrCard(imageUrl: String?, imageUrl1: String?) {
        val requestBody = JSONObject()
        try {
            requestBody.put("imageUrl", imageUrl)
            requestBody.put("imageUrl1", imageUrl1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (getView() == null) return
        ApiRequest.postToHost(getView(), "api/apply/cardocr", requestBody, object : ResultCallback<SettleOrcCardBean>() {
            override fun onBefore(request: Request) {
                if (isViewAttached()) {
                    getView()?.showProgressDialog()
                }
            }

            // onSuccess does not dismiss the dialog itself and relies on this hook to do it.
            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                }
            }

            override fun onSuccess(bean: ResultBean<SettleOrcCardBean>?) {
                if (isViewAttached()) {
                    // bean.code is not checked here, so the view has to cope with a null or
                    // partial result.
                    getView()?.showSettleOrcCard(bean?.data)
                }
            }

            override fun onError(bean: ResultBean<SettleOrcCardBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showLong(bean?.msg)
                    getView()?.showSettleOrcCard(bean?.data)
                }
            }
        })
    }

    /**
     * Sends a business license image URL for OCR to account/businessLicenseOcr.
     */
    override fun queryLicenseOcr(rblUrl: String?) {
        val requestData = JSONObject()
        try {
            requestData.put("rblUrl", rblUrl)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Unlike the methods above, this posts even when getView() is null. Only the callbacks
        // guard the view.
        ApiRequest.postToHost(getView(), "account/businessLicenseOcr", requestData, object : ResultCallback<LicenseOcrBean>() {
            override fun onBefore(request: Request) {
                if (isViewAttached()) {
                    getView()?.showProgressDialog()
                }
            }

            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                }
            }

            override fun onError(bean: ResultBean<LicenseOcrBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showLong(bean?.msg)
                }

            }

            // A null datas returns before the attach check. A code other than "200" is dropped
            // silently, with no toast and no view call.
            override fun onSuccess(datas: ResultBean<LicenseOcrBean>?) {
                if (datas == null) return
                if (isViewAttached()) {
                    if (datas?.code == "200") {
                        getView()?.showLicenseOcr(datas.data)
                    }
                }
            }
        })
    }

    /**
     * Requests page 1 with pageSize 200 of the industry qualifications for a merchant type. Like
     * queryLicenseOcr, it posts without a view check.
     */
    override fun queryIndustryList(merchantType : String?, settlementChannelId : String?) {
        val requestData = JSONObject()
        try {
            requestData.put("merchantType", merchantType)
            requestData.put("page", 1)
            requestData.put("pageSize", 200)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(getView(), "payment/queryQualificationList", requestData, object : ResultCallback<PayCollectIndustryListBean>() {
            override fun onBefore(request: Request) {
                if (isViewAttached()) {
                    getView()?.showProgressDialog()
                }
            }

            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                }
            }

            override fun onError(bean: ResultBean<PayCollectIndustryListBean>?) {
                if (isViewAttached()) {
                    getView()?.dismissProgressDialog()
                    ToastUtil.showLong(bean?.msg)
                }

            }

            override fun onSuccess(datas: ResultBean<PayCollectIndustryListBean>?) {
                // With null data nothing is shown, so the view keeps its previous list.
                if (datas == null) return
                if (isViewAttached()) {
                    datas?.data?.run { getView()?.showIndustryList(this) }
                }

            }
        })
    }
}
