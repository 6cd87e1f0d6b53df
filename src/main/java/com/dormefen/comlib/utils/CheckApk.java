/*
 * Verifies the app's signing certificates against a given fingerprint: checkSign normalises the
 * expected text, fetches the certificates of this package, and hashes each with three digests
 * through digestHex until one matches.
 */
package com.dormefen.comlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.dormefen.comlib.GlobalContext;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 安装包签名校验。
 */
public class CheckApk {

    /**
     * True only when one of the app's real signing certificates has the expected fingerprint.
     * The fingerprint is compared as hex (MD5, SHA-1 or SHA-256 of the certificate), ignoring
     * case, colons and spaces. An empty expected value, or an app whose certificates cannot be
     * read, fails.
     */
    public static boolean checkSign(String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        // Normalising turns "ab:cd 12" into "ABCD12", the same form as the uppercase hex digestHex
        // produces.
        String want = expected.replace(":", "").replace(" ", "").trim().toUpperCase(Locale.US);
        if (want.isEmpty()) {
            return false;
        }
        for (Signature signature : signatures(GlobalContext.getContext())) {
            byte[] cert = signature.toByteArray();
            // Hex length decides which digest can match: 32 characters only MD5, 40 only SHA-1, 64
            // only SHA-256.
            for (String algorithm : new String[]{"MD5", "SHA-1", "SHA-256"}) {
                if (want.equals(digestHex(algorithm, cert))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Signature[] signatures(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] result;
            // Android 9 added GET_SIGNING_CERTIFICATES; getApkContentsSigners returns the signers
            // of the APK contents, while older releases offer only the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                result = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                result = info.signatures;
            }
            // An empty array makes checkSign's loop run zero times and return false.
            return result == null ? new Signature[0] : result;
        } catch (Exception e) {
            return new Signature[0];
        }
    }

    private static String digestHex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, so 0x0a gives "0A".
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm gives "", which never equals the non-empty want.
            return "";
        }
    }
}
