/*
 * Fans out fragment lifecycle events to IFragmentLifecycle listeners. addFragmentLife stores a
 * listener and, on its first call, registers an activity callback with the Application; from then
 * on each FragmentActivity that is created gets its own Dispatcher on its support FragmentManager.
 * Each Dispatcher method passes just the fragment to every stored listener, dropping the manager,
 * context, view and bundle arguments.
 */
package com.dormefen.comlib.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dormefen.comlib.GlobalContext;
import com.dormefen.comlib.widget.DefaultActivityLifecycleCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of {@link IFragmentLifecycle} callbacks. The first registration hooks every
 * FragmentActivity created afterwards; the lifecycle of each of its fragments (nested ones
 * included) is then passed to all registered callbacks.
 */
public class FragmentLifecycle {
    /**
     * Shared by all Dispatchers; copy-on-write, so a listener registered mid-dispatch misses the
     * current event rather than breaking the loop.
     */
    private static final List<IFragmentLifecycle> CALLBACKS = new CopyOnWriteArrayList<>();
    /**
     * Read and set only under the class lock, so the Application callback is registered once.
     */
    private static boolean hooked;

    public static synchronized void addFragmentLife(IFragmentLifecycle callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
        // A null callback still triggers the hook.
        if (!hooked) {
            hooked = true;
            Application app = GlobalContext.getContext();
            app.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Activities that are not FragmentActivity, and any FragmentActivity created
                    // before the first registration, are never watched; passing true makes the
                    // support manager report child fragments too, at any depth.
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .registerFragmentLifecycleCallbacks(new Dispatcher(), true);
                    }
                }
            });
        }
    }

    /**
     * One instance per activity; it holds no state, so a listener sees events from all activities
     * alike.
     */
    private static class Dispatcher extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            // Events arrive in the fragment manager's order, from attach through detach; each loop
            // calls listeners in registration order.
            for (IFragmentLifecycle c : CALLBACKS) c.onAttach(f);
        }

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            for (IFragmentLifecycle c : CALLBACKS) c.onCreate(f);
        }

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            for (IFragmentLifecycle c : CALLBACKS) c.onCreateView(f);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            // onFragmentActivityCreated is deprecated in the fragment library; it is still
            // forwarded as onActivityCreated.
            for (IFragmentLifecycle c : CALLBACKS) c.onActivityCreated(f);
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onStart(f);
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onResume(f);
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onPause(f);
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onStop(f);
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onDestroyView(f);
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onDestroy(f);
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            for (IFragmentLifecycle c : CALLBACKS) c.onDetach(f);
        }
    }
}
