/*
 * Confirm/cancel listener for a scan-screen dialog: confirming clears the shared decode flags,
 * reacquires the camera if it was released, and restarts scanning; cancelling closes the screen.
 */
package com.dravobex.scancode.activity;

import com.dravobex.scancode.camera.DecodeHandler;
import com.dravobex.scancode.util.CommonDialog;

class ScanCodeActivity$1 implements CommonDialog.CancelSureListener {
    final ScanCodeActivity activity;

    ScanCodeActivity$1(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.resetScanState();
        // A null camera means stopCamera released it, so permission is requested again, and
        // startCamera reopens the camera on grant.
        if (activity.cameraManager.getCamera() == null) activity.requestCameraPermission();
        activity.showScanLine();
        if (activity.decodeHandler == null)
            activity.decodeHandler = new DecodeHandler(activity, activity.cameraManager, activity.decodeMode, activity.scanType);
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
