package com.dormefen.okhttputils.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result callback of a request. parseNetworkResponse runs on the network thread; all other
 * methods run on the main thread, in the order onBefore, inProgress (downloads), onResponse or
 * onFailure, onAfter.
 */
public abstract class Callback<T> {

    /** Before the request is sent. request is null when the request could not be built. */
    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Download progress: bytes received so far and the total (while the total is unknown, the bytes so far). */
    public void inProgress(long progress, long total) {
    }

    /** Turns a successful response into the result; an exception reports a failure. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** A failed request: no connection, an HTTP error status (response given), or a parse error. */
    public abstract void onFailure(Request request, Response response, Exception e);

    public abstract void onResponse(T response);
}
