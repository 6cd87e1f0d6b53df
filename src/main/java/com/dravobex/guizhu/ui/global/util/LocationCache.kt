/*
 * Caches the latest Tencent location as two JSON objects: a detailed one with address and
 * coordinates, and a region one with city, district, nation, province and code. updateLocation
 * writes into the same two objects on each call, and the getters hand out those objects
 * themselves.
 */
package com.dravobex.guizhu.ui.global.util

import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.tencent.map.geolocation.TencentLocation
import org.json.JSONObject

/** 缓存两份定位 JSON（区域信息 + 详细定位）。 */
object LocationCache {
    private var regionJson: JSONObject = JSONObject()
    private var locationJson: JSONObject = JSONObject()

    /**
     * Returns the stored object, not a copy, so it is empty until the first updateLocation and
     * reflects later updates.
     */
    fun getRegionJson(): JSONObject = regionJson
    fun getLocationJson(): JSONObject = locationJson

    /** 把 SDK 返回的地址字段缓存下来。 */
    fun updateLocation(location: TencentLocation) {
        LoggerUtil.debug("zzz", "updateLocation" + location.getAddress())
        // Keys are overwritten in place; the objects are never replaced.
        try {
            this.locationJson.put("address", location.getAddress())
            this.locationJson.put("latitude", location.latitude)
            this.locationJson.put("longitude", location.longitude)
            this.locationJson.put("city", location.getCity())
            this.locationJson.put("province", location.getProvince())

            regionJson.put("city", location.getCity())
            regionJson.put("district", location.getDistrict())
            regionJson.put("nation", location.getNation())
            regionJson.put("province", location.getProvince())
            // The "adcode" key is filled from getCityCode.
            regionJson.put("adcode", location.getCityCode())
        } catch (e: Throwable) {
            // A failure partway leaves the keys written so far updated and the rest from the
            // previous location.
            e.printStackTrace()
        }
    }
}
