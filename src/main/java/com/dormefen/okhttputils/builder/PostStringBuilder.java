/*
 * Sends a single text body by POST. Parameters set on the base builder are not used here; only
 * content and mediaType are.
 */
package com.dormefen.okhttputils.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a text body (JSON etc.) with the given media type (plain text by default).
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        MediaType type = mediaType == null ? TEXT_PLAIN : mediaType;
        // A null content is sent as an empty body and a null media type falls back to TEXT_PLAIN,
        // so leaving either unset never makes building fail.
        return builder.post(RequestBody.create(type, content == null ? "" : content)).build();
    }
}
