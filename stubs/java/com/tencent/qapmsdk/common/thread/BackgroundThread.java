// Stand-in for the QAPM monitoring SDK's shared worker thread (common.thread.BackgroundThread).
package com.tencent.qapmsdk.common.thread;

import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundThread {
    private static HandlerThread thread;

    private BackgroundThread() {}

    /** The looper of one background thread, started on first use. */
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("QAPM_background");
            thread.start();
        }
        return thread.getLooper();
    }
}
