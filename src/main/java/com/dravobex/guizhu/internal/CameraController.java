/*
 * Wraps CameraX so an activity can show a live preview in a PreviewView and save JPEG photos.
 * Settings are fixed once through the nested Builder and copied into fields by the constructor.
 * startPreview first obtains the process camera provider asynchronously on the main thread.
 * bindUseCases then picks a lens, builds a Preview and an ImageCapture, and binds both to the
 * activity's lifecycle. takePicture does nothing until a binding has run, and release detaches the
 * state observer, stops the capture executor and shuts the provider down.
 */
package com.dravobex.guizhu.internal;

import android.util.Rational;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraController {

  /**
   * Executor on which ImageCapture runs the save callbacks passed to takePicture; release shuts it
   * down.
   */
  private final ExecutorService executor = Executors.newCachedThreadPool();

  private int lensFacing;
  private int jpegQuality;
  private int aspectRatio;
  private Rational viewPortRatio;
  private Observer<CameraState> cameraStateObserver;
  private ErrorListener errorListener;

  private AppCompatActivity activity;

  /**
   * Null until the future in startPreview completes; once set, later startPreview calls rebind
   * without fetching it again.
   */
  private ProcessCameraProvider cameraProvider;
  private ImageCapture imageCapture;
  private Preview preview;
  /**
   * Last bound camera, kept so its state observers can be removed on rebinding and in release.
   */
  private Camera camera;

  /**
   * When set, image capture uses this instead of the aspect ratio; the preview always uses the
   * aspect ratio.
   */
  private Size targetResolution;

  public CameraController(Builder builder) {
    applyBuilder(builder);
  }

  private void applyBuilder(Builder builder) {
    this.activity = builder.activity;
    this.lensFacing = builder.lensFacing;
    this.aspectRatio = builder.aspectRatio;
    this.jpegQuality = builder.jpegQuality;
    this.cameraStateObserver = builder.stateObserver;
    this.errorListener = builder.errorListener;
    this.viewPortRatio = builder.viewPortRatio;
    this.targetResolution = builder.targetResolution;
  }

  /**
   * Drops the message when no listener was given, or after release has cleared it.
   */
  private void reportError(String errorMessage) {
    if (errorListener != null) errorListener.onError(errorMessage);
  }

  /**
   * Can be called again to rebind; the first call waits for the provider, later calls bind
   * straight away on the caller's thread.
   */
  public void startPreview(PreviewView previewView) {
    if (cameraProvider == null) {
      ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(activity);
      future.addListener(
          new Runnable() {
            @Override
            public void run() {
              // If get throws, the provider stays null and bindUseCases reports the init error
              // instead of binding.
              try {
                cameraProvider = future.get();
              } catch (Exception e) {
                e.printStackTrace();
              }
              bindUseCases(previewView);
            }
          },
          ContextCompat.getMainExecutor(activity));
    } else bindUseCases(previewView);
  }

  private void bindUseCases(PreviewView previewView) {
    if (previewView == null) return;
    // Rotation is read once here and used for both use cases and the viewport, so a later display
    // rotation takes a new startPreview.
    final int rotation = previewView.getDisplay().getRotation();
    if (cameraProvider == null) {
      reportError("processCameraProvider init Error");
      return;
    }
    final CameraSelector cameraSelector = selectCamera(lensFacing);
    if (cameraSelector == null) {
      reportError("cameraSelector CameraInfoUnavailable");
      return;
    }

    // FIT_START keeps the stream's aspect ratio, fits it wholly inside the view and aligns it to
    // the top-left.
    previewView.setScaleType(PreviewView.ScaleType.FIT_START);
    preview =
        new Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build();

    ImageCapture.Builder builder = new ImageCapture.Builder();

    // Only one of resolution and aspect ratio is set on the builder, since CameraX rejects an
    // ImageCapture builder that has both.
    if (targetResolution != null) {
      builder.setTargetResolution(targetResolution);
    } else {
      builder.setTargetAspectRatio(aspectRatio);
    }
    imageCapture =
        builder
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setJpegQuality(jpegQuality)
            .setTargetRotation(rotation)
            .build();

    // Unbinding first frees the camera for the new group; the old camera's observers are removed
    // next so a rebinding does not leave them attached to it.
    cameraProvider.unbindAll();
    //注销listener
    if (camera != null) {
      camera.getCameraInfo().getCameraState().removeObservers(activity);
    }

    // Binding runs later on the UI thread through the view's message queue, not inside this call.
    previewView.post(new Runnable() {
      @Override
      public void run() {
        UseCaseGroup.Builder useCaseGroupBuilder = new UseCaseGroup.Builder()
            .addUseCase(preview)
            .addUseCase(imageCapture);

        // The viewport crops preview and capture to the same ratio, so the saved photo matches
        // what the view shows.
        if (viewPortRatio != null) {
          useCaseGroupBuilder.setViewPort(new ViewPort.Builder(viewPortRatio, rotation).build());
        }
        camera =
            cameraProvider.bindToLifecycle(
                activity, cameraSelector,
                useCaseGroupBuilder.build());
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // The observer is tied to the activity's lifecycle and is removed on the next rebinding or
        // in release.
        if (cameraStateObserver != null)
          camera.getCameraInfo().getCameraState().observe(activity, cameraStateObserver);
      }
    });
  }

  /**
   * Falls back in order: the requested lens if present, then back, then front. For example, a
   * front request on a device with only a back camera returns the back selector; null comes only
   * when neither camera is reported.
   */
  private CameraSelector selectCamera(int lensFacing) {
    if (lensFacing == CameraSelector.LENS_FACING_BACK && hasBackCamera())
      return new CameraSelector.Builder().requireLensFacing(lensFacing).build();
    else if (lensFacing == CameraSelector.LENS_FACING_FRONT && hasFrontCamera())
      return new CameraSelector.Builder().requireLensFacing(lensFacing).build();
    else if (hasBackCamera())
      return new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
    else if (hasFrontCamera())
      return new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
    return null;
  }

  /**
   * Returns silently until bindUseCases has created imageCapture; a throwable from the call itself
   * is only logged, while results arrive through callback.
   */
  public void takePicture(ImageCapture.OutputFileOptions outputFileOptions, ImageCapture.OnImageSavedCallback callback) {
    if (imageCapture == null) return;

    try{
      imageCapture.takePicture(outputFileOptions, executor, callback);
    } catch(Throwable e){
      LoggerUtil.log("takePicture", e.toString());
    }

  }

  /**
   * Null camera and provider are skipped; once errorListener is cleared, reportError stays silent.
   */
  public void release() {
    try {
      if (camera != null) camera.getCameraInfo().getCameraState().removeObservers(activity);
      executor.shutdown();
      if (cameraProvider != null) cameraProvider.shutdown();
      errorListener = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs the provider set by startPreview; unavailable camera info counts as no camera.
   */
  public boolean hasBackCamera() {
    try {
      return cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
    } catch (CameraInfoUnavailableException e) {
      e.printStackTrace();
      return false;
    }
  }

  public boolean hasFrontCamera() {
    try {
      return cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
    } catch (CameraInfoUnavailableException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Only the activity is required; every other setting has a default or may stay null.
   */
  public static class Builder {

    private final AppCompatActivity activity;

    //相机镜头
    private int lensFacing = CameraSelector.LENS_FACING_BACK;

    //拍摄的照片质量
    private int jpegQuality = 100;

    //照片比例
    private int aspectRatio = AspectRatio.RATIO_16_9;

    //相机的状态改变时的观察者
    private Observer<CameraState> stateObserver;

    //出现错误时的监听者
    private ErrorListener errorListener;

    //用于裁剪view中的预览界面
    private Rational viewPortRatio;

    //拍摄照片的分辨率
    private Size targetResolution;

    public Builder(AppCompatActivity activity) {
      this.activity = activity;
    }

    // 仅可切换为 4:3
    public Builder setAspectRatio(int aspectRatio) {
      // Any value other than RATIO_4_3 is ignored; for example, passing RATIO_16_9 after RATIO_4_3
      // keeps 4:3.
      if (aspectRatio != AspectRatio.RATIO_4_3) return this;
      this.aspectRatio = aspectRatio;
      return this;
    }

    public Builder setJpegQuality(int quality) {
      // Clamped to 1..100: 150 becomes 100 and 0 becomes 1.
      if (quality > 100) quality = 100;
      else if (quality < 1) quality = 1;
      this.jpegQuality = quality;
      return this;
    }

    public Builder setLensFacing(int lensFacing) {
      // Any value other than LENS_FACING_BACK, including unknown ones, selects the front lens.
      if (lensFacing == CameraSelector.LENS_FACING_BACK) this.lensFacing = CameraSelector.LENS_FACING_BACK;
      else this.lensFacing = CameraSelector.LENS_FACING_FRONT;
      return this;
    }

    public Builder setTargetResolution(Size targetResolution){
      this.targetResolution = targetResolution;
      return this;
    }

    public Builder setStateObserver(Observer<CameraState> stateObserver) {
      this.stateObserver = stateObserver;
      return this;
    }

    public Builder setErrorListener(ErrorListener errorListener) {
      this.errorListener = errorListener;
      return this;
    }

    public Builder setViewPortRatio(Rational viewPortRatio) {
      this.viewPortRatio = viewPortRatio;
      return this;
    }

    public CameraController build() {
      return new CameraController(this);
    }
  }

  // 相机错误的监听器
  public interface ErrorListener {
    void onError(String error);
  }
}
