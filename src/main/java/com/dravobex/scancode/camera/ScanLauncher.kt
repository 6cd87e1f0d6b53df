/*
 * Drives the two scan entry points, from the permission check to launching a scan screen.
 * initScanLibraries loads the OpenCV and QR detector engines and records a failure in scanType,
 * which startScanActivity later forwards to ScanCodeActivity. requestCameraPermission and
 * requestScan each show a top Snackbar hint when camera or storage access is missing, then ask for
 * both permissions through RxPermissions. A grant opens ScanCodeActivity or HwScanCodeActivity for
 * a result, and a denial opens a dialog leading to the app's system settings. All state lives on
 * this singleton, so every caller in the process shares it.
 */
package com.dravobex.scancode.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.AppUtils
import com.dormefen.comlib.utils.ResUtil
import com.google.android.material.snackbar.Snackbar
import com.dravobex.scancode.R
import com.dravobex.scancode.activity.HwScanCodeActivity
import com.dravobex.scancode.activity.ScanCodeActivity
import com.dravobex.scancode.callback.CodeListener
import com.dravobex.scancode.callback.ResultCallback
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.functions.Consumer

/**
 * 扫描启动器：管理扫码初始化、相机权限申请与回调接收。
 */
object ScanLauncher {
    /**
     * Kept on the singleton, so a value set here persists across calls until it is replaced.
     */
    var resultCallback: CodeListener? = null

    var errorCallback: ResultCallback? = null

    /** 扫描类型：扫码库初始化失败时置为 1 */
    private var scanType = 2

    /**
     * 初始化扫描库
     *
     * @param act 所在Activity
     */
    fun initScanLibraries(act: FragmentActivity) {
        // After a failed load the engines are never retried; while scanType stays 2, each call
        // runs the loading again.
        if (scanType == 1) {
            return
        }
        loadScanEngines(act)
    }

    /**
     * 初始化 OpenCV 与扫码库，失败时将扫描类型置为 1
     */
    private fun loadScanEngines(activity: FragmentActivity) {
        // Catching Throwable also absorbs Errors such as UnsatisfiedLinkError from native loading,
        // not just exceptions, so a missing engine library does not crash the caller.
        try {
            org.opencv.OpenCV.initAsync(activity)
            com.king.wechat.qrcode.WeChatQRCodeDetector.init(activity)
        } catch (e: Throwable) {
            scanType = 1
        }
    }

    /**
     * 请求相机权限
     *
     * @param act 所在Activity
     * @param view 视图
     */
    fun requestCameraPermission(act: FragmentActivity, view: View) {
        checkCameraPermission(act, view)
    }

    /**
     * 校验相机权限
     */
    private fun checkCameraPermission(activity: FragmentActivity, view: View) {
        // The hint is shown when either permission is missing, but the request below runs in every
        // case; when both are already granted, RxPermissions reports true without prompting and
        // the scan page opens directly.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            try {
                showPermissionTip(ResUtil.getString(R.string.scan_tips_permission), view)
            } catch (throwable: Throwable) {
            }
        }
        // With several permissions, RxPermissions emits one Boolean that is true only if all of
        // them are granted, so denying storage alone also leads to the settings dialog.
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(Consumer<Boolean> { aBoolean -> onPermissionResult(activity, aBoolean) })
    }

    /**
     * 处理权限申请结果
     */
    private fun onPermissionResult(act: FragmentActivity, aBoolean: Boolean) {
        if (aBoolean) {
            startScanActivity(act)
        } else {
            showPermissionDialog(act)
        }
    }

    /**
     * 展示权限申请提示
     */
    private fun showPermissionTip(s: String, view: View) {
        try {
            val snackbar = Snackbar.make(view, s, Snackbar.LENGTH_LONG)
            // If the Snackbar's parent does not use FrameLayout.LayoutParams, the cast throws, the
            // catch below swallows it, and no hint appears.
            val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
            // Moves the Snackbar from its default bottom position to the top, offset by the
            // dimension resource.
            params.gravity = Gravity.TOP
            params.topMargin =
                ResUtil.getDimen(R.dimen.scan_tips_margin_top)
            snackbar.view.layoutParams = params
            snackbar.show()
        } catch (throwable: Throwable) {
        }
    }

    /**
     * 启动扫描页面
     *
     * @param activity 所在Activity
     */
    private fun startScanActivity(activity: FragmentActivity) {
        val intentScanCode = Intent(activity, ScanCodeActivity::class.java)
        intentScanCode.putExtra("decode_mode", 32)
        // scan_type carries 2, or 1 after an engine load failure, so the scan page can tell
        // whether the engines loaded.
        intentScanCode.putExtra("scan_type", scanType)
        // Request code 17 identifies this launch in the calling activity's onActivityResult.
        activity.startActivityForResult(intentScanCode, 17)
    }

    /**
     * 直接请求扫码
     *
     * @param context 上下文
     * @param type 扫描类型
     * @param view 视图
     */
    fun requestScan(context: Context, type: Int, view: View?) {
        checkAndRequestScan(context, type, view)
    }

    /**
     * 请求相机权限并启动扫码
     */
    fun checkAndRequestScan(context: Context, type: Int, view: View?) {
        // RxPermissions needs a FragmentActivity, so any other Context ends the request silently,
        // with no hint, prompt or dialog.
        if (context !is FragmentActivity) {
            return
        }
        // Unlike checkCameraPermission, this skips the hint when no view is given; the permission
        // request still runs.
        if (view != null && (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED)
        ) {
            try {
                showPermissionTip(context.getString(R.string.scan_tips_permission), view)
            } catch (throwable: Throwable) {
            }
        }
        RxPermissions(context)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(Consumer<Boolean> { aBoolean ->
                onScanPermissionResult(
                    context,
                    type,
                    aBoolean
                )
            })
    }

    private fun onScanPermissionResult(
        context: Context,
        type: Int,
        aBoolean: Boolean
    ) {
        if (aBoolean) {
            // context has already passed the FragmentActivity check, so startHwScanActivity's
            // Activity check holds here.
            startHwScanActivity(context, type)
        } else {
            showPermissionDialog(context)
        }
    }

    /**
     * 启动扫描页面
     *
     * @param context 上下文
     */
    private fun startHwScanActivity(context: Context, type: Int) {
        val activity = Intent(context, HwScanCodeActivity::class.java)
        // Uses the key scanType with the caller's type, unlike the scan_type key and stored value
        // sent to ScanCodeActivity.
        activity.putExtra("scanType", type)
        if (context is Activity) {
            // Results come back to this activity's onActivityResult with request code 48.
            context.startActivityForResult(activity, 48)
        }
    }

    /**
     * 展示权限申请对话框
     */
    fun showPermissionDialog(context: Context) {
        // The negative button has no listener, so pressing it only closes the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.permission_request))
        builder.setPositiveButton(
            context.getString(R.string.manually_authorize)
        ) { dialog, which -> openAppSettings(dialog, which) }
        builder.setNegativeButton(context.getString(R.string.cancel), null)
        builder.show()
    }

    /**
     * 手动授权按钮点击处理
     */
    private fun openAppSettings(dialog: DialogInterface, which: Int) {
        // Opens the system details page for this app, where the user can grant permissions; dialog
        // and which are not used.
        AppUtils.launchAppDetailsSettings()
    }
}
