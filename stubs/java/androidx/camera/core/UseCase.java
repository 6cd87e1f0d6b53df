// Stand-in for androidx.camera.core.UseCase (CameraX, not served): something bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    private volatile Camera camera;

    /** The camera this use case is bound to, or null. */
    public Camera getCamera() {
        return camera;
    }

    /** Called by the camera provider on bind (a camera) and unbind (null). */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
