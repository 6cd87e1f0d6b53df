// Stand-in for the QAPM monitoring SDK's report gate (base.reporter.proxy.ReportProxy).
package com.tencent.qapmsdk.base.reporter.proxy;

public final class ReportProxy {
    private static final ReportProxy INSTANCE = new ReportProxy();

    private ReportProxy() {}

    public static ReportProxy instance() {
        return INSTANCE;
    }

    /**
     * Would ask the config server whether this app may report now. There is no such server in this
     * build, so reporting is never allowed.
     */
    public boolean isReportAllowed(int appId, boolean isFile) {
        return false;
    }
}
