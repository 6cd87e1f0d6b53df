/*
 * Sends wallet account requests: OCR of ID card and business license images, card BIN and bank
 * list lookups, account opening, SMS sending, bank binding, contract signing and account detail
 * loading. Each method builds or obtains a request body, posts it, and routes the typed reply to
 * one view method, while onBefore and onAfter show and dismiss progress. OCR replies are not shown
 * raw: they are merged into the WalletAccountDetailBean the caller passes in, through
 * copyFromIDOcr or copyFromLicenseOcr. Most error paths dismiss progress and toast the server
 * message, and some also call a view method with null.
 */
package com.dravobex.guizhu.ui.wallet.presenter

import com.dormefen.comlib.utils.FormatUtil
import com.google.gson.Gson
import com.dravobex.guizhu.bean.StagingOcrCardBean
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.bean.wallet.OpenWalletAccountBean
import com.dravobex.guizhu.bean.wallet.WalletAccountDetailBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.wallet.account.AccountDetailContract.AccountDetailPresenter
import com.dravobex.guizhu.ui.wallet.account.AccountDetailContract.AccountDetailView
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Every request is posted through ApiRequest.postToHost with view. Every callback checks
 * isViewAttached before it touches the view, because a reply can arrive after the view is gone.
 */
class WalletAccountPresenter(view: AccountDetailView) : AccountDetailPresenter(view) {
    /**
     * On success the view gets the result of accountBean.copyFromIDOcr(bean.data), so OCR fields
     * are combined with the details the caller already holds; on error it gets
     * showAccountDetail(null).
     */
    override fun queryOcrCard(imageUrl: String?, imageUrl1: String?, accountBean: WalletAccountDetailBean) {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so a null imageUrl1 just leaves that
        // key out of the body; the catch only prints, and the request is sent either way.
        try {
            json.put("imageUrl", imageUrl)
            json.put("imageUrl1", imageUrl1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "stageOcr/cardocr", json,
                object : ResultCallback<StagingOcrCardBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    // Progress is dismissed here as well as in onAfter, then null is passed to
                    // showAccountDetail so the view is still called when OCR fails.
                    override fun onError(bean: ResultBean<StagingOcrCardBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                        view.showAccountDetail(null)
                    }

                    override fun onSuccess(bean: ResultBean<StagingOcrCardBean>?) {
                        // A null reply skips the view entirely; a non-null reply with null data is
                        // still passed to copyFromIDOcr.
                        if (bean == null) return
                        if (isViewAttached)
                            view.showAccountDetail(accountBean.copyFromIDOcr(bean.data))
                    }
                })
    }

    /**
     * Looks up a card number's bank details: the number goes through FormatUtil.trimAllStr before
     * it is sent, and the SettleBankCardBean reply goes to showBankCard.
     */
    override fun queryBankCard(bankcardNo: String?) {
        val json = JSONObject()
        try {
            json.put("bankcardNo", FormatUtil.trimAllStr(bankcardNo))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "api/apply/cardbin", json,
                object : ResultCallback<SettleBankCardBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    // Unlike the OCR calls, an error here only toasts; the view gets no
                    // showBankCard call.
                    override fun onError(bean: ResultBean<SettleBankCardBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<SettleBankCardBean>?) {
                        if (bean == null) return
                        // data may be null and is passed to showBankCard unchecked.
                        if (isViewAttached) view.showBankCard(bean.data)
                    }
                })
    }

    /**
     * Builds the body by serialising one sub-bean with Gson, so its keys are exactly that bean's
     * serialised fields, then posts it and reports both outcomes through showOpenResponse.
     */
    override fun applyAccount(bean: WalletAccountDetailBean) {
        val json: JSONObject
        // business type 1 sends the private account data, any other type the enterprise data
        if (bean.businessType != null && bean.businessType == 1) {
            val detailBean = bean.privateBean
            // The stripped legalName is assigned back into bean.privateBean, so the caller's bean
            // is changed as well as the body; the !! is reached only after the null check.
            detailBean.legalName = if (detailBean.legalName == null) null else WalletHelper.stripParentheses(detailBean.legalName!!)
            json = JSONObject(Gson().toJson(detailBean))
        } else {
            val detailBean = bean.enterpriseBean
            detailBean.legalName = if (detailBean.legalName == null) null else WalletHelper.stripParentheses(detailBean.legalName!!)
            // Only the enterprise path strips companyName as well as legalName.
            detailBean.companyName = if (detailBean.companyName == null) null else WalletHelper.stripParentheses(detailBean.companyName!!)
            json = JSONObject(Gson().toJson(detailBean))
        }
        // legalEntrustUrl stays in the body only when isLegalEntrust is true; null and false both
        // remove it, e.g. isLegalEntrust = null drops the key.
        if (bean.isLegalEntrust == null || bean.isLegalEntrust == false) {
            json.remove("legalEntrustUrl")
        }
        // Logs just the number of fields, not their values.
        LoggerUtil.log("zzz", "params ${json.length()} fields")

        ApiRequest.postToHost(view, "account/openWalletAccount", json,
                object : ResultCallback<OpenWalletAccountBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    // Errors do not toast here; data, false and msg all go to showOpenResponse,
                    // while success uses its one-argument form.
                    override fun onError(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        view.showOpenResponse(bean?.data, false, bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showOpenResponse(bean.data)
                    }
                })
    }

    /**
     * Empty body; the WalletAccountDetailBean reply goes to showAccountUpdate, and on error
     * showAccountUpdate(null) follows the toast, so the view is called on both outcomes.
     */
    override fun loadAccountDetail() {
        ApiRequest.postToHost(view, "account/walletAccountDetail", JSONObject(),
                object : ResultCallback<WalletAccountDetailBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    override fun onError(bean: ResultBean<WalletAccountDetailBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                        view.showAccountUpdate(null)
                    }

                    override fun onSuccess(bean: ResultBean<WalletAccountDetailBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showAccountUpdate(bean.data)
                    }
                })
    }

    /**
     * The body comes from WalletHelper.buildAccountJson(bean) rather than being built here.
     */
    override fun sendSmsCode(bean: WalletAccountDetailBean) {
        ApiRequest.postToHost(view, "account/sendSms", WalletHelper.buildAccountJson(bean),
                object : ResultCallback<Any>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    override fun onError(bean: ResultBean<Any>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }

                    // The reply is never read, so there is no null check; success only calls
                    // hideLoading.
                    override fun onSuccess(bean: ResultBean<Any>?) {
                        if (isViewAttached) view.hideLoading()
                    }
                })
    }

    /**
     * sendSms goes in unchanged while bankNo passes through FormatUtil.trimAllStr; the
     * OpenWalletAccountBean reply goes to showBindBankResponse.
     */
    override fun confirmBindBank(sendSms: String?, bankNo: String?) {
        val json = JSONObject()
        try {
            json.put("sendSms", sendSms)
            json.put("bankNo", FormatUtil.trimAllStr(bankNo))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "account/openAccountBindBankCallBack", json,
                object : ResultCallback<OpenWalletAccountBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    override fun onError(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showBindBankResponse(bean.data)
                    }
                })
    }

    /**
     * Sends the license image URL for OCR and shows accountBean.copyFromLicenseOcr(bean.data)
     * through showLicenseOcr; a null rblUrl leaves the key out, as in queryOcrCard.
     */
    override fun queryLicenseOcr(rblUrl: String?, accountBean: WalletAccountDetailBean) {
        val json = JSONObject()
        try {
            json.put("rblUrl", rblUrl)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "account/businessLicenseOcr", json,
                object : ResultCallback<LicenseOcrBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    // The error path calls showAccountDetail(null), the same call queryOcrCard
                    // makes on error, not showLicenseOcr.
                    override fun onError(bean: ResultBean<LicenseOcrBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                        view.showAccountDetail(null)
                    }

                    override fun onSuccess(bean: ResultBean<LicenseOcrBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showLicenseOcr(accountBean.copyFromLicenseOcr(bean.data))
                    }
                })
    }

    override fun commitAccount() {
        // The request body is empty. The success reply goes to showBindBankResponse, the same view
        // call confirmBindBank uses.
        ApiRequest.postToHost(view, "account/signContract", JSONObject(),
                object : ResultCallback<OpenWalletAccountBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    // An error only toasts; showBindBankResponse is called on success alone.
                    override fun onError(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<OpenWalletAccountBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showBindBankResponse(bean.data)
                    }
                })
    }

    /**
     * Posts bankBizType as a JSON number and passes the BankListBean reply to showBankList; a null
     * reply leaves the list unchanged.
     */
    override fun loadBankList(bankBizType: Int) {
        val json = JSONObject()
        try {
            json.put("bankBizType", bankBizType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiRequest.postToHost(view, "api/apply/bankList", json,
                object : ResultCallback<BankListBean>() {
                    override fun onBefore(request: Request?) {
                        if (isViewAttached) view.showProgress()
                    }

                    override fun onAfter() {
                        if (isViewAttached) view.dismissProgress()
                    }

                    override fun onError(bean: ResultBean<BankListBean>?) {
                        if (!isViewAttached) return
                        view.dismissProgress()
                        ToastUtil.showLong(bean?.msg)
                    }

                    override fun onSuccess(bean: ResultBean<BankListBean>?) {
                        if (bean == null) return
                        if (isViewAttached)
                            view.showBankList(bean.data)
                    }
                })
    }

}
