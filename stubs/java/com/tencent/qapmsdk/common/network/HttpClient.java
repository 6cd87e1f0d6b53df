// Stand-in for the QAPM monitoring SDK's HTTP helper (common.network.HttpClient): only its result callback is used.
package com.tencent.qapmsdk.common.network;

public final class HttpClient {
    private HttpClient() {}

    /** Result of one upload; size is the caller's extra value (the report's size or 0). */
    public interface ResponseCallback {
        void onSuccess(int code, int size);

        void onFailure(int code, String msg, int size);
    }
}
