package com.dravobex.guizhu.ui.staging

import com.tencent.map.geolocation.TencentLocation

/**
 * location is null for NoPermission and LocationFail.
 */
interface LocationCallback {
    fun onLocationResult(type: LocationDetailType, location: TencentLocation?)

}
