// Stand-in for the device-fingerprint SDK's system property reader (util.SystemProps).
package util;

import android.os.Build;

public final class SystemProps {
    private SystemProps() {}

    /** The build fingerprint (system property ro.build.fingerprint), or "" when unset. */
    public static String getValue() {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }
}
