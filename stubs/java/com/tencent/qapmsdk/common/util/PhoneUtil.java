// Stand-in for the QAPM monitoring SDK's device info helper (common.util.PhoneUtil).
package com.tencent.qapmsdk.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public final class PhoneUtil {
    private PhoneUtil() {}

    public static final String model = Build.MODEL;

    /** True when an su binary lies in one of the usual places. */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    public static boolean isHarmonyOs() {
        return !TextUtils.isEmpty(getHarmonyOsVersion());
    }

    /** The HarmonyOS version from the system property hw_sc.build.platform.version, or null on other systems. */
    public static String getHarmonyOsVersion() {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "hw_sc.build.platform.version");
            return TextUtils.isEmpty((String) v) ? null : (String) v;
        } catch (Throwable t) {
            return null;
        }
    }
}
