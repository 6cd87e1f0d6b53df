// Stand-in for the Bugly crash-report SDK: the vendor's service can't be reached here, so nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
