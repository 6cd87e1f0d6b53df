package com.dormefen.comlib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Base64Util {
    /** The partner's AES key is not part of the source; blank like the app's other secrets. */
    private static final String HXW_AES_KEY = "";

    /**
     * AES/ECB/PKCS5 encrypts the text with the partner key and returns it Base64-encoded (no
     * line breaks). Without a key, or for empty text, returns "".
     */
    public static String encryptedHXWByAES(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(HXW_AES_KEY)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HXW_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
