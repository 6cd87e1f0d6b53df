// Stand-in for androidx.camera.core.CameraInfoUnavailableException (CameraX, not served).
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
