package com.dravobex.guizhu;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The app under Robolectric. ARouter finds its generated route classes by scanning the APK's dex files, which don't
 * exist here; when the app version is unchanged it reads their names from SP_AROUTER_CACHE/ROUTER_MAP instead, so that
 * list is seeded from the class path before ARouter starts. ARouter's and the preferences' singletons are static:
 * they are reset for each app, as a new process would have them.
 */
public class TestApp extends MyApplication {
    @Override
    protected void initComponents() {
        // Frames run when the test kit moves the clock (Screens), not by moving it themselves: a spinner or a banner
        // would otherwise push the app clock to the signature check's exit.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            for (String c : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                java.lang.reflect.Field f = Class.forName(c).getDeclaredField("hasInit");
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            java.lang.reflect.Field prefs = com.dormefen.comlib.utils.SPManager.class.getDeclaredField("defaultManager");
            prefs.setAccessible(true);
            prefs.set(null, null);
            Set<String> names = new HashSet<>();
            String pkg = "com/alibaba/android/arouter/routes";
            for (Enumeration<URL> urls = getClassLoader().getResources(pkg); urls.hasMoreElements(); ) {
                URL u = urls.nextElement();
                if (u.getProtocol().equals("file"))
                    for (File f : new File(u.toURI()).listFiles())
                        if (f.getName().endsWith(".class")) names.add(pkg.replace('/', '.') + "." + f.getName().replace(".class", ""));
            }
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences sp = getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE);
            sp.edit().putStringSet("ROUTER_MAP", names).putString("LAST_VERSION_NAME", pi.versionName)
                    .putInt("LAST_VERSION_CODE", pi.versionCode).commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.initComponents();
    }
}
