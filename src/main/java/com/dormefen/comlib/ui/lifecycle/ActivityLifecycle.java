/*
 * Fans out activity lifecycle events from the Application to any number of IActivityLifecycle
 * listeners. addActivityLife stores a listener and, on its first call, registers one Dispatcher
 * with the Application. The Dispatcher forwards each event to every stored listener in
 * registration order, and on each activity's creation adds a focus listener to that activity's
 * decor view. Listeners live in a static copy-on-write list shared by both.
 */
package com.dormefen.comlib.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.dormefen.comlib.GlobalContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of {@link IActivityLifecycle} callbacks. The first registration hooks the application's
 * activity callbacks; every activity's create/start/resume/pause/stop/destroy and window focus
 * changes are then passed to all registered callbacks.
 */
public class ActivityLifecycle {
    /**
     * Copy-on-write, so dispatch loops iterate a snapshot: a listener added during an event does
     * not get that event, and no ConcurrentModificationException occurs.
     */
    private static final List<IActivityLifecycle> CALLBACKS = new CopyOnWriteArrayList<>();
    /**
     * Read and set only under the class lock in addActivityLife, so there is one Dispatcher; a
     * second would deliver every event twice.
     */
    private static boolean hooked;

    public static synchronized void addActivityLife(IActivityLifecycle callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
        // Hooking happens even for a null callback, so a call with null still starts dispatch.
        if (!hooked) {
            hooked = true;
            Application app = GlobalContext.getContext();
            app.registerActivityLifecycleCallbacks(new Dispatcher());
        }
    }

    private static class Dispatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onCreate(activity);
            }
            ViewTreeObserver.OnWindowFocusChangeListener focus = hasFocus -> {
                for (IActivityLifecycle c : CALLBACKS) {
                    c.onWindowFocusChanged(activity, hasFocus);
                }
            };
            // Activities created before the first registration get no focus listener.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(focus);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onStart(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onStop(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (IActivityLifecycle c : CALLBACKS) {
                c.onDestroy(activity);
            }
        }
    }
}
