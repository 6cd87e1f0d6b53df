// Replacement for com.just.agentweb.filechooser.FileCompressor (AgentWeb, not served): the hook for compressing files picked for a page.
package com.just.agentweb.filechooser;

import android.net.Uri;
import android.webkit.ValueCallback;

public class FileCompressor {
    public interface FileCompressEngine {
        /** Hands the (possibly compressed) files back through uriCallback. */
        void compressFile(String path, Uri[] uris, ValueCallback<Uri[]> uriCallback);
    }
}
