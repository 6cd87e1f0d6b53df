// Stand-in for the device-fingerprint SDK's root check (probe.RootDetector).
package probe;

import android.os.Build;

import java.io.File;

public final class RootDetector {
    private RootDetector() {}

    /** True for a build signed with test keys or an su binary in one of the usual places. */
    public static boolean detect() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }
}
