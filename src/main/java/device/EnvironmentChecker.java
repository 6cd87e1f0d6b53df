package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import fraud.device.SdkConfig;

import source.LocationSource;

import probe.ImeiReader;
import probe.RootDetector;
import probe.SimInfoReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnvironmentChecker {
    /**
     * Looks for installed hooking framework packages.
     * @param context context used to query the package manager
     * @return true if such a package is installed
     */
    private static boolean hasXposedInstaller(Context context) {
        if (!SdkConfig.getInstance().isAppScanEnabled()) return false;

        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (info.packageName.contains("xposed.installer")) return true;
            if ("com.saurik.substrate".equals(info.packageName)) return true;
            if ("org.meowcat.edxposed.manager".equals(info.packageName)) return true;
            if ("".equals(info.packageName)) return true;
        }
        return false;
    }

    /**
     * Checks whether the location of the given source comes from a mock provider.
     * @param lc location source
     * @return true if the location is mocked
     */
    public static Boolean isMockLocation(LocationSource lc) {
        if (lc == null) return false;
        try {
            Location location = lc.getLocation();

            if (Build.VERSION.SDK_INT < 18) {
                return false;
            }
            if (location.isFromMockProvider()) {
                return true;
            }
        } catch (Exception e) {}

        return false;
    }

    /**
     * Checks the current stack trace and the loaded libraries for hooking frameworks.
     * @return true if a hook is found
     */
    public static boolean isStackHooked() {
        try {
            throw new Exception("findhook");
        }
        catch (Exception e) {
            StackTraceElement[] elements = e.getStackTrace();
            int count = 0;
            for (StackTraceElement element : elements) {
                // ZygoteInit appearing twice means an injected entry point
                if (getZygoteClassName().equals(element.getClassName())) {
                    count++;
                    if (count==2) {
                        return true;
                    }
                }
                if (getSubstrateClassName().equals(element.getClassName())
                        && getInvokedMethodName().equals(element.getMethodName())) {
                    return true;
                }
                if (getXposedBridgeClassName().equals(element.getClassName())
                        && getMainMethodName().equals(element.getMethodName())) {
                    return true;
                }
                if (getXposedBridgeClassName().equals(element.getClassName())
                        && getXposedHookMethodName().equals(element.getMethodName())) {
                    return true;
                }
            }

            try {
                // collect the file names mapped into this process
                Set<String> printMaps = new HashSet<String>();
                int pid = android.os.Process.myPid();
                String mapPath = "/proc/" + pid + "/maps";
                BufferedReader reader = new BufferedReader(new FileReader(mapPath));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.endsWith("") && !line.endsWith(".jar")) {
                        continue;
                    }

                    // the path is the last field of the line
                    int n = line.lastIndexOf(" ") + 1;
                    line = line.substring(n);
                    printMaps.add(line);
                }
                reader.close();

                for (String printMap : printMaps) {
                    if (printMap.contains("libriru_edxp.so")) {
                        return true;
                    }
                    if (printMap.contains("libwhale.edxp.so")) {
                        return true;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return false;
    }

    public static String getZygoteClassName() {
        return "com.android.internal.os.ZygoteInit";
    }
    public static String getSubstrateClassName() {
        return "com.saurik.substrate.MS$2";
    }
    public static String getXposedBridgeClassName() {
        return "de.robv.android.xposed.XposedBridge";
    }
    public static String getXposedHookMethodName() {
        return "handleHookedMethod";
    }
    public static String getMainMethodName() {
        return "main";
    }
    public static String getInvokedMethodName() {
        return "invoked";
    }

    /**
     * Checks the libraries mapped into this process for hooking frameworks.
     * @return true if such a library is mapped
     */
    private static boolean hasHookMapLibs() {
        try {
                Set<String> printMaps = new HashSet<String>();
                int pid = android.os.Process.myPid();
                String mapPath = "/proc/" + pid + "/maps";
                BufferedReader reader = new BufferedReader(new FileReader(mapPath));

                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.endsWith("") && !line.endsWith(".jar")) {
                        continue;
                    }
                    // the path is the last field of the line
                    int n = line.lastIndexOf(" ") + 1;
                    line = line.substring(n);
                    printMaps.add(line);
                }
                reader.close();

                for (String printMap : printMaps) {
                    if (printMap.contains("com.saurik.substrate")) {
                        return true;
                    }
                    if (printMap.contains("XposedBridge.jar")) {
                        return true;
                    }
                    if (printMap.contains("libriru_edxp.so")) {
                        return true;
                    }
                    if (printMap.contains("libwhale.edxp.so")) {
                        return true;
                    }
                }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks whether this package is installed more than once.
     * @return true if more than one installed package has this package name
     */
    private static boolean isMultiInstance(Context context) {
        if (!SdkConfig.getInstance().isAppScanEnabled()) return false;

        if(context != null) {
            try {
                String pn = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packagesInfo = pm.getInstalledPackages(0);
                int count = 0;
                for(PackageInfo packageInfo : packagesInfo) {
                    if(pn.equals(packageInfo.packageName)) {
                        count ++;
                    }
                }

                return count > 1;
            } catch (Exception ignored) {}
        }
        return false;
    }

    // "1" if a hooking framework package or library is found, else "0"
    public static String getXposedFlag(Context context) {
        if (hasXposedInstaller(context) || hasHookMapLibs()) {
            return "1";
        } else {
            return "0";
        }
    }

    // "1" if the executable is found in a system bin directory or on PATH, else "0"
    public static String checkRootFlag() {
        if (hasExecutableInSystemDirs() || hasExecutableInPath()) {
            return "1";
        } else {
            return "0";
        }
    }

    // "1" if the system property is set, else "0"
    public static String checkSystemProperty() {
        if (System.getProperty("") != null) {
            return "1";
        }

        return "0";
    }

    /*
     * "1" if the mock location setting is on (up to API 22), a test provider could be
     * registered, location methods are hooked or the location is mocked; else "0"
     */
    public static String getLocationFlag(Context context, LocationSource lc, boolean info_l) {
        boolean found = false;

        if (Build.VERSION.SDK_INT <= 22) {
            if (Settings.Secure.getInt(context.getContentResolver(), "mock_location", 0) != 0) {
                found = true;
            }
        } else if (info_l) {
            try {
                LocationManager  alert = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (alert != null) {
                    if (alwaysTrue()) {
                        enableMockGps(alert);
                    }
                    else {
                        doNothing();
                    }
                    found = true;
                }
            } catch (Exception e) {
            }
        }

        if (found) {
            return "1";
        }
        if (hasXposedHooks()) {
            return "1";
        }
        return toFlag(isMockLocation(lc));
    }

    public static void enableMockGps(LocationManager alert) {
        LocationProvider p = alert.getProvider("gps");
        String providerString = "gps";
        boolean requiresNetwork = false;
        boolean requiresSatellite = false;
        boolean requiresCell = false;
        boolean hasMonetaryCost = false;
        boolean supportsAltitude = false;
        boolean supportsSpeed = false;
        boolean supportsBearing = false;
        int powerRequirement = Criteria.POWER_HIGH;
        int accuracy = Criteria.ACCURACY_FINE;
        if (p != null) {
            providerString = p.getName();
            requiresNetwork = p.requiresNetwork();
            requiresSatellite = p.requiresSatellite();
            requiresCell = p.requiresCell();
            hasMonetaryCost = p.hasMonetaryCost();
            supportsAltitude = p.supportsAltitude();
            supportsSpeed = p.supportsSpeed();
            supportsBearing = p.supportsBearing();
            powerRequirement = p.getPowerRequirement();
            accuracy = p.getAccuracy();
        } else {
            requiresNetwork = true;
            requiresSatellite = true;
            requiresCell = false;
            hasMonetaryCost = false;
            supportsAltitude = true;
            supportsSpeed = true;
            supportsBearing = true;
            powerRequirement = Criteria.POWER_HIGH;
            accuracy = Criteria.ACCURACY_FINE;
        }
        alert.addTestProvider(providerString,
                requiresNetwork, requiresSatellite,
                requiresCell, hasMonetaryCost, supportsAltitude,
                supportsSpeed, supportsBearing, powerRequirement, accuracy);
        alert.setTestProviderEnabled("gps", true);
        alert.setTestProviderStatus("gps", LocationProvider.AVAILABLE, null, System.currentTimeMillis());
        alert.removeTestProvider(providerString);
    }

    public static Boolean alwaysTrue() {
        return Boolean.valueOf(true);
    }

    public static void doNothing() {
    }

    // "1" for an emulator, an all-zero device id or a positive root detection, else "0"
    public static String getEnvFlag(Context context, String deviceBrand) {
        boolean isx86 = EnvironmentChecker.isEmulator() || containsIntel(deviceBrand);
        if (isx86) {
            return "1";
        } else {
            String deviceId1 = getFirstAvailableId(context);
            if (!TextUtils.isEmpty(deviceId1)) {
                if (isAllZeros(deviceId1)) {
                    return "1";
                }
            }
            try {
                if (RootDetector.detect()) {
                    return "1";
                }
            } catch (Exception e) {
            }
        }
        return "0";
    }

    // "1" if the package is installed more than once or the files path looks virtualized
    public static String checkHookFlag(Context context) {
        if (isMultiInstance(context) || hasHookFilesPath(context)) return "1";
        return "0";
    }

    public static String toFlag(Boolean b) {
        if (b) {
            return "1";
        }
        return "0";
    }

    private static boolean containsIntel(String tags) {
        if (tags.contains("intel") || tags.contains("")) {
            return true;
        }
        return false;
    }

    private static String getFirstAvailableId(Context mContext) {
        String deviceId = ImeiReader.getPrimaryId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = SimInfoReader.getPrimaryId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = ImeiReader.getSecondaryId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = SimInfoReader.getSecondaryId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = SimInfoReader.getFallbackId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = ImeiReader.getFallbackId(mContext);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return deviceId;
    }

    private static boolean isAllZeros(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '0')
                return false;
        }
        return true;
    }

    // true if the files directory path contains one of the suspicious names
    private static boolean hasHookFilesPath(Context context) {
        if (context != null) {
            if (context.getFilesDir() != null) {
                String filesDir = context.getFilesDir().getPath();
                for (String hookFile : getSuspiciousNames()) {
                    if (filesDir.contains(hookFile)) return true;
                }
            }
        }
        return false;
    }

    private static String getVirtualName() {
        return "virtual";
    }

    private static String getGamePluginName() {
        return "gameplugins";
    }

    private static String getVirtualAppPackage() {
        return "com.lody.virtual";
    }

    private static String getDualAidPackage() {
        return "com.excelliance.dualaid";
    }

    private static String getPlaceholderOne() {
        return "";
    }

    private static String getDkPluginName() {
        return "dkplugin";
    }

    private static String getPlaceholderTwo() {
        return "";
    }

    private static String getPlaceholderThree() {
        return "";
    }

    private static String getPlaceholderFour() {
        return "";
    }

    private static String getSentinelValue() {
        return "999";
    }

    /**
     * Checks the hooked method callbacks of XposedBridge for location methods.
     * @return true if a location method is hooked
     */
    public static Boolean hasXposedHooks() {
        try {
            Class<?> cd = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            Field field = cd.getDeclaredField("sHookedMethodCallbacks");
            field.setAccessible(true);
            HashMap<String, List> hash = (HashMap<String, List>) field.get(null);
            if (hash != null && hash.keySet().size() > 0) {
                Set<String> keysSet = hash.keySet();
                Iterator it = keysSet.iterator();
                while (it.hasNext()) {
                    String item = it.next().toString();
                    if (item.contains("Location")) {
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }

    private static String[] getSuspiciousNames() {
        return new String[]{
                String.valueOf(getPlaceholderOne()),
                String.valueOf(getDkPluginName()),
                String.valueOf(getPlaceholderTwo()),
                String.valueOf(getDualAidPackage()),
                String.valueOf(getVirtualAppPackage()),
                String.valueOf(getPlaceholderThree()),
                String.valueOf(getPlaceholderFour()),
                String.valueOf(getSentinelValue()),
                String.valueOf(getVirtualName()),
                String.valueOf(getGamePluginName())
        };
    }

    /**
     * Checks the build properties for emulator values.
     * @return true if running on an emulator
     */
    private static boolean isEmulator() {
        try {
            String brand = Build.FINGERPRINT;
            if (brand.startsWith("generic") || brand.toLowerCase().contains("")) return true;

            String model = Build.MODEL;
            if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT)) {
                return true;
            }

            String hardware = Build.HARDWARE;
            if ("android_x86".equals(hardware) || "".equals(Build.CPU_ABI)) return true;

            String hardwareDev = Build.SERIAL;
            if("android".equals(hardwareDev) || "ANDROID".equals(hardwareDev)) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Looks for the executable in the usual system bin directories.
     * @return true if it exists and can be executed
     */
    private static boolean hasExecutableInSystemDirs() {
        try {
            for (String whereRoot : new String[]{
                    "/system/bin/",
                    "/system/xbin/",
                    "/system/sbin/",
                    "/sbin/",
                    "/vendor/bin/"}) {
                File marker = new File(whereRoot + "");
                if (marker.exists() && marker.canExecute()) {
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }

    private static boolean hasExecutableInPath() {
        List<String> dirList = getPathDirs();
        if (dirList == null) {
            return false;
        }
        try {
            for (int index = 0; index < dirList.size(); ++index) {
                File whereRoot = new File(dirList.get(index), "");
                if (whereRoot.exists() && whereRoot.canExecute()) return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static List<String> getPathDirs() {
        try {
            String pathStr = System.getenv("PATH");
            return Arrays.asList(pathStr.split(":"));
        } catch (Exception e) {
            return null;
        }
    }
}
