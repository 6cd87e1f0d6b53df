// Stand-in for the device-fingerprint SDK's settings (fraud.device.SdkConfig): nothing configured.
package fraud.device;

public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {}

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** The partner identifier the SDK is set up with; none in this build, so "". */
    public String getIdentifier() {
        return "";
    }

    /** The configured check period; none in this build, so "". */
    public String getCheckPeriod() {
        return "";
    }

    /** Whether the installed-apps scan is switched on; off in this build. */
    public boolean isAppScanEnabled() {
        return false;
    }
}
