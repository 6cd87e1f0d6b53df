/*
 * Keeps a device gid obtained from the BrAgent library, cached in memory and in shared preferences
 * under gidKey. init seeds the memory copy from the parsed init-params result. trackEvent turns a
 * string code into a BrEventType and requests event params. On success it hands the caller a fresh
 * gid; otherwise it falls back to the in-memory gid, then the stored preference.
 */
package com.dravobex.guizhu.internal

import android.content.Context
import com.bairong.mobile.BrEventType
import com.bairong.mobile.BrAgent
import com.dormefen.comlib.utils.SPManager
import com.google.gson.Gson
import com.dravobex.guizhu.MyApplication
import com.dravobex.guizhu.ReleaseFlags
import com.dravobex.guizhu.bean.BrInitBean

object BrGidManager {

    val gidKey = "sp_key_br_gid"
    var gid: String = ""

    fun trackEvent(key: String, callback: GidCallback) {
        // Codes are compared ignoring case. An unmatched code such as "9" yields null, so the
        // elvis below returns the current gid without calling BrAgent.
        val eventType = if (BrEvent.BrEventTypeRegister.key.equals(key, true)) {
            BrEventType.BrEventTypeRegister
        } else if (BrEvent.BrEventTypeLogin.key.equals(key, true)) {
            BrEventType.BrEventTypeLogin
        } else if (BrEvent.BrEventTypeLend.key.equals(key, true)) {
            BrEventType.BrEventTypeLend
        } else if (BrEvent.BrEventTypeCash.key.equals(key, true)) {
            BrEventType.BrEventTypeCash
        } else if (BrEvent.BrEventTypeRepay.key.equals(key, true)) {
            BrEventType.BrEventTypeRepay
        } else if (BrEvent.BrEventTypeMarket.key.equals(key, true)) {
            BrEventType.BrEventTypeMarket
        } else if (BrEvent.BrEventTypeOther.key.equals(key, true)) {
            BrEventType.BrEventTypeOther
        } else {
            null
        }
        eventType?.let { type ->
            BrAgent.brGetEventParams(MyApplication.instance, type, null) { brResult ->
                val newGid = BrAgent.brGetDeviceGid(
                    MyApplication.instance
                )
                // A fresh gid is used only when the result code is 0 and the gid is non-empty. It
                // is persisted and cached after the callback has already run.
                if (brResult.code == 0 && !newGid.isNullOrEmpty()) {
                    callback.callback(newGid)
                    SPManager.getDefaultManager().commitString(gidKey, newGid)
                    gid = newGid
                } else {
                    if (gid.isNotEmpty()) {
                        //使用内存中的gid
                        callback.callback(gid)
                    } else {
//                        gid为空从sp中取兜底
                        SPManager.getDefaultManager().getString(gidKey, "").apply {
                            callback.callback(this)
                            // Caching the preference value in memory lets later failures skip the
                            // preference read.
                            gid = this
                        }
                    }
                }
            }
        } ?: callback.callback(gid)
    }

    fun init(appContext: Context) {
        BrAgent.brGetInitParams(
            appContext,
            ReleaseFlags.CrashConfig.getFallbackId()
        ) { brResult ->
            brResult?.apply {
                try {
                    // Any parse failure is swallowed, leaving gid unchanged.
                    Gson().fromJson(this.data, BrInitBean::class.java).apply {
                        BrGidManager.gid = this.gid
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
