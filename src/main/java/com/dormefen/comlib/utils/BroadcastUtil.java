/*
 * Registers one receiver for a list of actions, choosing the registerReceiver form by Android
 * version.
 */
package com.dormefen.comlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class BroadcastUtil {

    /** Registers the receiver for the given actions (system broadcasts included). */
    public static void registerGlobalReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From Android 13 the exported flag is passed so broadcasts from other apps reach the
        // receiver; earlier versions lack the flag and take the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
