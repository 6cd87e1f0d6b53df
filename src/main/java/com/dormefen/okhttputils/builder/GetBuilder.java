/*
 * Builds a GET request on top of the common builder, which has already set the url, tag and
 * headers.
 */
package com.dormefen.okhttputils.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request; the parameters are appended to the url as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        // Without parameters the url is kept as given. Otherwise it is parsed again and each
        // parameter is appended to the query in insertion order. A url that cannot be parsed
        // throws, and build() turns that into a failing RequestCall.
        if (!params.isEmpty()) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build());
        }
        return builder.get().build();
    }
}
