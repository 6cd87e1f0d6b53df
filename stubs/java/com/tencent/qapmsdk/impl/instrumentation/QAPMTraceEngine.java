// Stand-in for the QAPM monitoring SDK's method trace engine (QAPMTraceEngine).
package com.tencent.qapmsdk.impl.instrumentation;

public final class QAPMTraceEngine {
    private QAPMTraceEngine() {}

    /** Called first in an activity's onCreate: starts the clock that activityCreateEndIns reads. */
    public static void startTracing(String name) {
        QAPMAppInstrumentation.begin(name, "create");
    }
}
