// Stand-in for androidx.camera.core.CameraState (CameraX, not served): the camera's open/closed state and any error.
package androidx.camera.core;

public final class CameraState {
    public enum Type { PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED }

    private final Type type;
    private final StateError error;

    private CameraState(Type type, StateError error) {
        this.type = type;
        this.error = error;
    }

    /**
     * This stub has no other factory, so getError is always null, while CameraX can attach a
     * StateError.
     */
    public static CameraState create(Type type) {
        return new CameraState(type, null);
    }

    public Type getType() {
        return type;
    }

    public StateError getError() {
        return error;
    }

    public static final class StateError {
        private final int code;

        private StateError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
