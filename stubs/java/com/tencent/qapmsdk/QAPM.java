// Stand-in for the QAPM monitoring SDK's entry point (com.tencent.qapmsdk.QAPM): keeps the properties and scene timings, uploads nothing.
package com.tencent.qapmsdk;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qapmsdk.base.meta.BaseInfo;
import com.tencent.qapmsdk.base.meta.UserMetaWithNewProtocol;
import com.tencent.qapmsdk.common.logger.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QAPM {
    private static final String TAG = "QAPM_QAPM";
    /** Log levels for property 105 (the Logger prints this level and above). */
    public static final int LevelOff = 0, LevelError = 1, LevelWarn = 2, LevelInfo = 3, LevelDebug = 4;
    /** Scene modes: bit flags of the monitors a scene runs. */
    public static final long ModeDropFrame = 1L, ModeAll = ~0L;

    private static final Map<String, Long> SCENES = new ConcurrentHashMap<>();

    private QAPM() {}

    /**
     * Sets one SDK property: 101 app key, 102 user id, 103 app version, 105 log level, 108 device id,
     * 109 context, 304 device model. 104 (secret) and 106 (report host) are only needed for uploads,
     * which this stand-in never makes. Returns false for an unknown key or a value of the wrong type.
     */
    public static boolean setProperty(int key, Object value) {
        UserMetaWithNewProtocol meta = BaseInfo.userMeta;
        String text = value == null ? "" : String.valueOf(value);
        switch (key) {
            case 101: meta.setAppKey(text); break;
            case 102: meta.setUserId(text); break;
            case 103: meta.setVersion(text); break;
            case 104: case 106: return true;
            case 105:
                if (!(value instanceof Integer)) return false;
                Logger.level = (Integer) value;
                return true;
            case 108: meta.setDeviceId(text); break;
            case 109:
                if (!(value instanceof Context)) return false;
                BaseInfo.app = ((Context) value).getApplicationContext();
                return true;
            case 304: meta.setModel(text); break;
            default: return false;
        }
        BaseInfo.commonJson = meta.toJson();
        return true;
    }

    /** Starts timing a scene; a scene begun again restarts its clock. */
    public static void beginScene(String scene, long mode) {
        if (scene != null) SCENES.put(scene, SystemClock.uptimeMillis());
    }

    /** Ends a scene and logs how long it ran; a scene never begun is ignored. */
    public static void endScene(String scene, long mode) {
        Long start = scene == null ? null : SCENES.remove(scene);
        if (start != null) Logger.i(TAG, "scene " + scene + " took " + (SystemClock.uptimeMillis() - start) + " ms");
    }
}
