/*
 * Wraps either a built Request or the exception that stopped it from being built, and runs it on
 * the client from OkHttpUtils.getInstance(). On the asynchronous path, onBefore comes first, then
 * onResponse or onFailure, each followed by onAfter, all run on the main thread. Only
 * parseNetworkResponse runs on OkHttp's worker thread. A build failure skips the network entirely
 * and goes straight to onFailure.
 */
package com.dormefen.okhttputils.request;

import com.dormefen.okhttputils.OkHttpUtils;
import com.dormefen.okhttputils.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, run with execute(callback) (asynchronous, results on the main thread) or
 * execute() (blocking).
 */
public class RequestCall {
    /**
     * Exactly one of request and buildError is non-null, depending on which constructor was used.
     */
    private final Request request;
    private final RuntimeException buildError;

    public RequestCall(Request request) {
        this.request = request;
        this.buildError = null;
    }

    /** A call that could not be built: it fails with the error. */
    public RequestCall(RuntimeException buildError) {
        this.request = null;
        this.buildError = buildError;
    }

    /** Sends the request; a failure to build it goes to callback.onFailure. */
    public <T> void execute(final Callback<T> callback) {
        // onBefore is run or queued on the main thread before any result can be posted there, so
        // it runs first. Its request is null when the build failed.
        OkHttpUtils.runOnUiThread(() -> callback.onBefore(request));
        if (buildError != null) {
            // A build failure reports a null request and a null response, so onFailure can tell it
            // apart from a network error.
            deliverFailure(callback, null, null, buildError);
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(callback, c.request(), null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call that was cancelled, for example through OkHttpUtils.cancelTag, after
                    // its response arrived is reported as an IOException "Canceled" and is not
                    // parsed.
                    if (c.isCanceled()) {
                        deliverFailure(callback, c.request(), null, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        // peekBody with Long.MAX_VALUE copies the whole error body into memory, so
                        // the response given to onFailure stays readable after the original body
                        // is closed in finally.
                        Response errorResponse = response.newBuilder()
                                .body(response.peekBody(Long.MAX_VALUE)).build();
                        deliverFailure(callback, c.request(), errorResponse,
                                new IOException("request failed, response code is: " + response.code()));
                    } else {
                        // Parsing runs on OkHttp's thread, so a slow parse or a file download does
                        // not block the UI. Any exception it throws falls to the catch below.
                        final T result = callback.parseNetworkResponse(response);
                        OkHttpUtils.runOnUiThread(() -> {
                            callback.onResponse(result);
                            callback.onAfter();
                        });
                    }
                } catch (Exception e) {
                    // Parse errors arrive together with the response, unlike connection failures,
                    // which have a null response.
                    deliverFailure(callback, c.request(), response, e);
                } finally {
                    // The original body is closed here on every path, including after a successful
                    // parse.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * onFailure and onAfter are posted in one task, so onAfter always runs directly after
     * onFailure.
     */
    private static void deliverFailure(Callback<?> callback, Request request, Response response, Exception e) {
        OkHttpUtils.runOnUiThread(() -> {
            callback.onFailure(request, response, e);
            callback.onAfter();
        });
    }

    /** Sends the request and waits for the response (not on the main thread). */
    public Response execute() throws IOException {
        // The build error becomes the cause of an IOException, so callers of the blocking form
        // only have to catch IOException.
        if (buildError != null) {
            throw new IOException(buildError);
        }
        // The caller owns the returned Response and must close its body.
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }
}
