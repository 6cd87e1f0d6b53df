/*
 * A single process-wide instance keeps every registered GrayFrameLayout in step with one gray
 * flag. Registering brings a layout to the current flag, and setGrayEnabled pushes a new flag to
 * every registered layout. All three methods are synchronized on the instance.
 */
package com.dravobex.guizhu.ui.global.fragment;

import java.util.Vector;

public class GrayModeManager {

    private GrayModeManager() {
    }

    private final static GrayModeManager instance = new GrayModeManager();

    public static GrayModeManager getInstance() {
        return instance;
    }

    /**
     * Holds strong references, and a layout stays here until unregister removes it.
     */
    private final Vector<GrayFrameLayout> layouts = new Vector<>();
    private boolean grayEnabled = false;

    public synchronized void register(GrayFrameLayout grayFrameLayout) {
        if (grayFrameLayout == null) {
            return;
        }
        // A repeated registration is ignored, so each layout appears once and is updated once per
        // change.
        if (!layouts.contains(grayFrameLayout)) {
            layouts.add(grayFrameLayout);
            if (grayFrameLayout.isGrayStyle() != grayEnabled) {
                grayFrameLayout.setGrayStyle(grayEnabled);
            }
        }
    }

    public synchronized void unregister(GrayFrameLayout grayFrameLayout) {
        layouts.removeElement(grayFrameLayout);
    }

    public synchronized void setGrayEnabled(boolean enabled) {
        this.grayEnabled = enabled;
        for (GrayFrameLayout layout : layouts) {
            if (layout != null && layout.isGrayStyle() != enabled) {
                layout.setGrayStyle(enabled);
            }
        }
    }

}
