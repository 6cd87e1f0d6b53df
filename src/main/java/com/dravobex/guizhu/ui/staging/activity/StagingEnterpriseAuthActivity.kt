/*
 * Collects business-registration details for an installment order: licence type, licence photo,
 * enterprise name, credit code, establishment date and business term. The intent supplies an OCR
 * bean and an order number, and the bean prefills the form. Taking a photo starts
 * TakePhotoActivity. The returned image URL is shown and sent to the presenter for recognition,
 * and onEnterpriseLoaded refills the text fields from the result. Next validates the fields in a
 * fixed order, writes the form back into the same bean and passes it with the order number to
 * saveBusinessInfo. onBusinessInfoSaved then tracks a gid event and reports the gid against the
 * order on the main thread.
 */
package com.dravobex.guizhu.ui.staging.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DateUtil
import com.dormefen.comlib.utils.HandlerUtils
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.LicenseOcrEnterpriseBean
import com.dravobex.guizhu.bean.StagingOcrCheckBean
import com.dravobex.guizhu.internal.BrEvent
import com.dravobex.guizhu.internal.BrGidManager
import com.dravobex.guizhu.internal.GidCallback
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.staging.presenter.StagingBusinessPresenter
import com.dravobex.guizhu.ui.staging.helper.StagingOcrPresenter
import com.dravobex.guizhu.ui.staging.contract.StagingOcrContract
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * 分期 - 识别工商注册信息
 */
class StagingEnterpriseAuthActivity : BaseFragmentActivity<BasePresenter<*>>(), HandlerUtils.OnHandlerReceiveMessageListener, StagingOcrContract.StagingOcrView {

    //region --- Views ---
    private val tvLicense: TextView by lazy { findViewById(R.id.tv_choose_license_type) }
    private val ivPhotoContent: RoundedImageView by lazy { findViewById(R.id.iv_photo_content) }
    private val ivTakePhoto: ImageView by lazy { findViewById(R.id.iv_take_photo) }
    private val edName: EditText by lazy { findViewById(R.id.ed_enterprise_name) }
    private val edCreditCardNo: EditText by lazy { findViewById(R.id.ed_credit_code) }
    private val tvEstablishDate: TextView by lazy { findViewById(R.id.tv_establish_date) }
    private val tvTermDate: TextView by lazy { findViewById(R.id.tv_term_date) }
    private val ivPhotoMark: ImageView by lazy { findViewById(R.id.iv_photo_mark) }
    private val ivClearName: ImageView by lazy { findViewById(R.id.iv_clear_enterprise_name) }
    private val ivClearCreditCardNo: ImageView by lazy { findViewById(R.id.iv_clear_credit_code) }
    private val tvNext: RoundTextView by lazy { findViewById(R.id.tv_next) }
    //endregion

    //region --- 数据变量 ---
    private var context: Context? = null
    /**
     * Bean read from the intent. It prefills the form, and on Next saveFormToBean overwrites it
     * before it is sent, so while it is null Next saves nothing.
     */
    private var ocrCheckBean: StagingOcrCheckBean? = null
    /**
     * Created lazily by onBusinessInfoSaved and emptied of pending callbacks in onDestroy.
     */
    private var messageHandler: Handler? = null
    /**
     * Filled from the OCR bean or from a photo result. While it is empty, tapping the photo opens
     * the camera instead of a preview, and Next stops with a toast.
     */
    private var licenseImageUrl: String? = null
    /**
     * The intent value replaces the empty default and may be null; a null value stops both the
     * save on Next and the gid report.
     */
    private var orderNo: String? = ""
    /**
     * Maps each licence-type label back to the code stored in busiLicenseType.
     */
    private val licenseTypeMap: MutableMap<String, Int> = HashMap(4)
    /**
     * Current selection handed to OneLevelDialog so it opens with the previous choice marked.
     */
    private val selectedLicenseTypes: MutableList<String> = mutableListOf()
    //endregion

    //region --- 生命周期 ---
    fun getPresenter(): BasePresenter<*> = createPresenter() as BasePresenter<*>

    override fun createPresenter(): StagingOcrContract.StagingOcrPresenter = StagingBusinessPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        // The form code reaches context through context?.let, so Glide loads, dialogs and date
        // pickers are skipped while it is null.
        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutId() = R.layout.activity_staging_enterprise_auth

    override fun initView() {
        setupListeners()
    }

    override fun initData() {
        loadIntentData()
    }

    override fun handlerMessage(message: Message) {}
    //endregion

    /**
     * 加载传入数据：ocrBean 和 orderNo
     */
    private fun loadIntentData() {
        // A missing extra yields null, which leaves the form unfilled.
        ocrCheckBean = intent.getParcelableExtra("ocrCheckBean")
        orderNo = intent.getStringExtra("current_order_no")
        ocrCheckBean?.let(::fillFromOcrBean)
    }

    /**
     * 用 OCR 数据填充表单
     */
    private fun fillFromOcrBean(bean: StagingOcrCheckBean) {
        edName.setText(bean.companyName)
        edCreditCardNo.setText(bean.unifiedSocialCode)
        // The image is loaded only when both context and the URL are non-null; hiding the mark
        // also drops the placeholder overlay.
        context?.let {
            bean.busiImageUrl?.let { url ->
                Glide.with(it).load(url).into(ivPhotoContent)
                ivPhotoMark.visibility = View.GONE
                licenseImageUrl = url
            }
        }
        // A busiLicenseType of 1 shows the common-licence label; any other non-null value shows
        // the multi-licence label; null leaves the label untouched.
        bean.busiLicenseType?.let { type ->
            if (type == 1) {
                tvLicense.text = getString(R.string.common_license_type)
                selectedLicenseTypes.add(getString(R.string.common_license_type))
            } else {
                tvLicense.text = getString(R.string.multi_license_type)
                selectedLicenseTypes.add(getString(R.string.multi_license_type))
            }
        }
        // Dates are copied verbatim as strings, so their format is whatever the bean holds.
        tvEstablishDate.text = bean.establishDateValid
        tvTermDate.text = bean.businessTermValid
    }

    //region --- 界面事件处理 ---
    /**
     * 监听点击和输入事件
     */
    private fun setupListeners() {
        // Built here so the label-to-code lookup in saveFormToBean has entries before any click
        // can trigger it.
        initLicenseTypeMap()
        // Both fields share one watcher, and toggleClearIcon works out which field fired.
        edName.addTextChangedListener(textWatcher)
        edName.setHorizontallyScrolling(true)
        edCreditCardNo.addTextChangedListener(textWatcher)
        edCreditCardNo.setHorizontallyScrolling(true)

        tvLicense.setOnClickListener { showLicenseTypeDialog() }
        ivPhotoContent.setOnClickListener { previewLicense() }
        ivTakePhoto.setOnClickListener { takePhoto() }
        ivClearName.setOnClickListener {
            // Clearing the text also fires the watcher, which hides the icon as well; the explicit
            // GONE makes the result independent of that.
            edName.setText("")
            ivClearName.visibility = View.GONE
        }
        ivClearCreditCardNo.setOnClickListener {
            edCreditCardNo.setText("")
            ivClearCreditCardNo.visibility = View.GONE
        }
        tvEstablishDate.setOnClickListener { showDatePicker(tvEstablishDate) }
        tvTermDate.setOnClickListener { showDatePicker(tvTermDate) }

        tvNext.setOnClickListener {
            // If no licence type is chosen, isFieldFilled toasts that view's hint and the click
            // does nothing more.
            if (isFieldFilled(tvLicense)) {
                if (TextUtils.isEmpty(licenseImageUrl)) {
                    ToastUtil.showShort("请上传营业执照照片")
                    return@setOnClickListener
                }
                // Each check stops at the first empty field and toasts only its hint, so the user
                // sees one missing field at a time.
                if (!isFieldFilled(edName)) return@setOnClickListener
                if (!isFieldFilled(edCreditCardNo)) return@setOnClickListener
                if (!isFieldFilled(tvEstablishDate)) return@setOnClickListener
                if (!isFieldFilled(tvTermDate)) return@setOnClickListener

                // Runs before the null checks; with a null bean nothing is written and the
                // following line ends the click.
                saveFormToBean()
                val bean = ocrCheckBean ?: return@setOnClickListener
                val no = orderNo ?: return@setOnClickListener
                (presenter as StagingOcrContract.StagingOcrPresenter?)?.saveBusinessInfo(bean, no)
            }
        }

        findViewById<View>(R.id.iv_ocr_back2).setOnClickListener { finish() }
    }

    /**
     * 预览营业执照
     */
    private fun previewLicense() {
        // With no image yet, the thumbnail acts as a second camera button.
        if (TextUtils.isEmpty(licenseImageUrl)) {
            takePhoto()
        } else {
            licenseImageUrl?.let { ImagePreviewDialog.show(mActivity, it) }
        }
    }

    /**
     * 拍照识别
     */
    private fun takePhoto() {
        val intent = Intent(context, TakePhotoActivity::class.java).apply {
            putExtra(TakePhotoActivity.SHOW_ALBUM, true)
        }
        // This request code is the one onActivityResult matches before reading the photo URL.
        startActivityForResult(intent, 1002)
    }

    /**
     * 初始化营业执照类型选项
     */
    private fun initLicenseTypeMap() {
        // Keys are the displayed labels, so the text of tvLicense can be looked up directly.
        licenseTypeMap.clear()
        licenseTypeMap[getString(R.string.common_license_type)] = 0
        licenseTypeMap[getString(R.string.multi_license_type)] = 1
    }

    /**
     * 显示营业执照选择弹窗
     */
    private fun showLicenseTypeDialog() {
        context?.let { c ->
            val licenseTypeList = mutableListOf<String>().apply {
                add(getString(R.string.common_license_type))
                add(getString(R.string.multi_license_type))
            }
            val oneLevelDialog = OneLevelDialog(c, getString(R.string.choose_license_type), licenseTypeList, selectedLicenseTypes)
            oneLevelDialog.show()
            oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(optionList: List<String>) {
                    // Only the first confirmed option is used, and the shared list is reset to
                    // that single entry so the next dialog opens with it selected.
                    tvLicense.text = optionList[0]
                    selectedLicenseTypes.clear()
                    selectedLicenseTypes.add(optionList[0])
                }
            })
        }
    }

    /**
     * 显示清空icon
     */
    private fun toggleClearIcon(editable: Editable, text: EditText?, view: ImageView?) {
        // The watcher calls this for both fields with the same Editable; comparing identity
        // ensures only the field that changed updates its clear icon.
        if (editable == text?.editableText) {
            view?.visibility = if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
        }
    }

    /**
     * 显示日期选择弹窗
     */
    private fun showDatePicker(view: TextView?) {
        var year = 2023
        var month = 3
        var day = 27
        // Falls back to the preset defaults when the helper returns null or fewer than three
        // parts.
        val yearMonth = DateUtil.splitTodayDateStr()
        try {
            if (yearMonth != null && yearMonth.size >= 3) {
                year = yearMonth[0].toInt()
                // DatePickerDialog months are zero-based, so a today string with month 5 opens the
                // picker on index 4.
                month = yearMonth[1].toInt() - 1
                day = yearMonth[2].toInt()
            }
        } catch (e: Throwable) {
            // If the year parses but the month throws, the parsed year is kept while month and day
            // keep their defaults.
            LogUtil.d("zzz", "$e")
        }
        context?.let { ctx ->
            DatePickerDialog(ctx, AlertDialog.THEME_HOLO_LIGHT, { _, y, m, d ->
                view?.text = SettleInHelper.formatDate(y, m, d)
            }, year, month, day).show()
        }
    }

    /**
     * 验证字段是否有内容
     */
    private fun isFieldFilled(view: TextView?): Boolean {
        if (view == null) return false
        // Characters at or below space are trimmed, so a field holding only spaces counts as
        // empty; the hint doubles as the error message.
        val text = view.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(view.hint)) {
                ToastUtil.showShort(view.hint.toString())
            }
            return false
        }
        return true
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            toggleClearIcon(s, edName, ivClearName)
            toggleClearIcon(s, edCreditCardNo, ivClearCreditCardNo)
        }
    }
    //endregion

    //region --- onActivityResult ---
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result must carry a Uri under one key, match request code 1002 and hold a string URL
        // under another key; resultCode is not consulted.
        if (data?.extras?.get("orcTakePhotoResult") is Uri) {
            if (requestCode == 1002) {
                data?.extras?.getString("licenseTakePhotoUrl")?.let { url ->
                    setLicenseImage(url)
                }
            }
        }
        // Called for every result, matched or not, so the base class still sees it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the new image, then asks the presenter to recognise it; the recognised fields come
     * back through onEnterpriseLoaded.
     */
    private fun setLicenseImage(imageUrl: String) {
        context?.let {
            Glide.with(it).load(imageUrl).into(ivPhotoContent)
            ivPhotoMark.visibility = View.GONE
            licenseImageUrl = imageUrl
        }
        (presenter as StagingOcrContract.StagingOcrPresenter?)?.loadEnterpriseLicense(imageUrl)
    }
    //endregion

    //region --- 数据交互接口 ---
    private fun saveFormToBean() {
        ocrCheckBean?.apply {
            companyName = edName.text.toString()
            unifiedSocialCode = edCreditCardNo.text.toString()
            // The label text is mapped back to a code: the common label gives 0 and the multi
            // label gives 1. Any other text gives null.
            busiLicenseType = licenseTypeMap[tvLicense.text.toString()]
            busiImageUrl = licenseImageUrl
            establishDateValid = tvEstablishDate.text.toString()
            businessTermValid = tvTermDate.text.toString()
        }
    }

    /**
     * A null bean sets every field to empty. The camera icon switches to its gray drawable once a
     * recognition result arrives.
     */
    override fun onEnterpriseLoaded(bean: LicenseOcrEnterpriseBean?) {
        edName.setText(bean?.companyName)
        edCreditCardNo.setText(bean?.unifiedSocialCode)
        ivTakePhoto.setImageResource(R.drawable.icon_orc_take_phone_gray)
        tvEstablishDate.text = bean?.establishDateValid
        tvTermDate.text = bean?.businessTermValid
    }

    override fun onBusinessInfoSaved() {
        // A fresh StagingOcrPresenter is built on each save just to send the gid report.
        val controller = StagingOcrPresenter(this)
        if (messageHandler == null) {
            // Created on the first save and reused afterwards. It posts on the main looper, so
            // the report runs on the main thread wherever the gid callback arrives.
            messageHandler = HandlerUtils.MyHandler(Looper.getMainLooper(), this)
        }
        // The callback may arrive on any thread, so the report is posted to the main-looper
        // handler rather than run inline.
        BrGidManager.trackEvent(BrEvent.BrEventTypeLend.key, object : GidCallback {
            override fun callback(gid: String) {
                messageHandler?.post {
                    // orderNo is read when the posted block runs, not when the event was tracked.
                    orderNo?.let { no ->
                        controller.reportOrderGid(this@StagingEnterpriseAuthActivity, gid, no)
                    }
                }
            }
        })
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Drops any report still queued, so it cannot run against a destroyed activity.
            messageHandler?.removeCallbacksAndMessages(null)
        } catch (e: Throwable) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Each lifecycle and key override wraps its super call with QAPM begin/end or
        // state-monitor calls and otherwise keeps the default behaviour.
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
}
