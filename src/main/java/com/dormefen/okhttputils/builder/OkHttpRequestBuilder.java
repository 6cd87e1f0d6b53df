/*
 * Collects what every request shares and turns it into an OkHttp request in build(). The base
 * class sets the url, tag and headers, and then the subclass's buildRequest adds the method and
 * body. The type parameter B lets each setter return the concrete subclass, so a chain keeps
 * access to subclass methods. Setters may be called in any order before build(). Any runtime
 * exception thrown while building is captured in the returned RequestCall rather than thrown to
 * the caller.
 */
package com.dormefen.okhttputils.builder;

import com.dormefen.okhttputils.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Common parts of a request: url, tag, headers and parameters. Entries with a null key or value
 * are left out.
 */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {
    protected String url;
    protected Object tag;
    /**
     * LinkedHashMap keeps headers in the order they were added; adding a key again replaces its
     * value instead of sending it twice.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Insertion order here becomes the order of the query or form fields; a repeated key keeps
     * only its last value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        // The unchecked cast holds because each subclass names itself as B, as GetBuilder does
        // with OkHttpRequestBuilder<GetBuilder>.
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
        return self();
    }

    public B addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public B params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParams(e.getKey(), e.getValue());
            }
        }
        return self();
    }

    public B addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    /** The request as built by the subclass; an invalid url or body makes a call that fails. */
    public RequestCall build() {
        try {
            // Request.Builder.url throws on a null or malformed url; the catch below turns that
            // into a failing call.
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
            return new RequestCall(buildRequest(builder));
        } catch (RuntimeException e) {
            // For example, url("not a url") gives a RequestCall whose execute(callback) reports
            // onFailure instead of throwing at build time.
            return new RequestCall(e);
        }
    }

    protected abstract Request buildRequest(Request.Builder builder);
}
