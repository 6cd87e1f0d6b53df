/*
 * Holds the app, user and device metadata the SDK reports, fills unset fields from device queries,
 * turns them into a JSON object with snake_case keys and checks them before start. validate()
 * splits problems into hard ones (appKey or appId, version, deviceId, userId), which make it
 * return false, and soft ones (model, default build id), which are only logged. It may call
 * refreshModel() and so can change model as a side effect. Fields are mutable, so callers set them
 * before calling validate() or toJson().
 */
package com.tencent.qapmsdk.base.meta

import android.os.Build
import android.text.TextUtils

import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.PhoneUtil

import java.net.URLEncoder

import org.json.JSONObject

/**
 * The "user_not_set" defaults are placeholders that validate() treats as unset; defaults that
 * query PhoneUtil or Build run again for each instance built without that argument.
 */
data class UserMetaWithNewProtocol(

    /**
     * 业务平台分配appId
     * @required
     */
    var appId: Int = 0,

    /**
     * 业务是否root机器
     */
    var isRoot: String = PhoneUtil.isRoot().toString(),

    /**
     * 实验因子
     */
    var abFactor: String = "0",

    /**
     * 用户手机机型
     */
    var model: String = "user_not_set",

    /**
     * 设备ID
     */
    var deviceId: String = "user_not_set",

    /**
     * 是否需要反符号化
     */
    var needTranslate: String = "true",

    /**
     * 用户系统版本
     */
    var osVersion: String = PlatformInfo.osVersion(),

    /**
     * 上报uin
     * @required
     */
    var userId: String = "user_not_set",

    /**
     * 用户apk构建Id，用于根据崩溃堆栈进行反符号化；
     * 若业务未提供则SDK上报默认uuid值，此时可疑堆栈不可反符合
     */
    var buildId: String = DefaultUserInfo.replaceBuildId,

    /**
     * 数字化产品计费id
     */
    var billingId: String = "0",

    /**
     * 用户app版本
     * @required
     */
    var version: String = "user_not_set",
    var brand: String = Build.MANUFACTURER,
    var arch: String = Build.CPU_ABI,
    var sdkVersion: String = "5.3.9-pub",
    var platform: String = "android",
    var os: String = PlatformInfo.osName(),
    var distributeChannel: String = "unsupported",

    /**
     * 应用ID
     * @required
     */
    var appKey: String = ""
) {

    /**
     * The companion is named PlatformInfo so the constructor defaults above can call osName() and
     * osVersion().
     */
    companion object PlatformInfo {

        fun osName(): String {
            return if (PhoneUtil.isHarmonyOs()) {
                "harmonyos"
            } else {
                "android"
            }
        }

        fun osVersion(): String {
            // On HarmonyOS a null version becomes an empty string rather than falling back to
            // Build.VERSION.RELEASE.
            return if (PhoneUtil.isHarmonyOs()) PhoneUtil.getHarmonyOsVersion() ?: "" else Build.VERSION.RELEASE
        }

    }



    /**
     * 刷新机型版本号
     */
    fun refreshModel() {
        try {
            // The model is URL-encoded, so a space becomes "+"; if encoding throws, model keeps
            // its previous value.
            model = URLEncoder.encode(PhoneUtil.model, "UTF-8")
        } catch (e: Exception) {
            Logger.w("QAPM_base_UserMeta", "get system model fail")
        }
    }

    /**
     * SDK转化为jsonObject对象
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // appId is sent as a string, so 0 is sent as "0".
        jsonObject.put("app_id", appId.toString())
        jsonObject.put("is_root", isRoot)
        jsonObject.put("ab_factor", abFactor)
        jsonObject.put("model", model)
        jsonObject.put("device_id", deviceId)
        jsonObject.put("need_translate", needTranslate)
        jsonObject.put("os_ver", osVersion)
        jsonObject.put("user_id", userId)
        jsonObject.put("build_id", buildId)
        jsonObject.put("version", version)
        jsonObject.put("brand", brand)
        jsonObject.put("arch", arch)
        jsonObject.put("sdk_ver", sdkVersion)
        jsonObject.put("platform", platform)
        jsonObject.put("os", os)
        jsonObject.put("distribute_channel", distributeChannel)
        // billingId is sent under the generic key "ext2".
        jsonObject.put("ext2", billingId)
        return jsonObject
    }

    /**
     * 验证必要字段
     *
     * @return true-必要字段OK
     */
    fun validate(): Boolean {
        var result = true
        var isCheckSuccess = true
        val errorInfo = StringBuilder()
        // An empty appKey, or an appId of zero or below, is a hard failure.
        if (TextUtils.isEmpty(appKey) || appId <= 0) {
            result = false
            errorInfo.append("app_key is not set, value = ").append(appKey).append("\n")
        }

        // Both the default placeholder and "user_set_empty" count as unset for version, deviceId
        // and userId.
        if ("user_not_set" == version || "user_set_empty" == version) {
            result = false
            errorInfo.append("version is not set or set empty, value = ").append(version).append("\n")
        }

        if ("user_not_set" == deviceId || "user_set_empty" == deviceId) {
            result = false
            errorInfo.append("device_id is not set or set empty, value = ").append(deviceId).append("\n")
        }

        if ("user_not_set" == userId || "user_set_empty" == userId) {
            result = false
            errorInfo.append("user_id is not set or set empty, value = ").append(userId).append("\n")
        }

        // A placeholder model first triggers a refresh and is a soft failure only if it is still a
        // placeholder afterwards.
        if ("user_not_set" == model || "user_set_empty" == model) {
            refreshModel()
            if ("user_not_set" == model || "user_set_empty" == model) {
                isCheckSuccess = false
                errorInfo.append("model is not set or set empty, value = ").append(model).append("\n")
            }
        }

        // Keeping the built-in default build id is a soft failure, so the SDK still starts.
        if ("00000000-0000-1000-a000-000000000000" == buildId) {
            isCheckSuccess = false
            errorInfo.append("symbol_id is not set, use default value = ").append(buildId).append("\n")
        }

        // Every problem is logged in one message; only a hard failure returns false, and soft
        // failures still return true.
        if (isCheckSuccess && result) {
            Logger.i("QAPM_base_UserMeta", "base field check success, start sdk!!")
        } else if (!result) {
            errorInfo.append("\nbase field check failed, sdk don't start!!!  ")
            errorInfo.append("please refer to document modification")
            Logger.e("QAPM_base_UserMeta", errorInfo.toString())
            return false
        } else {
            errorInfo.append("\nbase field check failed, but sdk can start!!!  ")
            errorInfo.append("please refer to document modification")
            Logger.e("QAPM_base_UserMeta", errorInfo.toString())
        }
        return true
    }
}
