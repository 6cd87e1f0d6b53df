package com.dravobex.guizhu.ui.staging;

/**
 * Callback for location results.
 */
public interface StagingLocationCallback {

    /**
     * Called when the location result is available.
     */
    void locationCallBack();
}
