/*
 * Fixed build flags: the release check always returns true and the debug check always returns
 * false.
 */
package com.dravobex.guizhu;

public class ReleaseFlags {

    public static boolean isReleaseBuild() {
        return true;
    }

    public static boolean isDebugBuild(){
        return false;
    }

    public static class CrashConfig {
        public static String getAppId(){
            // isReleaseBuild returns true, so this branch is always taken and the method returns
            // an empty string.
            if (ReleaseFlags.isReleaseBuild() || ReleaseFlags.isDebugBuild()) {
                return "";
            } else {
            return "YOUR_BUGLY_APP_ID";
            }
        }
        public static String getFallbackId(){
            // Both branches return an empty string.
            if (ReleaseFlags.isReleaseBuild() || ReleaseFlags.isDebugBuild()) {
                return "";
            } else {
            return "";
            }
        }
    }

}
