// Device stand-in for com.tencent.map.geolocation.TencentLocationManager (Tencent location SDK), with the members the
// app calls. The served SDK's native library can't load under the JVM, so its requestSingleFreshLocation answers 3
// and never reaches Android's LocationManager; this one asks LocationManager (GPS, then network) for a single fix
// and answers the listener on the given looper.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TencentLocationManager {
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /** request: the app passes none. Answers 0 when the request is made, 1 when the device has no location provider on. */
    @SuppressLint("MissingPermission")
    public int requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = lm == null ? null : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) return 1;
        Location last = lm.getLastKnownLocation(provider);
        if (last != null) {
            new Handler(looper).post(() -> answer(listener, last));
        } else {
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    answer(listener, location);
                }
            }, looper);
        }
        return 0;
    }

    private void answer(TencentLocationListener listener, Location location) {
        Address address = null;
        try {
            List<Address> found = Geocoder.isPresent() ? new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) address = found.get(0);
        } catch (Exception ignored) {
        }
        listener.onLocationChanged(new TencentLocation(location, address), TencentLocation.ERROR_OK, "OK");
    }
}
