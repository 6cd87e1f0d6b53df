// Stand-in for the QAPM monitoring SDK's WebView JS bridge (QAPMJavaScriptBridge): injects no monitoring script.
package com.tencent.qapmsdk.impl.instrumentation;

import android.webkit.WebView;

public final class QAPMJavaScriptBridge {
    private static final QAPMJavaScriptBridge INSTANCE = new QAPMJavaScriptBridge();

    private QAPMJavaScriptBridge() {}

    public static QAPMJavaScriptBridge getInstance() {
        return INSTANCE;
    }

    /** Would load the SDK's page-monitoring script into the page; this stand-in has none, so the page is left as it is. */
    public void initFileJS(WebView view) {
    }
}
