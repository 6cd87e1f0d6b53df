// Stand-in for the device-fingerprint SDK's key store (util.KeyProvider): holds no key.
package util;

public final class KeyProvider {
    private KeyProvider() {}

    /** The SDK's key; no key is part of this build, so "". */
    public static String getKey() {
        return "";
    }
}
