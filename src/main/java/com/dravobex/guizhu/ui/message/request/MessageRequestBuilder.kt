/*
 * Builds the JSON body for a paged message-list request from the paging, status and title filters.
 * It then adds user identity from UserPrefs, preferring stored merchant info over the user bean.
 */
package com.dravobex.guizhu.ui.message.request

import android.text.TextUtils
import com.dravobex.guizhu.bean.ACCOUNT_TYPE_MAIN
import com.dravobex.guizhu.utils.UserPrefs
import org.json.JSONException
import org.json.JSONObject

/**
 * 构建消息列表请求数据
 */
object MessageRequestBuilder {

    fun buildRequestParams(currPage: Int, pageSize: Int, taskStatus: Int, msgTitle: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("busiCode", "A1001002")
            jsonObject.put("taskStatus", taskStatus)
            jsonObject.put("currPage", currPage)
            jsonObject.put("pageSize", pageSize)
            jsonObject.put("msgTitle", if (TextUtils.isEmpty(msgTitle)) "" else msgTitle)

            // Without a stored user, the body goes out with the filters alone and has no userId or
            // accountType.
            if (UserPrefs.getUserBean() == null) {
                return jsonObject
            }
            if (UserPrefs.getMerchantInfo() != null) {
                jsonObject.put("userId", UserPrefs.getMerchantInfo().busiUserId)
                val accountType: Int? = UserPrefs.getMerchantInfo().roleType
                jsonObject.put("accountType", accountType)
                // userType is added for any account whose type differs from ACCOUNT_TYPE_MAIN, and
                // a null type counts as differing.
                if (accountType != ACCOUNT_TYPE_MAIN) {
                    jsonObject.put("userType", UserPrefs.getMerchantInfo().merchantSubType)
                }
            } else {
                val accountType: Int? = UserPrefs.getUserBean().accountType
                // In this branch userId comes from the stored merchant id, not from a field of the
                // user bean.
                jsonObject.put("userId", UserPrefs.getMerchantId())
                jsonObject.put("accountType", accountType)
                if (accountType != ACCOUNT_TYPE_MAIN) {
                    jsonObject.put("userType", UserPrefs.getUserBean().userType)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

}
