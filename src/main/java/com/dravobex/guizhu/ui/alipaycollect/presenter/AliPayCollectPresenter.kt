/*
 * Presenter for the merchant collection application screen. It turns each view request into a JSON
 * body, posts it through ApiRequest.postToHost and routes the parsed ResultBean back to
 * ApplyContract.ApplyView. Every callback checks isViewAttached before touching the view. Each one
 * shows progress in onBefore and hides it in onError and onSuccess, or in onAfter for the two OCR
 * calls. The industry lookups form a chain: a first-level code picked from queryFirstIndustries
 * feeds queryIndustries as supMccCode, and a second-level code from that feeds queryQualifications
 * as secondMccCode. The only state used is the view held by the base presenter.
 */
package com.dravobex.guizhu.ui.alipaycollect.presenter

import android.text.TextUtils
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.okhttputils.utils.GsonUtil
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayApplyBean
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayIndustryListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBranchBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayQualifiedListBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.alipaycollect.contract.ApplyContract
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no fields of its own; each method sends one request and forwards the result to the view
 * passed to the base class.
 */
internal class AliPayCollectPresenter(view: ApplyContract.ApplyView) : ApplyContract.ApplyPresenter(view) {
    /**
     * Posts the application form. The bean is serialized with Gson, personal-merchant fields are
     * pruned, and a few normalized values are put back. The result message is shown whatever the
     * response code is.
     */
    override fun submitApply(applyBean: ALiPayApplyBean) {
        // Starts as an empty object, so if Gson output cannot be parsed the request is still sent,
        // with an empty body.
        var params = JSONObject()
        try {
            // Mutates the caller's bean in place, so the stripped names also stay in the view's
            // copy. Null names are left null.
            applyBean.certName = applyBean.certName?.let { WalletHelper.stripParentheses(it) }
            applyBean.legalName = applyBean.legalName?.let { WalletHelper.stripParentheses(it) }
            // The JSON is rebuilt from the bean so that keys match the bean's serialized field
            // names, which the remove calls below depend on.
            val json = GsonUtil.obj2JsonStr(applyBean)
            params = JSONObject(json)
            params.also {
                // personal merchants do not submit settlement and certificate fields
                if (TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.personalType)) {
                    it.remove("settlementWay")
                    it.remove("accountHolderName")
                    it.remove("accountNo")
                    it.remove("accountInstProvinceCode")
                    it.remove("accountInstProvince")
                    it.remove("accountInstCityCode")
                    it.remove("accountInstCity")
                    it.remove("accountBranchName")
                    it.remove("accountInstName")
                    it.remove("accountInstId")
                    it.remove("bankCode")
                    it.remove("certType")
                    it.remove("certNo")
                    it.remove("certImageUrl")
                    it.remove("certName")
                    it.remove("legalPerson")
                    it.remove("companyAddress")
                }
                // Runs after the removals, so accountNo is written back even for personal
                // merchants, using whatever FormatUtil.trimAllStr returns for the bean's value.
                it.put("accountNo", FormatUtil.trimAllStr(applyBean.accountNo))
                // legalCertNo is never removed above, so this only replaces the serialized value
                // with the trimmed one.
                it.put("legalCertNo", FormatUtil.trimAllStr(applyBean.legalCertNo))
                // Overwrites any service value taken from the bean with this fixed list on every
                // submit.
                it.put("service", "当面付,jsapi支付,商户代扣,小程序支付,app支付")
                // Only the field count is logged, not the field values.
                LoggerUtil.log("zzz","commitApplyInfo: ${it.length()} fields")
            }
        } catch (e: JSONException) {
            // If a put fails partway, params keeps the keys written so far and that partial body
            // is still posted below.
            e.printStackTrace()
        }
        // With no view, no request is made and nothing is shown.
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/merchant/zft/register",
                params,
                object : ResultCallback<Any?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }


                    // Failure only hides progress and shows the message. operateType handling is
                    // skipped.
                    override fun onError(bean: ResultBean<Any?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    // No response code check is made here, so any delivered success shows the
                    // server message as-is.
                    override fun onSuccess(bean: ResultBean<Any?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        ToastUtil.showShort(bean?.msg)
                        // operateType 2 is the only value that also calls hideLoading; other
                        // values or null just leave the screen as it is.
                        applyBean.operateType?.let {
                            if (it == 2) {
                                view?.hideLoading()
                            }
                        }
                    }
                })
    }
    /**
     * Loads the saved application for the current user (uid) and
     * settlement channel from payment/merchant/zft/query.
     */
    override fun loadApplyInfo(settlementChannelId: String?) {
        // Body is {userId, settlementChannelId}. A null channel id is passed straight to put.
        val params = JSONObject()
        try {
            params.apply {
                // The user id is read from UserPrefs when the call is made, not stored in the
                // presenter.
                put("userId", UserPrefs.getUid())
                put("settlementChannelId", settlementChannelId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/merchant/zft/query",
                params,
                object : ResultCallback<ALiPayApplyBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onSuccess(bean: ResultBean<ALiPayApplyBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        // A null code counts as success; only a non-null code other than "200"
                        // stops here with the message shown.
                        if (bean?.code != null) {
                            if (!TextUtils.equals(bean.code, "200")) {
                                ToastUtil.showShort(bean.msg)
                                return
                            }
                        }
                        //未返回数据,data为null也包含在内
                        bean?.data ?: let {
                            view?.showLoading()
                            return
                        }
                        // data is known to be non-null at this point, so showApply receives the
                        // saved application.
                        bean.data?.let {
                            view?.showApply(it)
                        }
                    }

                    // Errors also end at showLoading, so the view gets the same call whether the
                    // query failed or returned no data.
                    override fun onError(bean: ResultBean<ALiPayApplyBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                            view?.showLoading()
                        }
                    }
                })
    }

    /**
     * Fetches one page of the bank list for the given settlement way. page
     * and pageSize are passed through unchanged.
     */
    override fun queryBankList(settlementWay: Int, page: Int, pageSize: Int) {
        // page and pageSize go out exactly as given; no bounds are checked here.
        val params = JSONObject()
        try {
            params.apply {
                put("settlementWay", settlementWay)
                put("page", page)
                put("pageSize", pageSize)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/zft/bankList",
                params,
                object : ResultCallback<AliPayBankListBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<AliPayBankListBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<AliPayBankListBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        // Same rule as loadApplyInfo: a missing code is accepted, and a code other
                        // than "200" shows the message and stops.
                        if (bean?.code != null) {
                            if (!TextUtils.equals(bean.code, "200")) {
                                ToastUtil.showShort(bean.msg)
                                return
                            }
                        }
                        //未返回数据,data为null也包含在内
                        bean?.data ?: let {
                            return
                        }
                        bean.data?.let {
                            view?.showBankList(it)
                        }
                    }
                })
    }

    /**
     * Queries the branch list for one bank, province and city in a single
     * request.
     */
    override fun queryBankBranches(accountInstId: String?, accountInstCity: String?, accountInstProvince: String?) {
        // The body fixes page 1 and pageSize 500 and sends the three filters as given, nulls
        // included.
        val params = JSONObject()
        try {
            params.apply {
                // Only this first page is requested; the presenter never asks for a second one.
                put("page", 1)
                put("pageSize", 500)
                put("accountInstId", accountInstId)
                put("accountInstProvince", accountInstProvince)
                put("accountInstCity", accountInstCity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/zft/branchBankList",
                params,
                object : ResultCallback<AliPayBranchBankListBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<AliPayBranchBankListBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<AliPayBranchBankListBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        // No code check is made; any non-null bean whose data is present is shown.
                        if (bean != null) {
                            try {
                                bean.data?.let {
                                    view?.showBranchBankList(it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }



    /**
     * Sends the ID card face and emblem image URLs for OCR, as imageUrl and
     * imageUrl1.
     */
    override fun uploadOcrPhotos(idCardFaceImageUrl: String?, idCardEmblemImageUrl: String?) {
        // The face image goes in imageUrl and the emblem image in imageUrl1.
        val params = JSONObject()
        try {
            params.apply {
                put("imageUrl", idCardFaceImageUrl)
                put("imageUrl1", idCardEmblemImageUrl)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "api/apply/cardocr",
                params,
                object : ResultCallback<SettleOrcCardBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    // Progress is hidden here rather than in onSuccess, so success depends on
                    // onAfter to clear it.
                    override fun onAfter() {
                        if (isViewAttached) {
                            view?.hideProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<SettleOrcCardBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showLong(bean?.msg)
                            // The view gets showCardOcr even on error, with whatever data came
                            // back, possibly null, so it can react to a failed recognition.
                            view?.showCardOcr(bean?.data ?: null)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<SettleOrcCardBean?>?) {
                        if (isViewAttached) {
                            // The data is passed on without checking the response code and may be
                            // null.
                            view?.showCardOcr(bean?.data)
                        }
                    }
                })
    }



    /**
     * Sends a business licence image URL (rblUrl) for licence OCR.
     */
    override fun queryLicenseOcr(rblUrl: String?) {
        // Body is {rblUrl}, with the licence image URL sent as given.
        val params = JSONObject()
        try {
            params.apply {
                put("rblUrl", rblUrl)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The callback type is the non-null LicenseOcrBean, unlike the other requests here.
        ApiRequest.postToHost(getView(),
                "account/businessLicenseOcr",
                params,
                object : ResultCallback<LicenseOcrBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onAfter() {
                        if (isViewAttached) {
                            view?.hideProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<LicenseOcrBean>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showLong(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<LicenseOcrBean>?) {
                        // A null bean ends the call silently; onAfter still hides the progress.
                        bean ?: return
                        if (isViewAttached) {
                            // Only code "200" reaches showLicenseOcr. Any other code shows
                            // nothing, and bean.data may still be null when passed.
                            if (TextUtils.equals(bean.code, "200")) {
                                view?.showLicenseOcr(bean.data)
                            }
                        }
                    }
                })
    }

    /**
     * Loads the first-level industry categories. The request body is an
     * empty object.
     */
    override fun queryFirstIndustries() {
        // No parameters are needed, so an empty JSON object is posted.
        val params = JSONObject()
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/zft/firstCategories",
                params,
                object : ResultCallback<ALiPayIndustryListBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<ALiPayIndustryListBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<ALiPayIndustryListBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        if (bean != null) {
                            try {
                                bean.data?.list?.let {
                                    // This return leaves onSuccess entirely, so an empty list
                                    // reaches the view neither as a list nor as a message.
                                    if (it.isEmpty()) return
                                    // Only a non-empty first-level list is delivered. The view
                                    // then picks a code that becomes queryIndustries' industryId.
                                    view?.showIndustries(it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Loads the second-level categories under the chosen first-level code,
     * sent as supMccCode. industryName is not sent.
     */
    override fun queryIndustries(industryId: String?, industryName: String?) {
        // industryName is accepted to match the contract but is not added to the body.
        val params = JSONObject()
        try {
            params.apply {
                // industryId is the first-level code; a null value is passed straight to put.
                put("supMccCode", industryId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/zft/secondCategories",
                params,
                object : ResultCallback<ALiPayIndustryListBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<ALiPayIndustryListBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<ALiPayIndustryListBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        if (bean != null) {
                            try {
                                bean.data?.list?.let {
                                    // As with first-level categories, an empty second-level list
                                    // ends the callback with nothing shown.
                                    if (it.isEmpty()) return
                                    view?.showIndustryDetails(it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Loads the qualification types for a second-level category code, sent
     * as secondMccCode.
     */
    override fun queryQualifications(industryDetailsId: String?) {
        val params = JSONObject()
        try {
            params.apply {
                // The second-level category code chosen from showIndustryDetails is sent under
                // this key.
                put("secondMccCode", industryDetailsId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView() ?: return
        ApiRequest.postToHost(getView(),
                "payment/zft/queryQualificationTypes",
                params,
                object : ResultCallback<AliPayQualifiedListBean?>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) {
                            view?.showProgress()
                        }
                    }

                    override fun onError(bean: ResultBean<AliPayQualifiedListBean?>?) {
                        if (isViewAttached) {
                            view?.hideProgress()
                            ToastUtil.showShort(bean?.msg)
                        }
                    }

                    override fun onSuccess(bean: ResultBean<AliPayQualifiedListBean?>?) {
                        if (!isViewAttached) return
                        view?.hideProgress()
                        if (bean != null) {
                            try {
                                bean.data?.list?.let { qualifiedList ->
                                    when {
                                        // Unlike the industry lists, an empty qualification list
                                        // shows a fixed toast before returning, and
                                        // showQualifications is not called.
                                        qualifiedList.isEmpty() -> {
                                            ToastUtil.showShort("资质类型为空")
                                            return
                                        }
                                        else -> {
                                            view?.showQualifications(qualifiedList)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Exceptions from the view while it shows the list are caught and
                                // printed here.
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

}
