/*
 * Holds one file request at a time in filePathCallback. onShowFileChooser either opens the picker
 * at once or, for an image input without camera permission, parks the params in pendingParams and
 * asks for the camera first. The picker runs under REQUEST_CHOOSE_FILE. Its result (picked files,
 * a camera photo or nothing) ends in deliver, which clears the callback so each request is
 * answered once. cameraUri holds the gallery entry made for a photo from openChooser until
 * handleActivityResult.
 */
package com.dravobex.guizhu.ui.webview.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.just.agentweb.WebChromeClient;
import com.just.agentweb.filechooser.FileCompressor;

/**
 * Answers a page's file input: opens the system picker (offering the camera too when the page
 * accepts images and the camera may be used) and hands the picked files back to the page. An
 * activity that is a FileCompressEngine gets the files first. The activity forwards its
 * onActivityResult and onRequestPermissionsResult to {@link #handleActivityResult} and
 * {@link #handlePermissionsResult}.
 */
public class FileChooseChromeClient extends WebChromeClient {

    /**
     * Both handlers ignore any other request code, so these two values must not clash with codes
     * the host activity uses itself.
     */
    public static final int REQUEST_CHOOSE_FILE = 0x2F01;
    public static final int REQUEST_CAMERA_PERMISSION = 0x2F02;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private FileChooserParams pendingParams;
    private Uri cameraUri;

    public FileChooseChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser still open is answered empty, as the page expects one answer per request.
        deliver(null);
        filePathCallback = callback;
        // Returning true tells the WebView to wait for the callback. Here the picker only opens
        // once the permission answer reaches handlePermissionsResult.
        if (acceptsImages(params) && !hasCameraPermission()) {
            pendingParams = params;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return true;
        }
        // If the permission is already held, an image input gets the camera. For other inputs
        // acceptsImages is false and no camera entry is made.
        openChooser(params, acceptsImages(params));
        return true;
    }

    /** After the camera question the picker opens, with the camera only when it was allowed. */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the request was already answered (callback null), a late permission answer opens
        // nothing.
        if (requestCode != REQUEST_CAMERA_PERMISSION || filePathCallback == null) return;
        FileChooserParams params = pendingParams;
        pendingParams = null;
        // The permission is checked again instead of reading grantResults. When it is granted the
        // picker opens with the camera; when it is denied the picker still opens without it, so
        // the page always gets an answer.
        openChooser(params, hasCameraPermission());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE) return;
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK) {
            // Several picks arrive as ClipData, so three files give an array of three. A single
            // pick arrives in getData. With neither, an OK result means the camera wrote its photo
            // to cameraUri.
            if (data != null && data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) uris[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data != null && data.getData() != null) {
                uris = new Uri[]{data.getData()};
            } else if (cameraUri != null) {
                uris = new Uri[]{cameraUri};
            }
        }
        // For example, if the user picked a gallery file, uris[0] is that file and not cameraUri,
        // so the blank entry is removed. On cancel uris is null and the entry is removed too.
        if (cameraUri != null && (uris == null || !cameraUri.equals(uris[0]))) {
            // The photo entry made for the camera was not used.
            activity.getContentResolver().delete(cameraUri, null, null);
        }
        // Reset so the next chooser does not reuse or delete a stale camera entry.
        cameraUri = null;
        deliver(uris);
    }

    private void openChooser(FileChooserParams params, boolean withCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = params == null ? null : params.getAcceptTypes();
        String type = types == null ? "" : TextUtils.join(",", types).trim();
        pick.setType(type.isEmpty() || type.contains(",") ? "*/*" : type);
        if (type.contains(",")) pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick, params == null ? null : params.getTitle());
        if (withCamera) {
            // An empty image row is created for the camera to write into. If insert returns null,
            // the camera is simply left out of the chooser.
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (cameraUri != null) {
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        try {
            activity.startActivityForResult(chooser, REQUEST_CHOOSE_FILE);
        } catch (Exception e) {
            e.printStackTrace();
            deliver(null);
        }
    }

    private void deliver(Uri[] uris) {
        // The callback is taken and cleared before use, so a second deliver call does nothing.
        // When an activity acts as compress engine it receives the first Uri's path, all Uris and
        // the callback, and answers the page itself. A null result skips the engine.
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        if (callback == null) return;
        if (uris != null && activity instanceof FileCompressor.FileCompressEngine) {
            ((FileCompressor.FileCompressEngine) activity).compressFile(FilePathUtil.getPath(uris[0], activity), uris, callback);
        } else {
            callback.onReceiveValue(uris);
        }
    }

    private static boolean acceptsImages(FileChooserParams params) {
        if (params == null || params.getAcceptTypes() == null) return false;
        for (String type : params.getAcceptTypes()) {
            if (type != null && type.startsWith("image/")) return true;
        }
        return false;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
