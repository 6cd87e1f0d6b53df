package com.dravobex.guizhu.ui.staging

/**
 * Outcome reported to LocationCallback together with the location.
 */
enum class LocationDetailType {
    SUCCESS,//获取地址详情成功
    NoPermission,//权限不允许
    LocationFail  // 定位失败

}
