// Device stand-in for com.tencent.map.geolocation.TencentLocationListener (Tencent location SDK). The served SDK's
// native library can't load under the JVM, so its requestSingleFreshLocation answers 3 and never reaches Android's
// LocationManager; this stand-in answers from LocationManager instead (see TencentLocationManager).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
