/*
 * Builds a JSON description of the device from TrackDeviceInfo and passes server-sent host
 * whitelist settings to WebViewHelper. buildDeviceInfo fills fixed keys and calls getDeviceModel
 * for the model string. applyWhiteList acts only when both the level and the domain list are
 * present.
 */
package com.dravobex.guizhu.ui.global.util

import com.dravobex.guizhu.bean.HostWhiteListBean
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo
import com.dravobex.guizhu.utils.text.WebViewHelper
import org.json.JSONException
import org.json.JSONObject

/** 设备信息与域名白名单工具。 */
object DeviceInfo {
    // 白名单拦截级别，默认 100。
    var level: Int = 100
        private set

    /** 构造设备信息 JSON。 */
    fun buildDeviceInfo(): JSONObject {
        val json = JSONObject()
        try {
            // Each key is filled from the TrackDeviceInfo field shown on its line.
            json.put("loginType", TrackDeviceInfo.schemaVersion)
            json.put("model", getDeviceModel())
            json.put("operateSystem", TrackDeviceInfo.versionCode)
            json.put("systemVersion", TrackDeviceInfo.osVersion)
            json.put("appVersion", TrackDeviceInfo.appVersion)
            json.put("deviceId", TrackDeviceInfo.getDeviceId())
        } catch (e: JSONException) {
            // Keys put before the failing put stay, so the caller gets a partly filled object
            // instead of an exception.
            e.printStackTrace()
        }
        return json
    }

    /** 型号已含品牌名时只返回型号，否则返回 "品牌 型号"。 */
    fun getDeviceModel(): String {
        val brand = TrackDeviceInfo.deviceBrand
        val model = TrackDeviceInfo.deviceModel
        val modelLower = model.lowercase()
        val brandLower = brand.lowercase()
        // The check ignores case: brand "Xiaomi" with model "XIAOMI 13" returns "XIAOMI 13", but
        // with model "2211133C" it returns "Xiaomi 2211133C"; an empty brand is always contained,
        // so the model alone is returned.
        return if (modelLower.contains(brandLower)) model else "$brand $model"
    }

    /** 从 HostWhiteListBean 更新 WebViewHelper 的白名单拦截模式（level + 域名）。 */
    fun applyWhiteList(hostWhiteListBean: HostWhiteListBean?) {
        // A null bean, level or list returns early, so WebViewHelper keeps whatever intercept mode
        // it had before.
        if (hostWhiteListBean?.level == null || hostWhiteListBean.whiteList == null) return
        val whiteListLevel = hostWhiteListBean.level!!.toInt()
        if (hostWhiteListBean.whiteList != null) {
            WebViewHelper.setInterceptMode(whiteListLevel, hostWhiteListBean.whiteList as java.util.ArrayList<String>)
        }
    }
}
