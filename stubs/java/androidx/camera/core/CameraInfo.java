// Stand-in for androidx.camera.core.CameraInfo (CameraX, not served).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<CameraState> getCameraState();
}
