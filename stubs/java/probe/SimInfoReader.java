// Stand-in for the device-fingerprint SDK's SIM reader (probe.SimInfoReader): asks TelephonyManager, "" where it may not.
package probe;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimInfoReader {
    private SimInfoReader() {}

    /** The subscriber id (IMSI). */
    public static String getPrimaryId(Context context) {
        return read(context, 0);
    }

    /** The SIM serial number (ICCID). */
    public static String getSecondaryId(Context context) {
        return read(context, 1);
    }

    /** The SIM's group id level 1. */
    public static String getFallbackId(Context context) {
        return read(context, 2);
    }

    /** "" without the permission (always so for apps since Android 10), without a SIM or on error. */
    private static String read(Context context, int which) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return "";
            String id = which == 0 ? tm.getSubscriberId() : which == 1 ? tm.getSimSerialNumber() : tm.getGroupIdLevel1();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
