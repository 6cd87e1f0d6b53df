/*
 * Builds a POST body from the common parameters and any files that were added. With no files the
 * body is a url-encoded form. With at least one file it is multipart/form-data: all parameters
 * come first, then the files in the order they were added. Each file's media type is guessed from
 * the filename passed in, not from the file on disk.
 */
package com.dormefen.okhttputils.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of form fields; with files it becomes a multipart/form-data upload.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * One file part: the form field name, the filename sent to the server, and the file whose
     * bytes become the part body.
     */
    private static final class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FileInput> files = new ArrayList<>();

    /**
     * Each call adds one more part, even when the same field name is used again.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput f : files) {
                // For example, "photo.jpg" gives image/jpeg, while a name with an unknown or
                // missing extension gives null, which falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(f.filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                // The file is streamed only when the body is written, so it must still exist and
                // be readable when the request is sent.
                multipart.addFormDataPart(f.key, f.filename, RequestBody.create(mediaType, f.file));
            }
            body = multipart.build();
        }
        return builder.post(body).build();
    }
}
