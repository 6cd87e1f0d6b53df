/*
 * Requests the two location permissions through RxPermissions, asks the Tencent location SDK for
 * one fresh fix on the main looper, caches a successful fix in LocationCache and reports it to the
 * caller. The three entry points differ in how they handle refusal. initLocation only shows the
 * settings dialog. initLocationChecked first shows a top snackbar when permission is missing and
 * also checks that GPS or network location is on. askLocation never prompts and reports
 * NoPermission at once when permission isn't already held. createLocationDialog builds the shared
 * two-button dialog, and each caller wires its right button to a settings screen.
 */
package com.dravobex.guizhu.widget.dialog

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.AppUtils
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.SPManager
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity
import com.dravobex.guizhu.ui.global.activity.MainActivity
import com.dravobex.guizhu.ui.global.util.LocationCache
import com.dravobex.guizhu.ui.staging.LocationCallback
import com.dravobex.guizhu.ui.staging.LocationDetailType
import com.dravobex.guizhu.ui.staging.StagingLocationCallback
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity
import com.dravobex.guizhu.utils.snackbar.SnackbarHelper
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager

import com.tbruyelle.rxpermissions3.RxPermissions

object LocationPermissionHelper {

    /**
     * Returns the builder rather than a dialog, so each caller adds its own right-button listener
     * and then calls create(activity) and show(). The left button gets no listener here, the close
     * icon is hidden and the dialog stays cancelable.
     */
    fun createLocationDialog(hint: String?): CommonDialogBuilder {
        return CommonDialog.createBuilder()
            .setMessage(hint)
            .setTitle("定位权限未开启")
            .setHintGravity(Gravity.CENTER)
            .setLeftText("暂不开启").setLeftStyle(18, ResUtil.getColor(R.color.black_2E2E4D))
            .setRightText("去开启").setRightStyle(18, ResUtil.getColor(R.color.orange_FE7E41))
            .setCloseVisibility(View.GONE)
            .setLeftVisibility(View.VISIBLE)
            .setRightVisibility(View.VISIBLE)
            .setDividerVisibility(View.VISIBLE)
            .setCancelable(true)
    }

    //申请定位权限，授权后单次定位，未授权则弹出提示框
    fun initLocation(
        activity: FragmentActivity,
        hint: String?,
        callback: StagingLocationCallback?
    ) {
        // Any exception from the SDK or the permission setup is logged and swallowed, so the
        // callback may never fire.
        try {
            val locationManager = TencentLocationManager.getInstance(activity)
            val rxPermissions = RxPermissions(activity)
            // RxPermissions emits a single Boolean for this request, true only when every
            // requested permission is granted.
            val disposable = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            disposable.subscribe { aBoolean ->
                requestLocation(locationManager, hint, activity, callback, aBoolean)
            }
        } catch (e: Throwable) {
            LogUtil.d("initLocation", e.toString())
        }
    }

    /**
     * Subscriber body for initLocation. On grant it asks for one fix; on refusal it shows the
     * dialog whose right button opens this app's details settings page.
     */
    private fun requestLocation(
        locationManager: TencentLocationManager,
        hint: String?,
        activity: FragmentActivity,
        callback: StagingLocationCallback?,
        granted: Boolean
    ) {
        if (granted) {
            // Passing the main looper makes the listener run on the main thread, so the callback
            // may update views directly.
            locationManager.requestSingleFreshLocation(null, object : TencentLocationListener {
                override fun onLocationChanged(
                    location: TencentLocation,
                    error: Int,
                    reason: String
                ) {
                    // Only a successful fix is cached and reported; any error code is dropped, so
                    // StagingLocationCallback hears nothing when locating fails.
                    if (error == TencentLocation.ERROR_OK) {
                        LocationCache.updateLocation(location)
                        callback?.locationCallBack()
                    }
                }

                override fun onStatusUpdate(name: String, i: Int, desc: String) {}
            }, Looper.getMainLooper())
        } else {
            createLocationDialog(hint)
                .setRightListener { dialog, id -> onDismissClicked(dialog, id) }
                .create(activity)
                .show()
        }
    }

    /**
     * Right-button handler: opens the system app-details page for this app, where location can be
     * granted, then closes the dialog.
     */
    private fun onDismissClicked(dialog: DialogInterface, id: Int) {
        AppUtils.launchAppDetailsSettings()
        dialog.dismiss()
    }

    /**
     * True when the cached location JSON has a non-empty longitude; optString yields an empty
     * string for a missing key, which counts as not cached.
     */
    val isLocationCached: Boolean
        get() = !TextUtils.isEmpty(LocationCache.getLocationJson().optString("longitude"))

    //未授权时先显示顶部提示，再申请权限并检查定位服务后单次定位
    fun initLocationChecked(
        activity: FragmentActivity,
        hint: String?,
        callback: LocationCallback?
    ) {
        // This block only informs the user. If either permission is missing, it shows a top
        // snackbar on a known root view, and any failure here is ignored so the request below
        // still runs.
        try {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                var view: View? = null
                // Only these three activity types supply a root view; for any other activity view
                // stays null and no snackbar appears. The checks are separate ifs, so the last
                // matching type wins.
                if (activity is WebViewActivity) {
                    view = activity.getRootLayout()
                }
                if (activity is MainActivity) {
                    view = activity.rootView
                }
                if (activity is HideMallMainActivity) {
                    view = activity.getRootLayout()
                }
                if (view != null) {
                    val explanationTop = ResUtil.getString(R.string.address_tips_permission)
                    val helper = SnackbarHelper()
                    helper.showTopSnackbar(explanationTop, view)
                }
            }
        } catch (e: Throwable) {
            //ignore
        }
        try {
            val locationManager = TencentLocationManager.getInstance(activity)
            val rxPermissions = RxPermissions(activity)
            val disposable = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            disposable.subscribe { granted ->
                    if (granted!!) {
                        // Permission alone is not enough here. With both GPS and network providers
                        // off, the dialog sends the user to system location-source settings, and
                        // the caller gets LocationFail immediately without waiting for the dialog.
                        if (!isLocationEnabled(activity)) {
                            createLocationDialog(hint)
                                .setRightListener { dialog, id ->
                                    activity.startActivity(
                                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    )
                                    dialog.dismiss()
                                }
                                .create(activity)
                                .show()
                            if (callback != null) {
                                callback.onLocationResult(LocationDetailType.LocationFail, null)
                            }
                        } else {
                            // Every outcome reaches the callback: SUCCESS with the location after
                            // caching it, or LocationFail with null.
                            locationManager.requestSingleFreshLocation(null, object : TencentLocationListener {
                                override fun onLocationChanged(
                                    location: TencentLocation,
                                    error: Int,
                                    reason: String
                                ) {
                                    if (error == TencentLocation.ERROR_OK) {
                                        LocationCache.updateLocation(location)
                                        if (callback != null) {
                                            callback.onLocationResult(LocationDetailType.SUCCESS, location)
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onLocationResult(LocationDetailType.LocationFail, null)
                                        }
                                    }
                                }

                                // Provider status changes are only logged by their status code.
                                override fun onStatusUpdate(name: String, i: Int, desc: String) {
                                    LogUtil.e("", i)
                                }
                            }, Looper.getMainLooper())
                        }
                    } else {
                        // On refusal the caller is told NoPermission before the dialog is shown;
                        // its right button opens the app-details settings.
                        if (callback != null) {
                            callback.onLocationResult(LocationDetailType.NoPermission, null)
                        }
                        createLocationDialog(hint)
                            .setRightListener { dialog, id -> onCancelClicked(dialog, id) }
                            .create(activity)
                            .show()
                    }
                }
        } catch (e: Throwable) {
            LogUtil.d("initLocation", e.toString())
        }
    }

    private fun onCancelClicked(dialog: DialogInterface, id: Int) {
        AppUtils.launchAppDetailsSettings()
        dialog.dismiss()
    }

    //仅在已授权时定位，不弹出提示框
    fun askLocation(
        activity: FragmentActivity,
        hint: String?,
        callback: LocationCallback?
    ) {
        try {
            // Permission is checked up front, so the request below runs only when both permissions
            // are already held and so raises no system prompt; otherwise NoPermission is reported
            // and nothing is shown.
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (callback != null) {
                    callback.onLocationResult(LocationDetailType.NoPermission, null)
                }
            } else {
                val locationManager = TencentLocationManager.getInstance(activity)
                val rxPermissions = RxPermissions(activity)
                val disposable = rxPermissions
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                disposable.subscribe { granted ->
                        if (granted!!) {
                            // Unlike initLocationChecked, no dialog appears when location services
                            // are off; only LocationFail is reported.
                            if (!isLocationEnabled(activity)) {
                                if (callback != null) {
                                    callback.onLocationResult(LocationDetailType.LocationFail, null)
                                }
                            } else {
                                locationManager.requestSingleFreshLocation(null, object : TencentLocationListener {
                                    override fun onLocationChanged(
                                        location: TencentLocation,
                                        error: Int,
                                        reason: String
                                    ) {
                                        if (error == TencentLocation.ERROR_OK) {
                                            LocationCache.updateLocation(location)
                                            if (callback != null) {
                                                callback.onLocationResult(LocationDetailType.SUCCESS, location)
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onLocationResult(LocationDetailType.LocationFail, null)
                                            }
                                        }
                                    }

                                    override fun onStatusUpdate(
                                        name: String,
                                        i: Int,
                                        desc: String
                                    ) {
                                        LogUtil.e("", i)
                                    }
                                }, Looper.getMainLooper())
                            }
                        } else {
                            // If the request still reports a refusal, the stored top-hint flag is
                            // cleared before NoPermission is reported.
                            disableLocationTopHint()
                            if (callback != null) {
                                callback.onLocationResult(LocationDetailType.NoPermission, null)
                            }
                        }
                    }
            }
        } catch (e: Throwable) {
            LogUtil.d("initAskLocation", e.toString())
        }
    }

    //检查位置服务是否开启
    fun isLocationEnabled(context: Context): Boolean {
        // True if either provider is on, e.g. GPS off but network on still gives true. Any
        // exception while querying is treated as enabled, so the fix is attempted anyway.
        try {
            val locationManager = context.applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            //gps定位
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true
            }
            //network定位
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return true
            }
            return false
        } catch (e: Exception) {
            return true
        }
    }

    //关闭定位提示
    fun disableLocationTopHint() {
        // Stores false under the key showLocationTopHint in the default preference store.
        SPManager.getDefaultManager().commitBoolean("showLocationTopHint", false)
    }
}
