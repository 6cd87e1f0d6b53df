/*
 * Runs the merchant settle-in save, commit and bank-card verification flows as coroutines on the
 * main dispatcher, chaining HTTP requests in order. Each private suspend function wraps one
 * callback-style ApiRequest.postToHost call in suspendCancellableCoroutine and resumes with the
 * ResultBean from either onSuccess or onError, so a failed request comes back as a value, not an
 * exception. saveOrCommit saves the form and, when committing, asks for the account flow to choose
 * between bank-card entry and a direct audit commit. verifyCode binds the card and then commits.
 * Results go to SettleInCallback, and loading is shown and hidden on iView around each flow.
 */
package com.dravobex.guizhu.ui.settleIn

import com.dormefen.comlib.utils.FormatUtil
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.SettleAccountFlowBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.settleIn.contract.AccountContract
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Desc :     验证逻辑封装
 */
class CommitLogicWrapper(val iView: AccountContract.AccountView, val callback: SettleInCallback) {

    /**
     * Read once when the wrapper is built, and every request takes its ids from it; if it is null,
     * JSONObject.put with a null value drops those keys, so the requests go out without ids.
     */
    val merchantInfo: SettleMerchantInfoBean? = iView.getMerchantInfo()

    /**************************协程流逻辑处理**************************/

    fun saveOrCommit(isCheckParam: Boolean) {
        // The launched job is not stored, so nothing in this class can cancel it; Dispatchers.Main
        // keeps showLoading, the callbacks and the toasts on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            iView.showLoading()
            // Suspends until the save response arrives: true sends isCheckParam 1 (commit), false
            // sends 0 (save only).
            val saveBean = saveDatum(isCheckParam)

            // Save only: the result goes to onSaveResult and the flow check is skipped. When
            // committing, the save result is not inspected before the flow is loaded.
            if (!isCheckParam) {
                callback.onSaveResult(saveBean)
                iView.hideLoading()
                return@launch
            }

            // Three outcomes: flow true opens card entry, and flow false commits at once. A null
            // response, null data or null flow shows the server message, if there is one, and
            // stops.
            val flowBean = loadAccountFlow()
            if (flowBean?.data?.flow == true) {
                //进入到填写银行卡号
                callback.onAccountFlow(flowBean.data)
            } else {
                if (flowBean?.data?.flow == false) {
                    //免验证直接走审核提交
                    val bean = auditCommit()
                    callback.onCommitResult(bean)
                } else {
                    //提示流信息
                    flowBean?.msg?.let { ToastUtil.showShort(it) }
                }
            }
            // Reached from all three branches of the commit path, so loading is always hidden once
            // the flow ends.
            iView.hideLoading()
        }
    }

    /**
     * Order matters here: the card is bound first, and the audit commit runs only after the bind
     * succeeds.
     */
    fun verifyCode(bankNo: String, sendSms: String) {
        GlobalScope.launch(Dispatchers.Main) {
            iView.showLoading()
            val bindBean = bindBank(bankNo, sendSms)  //验证是否成功
            callback.onRequestFailed(bindBean)     //验证结果
            // Only code "200" counts as success; onRequestFailed always gets the result first,
            // whatever its outcome.
            if (bindBean?.code == "200") {
                val bean = auditCommit()    //验证成功
                callback.onCommitResult(bean)
            } else {
                // A null response gives a null message, which is passed straight to ToastUtil.
                ToastUtil.showShort(bindBean?.msg) //验证失败
            }
            iView.hideLoading()
        }
    }

    /**
     * 保存数据
     */
    private suspend fun saveDatum(isCheckParam: Boolean): ResultBean<Any>? {
        // Expects exactly one of onSuccess or onError to fire for each request; a second resume on
        // the same continuation would throw, and if neither fires the caller stays suspended.
        return suspendCancellableCoroutine {
            val paramsStr = JSONObject()
            paramsStr.put("busiCode", merchantInfo?.busiCode)
            paramsStr.put("busiMerchantId", merchantInfo?.busiMerchantId)
            //入参处理
            paramsStr.put("isCheckParam", if (isCheckParam) 1 else 0)//1是提交，0 是保存
            paramsStr.put("merchantClassify", 1)

            // Loading is handled by the launching coroutine, so onBefore and onAfter do nothing
            // here.
            ApiRequest.postToHost(iView, "api/apply/applyDatumSave", paramsStr, object : ResultCallback<Any>() {

                override fun onBefore(request: Request?) {

                }

                override fun onSuccess(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onError(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onAfter() {

                }
            })
        }
    }

    /**
     * 商户资料提交
     */
    private suspend fun auditCommit(): ResultBean<Any>? {
        return suspendCancellableCoroutine {
            val paramsStr = JSONObject()
            paramsStr.put("busiCode", merchantInfo?.busiCode)
            paramsStr.put("busiMerchantId", merchantInfo?.busiMerchantId)
            // Both the modifier id and the modifier name are set to the phone number stored in
            // UserPrefs.
            paramsStr.put("modifierId", UserPrefs.getPhone())
            paramsStr.put("modifierName", UserPrefs.getPhone())

            ApiRequest.postToHost(iView, "api/apply/applyAuditCommit", paramsStr, object : ResultCallback<Any>() {

                override fun onBefore(request: Request?) {

                }

                override fun onSuccess(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onError(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onAfter() {

                }
            })
        }
    }

    /**
     * 获取验证流信息
     */
    private suspend fun loadAccountFlow(): ResultBean<SettleAccountFlowBean>? {
        return suspendCancellableCoroutine {
            val paramsStr = JSONObject()
            paramsStr.put("busiCode", merchantInfo?.busiCode)
            // The only request that sends merchantId as well as busiMerchantId.
            paramsStr.put("merchantId", merchantInfo?.merchantId)
            paramsStr.put("busiMerchantId", merchantInfo?.busiMerchantId)
            ApiRequest.postToHost(iView, "api/apply/accountFlow", paramsStr, object : ResultCallback<SettleAccountFlowBean>() {

                override fun onBefore(request: Request?) {

                }

                override fun onSuccess(bean: ResultBean<SettleAccountFlowBean>?) {
                    it.resume(bean)
                }

                override fun onError(bean: ResultBean<SettleAccountFlowBean>?) {
                    it.resume(bean)
                }

                override fun onAfter() {

                }
            })
        }

    }

    private suspend fun bindBank(tfBankNo: String, verifyCode: String): ResultBean<Any>? {
        return suspendCancellableCoroutine {
            val paramsStr = JSONObject()
            // The user id sent here is the merchant's merchantId, not busiMerchantId, and busiCode
            // is not sent.
            paramsStr.put("mainUserId", merchantInfo?.merchantId)
            paramsStr.put("bankNo", FormatUtil.trimAllStr(tfBankNo))
            paramsStr.put("sendSms", verifyCode)
            ApiRequest.postToHost(iView, "api/apply/bindBank", paramsStr, object : ResultCallback<Any>() {

                override fun onBefore(request: Request?) {

                }

                override fun onSuccess(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onError(bean: ResultBean<Any>?) {
                    it.resume(bean)
                }

                override fun onAfter() {

                }
            })
        }
    }
}
