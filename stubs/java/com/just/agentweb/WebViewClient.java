// Replacement for com.just.agentweb.WebViewClient (AgentWeb, not served): a platform WebViewClient that applies AgentWeb's rules for links the WebView cannot load.
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    Activity activity;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
    boolean interceptUnknownUrl;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return request != null && handleOtherScheme(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url != null && handleOtherScheme(Uri.parse(url));
    }

    /** Web schemes load in the WebView; any other scheme may open another app, and is otherwise kept out when intercepting. */
    private boolean handleOtherScheme(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null) return false;
        switch (scheme.toLowerCase()) {
            case "http": case "https": case "file": case "about": case "data": case "javascript": case "blob":
                return false;
            default:
                if (openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DERECT && activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                        return true;
                    }
                }
                return interceptUnknownUrl;
        }
    }
}
