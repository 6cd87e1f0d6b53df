/*
 * Shows a payment-proof form for one order, pre-fills it from server data, and uploads the
 * finished proof. The launching intent carries a JSON string under "stageUploadParams" that
 * supplies the order fields and decides whether the form is editable. loadData asks the presenter
 * for any saved proof, and showProve fills the fields and the photo list. The commit button checks
 * the fields and photos, copies them into proveBean and hands that bean to the presenter.
 * openResultPage opens the result web page and finishes the screen. uploadUrls is shared with
 * photoAdapter, and a "EmptyUrl" entry in it stands for the add-photo tile.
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.DateUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.HandlerUtils
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.google.gson.Gson
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.QapmMonitor
import com.dravobex.guizhu.bean.StagingPayH5Bean
import com.dravobex.guizhu.bean.UploadProveBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.staging.adapter.UploadPhotoAdapter
import com.dravobex.guizhu.ui.staging.presenter.CorporatePayPresenter
import com.dravobex.guizhu.ui.staging.contract.UploadProveContract
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import org.json.JSONObject

/**
 * 企业还款凭证
 */
class StagingPayProveActivity : BaseFragmentActivity<BasePresenter<*>>(),
    HandlerUtils.OnHandlerReceiveMessageListener, UploadProveContract.UploadProveView {

    /**
     * Each call builds a new CorporatePayPresenter through createPresenter and casts it to
     * BasePresenter.
     */
    fun getPresenter(): BasePresenter<*> = createPresenter() as BasePresenter<*>

    override fun createPresenter(): UploadProveContract.UploadProvePresenter {
        return CorporatePayPresenter(this)
    }

    /**
     * Runs on the main looper. openResultPage posts navigation and a delayed finish to it, and
     * onDestroy clears both.
     */
    private var handler: Handler? = null

    /**
     * Built by deserializing the same intent JSON a second time with Gson. Only its points value
     * is used, when fillUploadBean copies it.
     */
    private var h5Bean: StagingPayH5Bean? = null
    private var newReq = 0
    private var context: Context? = null

    /**
     * The views are looked up lazily, so findViewById only runs on first access, after the layout
     * is in place.
     */
    private val payNameView by lazy { findViewById<TextView>(R.id.tv_pay_subject) }
    private val bankNoEdit by lazy { findViewById<EditText>(R.id.ed_bank_card_no) }
    private val clearBankNoIcon by lazy { findViewById<ImageView>(R.id.iv_clear_bank_card_no) }
    private val proveCodeEdit by lazy { findViewById<EditText>(R.id.ed_prove_code) }
    private val clearProveCodeIcon by lazy { findViewById<ImageView>(R.id.iv_clear_prove_code) }
    private val payDateView by lazy { findViewById<TextView>(R.id.tv_pay_date) }
    private val desEdit by lazy { findViewById<EditText>(R.id.ed_des) }
    private val desCountView by lazy { findViewById<TextView>(R.id.tv_des_count) }
    private val commitButton by lazy { findViewById<RoundTextView>(R.id.tv_commit_pay_prove) }

    /**
     * The same list instance is given to photoAdapter below, so every change here must be followed
     * by notifyDataSetChanged. When the form is editable and holds fewer than 9 entries, a single
     * "EmptyUrl" entry is kept at the end as the add tile.
     */
    private val uploadUrls = mutableListOf<String>()
    private val uploadRecycler by lazy { findViewById<RecyclerView>(R.id.rv_upload) }
    private val editLayout by lazy { findViewById<ConstraintLayout>(R.id.layout_all_edit) }
    private val photoAdapter = UploadPhotoAdapter(uploadUrls)

    /**
     * showProve replaces this bean with the server's bean. The upload therefore sends that loaded
     * object, with the form values written over it in fillUploadBean.
     */
    private var proveBean = UploadProveBean()
    private var orderNo = ""
    private var canEdit = 0
    private var resultUrl = ""
    /**
     * The default of 1 holds only until parsing succeeds. optInt returns 0 when the key is
     * missing, so a missing key ends up as 0, not 1.
     */
    private var orderType = 1
    private var payName = ""
    private var payCorporateBankNum = ""
    private var payAmount = 0.0

    private var formValid = false

    /**
     * A single watcher is shared by three EditTexts. Each helper compares s by identity with a
     * field's editableText, so only the helper for the edited field acts.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateClearIcon(s, bankNoEdit, clearBankNoIcon)
            updateClearIcon(s, proveCodeEdit, clearProveCodeIcon)
            updateDesCount(s, desEdit)
            checkFormValid()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)

        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)

        // handlerMessage is empty, so only the runnables posted by openResultPage have any effect.
        handler = HandlerUtils.MyHandler(Looper.getMainLooper(), this)
        QapmMonitor.startScene("upload_pay_prove")
        QAPMAppInstrumentation.activityCreateEndIns()

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Drops the pending delayed finish and navigation posted by openResultPage so they
            // cannot run after destruction.
            handler?.removeCallbacksAndMessages(null)
        } catch (e: Throwable) {
        }
        QapmMonitor.stopScene("upload_pay_prove")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_prove_upload
    }

    /**
     * parseIntentParams must run before setupUploadList. The deletable flag and the placeholder
     * tile depend on canEdit, which is read from the intent.
     */
    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.upload_pay_prove))
        bindListeners()
        parseIntentParams()
        setupUploadList()
    }

    /**
     * Loads any existing proof for this order. The result is shown through showProve.
     */
    override fun loadData() {
        (presenter as UploadProveContract.UploadProvePresenter?)?.loadProve(orderNo, newReq, orderType)
    }

    /**
     * If the extra is missing or is not valid JSON, the failure is only logged. canEdit then stays
     * 0, so the photo list is read-only, and applyEditMode is skipped. Example: with
     * {"canEdit":1,"payAmount":120.5,"payName":"X"}, payAmount becomes 120.5 and payName becomes
     * "X". Without "payAmount", payName keeps "".
     */
    private fun parseIntentParams() {
        intent.getStringExtra("stageUploadParams").let {
            try {
                JSONObject(it).apply {
                    orderNo = optString("orderNo")
                    resultUrl = optString("resultUrl")
                    canEdit = optInt("canEdit")
                    newReq = optInt("newReq")
                    orderType = optInt("orderType")
                    // optDouble returns NaN when "payAmount" is absent or not numeric. NaN marks
                    // that the amount, payer name and bank number must come from the server
                    // response in showProve instead.
                    payAmount = optDouble("payAmount")
                    if (!payAmount.isNaN()) {
                        payName = optString("payName")
                        payCorporateBankNum = optString("payCorporateBankNum")
                    }
                }

                applyEditMode()

                // This runs after applyEditMode, so a Gson failure here does not prevent the edit
                // mode from being applied.
                h5Bean = Gson().fromJson(it, StagingPayH5Bean::class.java)
            } catch (e: Throwable) {
                LoggerUtil.log("zzz", "e$e")
            }
        }
    }

    /**
     * In read-only mode, WalletHelper.disableViews handles the edit layout. The commit button and
     * clear icons are hidden, and the field drawables are removed. In editable mode, only the
     * commit button is shown.
     */
    private fun applyEditMode() {
        if (isEditable()) {
            commitButton.visibility = View.VISIBLE
        } else {
            WalletHelper.disableViews(editLayout)
            commitButton.visibility = View.GONE
            clearBankNoIcon.visibility = View.GONE
            clearProveCodeIcon.visibility = View.GONE
            bankNoEdit.setCompoundDrawables(null, null, null, null)
            payDateView.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * On commit, the checks run in a fixed order: payer, bank number, proof code, date, then
     * photos. The first failure shows a toast and stops the commit. For the three inputs, the
     * toast text comes from the view's hint.
     */
    private fun bindListeners() {
        desEdit.addTextChangedListener(textWatcher)
        bankNoEdit.addTextChangedListener(textWatcher)
        clearBankNoIcon.setOnClickListener {
            bankNoEdit.setText("")
            clearBankNoIcon.visibility = View.GONE
        }

        proveCodeEdit.addTextChangedListener(textWatcher)
        clearProveCodeIcon.setOnClickListener {
            proveCodeEdit.setText("")
            clearProveCodeIcon.visibility = View.GONE
        }
        payDateView.setOnClickListener {
            showDatePicker(payDateView)
        }
        commitButton.setOnClickListener {
            if (!checkNotBlank(payNameView)) {

                ToastUtil.showShort("付款方不可为空")
                return@setOnClickListener
            }
            if (!checkNotBlank(bankNoEdit)) {
                return@setOnClickListener
            }
            if (!checkNotBlank(proveCodeEdit)) {
                return@setOnClickListener
            }
            if (!checkNotBlank(payDateView)) {
                return@setOnClickListener
            }
            if (noProvePhoto()) {
                ToastUtil.showShort("请上传资金凭证号")
                return@setOnClickListener
            }

            //上传信息
            fillUploadBean()
            (presenter as UploadProveContract.UploadProvePresenter?)?.uploadProve(proveBean)
        }

    }

    /**
     * Uses a 3-column grid. Tapping a tile does anything only in editable mode, and only on the
     * placeholder tile, where it opens the camera. Taps on real photos do nothing here.
     */
    private fun setupUploadList() {
        uploadRecycler.layoutManager = GridLayoutManager(this, 3)
        uploadRecycler.adapter = photoAdapter
        photoAdapter.setDeletable(isEditable())

        if (uploadUrls.isEmpty() && isEditable()) {
            uploadUrls.add("EmptyUrl")
        }

        photoAdapter.setPhotoClickListener(object : UploadPhotoAdapter.OnPhotoClickListener {
            override fun onPhotoClick(position: Int, url: String?) {
                if (!isEditable()) {
                    return
                }
                if (url != null) {
                    if (photoAdapter.isPlaceholder(url)) {
                        openTakePhoto()
                    }
                }
            }
        })
    }

    /**
     * Request code 1002 is the one that onActivityResult accepts.
     */
    private fun openTakePhoto() {
        val intent = Intent(context, TakePhotoActivity::class.java).apply {
            putExtra(TakePhotoActivity.SHOW_ALBUM, true)
        }
        startActivityForResult(intent, 1002)
    }


    /**
     * The icon is visible only in editable mode when the field text is not empty. It is hidden in
     * every other case.
     */
    private fun updateClearIcon(s: Editable?, editText: EditText?, icon: ImageView?) {
        if (s === editText?.editableText) {
            if (isEditable()) {
                icon?.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            } else {
                icon?.visibility = View.GONE
            }
        }
    }

    /**
     * Lengths above 100 leave the counter unchanged. For example, pasting up to 150 characters
     * from 40 keeps "40/100" on screen.
     */
    private fun updateDesCount(s: Editable?, editText: EditText?) {
        if (s === editText?.editableText) {
            val length = s.toString().length
            if (length <= 100) {
                desCountView.text = "$length/100"
            }
        }
    }

    /**
     * True only when the trimmed bank number, proof code and date are all non-empty. Picking a
     * date does not trigger the text watcher, so the value is next recomputed on a text edit, a
     * photo add or showProve.
     */
    private fun checkFormValid() {
        formValid = !TextUtils.isEmpty(bankNoEdit.text.toString().trim()) && !TextUtils.isEmpty(
            proveCodeEdit.text.toString().trim()
        ) && !TextUtils.isEmpty(payDateView.text.toString().trim())
    }

    /**
     * A null view or text made only of spaces counts as blank. A non-empty hint is then shown as
     * the toast message.
     */
    private fun checkNotBlank(view: TextView?): Boolean {
        if (view == null) {
            return false
        }
        val text = view.text.toString()

        if (TextUtils.isEmpty(text.trim())) {
            if (!TextUtils.isEmpty(view.hint)) {
                ToastUtil.showShort(view.hint.toString())
            }
            return false
        }
        return true
    }

    /**
     * A result is taken only for request 1002, and only when the extras hold a Uri under
     * "orcTakePhotoResult". The photo URL is then read as a string under "licenseTakePhotoUrl".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            //监听拍照回调有结果
            if (it.extras != null && it.extras!!["orcTakePhotoResult"] is Uri && requestCode == 1002) {
                val result = data.extras?.getString("licenseTakePhotoUrl")
                if (result != null) {
                    addUploadedUrl(result)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The preset values are used when DateUtil returns null, returns fewer than 3 parts, or the
     * parts are not numeric. The month is reduced by 1 because DatePickerDialog months start at 0,
     * so a parsed month "05" becomes 4. The listener passes the picker's zero-based m to
     * SettleInHelper.formatDate unchanged.
     */
    private fun showDatePicker(view: TextView?) {
        var year = 2023
        var month = 3
        var date = 27

        val todayDate = DateUtil.splitTodayDateStr()
        if (todayDate != null) {
            try {
                if (todayDate.size >= 3) {
                    year = todayDate[0].toInt()
                    month = todayDate[1].toInt() - 1
                    date = todayDate[2].toInt()
                }
            } catch (e: Throwable) {
                LogUtil.d("zzz", "$e")
            }
        }

        context?.run {
            DatePickerDialog(
                this,
                AlertDialog.THEME_HOLO_LIGHT,
                { datePicker, y, m, d ->
                    view?.text = SettleInHelper.formatDate(y, m, d)
                },
                year,
                month,
                date
            ).show()
        }
    }


    /**
     * The loop joins the non-placeholder URLs with commas. A comma is added only when the next
     * entry is not the placeholder. For example, ["a","b","EmptyUrl"] gives "a,b", and an empty
     * list gives "". payAmount is sent as NaN when neither the intent nor the server supplied one.
     */
    private fun fillUploadBean() {
        proveBean.payCorporateBankNum = FormatUtil.trimAllStr(bankNoEdit.text.toString())
        proveBean.corporateBankStatement = proveCodeEdit.text.toString()
        proveBean.payTime = payDateView.text.toString()
        proveBean.remark = desEdit.text.toString()

        val builder = StringBuilder()
        val size = uploadUrls.size
        var index = 0
        while (size > 0) {
            if (!TextUtils.equals(uploadUrls[index], "EmptyUrl")) {
                builder.append(uploadUrls[index])
                if (index + 1 < uploadUrls.size) {
                    if (!TextUtils.equals(
                            uploadUrls[index + 1],
                            "EmptyUrl"
                        )
                    ) {
                        builder.append(",")
                    }
                }
            }
            index++
            if (index >= size) {
                break
            }
        }
        proveBean.corporatePayProve = builder.toString()

        proveBean.orderNo = orderNo
        proveBean.orderType = orderType
        proveBean.payAmount = payAmount
        proveBean.payName = payNameView.text.toString()
        h5Bean?.run {
            proveBean.points = this.points
        }
    }


    /**
     * True when the list is empty or holds only the placeholder.
     */
    private fun noProvePhoto(): Boolean {
        return uploadUrls.isEmpty() || (uploadUrls.size == 1 && uploadUrls.contains("EmptyUrl"))
    }

    /**
     * This swaps the placeholder for the new URL and appends a new placeholder while there are
     * fewer than 9 entries. For example, 8 photos plus the placeholder become 9 photos and no
     * placeholder, which caps the grid at 9. If no placeholder is present, the URL is not added.
     */
    private fun addUploadedUrl(url: String) {
        context?.let {
            if (uploadUrls.contains("EmptyUrl")) {
                uploadUrls.remove("EmptyUrl")
                uploadUrls.add(url)
                if (uploadUrls.size < 9 && isEditable()) {
                    uploadUrls.add("EmptyUrl")
                }
            }
            photoAdapter.notifyDataSetChanged()
        }
        checkFormValid()
    }

    /**
     * A payTime of 10 or more characters is cut to its first 10 characters. When the intent had no
     * amount (NaN), the amount, payer, bank number and order type are copied from the server. For
     * orderType 2, the payer and bank number shown are the activity's values. Otherwise they come
     * from the server bean. Calling setText fires the text watcher, so the clear icons and counter
     * update as well.
     */
    override fun showProve(bean: UploadProveBean?) {
        bean?.run {
            proveBean = this

            if ((this.payTime?.length ?: 0) >= 10) {
                this.payTime = this.payTime?.subSequence(0, 10).toString()
            }

            if (this@StagingPayProveActivity.payAmount.isNaN()) {
                this.payAmount?.run { this@StagingPayProveActivity.payAmount = this.toDouble() }
                this.payName?.let { this@StagingPayProveActivity.payName = it }
                this.payCorporateBankNum?.let { this@StagingPayProveActivity.payCorporateBankNum = it }
                this.orderType?.let {
                    this@StagingPayProveActivity.orderType = it
                }
            }

            if (this@StagingPayProveActivity.orderType == 2) {
                payNameView.text = this@StagingPayProveActivity.payName
                bankNoEdit.setText(this@StagingPayProveActivity.payCorporateBankNum)
            } else {
                payNameView.text = this.payName
                bankNoEdit.setText(this.payCorporateBankNum)
            }
            proveCodeEdit.setText(this.corporateBankStatement)
            payDateView.text = this.payTime
            desEdit.setText(this.remark)

            // When the server sends no proof string, the current list, including any placeholder,
            // is kept. A trailing comma, as in "a,b,", yields one empty entry, which is removed.
            val proveUrls = this.corporatePayProve
            if (proveUrls != null) {
                uploadUrls.clear()
                if (proveUrls.contains(",")) {
                    proveUrls.split(",").forEach { uploadUrls.add(it) }
                } else {
                    uploadUrls.add(proveUrls)
                }

                if (uploadUrls.contains("")) {
                    uploadUrls.remove("")
                }
                if (uploadUrls.size < 9 && !uploadUrls.contains("EmptyUrl") && isEditable()) {
                    uploadUrls.add("EmptyUrl")
                }
            }

            photoAdapter.notifyDataSetChanged()
            checkFormValid()
        }
    }

    /**
     * The last character of the base URL is dropped whenever resultUrl starts with "/". The screen
     * then finishes 3000 ms after the navigation is posted.
     */
    override fun openResultPage() {
        handler?.post {
            var baseUrl = UrlConfig.h5BaseUrl
            // avoid a doubled slash between the base url and the result path
            if (resultUrl.startsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length - 1)
            }
            ARouter.getInstance().build("webView")
                .withString("url", baseUrl + resultUrl).navigation()
        }

        handler?.postDelayed({
            finish()
        }, 3000)
    }

    /**
     * Only a canEdit value of exactly 1 makes the form editable.
     */
    private fun isEditable(): Boolean {
        return canEdit == 1
    }

    override fun handlerMessage(msg: Message) {
    }

    /**
     * The lifecycle overrides below report to QAPM. The begin and end calls are placed around each
     * super call, so QAPM brackets the framework's own work.
     */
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

}
