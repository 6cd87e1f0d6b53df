/*
 * Loads one replenishment bill by its bill number, renders it as a card (header fields plus one
 * row per item) inside a scroll view, and saves that card to the gallery as a JPEG. `start()` puts
 * the number into the intent, `initData` asks the presenter to load it, and the presenter calls
 * back `showReplenishmentDetail`, which fills the views and makes the scroll view visible. The
 * save button treats an INVISIBLE scroll view as "no data loaded". It checks storage permission on
 * older API levels, then `save()` captures the view on the main thread and writes and registers
 * the file on the IO dispatcher. Lifecycle overrides wrap their super calls with QAPM performance
 * instrumentation calls.
 */
package com.dravobex.guizhu.ui.replenishment.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DateUtil
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.ReplenishmentDetailBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.global.util.DeviceInfo
import com.dravobex.guizhu.ui.replenishment.contract.ReplenishmentContract
import com.dravobex.guizhu.ui.replenishment.detail.ReplenishmentDetailPresenter
import com.dravobex.guizhu.utils.social.SocialUtil
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 补货单保存
 */
class ReplenishmentImageSaveActivity : BaseFragmentActivity<BasePresenter<*>>(), ReplenishmentContract.ReplenishmentView {
    /**
     * Lazy without synchronization; it is only touched from `showReplenishmentDetail` on the UI
     * thread.
     */
    private val llContainer by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.ll_container)
    }
    private val scrollView by lazy {
        findViewById<ScrollView>(R.id.sc)
    }
    private val tvInfoNo by lazy {
        findViewById<TextView>(R.id.tv_info_no)
    }
    private val tvInfoAddress by lazy {
        findViewById<TextView>(R.id.tv_info_address)
    }
    private val tvInfoDev by lazy {
        findViewById<TextView>(R.id.tv_info_dev)
    }
    private val tvTime by lazy {
        findViewById<TextView>(R.id.tv_time)
    }

    override fun createPresenter(): ReplenishmentContract.ReplenishmentPresenter {
        return ReplenishmentDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_replenishment_image_save
    }

    override fun initData() {
        // The key must match the one written in `start()`; if the extra is missing, no load is
        // requested and the save button keeps reporting a load failure.
        val buillNo = intent.getStringExtra("buillNo")
        buillNo?.let {
            (presenter as ReplenishmentContract.ReplenishmentPresenter).loadReplenishmentDetail(it)
        }
    }

    override fun initListener() {
        rootView.setBackgroundColor(Color.parseColor("#10000000"))
        findViewById<TextView>(R.id.tv_save).setOnClickListener {

            // In this class only `showReplenishmentDetail` sets the scroll view VISIBLE, so
            // INVISIBLE here means the detail callback never arrived.
            if (scrollView.visibility == View.INVISIBLE) {
                ToastUtils.showShort("数据加载失败，请重新进入")
            } else {
                // On API level 28 or lower, `WRITE_EXTERNAL_STORAGE` is checked before saving;
                // higher levels go straight to `save()`.
                if (Build.VERSION.SDK_INT <= 28) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // `DeviceInfo.level` is used as the request code, and
                        // `onRequestPermissionsResult` matches on the same value.
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            DeviceInfo.level
                        )
                        // Stops without saving; if the user grants the permission,
                        // `onRequestPermissionsResult` calls `save()` itself.
                        return@setOnClickListener
                    }
                }
                save()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        // Tapping `ll_page` closes the screen just as cancel does.
        findViewById<LinearLayout>(R.id.ll_page).setOnClickListener {
            finish()
        }
    }

    private fun save() {
        showLoading("保存中，请稍等...", false, R.style.confirm_dialog)
        // The handler swallows any uncaught exception from the coroutine so the app does not
        // crash, and closes the loading dialog.
        var handler = CoroutineExceptionHandler { _, _ ->
            lifecycleScope.launch(Dispatchers.Main) {
                hideLoading()
                ToastUtils.showShort("补货单保存失败，请重试")
            }
        }

        // Work runs on IO, with the handler attached for anything thrown outside `captureAndSave`,
        // which catches its own exceptions and returns false.
        lifecycleScope.launch(Dispatchers.IO + handler) {
            val saveSuccess = captureAndSave()
            // Toasts and dialog changes must happen on the main thread, so the result is reported
            // after switching back.
            withContext(Dispatchers.Main) {
                hideLoading()
                try {
                    if (saveSuccess) {
                        Toast.makeText(
                            this@ReplenishmentImageSaveActivity,
                            "补货单已保存至相册", Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Toast.makeText(
                            this@ReplenishmentImageSaveActivity,
                            "补货单保存失败，请重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns true only when capture, file write and gallery insertion all succeed; any exception
     * along the way becomes false.
     */
    private suspend fun captureAndSave(): Boolean {
        return try {
            // Drawing a view must happen on the UI thread, so only the capture switches to Main,
            // while the file write stays on IO.
            val bitmap = withContext(Dispatchers.Main) { captureScrollView(scrollView) }
            // The file name is the current time in milliseconds, so each save normally gets a new
            // file in the app's external Pictures directory.
            val file = SocialUtil.saveBitmap(
                bitmap, "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}/${
                    System.currentTimeMillis()
                }.jpeg"
            )
            // The gallery insertion result becomes the return value of the whole save.
            insertImageToGallery(applicationContext, file)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Shown when the storage permission request is denied or returns no result.
     */
    private fun showPermissionTip() {
        Toast.makeText(
            this,
            "“保存到相册“需要访问“外部存储器”权限，请到 “应用信息 -> 权限” 中授予！",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun captureScrollView(scrollView: ScrollView): Bitmap {
        // The height is summed from all children, so the bitmap covers the full scrollable
        // content, not just the visible window; for example, children of 300 and 1200 px give a
        // 1500 px tall bitmap.
        var h = 0
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i).height
        }
        // RGB_565 uses 2 bytes per pixel and has no alpha. A zero width or height makes
        // `createBitmap` throw, which `captureAndSave` turns into false.
        val bitmap: Bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Returns true when insertImage returns a URI for the inserted image.
     */
    private fun insertImageToGallery(context: Context, file: File): Boolean {
        try {
            // `insertImage` copies the file into the MediaStore image collection and returns the
            // new entry's URI string, or null on failure.
            return MediaStore.Images.Media.insertImage(
                context.contentResolver, file.absolutePath, file.name, null
            ) != null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun showReplenishmentDetail(data: ReplenishmentDetailBean) {
        tvInfoNo.text = data.billNo
        tvInfoAddress.text = data.placementPosition
        // Code and name are joined with no separator.
        tvInfoDev.text = data.equipmentCode + data.equipmentName
        // The printed time is the device's current time when the data arrives, not a value from
        // the bill.
        tvTime.text = DateUtil.getNowDate()

        // Rows are appended to `llContainer`, each with a fixed height of 100 dp.
        data.detailList.forEachIndexed { index, it ->
            val view = View.inflate(this, R.layout.item_rep_goods, null)
            // Pads single-digit positions: index 0 gives "01", index 8 gives "09", and index 9
            // gives "10".
            view.findViewById<TextView>(R.id.tv_order).text =
                if (index < 9) "0${index + 1}" else (index + 1).toString()
            // Glide loads the thumbnail asynchronously, so a save made before it finishes may
            // capture the row without its image.
            Glide.with(this).load(it.thumbnail).into(view.findViewById<ImageView>(R.id.iv))
            view.findViewById<TextView>(R.id.tv_name).text = it.skuName
            view.findViewById<TextView>(R.id.tv_no).text = it.barcode
            view.findViewById<TextView>(R.id.tv_num).text = it.quantity
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dp2px(100f)
            )
            llContainer.addView(view, layoutParams)
        }

        scrollView.apply {
            scaleX = 0.8f
            scaleY = 0.8f
            visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for this screen's own request code are handled.
        if (requestCode == DeviceInfo.level) {
            // An empty results array, which happens when the request is interrupted, is treated
            // the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已授权
                save()
            } else {
                showPermissionTip()
            }
        }
    }

    // QAPM performance monitoring hooks
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before `super.onCreate` so the trace includes the base activity's setup.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        /**
         * Callers must use this to launch the screen, because it writes the "buillNo" extra that
         * `initData` reads.
         */
        fun start(context: Context, buillNo: String) {
            val intent = Intent(context, ReplenishmentImageSaveActivity::class.java)
            intent.putExtra("buillNo", buillNo)
            context.startActivity(intent)
        }
    }
}
