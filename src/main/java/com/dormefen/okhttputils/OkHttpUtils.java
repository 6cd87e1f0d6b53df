package com.dormefen.okhttputils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dormefen.okhttputils.builder.GetBuilder;
import com.dormefen.okhttputils.builder.PostFormBuilder;
import com.dormefen.okhttputils.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the HTTP library: one shared OkHttpClient, request builders, and delivery of
 * results on the main thread.
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static volatile OkHttpUtils instance;
    private static volatile Handler mainHandler;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        this.okHttpClient = client;
    }

    /**
     * Builds the shared client from the builder; with showLog each request and its answer are
     * written to Logcat. Replaces the client made by an earlier call to getInstance().
     */
    public static OkHttpUtils init(OkHttpClient.Builder builder, boolean showLog) {
        if (showLog) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                long start = System.nanoTime();
                Log.d(TAG, "--> " + request.method() + " " + request.url());
                Response response = chain.proceed(request);
                Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                        + (System.nanoTime() - start) / 1000000 + "ms)");
                return response;
            });
        }
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(builder.build());
        }
        return instance;
    }

    /** The shared instance; a default client is made when init has not run yet. */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(new OkHttpClient());
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Cancels every queued or running request made with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Runs the task on the main thread: at once when already there, else posted to the main looper. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        if (mainHandler == null) {
            synchronized (OkHttpUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(task);
    }
}
