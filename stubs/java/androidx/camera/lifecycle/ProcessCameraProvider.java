// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX, not served): a device with a back and a front camera that open when bound.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private final List<UseCase> bound = new ArrayList<>();
    private BoundCamera camera;
    private LifecycleOwner owner;

    private ProcessCameraProvider() {}

    /**
     * The future is already complete here, while in CameraX it completes only after camera
     * initialisation finishes in the background.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        synchronized (ProcessCameraProvider.class) {
            if (instance == null) instance = new ProcessCameraProvider();
            return new Done<>(instance);
        }
    }

    /**
     * Only the lens facing is checked here, so a back or front selector is always reported
     * present, while CameraX checks the cameras the device actually has.
     */
    public boolean hasCamera(CameraSelector selector) throws CameraInfoUnavailableException {
        if (selector == null) throw new CameraInfoUnavailableException("No camera selector");
        return selector.getLensFacing() == CameraSelector.LENS_FACING_BACK
                || selector.getLensFacing() == CameraSelector.LENS_FACING_FRONT;
    }

    /** Binds the group's use cases to the camera the selector picks; it opens at once and closes when the owner is destroyed. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            throw new IllegalArgumentException("Trying to create use case group with destroyed lifecycle.");
        if (camera == null || camera.lensFacing != selector.getLensFacing()) {
            unbindAll();
            camera = new BoundCamera(selector.getLensFacing());
        }
        for (UseCase u : group.getUseCases()) {
            u.setCamera(camera);
            bound.add(u);
        }
        // The camera opens here whatever the owner's state, while CameraX opens it only while the
        // lifecycle is at least STARTED.
        camera.setState(CameraState.Type.OPEN);
        if (this.owner != owner) {
            this.owner = owner;
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && this.owner == source) unbindAll();
            });
        }
        return camera;
    }

    public void unbindAll() {
        for (UseCase u : bound) u.setCamera(null);
        bound.clear();
        if (camera != null) camera.setState(CameraState.Type.CLOSED);
        camera = null;
        owner = null;
    }

    public ListenableFuture<Void> shutdown() {
        unbindAll();
        synchronized (ProcessCameraProvider.class) {
            instance = null;
        }
        return new Done<>(null);
    }

    private static final class BoundCamera implements Camera, CameraInfo {
        final int lensFacing;
        final MutableLiveData<CameraState> state = new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));

        BoundCamera(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        void setState(CameraState.Type type) {
            CameraState s = CameraState.create(type);
            if (Looper.myLooper() == Looper.getMainLooper()) state.setValue(s);
            else state.postValue(s);
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public LiveData<CameraState> getCameraState() {
            return state;
        }
    }

    /** A future that is already complete. */
    private static final class Done<V> implements ListenableFuture<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }

        @Override public boolean isCancelled() { return false; }

        @Override public boolean isDone() { return true; }

        @Override public V get() { return value; }

        @Override public V get(long timeout, TimeUnit unit) { return value; }
    }
}
