/*
 * Forwards every tracking call to one shared TrackReporter, a TrackReporterImpl created when the
 * class loads, so callers use the static track method and need no instance.
 */
package com.dravobex.guizhu.utils.track;

import com.dravobex.guizhu.utils.track.impl.TrackReporterImpl;

public class TrackDispatcher {
    private static TrackReporter reporter = new TrackReporterImpl();

    public static void track(String module, String subModule, String event, Object params, String common) {
        reporter.track(module, subModule, event, params, common);
    }
}
