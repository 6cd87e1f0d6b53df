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
 * list is seeded from the class path before ARouter starts. ARouter, the preferences, EventBus's default bus, the
 * lifecycle hooks, the screen stack and the home's permission state are static: they are reset for each app, as a new
 * process would have them.
 */
public class TestApp extends MyApplication {
    @Override
    protected void initComponents() {
        // Frames run when the test kit moves the clock (Screens), not by moving it themselves: a spinner or a banner
        // would otherwise push the app clock to the signature check's exit.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            for (String c : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"})
                field(Class.forName(c), "hasInit").setBoolean(null, false);
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            field(com.dormefen.comlib.utils.SPManager.class, "defaultManager").set(null, null);
            field(org.greenrobot.eventbus.EventBus.class, "defaultInstance").set(null, null);
            // The lifecycle registries hook the first app they see only, and keep its callbacks.
            for (Class<?> c : new Class<?>[]{com.dormefen.comlib.ui.lifecycle.ActivityLifecycle.class, com.dormefen.comlib.ui.lifecycle.FragmentLifecycle.class}) {
                ((java.util.List<?>) field(c, "CALLBACKS").get(null)).clear();
                field(c, "hooked").setBoolean(null, false);
            }
            ((java.util.List<?>) field(com.dormefen.comlib.utils.ActivityManager.class, "STACK").get(null)).clear();
            com.dravobex.guizhu.utils.PermissionHelper.INSTANCE.resetRefreshTime();   // the home's permission state
            com.dravobex.guizhu.utils.PermissionHelper.INSTANCE.setIsChecked(false);
            field(com.dravobex.guizhu.utils.PermissionHelper.class, "role").setInt(null, -1);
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

    private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
