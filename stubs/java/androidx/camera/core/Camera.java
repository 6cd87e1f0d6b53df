// Stand-in for androidx.camera.core.Camera (CameraX, not served).
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();
}
