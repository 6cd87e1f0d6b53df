// Stand-in for com.bairong.mobile.BrAgent (Bairong device SDK, not served): a device id (gid) kept on the device; events are only acknowledged.
package com.bairong.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bairong.mobile.utils.CallBack;

import org.json.JSONObject;

import java.util.UUID;

public final class BrAgent {
    private static final String PREFS = "br_agent";
    private static final String KEY_GID = "gid";

    private BrAgent() {}

    /** The device's gid, made on first use; "" when there is no context. */
    public static String brGetDeviceGid(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String gid = sp.getString(KEY_GID, "");
        if (gid.isEmpty()) {
            gid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_GID, gid).apply();
        }
        return gid;
    }

    /** Initialises for apiCode and answers {"api_code", "gid"} on the main thread. */
    public static void brGetInitParams(Context context, String apiCode, CallBack callBack) {
        String data = null;
        try {
            data = new JSONObject().put("api_code", apiCode).put("gid", brGetDeviceGid(context)).toString();
        } catch (Exception ignored) {
        }
        reply(callBack, new BrResponse(data == null || apiCode == null ? 1 : 0, data));
    }

    /** Records an event and answers {"event", "gid", "param"} on the main thread. */
    public static void brGetEventParams(Context context, BrEventType eventType, JSONObject param, CallBack callBack) {
        String data = null;
        try {
            data = new JSONObject().put("event", String.valueOf(eventType)).put("gid", brGetDeviceGid(context))
                    .put("param", param == null ? new JSONObject() : param).toString();
        } catch (Exception ignored) {
        }
        reply(callBack, new BrResponse(data == null || eventType == null ? 1 : 0, data));
    }

    private static void reply(CallBack callBack, BrResponse response) {
        if (callBack != null) new Handler(Looper.getMainLooper()).post(() -> callBack.message(response));
    }
}
