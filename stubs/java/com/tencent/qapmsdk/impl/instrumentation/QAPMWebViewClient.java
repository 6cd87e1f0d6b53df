// Stand-in for the QAPM monitoring SDK's WebViewClient (QAPMWebViewClient): behaves as a plain WebViewClient.
package com.tencent.qapmsdk.impl.instrumentation;

import android.webkit.WebViewClient;

public class QAPMWebViewClient extends WebViewClient {
    /** @param webViewType the kind of WebView monitored (0 = the system WebView); not used by this stand-in */
    public QAPMWebViewClient(int webViewType) {
    }
}
