// Stand-in for the QAPM monitoring SDK's user-action instrumentation (QAPMActionInstrumentation): logs slow click handlers.
package com.tencent.qapmsdk.impl.instrumentation;

import android.os.SystemClock;
import android.view.View;

import com.tencent.qapmsdk.common.logger.Logger;

public final class QAPMActionInstrumentation {
    private static final String TAG = "QAPM_impl_ActionInstrumentation";
    /** A click handler running longer than this is logged. */
    private static final long SLOW_CLICK_MS = 100;
    private static String clickOwner;
    private static long clickStart;

    private QAPMActionInstrumentation() {}

    /** Called first in onClick with the clicked view and the listener. */
    public static synchronized void onClickEventEnter(View view, Object listener) {
        clickOwner = listener == null ? "" : listener.getClass().getName();
        clickStart = SystemClock.uptimeMillis();
    }

    /** Called last in onClick; an exit without its enter is ignored. */
    public static synchronized void onClickEventExit() {
        if (clickStart == 0) return;
        long cost = SystemClock.uptimeMillis() - clickStart;
        if (cost > SLOW_CLICK_MS) Logger.w(TAG, "slow click in " + clickOwner + ": " + cost + " ms");
        clickStart = 0;
    }

    /** Called from onKeyDown: key presses are only logged. */
    public static void onKeyDownAction(int keyCode, String activityName) {
        Logger.d(TAG, "key " + keyCode + " in " + activityName);
    }
}
