/*
 * Sends a launch tracking event at once. Three seconds later, on the main looper, it replays any
 * tracking payload cached in shared preferences.
 */
package com.dravobex.guizhu.startup;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.SPManager;
import com.dravobex.guizhu.utils.track.TrackDispatcher;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.dravobex.guizhu.utils.track.internal.TrackProcess;

public class StartupTasks {
    public static void startTasks() {
        TrackDispatcher.track("launch", "launch", "launch", new Object(), TrackDeviceInfo.getTrackingInfo());
        // handleMessage has an empty body, so this handler is used only to post the delayed
        // upload.
        new HandlerUtils.MyHandler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
        }).postDelayed(() -> uploadCachedTrackData(), 3000);
    }

    private static void handleMessage(Message msg) {
    }

    private static void uploadCachedTrackData() {
        String oldData = SPManager
                .getDefaultManager().getString("sp_track_process_cache_data", "");
        // A missing key yields the empty default, so nothing is processed in that case.
        if (!TextUtils.isEmpty(oldData)) {
            // The cache is cleared before processing, so a later run does not replay the same
            // payload.
            SPManager.getDefaultManager().commitString("sp_track_process_cache_data", "");
            TrackProcess.INSTANCE.process(oldData);
        }
    }
}
