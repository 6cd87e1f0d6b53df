// Device stand-in for com.tencent.map.geolocation.TencentLocation (Tencent location SDK): a fix from Android's
// LocationManager, its address fields from the platform Geocoder when it has one. The served SDK's native library
// can't load under the JVM (its requestSingleFreshLocation answers 3 and never reaches LocationManager).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final Location location;
    private final Address address;

    TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getName() {
        return address == null ? null : address.getFeatureName();
    }

    public String getAddress() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getNation() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getCityCode() {
        return address == null ? null : address.getPostalCode();
    }
}
