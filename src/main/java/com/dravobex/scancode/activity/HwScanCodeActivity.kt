/*
 * Hosts a barcode scanning screen: a live camera scan view limited to a centred square box, with
 * an animated scan line, a tip text, a back button and a gallery button. Live results come from
 * the RemoteView callback and are posted to the main looper, and the first non-empty value
 * finishes the activity. A picked image is instead decoded off the main thread by HmsScanDecoder.
 * Both paths end in finishWithResult, or, for an image with no code, in a dialog that either
 * closes the screen or restarts scanning. The paused and noResult flags tie the activity
 * lifecycle, the scan view and the scan line together, so scanning stays stopped while that dialog
 * is open.
 */
package com.dravobex.scancode.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.scancode.R
import com.dravobex.scancode.decode.HmsScanDecoder
import com.dravobex.scancode.util.BitmapUtil
import com.dravobex.scancode.util.CommonDialog
import com.dravobex.scancode.util.MessageHandlers
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HwScanCodeActivity : AppCompatActivity(), MessageHandlers.MessageListener {

    companion object {

        /**
         * Request code for the gallery pick; onActivityResult decodes only results that carry it.
         */
        private const val REQUEST_CODE_PHOTO = 0X1113
    }

    // 扫描框边长(dp)
    private val BOX_SIZE_DP = 240

    // 屏幕高度
    private var screenHeight: Int = 0

    // 扫图处理
    private var remoteView: RemoteView? = null

    // 扫图处理
    private var handler: Handler? = null

    private var context: Context? = null

    private var tipView: TextView? = null

    private var backButton: ImageView? = null

    private var photoButton: TextView? = null

    // 扫描线
    private var scanLineView: ImageView? = null

    /**
     * Moves the scan line down in a loop; it is started by initScanAnimator and showScanLine and
     * stopped by hideScanLine.
     */
    private var scanAnimator: ObjectAnimator? = null

    // no result
    private var noResult = false

    /**
     * True while pauseScan has stopped the scan view and line; showNoResult checks it so it does
     * not pause a second time.
     */
    private var paused = false

    /**
     * 1 limits scanning to the linear barcode formats listed in initRemoteView and shows the
     * scan_tips text; any other value passes a single combined format mask and shows the other
     * tip. It is also returned to the caller with the result.
     */
    private var scanType = 1

    /**
     * Background decode of a picked image, kept so that a newer pick or onDestroy can cancel it.
     */
    private var decodeJob: Job? = null


    /**
     * Order matters: scanType is read before initRemoteView picks formats, and initRemoteView sets
     * screenHeight, which initScanAnimator uses for the line's position and travel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code_hw)
        context = this

        // init Data
        scanType = intent.getIntExtra("scanType", 1)
        // Created before the scan view, whose result callback posts through this handler onto the
        // main looper.
        handler = MessageHandlers.WeakMessageHandler(Looper.getMainLooper(), this)

        // init View
        initRemoteView()
        // init scan lib view
        remoteView?.onCreate(savedInstanceState)
        initViews()

        initScanAnimator()

        setupStatusBar()
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * setupStatusBar
     */
    fun setupStatusBar() {
        val rootViewId = R.id.root_view
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarPadding(this, findViewById(rootViewId))
        // Falls back to a fixed status bar colour when dark status bar icons cannot be set.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }


    /**
     * Init RemoteView
     */
    fun initRemoteView() {
        val tempScreenMetrics = resources.displayMetrics
        val density = tempScreenMetrics.density
        val widthPixels = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
        // Box side in pixels, centred on the screen. For example, density 3 gives 720 px, so on a
        // 1080×2340 screen the frame is left 180, right 900, top 810, bottom 1530.
        val scanBoxSize = BOX_SIZE_DP * density
        val scanFrame = Rect()
        scanFrame.left = (widthPixels / 2 - scanBoxSize / 2).toInt()
        scanFrame.right = (widthPixels / 2 + scanBoxSize / 2).toInt()
        scanFrame.top = (screenHeight / 2 - scanBoxSize / 2).toInt()
        scanFrame.bottom = (screenHeight / 2 + scanBoxSize / 2).toInt()
        /**
         * 通过RemoteView方式开发
         */
        if (scanType == 1) {
            // Restricts decoding to the listed barcode formats; the else branch passes one
            // combined format mask instead.
            remoteView = RemoteView.Builder().setContext(this).setBoundingBox(scanFrame)
                .setFormat(
                    HmsScan.EAN8_SCAN_TYPE,
                    HmsScan.EAN13_SCAN_TYPE,
                    HmsScan.UPCCODE_A_SCAN_TYPE,
                    HmsScan.UPCCODE_E_SCAN_TYPE,
                    HmsScan.CODABAR_SCAN_TYPE,
                    HmsScan.CODE39_SCAN_TYPE,
                    HmsScan.CODE93_SCAN_TYPE,
                    HmsScan.CODE128_SCAN_TYPE,
                    HmsScan.ITF14_SCAN_TYPE
                ).build()
        } else {
            remoteView = RemoteView.Builder().setContext(this).setBoundingBox(scanFrame)
                .setFormat(8191).build()
        }
        // Results are handled on the main looper, not in the callback's own context.
        remoteView?.setOnResultCallback { hmsScans ->
            handler?.post { handleScanResults(hmsScans, this) }
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val layout = findViewById<FrameLayout>(R.id.layout)
        // The view fills the whole container; the bounding box, not the view size, limits where
        // codes are read.
        layout?.addView(remoteView, params)
    }

    /**
     * initViews
     */
    fun initViews() {
        tipView = findViewById(R.id.tv_scan_tip)
        tipView?.visibility = View.VISIBLE
        if (scanType == 1) {
            tipView?.text = context?.getText(R.string.scan_tips)
        } else {
            tipView?.text = context?.getText(R.string.scan_tips_qc_code)
        }

        backButton = findViewById(R.id.iv_back)
        backButton?.setOnClickListener { view ->
            onBackClicked(this, view)
        }
        photoButton = findViewById(R.id.tv_photo)
        photoButton?.setOnClickListener { view ->
            onPhotoClicked(this, view)
        }

    }


    /**
     * initScanAnimator
     */
    private fun initScanAnimator() {
        scanLineView = findViewById(R.id.iv_scan)
        // The cast requires iv_scan to sit in a FrameLayout. The line starts a fifth of the screen
        // down, e.g. 468 px on a 2340 px screen.
        val params = scanLineView?.layoutParams as FrameLayout.LayoutParams
        params.topMargin = screenHeight / 5
        scanLineView?.layoutParams = params
        // Slides the line from its start position to half the screen height lower, e.g. 1170 px
        // over 1500 ms, repeating without end.
        scanAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", 0f, (screenHeight / 2).toFloat())
            .setDuration(1500)
        scanAnimator?.setRepeatCount(-1)
        scanAnimator?.start()
    }

    private fun showScanLine() {
        scanLineView?.visibility = View.VISIBLE
        scanAnimator?.setRepeatCount(-1)
        scanAnimator?.start()
    }

    private fun hideScanLine() {
        scanLineView?.visibility = View.GONE
        scanAnimator?.cancel()
        scanAnimator?.end()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // receive result after your activity go back
        if (resultCode != RESULT_OK || data == null) {
            return
        }

        // A cancelled pick, a missing intent or a missing image Uri all end here without touching
        // the scan state.
        val selectedImage = data.data ?: return
        if (null != context && requestCode == REQUEST_CODE_PHOTO) {
            // 在后台解码所选图片，再回到主线程处理结果
            decodeJob?.cancel()
            // Any earlier decode still running is cancelled first, so only the latest picked image
            // can finish the activity or show the dialog. Scaling and decoding run on the IO
            // dispatcher, and the result is handled back on Main.
            decodeJob = GlobalScope.launch {
                val result = withContext(Dispatchers.IO) {
                    val hmsScanDecoderObj = HmsScanDecoder()
                    val bitmap = BitmapUtil.decodeScaledUri(context, selectedImage)
                    hmsScanDecoderObj.decodeBitmap(context, bitmap, scanType)
                }
                withContext(Dispatchers.Main) {
                    // A null or empty decoded text counts as no code found.
                    if (result == null || result.isEmpty()) {
                        showNoResult()
                    } else {
                        finishWithResult(result)
                    }
                }
            }
        }
    }


    /**
     * Stops the scan view and line, then asks the user: cancel closes the screen, while confirm
     * clears noResult and restarts scanning.
     */
    private fun showNoResult() {// 设置暂无结果
        // Set first so that onResume, which may run while the dialog is open, skips resumeScan.
        noResult = true
        if (!paused) {
            pauseScan()
        }
        CommonDialog.createCommonDialog(this, getString(R.string.scan_noresult), object : CommonDialog.CancelSureListener {
            override fun onCancel() {
                finish();
            }

            override fun onSure() {
                noResult = false
                resumeScan()
            }

        })
    }

    /**
     * A null result does nothing; otherwise the text is returned under SCAN_RESULT together with
     * the scanType used, with RESULT_OK.
     */
    fun finishWithResult(result: String?) {
        result?.let {
            val intent = Intent()
            intent.putExtra("SCAN_RESULT", it)
            intent.putExtra("scanType", scanType)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.getName())
        super.onStart()

        // The scan view follows the activity lifecycle: start, stop and destroy are forwarded
        // directly, while pause and resume go through pauseScan and resumeScan.
        remoteView?.onStart()

        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.getName())
        super.onResume()
        // init Scan
        if (noResult) {
            QAPMAppInstrumentation.activityResumeEndIns()
            return
        }
        resumeScan()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        // Stops scanning whenever the activity leaves the foreground, which also sets paused.
        pauseScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the decode keeps its result from reaching a destroyed activity.
        decodeJob?.cancel()
        decodeJob = null

        remoteView?.onDestroy()
        hideScanLine()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.getName())
        super.onStop()
        remoteView?.onStop()
    }

    private fun pauseScan() {
        remoteView?.onPause()
        hideScanLine()
        paused = true
    }

    private fun resumeScan() {
        remoteView?.onResume()
        showScanLine()
        paused = false
    }

    override fun onMessage(msg: Message) {

    }

    /**
     * onBackClicked
     */
    private fun onBackClicked(activity: HwScanCodeActivity, view: View?) {
        activity.finish()
    }

    /**
     * onPhotoClicked
     */
    private fun onPhotoClicked(activity: HwScanCodeActivity, view: View?) {
        // Opens an image picker over external media images; the chosen Uri comes back to
        // onActivityResult under REQUEST_CODE_PHOTO.
        val getAlbum = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(getAlbum, REQUEST_CODE_PHOTO)
    }

    private fun handleScanResults(obj: Array<HmsScan>?, activity: HwScanCodeActivity) {//展示解码结果
        // Only the first result is used; a null or empty array, or an empty value, leaves scanning
        // running.
        if (obj != null && obj.isNotEmpty() && obj[0] != null && !TextUtils.isEmpty(obj[0].originalValue)) {
            activity.finishWithResult(obj[0].originalValue)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.getName())
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }
}
