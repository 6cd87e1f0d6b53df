// Stand-in for the QAPM monitoring SDK's report dispatcher (base.reporter.ReporterDispatcher): keeps reports, sends none.
package com.tencent.qapmsdk.base.reporter;

import com.tencent.qapmsdk.base.reporter.data.model.ReportData;
import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.network.HttpClient;

import java.util.ArrayDeque;

public final class ReporterDispatcher {
    private static final String TAG = "QAPM_base_ReporterDispatcher";
    /** The latest reports, oldest dropped first. */
    private static final int KEPT = 50;
    private static final ArrayDeque<ReportData> REPORTS = new ArrayDeque<>();

    private ReporterDispatcher() {}

    /**
     * Takes a report for upload. There is no network in this build: the report is kept in memory and
     * the callback is told the upload failed (700), so callers keep their data and count the attempt.
     */
    public static void report(ReportData data, HttpClient.ResponseCallback callback, boolean immediate) {
        synchronized (REPORTS) {
            if (REPORTS.size() == KEPT) REPORTS.removeFirst();
            REPORTS.addLast(data);
        }
        Logger.i(TAG, "report kept, not sent: " + data.jsonParams());
        if (callback != null) callback.onFailure(700, "no network in this build", data.getExtra());
    }
}
