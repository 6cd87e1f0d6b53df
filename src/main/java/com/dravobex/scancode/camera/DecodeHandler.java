/*
 * Runs code recognition for one scan session. The constructor picks decoders by scan type, starts
 * a worker thread, starts camera preview and requests the first frame. Frame messages from
 * CameraManager go to the worker handler, which passes them to whichever decoders exist; their
 * results come back through onResult and are posted to the main thread. Only the first non-empty
 * result is delivered. It sets the static resultFound flag and goes to the launcher's listener,
 * while errors finish the activity through finishWithResult.
 */
package com.dravobex.scancode.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dormefen.comlib.utils.ResUtil;
import com.dravobex.scancode.R;
import com.dravobex.scancode.activity.ScanCodeActivity;
import com.dravobex.scancode.callback.CodeListener;
import com.dravobex.scancode.callback.ResultCallback;
import com.dravobex.scancode.decode.HmsScanDecoder;
import com.dravobex.scancode.decode.ScanCallback;
import com.dravobex.scancode.decode.ScanDecoder;
import com.dravobex.scancode.decode.WechatScanDecoder;
import com.dravobex.scancode.util.BitmapUtil;
import com.dravobex.scancode.util.MessageHandlers;

/**
 * this is the code decoder
 * 扫码引擎
 */

public final class DecodeHandler extends Handler implements ScanCallback, ResultCallback, MessageHandlers.MessageListener {
    /** 是否有结果 */
    public static volatile boolean resultFound = false;
    /** 是否开启解码 */
    public static boolean decodeEnabled = true;
    private final int decodeMode;
    /** ui thread */
    private final Handler mainHandler;
    /** camera */
    private final CameraManager cameraManager;
    /** decoding thread */
    private final HandlerThread decodeThread;
    /** handler in decoding thread */
    private final Handler workerHandler;
    private final Activity activity;
    private ScanDecoder primaryDecoder;
    private ScanDecoder secondaryDecoder;

    public DecodeHandler(Activity activity, CameraManager cameraManager, int decodeMode, int scanType) {
        this.cameraManager = cameraManager;
        this.activity = activity;

        this.decodeMode = decodeMode;
        initDecoders(scanType);

        // Main-looper handler from MessageHandlers; results and errors are posted to it, so
        // activity calls run on the main thread.
        mainHandler = new MessageHandlers.WeakMessageHandler(Looper.getMainLooper(), this);

        // Each instance starts its own thread and release quits its looper, so every constructed
        // handler needs a release call.
        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        workerHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1.如果已有扫描结果，直接返回不再解码；2.如果没有扫描结果，开始解码
                if (resultFound) return;
                if (msg == null) return;
                if (DecodeHandler.this.primaryDecoder != null)
                    DecodeHandler.this.primaryDecoder.decodeMessage(msg, DecodeHandler.this);
                if (DecodeHandler.this.secondaryDecoder != null)
                    DecodeHandler.this.secondaryDecoder.decodeMessage(msg, DecodeHandler.this);
            }
        };

        // Preview must be running before requestFrame, since CameraManager ignores frame requests
        // while not previewing; the camera must therefore already be open.
        cameraManager.startPreview();
        requestFrame(1.0);
    }

    private void initDecoders(int scanType) {
        // Type 0 creates only WechatScanDecoder, 1 only HmsScanDecoder, and 2 both; other values
        // leave both null, so frames arrive but are never decoded.
        switch (scanType) {
            case 0:
                primaryDecoder = new WechatScanDecoder();
                break;
            case 1:
                secondaryDecoder = new HmsScanDecoder();
                ((HmsScanDecoder) secondaryDecoder).init(activity, this, decodeMode);
                break;
            case 2:
                primaryDecoder = new WechatScanDecoder();
                secondaryDecoder = new HmsScanDecoder();
                ((HmsScanDecoder) secondaryDecoder).init(activity, this, decodeMode);
                break;
            default:
                break;
        }
    }

    private void postResult(final String result) {
        if (activity == null)
            return;
        mainHandler.post(() -> {
            deliverResult(result); // main thread
        });
    }

    private void deliverResult(String result) {
        // Empty results are ignored, and resultFound makes this run once: if both decoders return
        // text, only the first posted result reaches the listener.
        if (!TextUtils.isEmpty(result) && !resultFound) {
            // 不再提供解码线索
            resultFound = true;

            // 停止识别，关闭相机预览界面
            if (activity instanceof ScanCodeActivity) {
                ((ScanCodeActivity) activity).showLoading();
                ((ScanCodeActivity) activity).finishScanning();
            }

            // 返回结果
            if (ScanLauncher.INSTANCE.getResultCallback() != null) {
                // Registering this as the error callback lets the listener report a failure back
                // through onResultCode, which finishes the activity.
                ScanLauncher.INSTANCE.setErrorCallback(this);
                ScanLauncher.INSTANCE.getResultCallback().callCodeListener(result);
            }
        }
    }

    public void release() {
        try {
            cameraManager.stopPreview();
            // Quitting the looper ends the decode thread, and join waits at most 500 ms for it.
            workerHandler.getLooper().quit();
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
    }

    public void requestFrame(double zoom) {
        if (resultFound)
            return;
        cameraManager.requestPreviewFrame(workerHandler, zoom);
    }

    public void decodeImage(Intent intent) {
        String hmsResult = "";
        String wechatResult = "";
        try {
            if (resultFound)
                return;
            // Gallery decoding only runs in decode mode 32, the activity's default.
            if (decodeMode != 32)
                return;
            if (primaryDecoder != null) {
                // The image is loaded separately for each decoder and each result is posted;
                // deliverResult discards empty strings and any second hit.
                Bitmap bitmap = BitmapUtil.INSTANCE.decodeScaledUri(activity, intent.getData());
                wechatResult = primaryDecoder.decodeBitmap(activity, bitmap, 2);
                postResult(wechatResult);
            }
            if (secondaryDecoder != null) {
                Bitmap bitmap = BitmapUtil.INSTANCE.decodeScaledUri(activity, intent.getData());
                hmsResult = secondaryDecoder.decodeBitmap(activity, bitmap, 2);
                postResult(hmsResult);
            }
            // When both results are empty, whether no code was found or an exception was thrown,
            // error code 0 is posted with the no-result message, which finishes the activity.
            if (TextUtils.isEmpty(wechatResult) && TextUtils.isEmpty(hmsResult) && activity instanceof ScanCodeActivity) {
                postErrorResult(0, activity.getString(R.string.scan_noresult));
            }
        } catch (Exception e) {
            if (TextUtils.isEmpty(wechatResult) && TextUtils.isEmpty(hmsResult) && activity instanceof ScanCodeActivity) {
                postErrorResult(0, activity.getString(R.string.scan_noresult));
            }
        }
    }

    @Override
    public void onResult(String result) {
        removeMessages(1);
        // 解码成功
        postResult(result);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onResultCode(int code, String msg) {
        postErrorResult(code, msg);
    }

    private void postErrorResult(int code, String result) {
        mainHandler.post(() -> finishWithResult(code, result));
    }

    /**
     * Runs on the main thread and first clears both launcher callbacks. Codes 0, -1 and -2 use
     * their own default message when the result is empty; other codes leave TOAST_RESULT unset.
     * The activity always finishes with RESULT_OK, so callers must read RESULT_TYPE to tell
     * outcomes apart.
     */
    private void finishWithResult(int code, String result) {
        ScanLauncher.INSTANCE.setErrorCallback((ResultCallback) null);
        ScanLauncher.INSTANCE.setResultCallback((CodeListener) null);
        Intent intent = new Intent();
        if (code == 0) {
            intent.putExtra("TOAST_RESULT", TextUtils.isEmpty(result) ? ResUtil.getString(R.string.scan_no_network_error) : result);
        } else if (code == -1) {
            intent.putExtra("TOAST_RESULT", TextUtils.isEmpty(result) ? ResUtil.getString(R.string.scan_no_container_result) : result);
        } else if (code == -2) {
            intent.putExtra("TOAST_RESULT", TextUtils.isEmpty(result) ? ResUtil.getString(R.string.scan_no_result) : result);
        }
        intent.putExtra("RESULT_TYPE", code);
        intent.putExtra("SCAN_RESULT", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
