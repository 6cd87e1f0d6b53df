package com.dravobex.guizhu.bean

/**
 * 定位结果, handed to the H5 page as JSON. status 1 means located, 0 means no location.
 */
class LocationBean(
    var status: Int,
    var name: String?,
    var address: String?,
    var latitude: Double,
    var longitude: Double,
    var province: String?,
    var city: String?,
    var district: String?,
    var cityCode: String?
)
