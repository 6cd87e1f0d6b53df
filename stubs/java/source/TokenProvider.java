// Stand-in for the device-fingerprint SDK's session token (source.TokenProvider): no server, so no token.
package source;

public final class TokenProvider {
    private TokenProvider() {}

    /** The token the SDK's server issued; there is none in this build, so "". */
    public static String getToken() {
        return "";
    }
}
