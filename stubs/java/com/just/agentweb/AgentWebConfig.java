// Replacement for com.just.agentweb.AgentWebConfig (AgentWeb, not served): AgentWeb's disk cache.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {
    static final String CACHE_DIR = "agentweb-cache";

    /** Deletes AgentWeb's cache directory and what is in it. */
    public static void clearDiskCache(Context context) {
        if (context != null) delete(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
