/*
 * Writes the response body to a file inside parseNetworkResponse, which runs on the network
 * thread, and posts each progress step to the main thread. The saved File then goes through the
 * Object-typed onResponse to onResponse(File). A missing body or a directory that cannot be
 * created throws, and the request runner reports that as a failure.
 */
package com.dormefen.okhttputils.callback;

import com.dormefen.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the response body as destFileDir/destFileName, reporting progress through inProgress.
 * The result is the saved File: override onResponse(File), or onResponse(Object) and cast.
 */
public abstract class FileCallBack extends Callback<Object> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return saveFile(response);
    }

    @Override
    public void onResponse(Object response) {
        // The cast holds because parseNetworkResponse returns only the File made by saveFile.
        onResponse((File) response);
    }

    public void onResponse(File file) {
    }

    private File saveFile(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destFileDir);
        // mkdirs also creates missing parent directories; if creation fails, the method throws
        // before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        // OkHttp reports -1 when the length is unknown, which is why inProgress then gets the
        // bytes so far as the total.
        final long total = body.contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        // Both streams are closed even when a read or write throws; an existing file with the same
        // name is overwritten.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // The lambda needs its own final copy of the count. If every read fills the
                // buffer, a 20000-byte body posts progress at 8192, 16384 and 20000.
                final long done = sum;
                OkHttpUtils.runOnUiThread(() -> inProgress(done, total < 0 ? done : total));
            }
            out.flush();
        }
        return file;
    }
}
