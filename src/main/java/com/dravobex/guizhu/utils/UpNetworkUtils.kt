/*
 * Classifies the current connection as an `UpNetworkType`. Ethernet is checked first, then the
 * active `NetworkInfo` from `ConnectivityManager` through `MyApplication.instance`. Wi-Fi maps
 * directly. A mobile network maps to a generation by checking its subtype for 2G, 3G, 4G and then
 * 5G, and the first match wins. No usable network gives `NETWORK_NO`; an exception or an unmatched
 * type gives `NETWORK_UNKNOWN`.
 */
package com.dravobex.guizhu.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

import com.dravobex.guizhu.MyApplication

object UpNetworkUtils {
    /**
     * `content` is the text label of each type; `NETWORK_NO` carries an empty label.
     */
    enum class UpNetworkType(val content: String) {
        NETWORK_ETHERNET("ethernet"),
        NETWORK_WIFI("wifi"),
        NETWORK_5G("5G"),
        NETWORK_4G("4G"),
        NETWORK_3G("3G"),
        NETWORK_2G("2G"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO(""),
    }

    fun getNetworkType(): UpNetworkType {
        try {
            // Ethernet wins even when the active network is another transport.
            if (isEthernetConnected()) {
                return UpNetworkType.NETWORK_ETHERNET
            }
            // A null active network and an unavailable one both mean no network, unlike
            // `NETWORK_UNKNOWN`.
            val netInfo: NetworkInfo = getActiveNetworkInfo2() ?: return UpNetworkType.NETWORK_NO
            if (!netInfo.isAvailable) {
                return UpNetworkType.NETWORK_NO
            }
            return when (netInfo.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    UpNetworkType.NETWORK_WIFI
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    val subType = netInfo.subtype
                    when {
                        is2GSubtype(subType) -> {
                            UpNetworkType.NETWORK_2G
                        }
                        // The subtype name is a second route to 3G, so names such as "WCDMA" still
                        // match when the subtype code is not in the list.
                        is3GSubtype(subType) || isThreeGName(netInfo.subtypeName) -> {
                            UpNetworkType.NETWORK_3G
                        }
                        is4GSubtype(subType) -> {
                            UpNetworkType.NETWORK_4G
                        }
                        is5GSubtype(subType) -> {
                            UpNetworkType.NETWORK_5G
                        }
                        else -> {
                            UpNetworkType.NETWORK_UNKNOWN
                        }
                    }
                }
                else -> {
                    UpNetworkType.NETWORK_UNKNOWN
                }
            }
        } catch (e: Exception) {
            // Any exception during lookup is reported as unknown, not as no network.
            return UpNetworkType.NETWORK_UNKNOWN
        }
    }

    private fun is3GSubtype(subType: Int): Boolean {
        // Below SDK 25 this check, `is2GSubtype` and `is4GSubtype` all return false, so on such
        // devices a mobile link is 3G only by its subtype name and is otherwise unknown.
        if (Build.VERSION.SDK_INT < 25) return false
        return when (subType) {
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,//网络类型为TD-SCDMA
            TelephonyManager.NETWORK_TYPE_UMTS,//网络类型为UMTS
            TelephonyManager.NETWORK_TYPE_EVDO_0,//网络类型为CDMA - EvDo rev.0
            TelephonyManager.NETWORK_TYPE_EVDO_A,//网络类型为CDMA - EvDo rev.A
            TelephonyManager.NETWORK_TYPE_HSDPA,//网络类型为HSDPA
            TelephonyManager.NETWORK_TYPE_HSUPA,//网络类型为HSUPA
            TelephonyManager.NETWORK_TYPE_HSPA,//网络类型为HSPA
            TelephonyManager.NETWORK_TYPE_EVDO_B,//网络类型为CDMA - EvDo rev.B
            TelephonyManager.NETWORK_TYPE_EHRPD,//网络类型为eHRPD
            TelephonyManager.NETWORK_TYPE_HSPAP
            //网络类型为HSPA+
            -> true
            else -> false
        }
    }

    private fun isThreeGName(name: String?): Boolean {
        if (name == null) {
            return false
        }

        return (name.equals("TD-SCDMA", ignoreCase = true)
                || name.equals("WCDMA", ignoreCase = true)
                || name.equals("CDMA2000", ignoreCase = true)
                )
    }

    private fun is4GSubtype(subType: Int): Boolean {
        if (Build.VERSION.SDK_INT < 25) return false

        return when (subType) {
            TelephonyManager.NETWORK_TYPE_LTE,//网络类型为LTE
            TelephonyManager.NETWORK_TYPE_IWLAN -> true //网络类型为IWLAN
            else -> false
        }
    }

    private fun is5GSubtype(subType: Int): Boolean {
        // Compares against the literal 20, annotated as NR, and only from SDK 29 on.
        return if (Build.VERSION.SDK_INT < 29) false else subType ==
                20 //NETWORK_TYPE_NR;//网络类型为NR
    }

    fun isEthernetConnected(): Boolean {
        // A null or non-`ConnectivityManager` service yields false.
        val ctxV: Any =
            MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) ?: return false
        if (ctxV is ConnectivityManager) {
            val eInfo = (ctxV as ConnectivityManager).getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
                ?: return false
            val stateVlan = eInfo.state ?: return false
            // CONNECTING also counts, so ethernet is reported while the link is still coming up.
            return stateVlan == NetworkInfo.State.CONNECTED || stateVlan == NetworkInfo.State.CONNECTING
        }
        return false
    }

    fun getActiveNetworkInfo2(): NetworkInfo? {
        val ctxV: Any = MyApplication.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) ?: return null
        // May still return null when the system reports no active network, which `getNetworkType`
        // treats as no network.
        return if (ctxV is ConnectivityManager) {
            (ctxV as ConnectivityManager).activeNetworkInfo
        } else {
            null
        }
    }

    /**
     * Public, unlike the other subtype checks, but with the same SDK 25 cutoff.
     */
    fun is2GSubtype(subType: Int): Boolean {
        if (Build.VERSION.SDK_INT < 25) return false
        return when (subType) {
            TelephonyManager.NETWORK_TYPE_GSM,//网络类型为GSM
            TelephonyManager.NETWORK_TYPE_GPRS,//网络类型为GPRS
            TelephonyManager.NETWORK_TYPE_CDMA,//网络类型为CDMA
            TelephonyManager.NETWORK_TYPE_EDGE,//网络类型为EDGE
            TelephonyManager.NETWORK_TYPE_1xRTT,//网络类型为1xRTT
            TelephonyManager.NETWORK_TYPE_IDEN,//网络类型为iDen
            -> true

            else -> false
        }
    }


}
