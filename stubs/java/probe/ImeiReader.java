// Stand-in for the device-fingerprint SDK's IMEI reader (probe.ImeiReader): asks TelephonyManager, "" where it may not.
package probe;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class ImeiReader {
    private ImeiReader() {}

    /** IMEI of the first slot. */
    public static String getPrimaryId(Context context) {
        return read(context, 0);
    }

    /** IMEI of the second slot. */
    public static String getSecondaryId(Context context) {
        return read(context, 1);
    }

    /** MEID, for CDMA phones. */
    public static String getFallbackId(Context context) {
        return read(context, 2);
    }

    /** "" without the permission (always so for apps since Android 10), without telephony or on error. */
    private static String read(Context context, int which) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || Build.VERSION.SDK_INT < 26) return "";
            String id = which == 2 ? tm.getMeid() : tm.getImei(which);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
