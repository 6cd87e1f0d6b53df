/*
 * Builds the fields used for tracking and joins them into one semicolon-separated record,
 * optionally encrypted. Most device values are read once, when the object is first accessed. The
 * device id is kept in shared preferences so it lasts across launches, and the network type is
 * re-read at most every 30 seconds. User fields come from UserPrefs on every call.
 * getEncryptedTrackingInfo runs the record through the shared TrackProcess.cipher and
 * Base64-encodes the result.
 */
package com.dravobex.guizhu.utils.track.internal

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.blankj.utilcode.util.AppUtils
import com.dormefen.comlib.utils.MD5Util
import com.dormefen.comlib.utils.SPManager
import com.dravobex.guizhu.MyApplication
import com.dravobex.guizhu.utils.UpNetworkUtils
import com.dravobex.guizhu.utils.UserPrefs
import com.meituan.android.walle.WalleChannelReader
import java.nio.charset.StandardCharsets
import java.util.UUID

object TrackDeviceInfo {

    /**
     * No separator is added: release "13" gives "Android13".
     */
    val osVersion: String = "Android" + Build.VERSION.RELEASE

    val deviceModel: String = Build.MODEL ?: ""

    /**
     * A getter, so unlike the other device fields it reads Build.BRAND on every access.
     */
    val deviceBrand: String
        get() = Build.BRAND ?: ""

    /**
     * Set during object initialization, so the preferences lookup runs the first time any member
     * of TrackDeviceInfo is touched.
     */
    private val deviceId: String = getDeviceId()

    val appVersion: String = AppUtils.getAppVersionName() ?: ""

    val channel: String = WalleChannelReader.getChannel(MyApplication.instance, "default") ?: "default"

    val schemaVersion: String = "1"

    val versionCode: Int = 1

    /**
     * Fixed once per process as the id followed by milliseconds, for example "ab12" and 1000 give
     * "ab121000". It must stay declared after deviceId, because Kotlin initializes properties in
     * order and would otherwise read deviceId as null.
     */
    private val deviceStamp: String = deviceId + System.currentTimeMillis() + ""

    @JvmStatic
    fun getCurrentTime(): Long? {
        return System.currentTimeMillis()
    }

    /**
     * 生成初始设备id,使用本地数据持久化
     */
    fun getDeviceId(): String {

        return try {
            val deviceSpId = SPManager.getDefaultManager().getString("sp_track_common_device_id")
            var trackDeviceId = ""
            // A stored empty string counts as missing, so a fresh id is generated and written
            // back.
            if (!TextUtils.isEmpty(deviceSpId)) {
                trackDeviceId = deviceSpId
            } else {
                // MD5 of a random UUID followed by the current time; if anything here throws, ""
                // is returned, nothing is stored, and deviceId stays empty for the rest of the
                // process.
                trackDeviceId = MD5Util.getMD5String("" + UUID.randomUUID() + System.currentTimeMillis())
                SPManager.getDefaultManager().commitString("sp_track_common_device_id", trackDeviceId)
            }
            trackDeviceId
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 加密埋点上传用户信息
     */
    fun getEncryptedTrackingInfo(): String {
        return try {
            // The cipher is shared, so doFinal runs while holding a lock on it. A null cipher or
            // any exception yields "", and NO_WRAP keeps the Base64 output on a single line.
            TrackProcess.cipher?.let { synchronized(it) { it.doFinal(getTrackingInfo().toByteArray(StandardCharsets.UTF_8)) } }?.let {
                Base64.encodeToString(it, Base64.NO_WRAP)
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 埋点上传用户信息
     */
    @JvmStatic
    fun getTrackingInfo(): String {
        return joinFields(
            getUid(),
            getRoleName(),
            getGroupId(),
            getTenantId()
        )
    }

    /**
     * Each getter fetches the user bean separately; with no user stored, every user field is "".
     */
    private fun getUid(): String {
        return UserPrefs.getUserBean()?.uid ?: ""
    }

    private fun getRoleName(): String {
        return UserPrefs.getUserBean()?.roleName ?: ""
    }

    private fun getGroupId(): String {
        return UserPrefs.getUserBean()?.groupId ?: ""
    }

    private fun getTenantId(): String {
        return UserPrefs.getUserBean()?.tenantId ?: ""
    }

    /**
     * Cached network type plus the time of its last refresh; a null cache forces a read on the
     * first call.
     */
    private var cachedNetworkContent: String? = null
    private var lastNetworkTime: Long = 0

    /**
     * 当前网络类型，30秒内使用缓存
     */
    private fun getNetworkContent(): String {
        val nowTime = System.currentTimeMillis()
        // Example: refreshed at 10000, a call at 39999 reuses the cache and one at 40000 reads
        // again. The time is updated before the read, so a failure keeps "unknown" for 30 seconds
        // as well.
        if (cachedNetworkContent == null || nowTime - lastNetworkTime >= 30000L) {
            lastNetworkTime = nowTime
            try {
                cachedNetworkContent = UpNetworkUtils.getNetworkType().content
            } catch (e: Exception) {
                cachedNetworkContent = "unknown"
            }
        }
        return cachedNetworkContent ?: ""
    }

    /**
     * Matches the manufacturer or the brand against two vendor names, ignoring case.
     */
    private fun isHuaweiDevice(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) ||
                Build.BRAND.equals("HUAWEI", ignoreCase = true) ||
                Build.MANUFACTURER.equals("HONOR", ignoreCase = true) ||
                Build.BRAND.equals("HONOR", ignoreCase = true)
    }

    private fun isHuaweiChannel(): Boolean {
        return channel == "com.huawei" || channel == "huawei"
    }

    /**
     * True if either the channel or the device matches; the channel is checked first.
     */
    fun isHuawei(): Boolean {
        if (isHuaweiChannel()) return true
        if (isHuaweiDevice()) return true
        return false
    }

    @JvmStatic
    private fun joinFields(uid: String, roleName: String, groupId: String, tenantId: String): String {
        // Eleven fields in fixed order with ten separators, e.g.
        // "u1;Android13;M;id;1.0;wifi;ch;stamp;role;g;t". Empty values still keep their
        // separators, so positions never shift.
        return uid +
                ";" +
                osVersion +
                ";" +
                deviceModel +
                ";" +
                deviceId +
                ";" +
                appVersion +
                ";" +
                getNetworkContent() +
                ";" +
                channel +
                ";" +
                deviceStamp +
                ";" +
                roleName +
                ";" +
                groupId +
                ";" +
                tenantId
    }

}
