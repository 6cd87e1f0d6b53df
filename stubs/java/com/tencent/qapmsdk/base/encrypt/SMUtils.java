// Stand-in for the QAPM monitoring SDK's report encryption (base.encrypt.SMUtils): AES-128-CBC from javax.crypto.
package com.tencent.qapmsdk.base.encrypt;

import android.util.Base64;

import com.tencent.qapmsdk.base.meta.EncryptionResult;
import com.tencent.qapmsdk.common.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SMUtils {
    private static final String TAG = "QAPM_base_SMUtils";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMUtils() {}

    /**
     * Encrypts data with a fresh random AES key and IV, gzipping it first when compress is set.
     * Returns null when encryption fails.
     */
    public static EncryptionResult encryptData(byte[] data, boolean compress) {
        try {
            if (compress) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                    gzip.write(data);
                }
                data = bytes.toByteArray();
            }
            byte[] key = new byte[16], iv = new byte[16];
            RANDOM.nextBytes(key);
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] out = cipher.doFinal(data);
            return new EncryptionResult(out, Base64.encodeToString(key, Base64.NO_WRAP), hex(iv),
                    hex(MessageDigest.getInstance("MD5").digest(out)));
        } catch (Exception e) {
            Logger.exception(TAG, "encrypt failed", e);
            return null;
        }
    }

    /**
     * Would wrap the AES key with the report server's public key. That key is not part of this build
     * (and nothing is uploaded), so there is no wrapped key: always null.
     */
    public static String encryptKey(String key) {
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
