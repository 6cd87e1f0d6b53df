// Stand-in for the QAPM monitoring SDK's report encoding helper (common.util.KeyEncoder).
package com.tencent.qapmsdk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class KeyEncoder {
    private KeyEncoder() {}

    /** The report text as UTF-8 bytes, ready to be encrypted. */
    public static byte[] encodeContent(String content) {
        return content.getBytes(StandardCharsets.UTF_8);
    }

    /** A key made safe for a URL query or a JSON field (URL-encoded UTF-8). */
    public static String encodeKey(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
