/*
 * Assembles the JSON bodies for OCR and order-location requests, taking the phone number from
 * UserPrefs and GPS fields from LocationCache, and copies the eleven OCR check fields into a card
 * bean by position, so the argument order must match the StagingOcrCardBean constructor. The
 * object keeps no state: each builder creates a fresh JSONObject on every call, and a
 * JSONException only stops the filling, so the caller gets a partly filled object instead of an
 * exception.
 */
package com.dravobex.guizhu.ui.staging.helper

import com.dravobex.guizhu.bean.StagingOcrCardBean
import com.dravobex.guizhu.bean.StagingOcrCheckBean
import com.dravobex.guizhu.ui.global.util.LocationCache
import com.dravobex.guizhu.utils.UserPrefs
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the OCR request params and beans.
 */
object OcrRequestBuilder {

    /**
     * Builds `{"customerMobile": "<phone>"}`.
     */
    fun buildCustomerParams(): JSONObject = JSONObject().apply {
        // If put throws, the trace is printed and the object is still returned, just without
        // customerMobile.
        try {
            put("customerMobile", UserPrefs.getPhone())
        } catch (t: JSONException) {
            t.printStackTrace()
        }
    }

    /**
     * Converts a [StagingOcrCheckBean] to [StagingOcrCardBean].
     */
    fun toOcrCardBean(orcCheckBean: StagingOcrCheckBean): StagingOcrCardBean =
        StagingOcrCardBean(
            orcCheckBean.name,
            orcCheckBean.nation,
            orcCheckBean.address,
            orcCheckBean.idCardNo,
            orcCheckBean.idIssueAuthority,
            orcCheckBean.idExpiryDate,
            orcCheckBean.idIssueDate,
            orcCheckBean.birth,
            orcCheckBean.sex,
            orcCheckBean.imageUrl,
            orcCheckBean.imageUrl1
        )

    /**
     * Builds the order-location POST params (orderNo, gid, GPS fields).
     */
    fun buildOrderLocationParams(orderNo: String, gid: String): JSONObject = JSONObject().apply {
        // LocationCache.getLocationJson() is read again for every field, and a missing key makes
        // get throw; the remaining puts are then skipped, e.g. with no "province" key the body
        // holds only orderNo, gid, longitude and latitude.
        try {
            put("orderNo", orderNo)
            put("gid", gid)
            put("longitude", LocationCache.getLocationJson().get("longitude"))
            put("latitude", LocationCache.getLocationJson().get("latitude"))
            put("gpsProvince", LocationCache.getLocationJson().get("province"))
            put("gpsCity", LocationCache.getLocationJson().get("city"))
            // gpsArea is filled from the cached "address" key.
            put("gpsArea", LocationCache.getLocationJson().get("address"))
        } catch (t: JSONException) {
            t.printStackTrace()
        }
    }

    /**
     * Builds `{"gid": "<gid>", "phone": "<phone>", "app": "hzg"}`.
     */
    fun buildGidParams(gid: String): JSONObject = JSONObject().apply {
        try {
            put("gid", gid)
            put("phone", UserPrefs.getPhone())
            // The app value is a fixed literal sent on every call, alongside the gid argument and
            // the stored phone.
            put("app", "hzg")
        } catch (t: JSONException) {
            t.printStackTrace()
        }
    }
}
