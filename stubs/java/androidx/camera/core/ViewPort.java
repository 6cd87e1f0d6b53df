// Stand-in for androidx.camera.core.ViewPort (CameraX, not served): the visible part shared by bound use cases (the stand-in cameras crop to none).
package androidx.camera.core;

import android.util.Rational;

public final class ViewPort {

    public static final class Builder {
        public Builder(Rational aspectRatio, int rotation) {
        }

        public ViewPort build() {
            return new ViewPort();
        }
    }
}
