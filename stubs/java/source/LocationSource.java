// Stand-in for the device-fingerprint SDK's location feed (source.LocationSource): has no location.
package source;

import android.location.Location;

public class LocationSource {
    /** The latest location the feed received; this stand-in receives none, so null. */
    public Location getLocation() {
        return null;
    }
}
