package com.dravobex.guizhu.ui.staging

import com.tencent.map.geolocation.TencentLocation

/**
 * location is declared non-null, so a value is passed even for NoPermission or LocationFail.
 */
interface LocationCallback {
    fun onLocationResult(type: LocationDetailType, location: TencentLocation)

}
