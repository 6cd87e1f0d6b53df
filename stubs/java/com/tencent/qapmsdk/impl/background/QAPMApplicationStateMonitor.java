// Stand-in for the QAPM monitoring SDK's foreground/background monitor (QAPMApplicationStateMonitor).
package com.tencent.qapmsdk.impl.background;

import com.tencent.qapmsdk.common.logger.Logger;

public final class QAPMApplicationStateMonitor {
    private static final String TAG = "QAPM_impl_AppStateMonitor";
    private static final QAPMApplicationStateMonitor INSTANCE = new QAPMApplicationStateMonitor();
    private int started;

    private QAPMApplicationStateMonitor() {}

    public static QAPMApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Called from each activity's onStart; the first started activity brings the app to the foreground. */
    public synchronized void activityStarted(String activityName) {
        if (started++ == 0) Logger.i(TAG, "app in foreground: " + activityName);
    }

    /** Called from each activity's onStop; when the last one stops the app is in the background. */
    public synchronized void activityStopped(String activityName) {
        if (started > 0 && --started == 0) Logger.i(TAG, "app in background: " + activityName);
    }
}
