/*
 * Final step of the settle-in application. It shows the platform fees and certificate photo slots
 * that the presenter delivers through showFeeAndDatum, and it lets the user pick an invoice type,
 * a tax type and a tax rate. It commits or saves through
 * MerchantDatumContract.MerchantDatumPresenter, whose view interface reads the form back through
 * getMerchantInfo, getInvoiceType, getTaxType and getTaxRate. Dropdown labels are kept as plain
 * text in the TextViews and are mapped to integer codes only when read. Certificate photos come
 * back through onActivityResult and are matched to their slot through pendingCertImageView and the
 * view's tag.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.FeeCateBean
import com.dravobex.guizhu.bean.settle.FeeItemBean
import com.dravobex.guizhu.bean.settle.InvoiceTypeBean
import com.dravobex.guizhu.bean.settle.MerchantCertBean
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean
import com.dravobex.guizhu.bean.settle.TaxTypeBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.settleIn.component.ImageContentListener
import com.dravobex.guizhu.ui.settleIn.component.ImageContentView
import com.dravobex.guizhu.ui.settleIn.contract.MerchantDatumContract
import com.dravobex.guizhu.ui.settleIn.dialog.VerifyCodeDialogs
import com.dravobex.guizhu.ui.settleIn.presenter.MerchantDatumPresenterImpl
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.StepIndicatorUpdater
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * 提交
 */
class ApplySettleInCommitActivity : BaseFragmentActivity<BasePresenter<*>>(),
    View.OnClickListener,
    MerchantDatumContract.MerchantDatumView {

    //平台费部分
    private val platformContent: LinearLayout by lazy { findViewById(R.id.ll_platform_content) }
    /**
     * Divider shown together with platformContent, and only when at least one fee item arrives.
     */
    private val viewLine: View by lazy { findViewById(R.id.v_divider1) }
    private val commitButton: RoundTextView by lazy { findViewById(R.id.tv_commit) }

    //协议部分
    private val protocolText: TextView by lazy { findViewById(R.id.tv_protocol) }
    /**
     * Commit only goes ahead while this is checked. Its listener recolours commitButton to show
     * whether it is active.
     */
    private val protocolCheckBox: CheckBox by lazy { findViewById(R.id.ck_protocol) }

    /**
     * Read from the launching intent in initView and handed to the presenter through
     * getMerchantInfo.
     */
    private var merchantInfo: SettleMerchantInfoBean? = null
    private var invoiceTypeLayout: LinearLayout? = null
    private var invoiceTypeText: TextView? = null
    private var taxRateLayout: LinearLayout? = null
    private var taxTypeLayout: LinearLayout? = null
    private var taxTypeText: TextView? = null
    private var taxRateSubButton: ImageView? = null
    private var taxRateAddButton: ImageView? = null
    private var taxRateText: TextView? = null
    /**
     * Tax rate as a whole percent, held between 0 and 100 by the +/- buttons. It is shown as
     * "<n>%" in taxRateText and returned as a plain number string by getTaxRate.
     */
    private var taxRate = 0
    private var certContainer: LinearLayout? = null
    /**
     * Certificate slot waiting for a camera result. It is set just before
     * StagingOcrTakePhotoActivity starts and read in onActivityResult, so only the last requested
     * slot gets the photo.
     */
    private var pendingCertImageView: ImageContentView? = null
    private var saveButton: RoundTextView? = null
    private val verificationCodeDialog: VerifyCodeDialogs.VerifyCodeController by lazy {
        VerifyCodeDialogs.VerifyCodeController(this)
    }

    /**
     * Tracing starts before super.onCreate so the base class setup falls inside the measured
     * create span.
     */
    override fun onCreate(bundle: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun createPresenter(): MerchantDatumContract.MerchantDatumPresenter {
        return MerchantDatumPresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_commit
    }

    override fun initView() {
        initTitleBar()
        // Step 3 of the settle-in step indicator is marked, and readIntentExtras runs before any
        // presenter call can ask for merchantInfo.
        titleBar.setTitle(getString(R.string.apply_settle))

        //步骤
        StepIndicatorUpdater().updateStepIndicator(3, findViewById<View>(R.id.layout_head_step) as ViewGroup)
        //获取上一步数据
        readIntentExtras()

        invoiceTypeLayout = findViewById(R.id.layout_invoice_type)
        taxRateLayout = findViewById(R.id.layout_tax_rate)
        taxTypeLayout = findViewById(R.id.layout_tax_type)
        taxRateSubButton = findViewById(R.id.iv_tax_rate_sub)
        taxRateAddButton = findViewById(R.id.iv_tax_rate_add)
        taxRateText = findViewById(R.id.tv_tax_rate)
        invoiceTypeText = findViewById(R.id.tv_invoice_type)
        taxTypeText = findViewById(R.id.tv_tax_type)
        certContainer = findViewById(R.id.ll_cert_layout)
        saveButton = findViewById(R.id.tv_save)

        invoiceTypeLayout?.setOnClickListener(this)
        taxTypeLayout?.setOnClickListener(this)
        taxRateAddButton?.setOnClickListener(this)
        taxRateSubButton?.setOnClickListener(this)
        commitButton.setOnClickListener(this)
        saveButton!!.setOnClickListener(this)
        // Shows the starting rate "0%" until showFeeAndDatum replaces it with the stored rate.
        taxRateText?.text = "$taxRate%"

        //事件绑定
        bindListeners()
    }

    /**
     * 监听器绑定
     */
    private fun bindListeners() {

        //上一步按钮
        findViewById<View>(R.id.tv_last_step).setOnClickListener {
            closeActivity()
        }

        setupProtocolText()
        // Only the background colour changes here. The commit gate itself is the isChecked test in
        // onClick.
        protocolCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                commitButton.delegate.setBackgroundColor(Color.parseColor("#FE7E41"))
            } else {
                commitButton.delegate.setBackgroundColor(Color.parseColor("#CCCCCC"))
            }
        }
    }

    private fun readIntentExtras() {
        // Stays null if the extra is missing, and getMerchantInfo then returns null as well.
        merchantInfo = intent.getParcelableExtra(SettleInHelper.merchantInfoKey)
    }

    override fun getMerchantInfo(): SettleMerchantInfoBean? {
        return merchantInfo
    }

    /**
     * The presenter answers by calling showFeeAndDatum with the fee list and the stored datum.
     */
    override fun loadData() {
        (presenter as MerchantDatumContract.MerchantDatumPresenter?)?.loadAll()
    }

    private fun closeActivity() {
        finish()
    }

    override fun onClick(view: View?) {
        QAPMActionInstrumentation.onClickEventEnter(view, this)
        when (view?.id) {
            // A tap with the box unchecked does nothing at all, with no message shown.
            R.id.tv_commit -> if (protocolCheckBox.isChecked) {
                (presenter as MerchantDatumContract.MerchantDatumPresenter?)?.submitDatum()
            }

            R.id.tv_save -> (presenter as MerchantDatumContract.MerchantDatumPresenter?)?.saveDatum(false)
            R.id.layout_invoice_type -> showSelectDialog(
                "发票类型",
                InvoiceTypeBean.defaultInvoiceTypes,
                invoiceTypeText
            )

            R.id.layout_tax_type -> showSelectDialog(
                "纳税类型",
                TaxTypeBean.getDefaultTaxTypes(),
                taxTypeText
            )

            // The rate never goes below 0: tapping minus at 0 leaves it at 0 and just redraws
            // "0%".
            R.id.iv_tax_rate_sub -> {
                if (taxRate > 0) {
                    taxRate--
                }
                taxRateText?.text = "$taxRate%"
            }

            // The rate never goes above 100: at 100 the tap leaves "100%" unchanged.
            R.id.iv_tax_rate_add -> {
                if (taxRate < 100) {
                    taxRate++
                }
                taxRateText?.text = "$taxRate%"
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * Null datum fields fall back to 0, which the name helpers show as the "请选择" placeholder. The
     * tax rate is cut to an Int, so a stored rate becomes whole percent steps.
     */
    override fun showFeeAndDatum(fees: List<FeeItemBean>?, datum: SettleMerchantDatumBean?) {
        showPlatformFees(fees)
        showMerchantCerts(datum?.merchantCertUrlList)
        invoiceTypeText?.text = getInvoiceTypeName(datum?.invoiceType ?: 0)
        taxTypeText?.text = getTaxTypeName(datum?.taxType ?: 0)
        taxRate = datum?.taxRate?.toInt() ?: 0
        taxRateText?.text = "$taxRate%"
    }

    /**
     * 展示平台费
     */
    private fun showPlatformFees(feeItemBeans: List<FeeItemBean>?) {
        // Rows are appended without clearing platformContent first, so a second call adds
        // duplicate rows. A null or empty list leaves the section's layout visibility as it is.
        if (!feeItemBeans.isNullOrEmpty()) {
            platformContent.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE
            for (bean in feeItemBeans) {
                val view = layoutInflater
                    .inflate(R.layout.item_platform_service_fee, platformContent, false)
                val titleText = view.findViewById<TextView>(R.id.tv_title)
                val feeValue = view.findViewById<TextView>(R.id.tv_value)
                val rightArrow = view.findViewById<ImageView>(R.id.iv_right_arrow)
                titleText.text = bean.feeName
                // valueType "1" shows a plain text value. "2" hides the value and shows an arrow
                // that calls onFeeCategoriesLoaded with the item's categories. Any other value
                // keeps the row layout's own defaults.
                if (bean.valueType == "1") {
                    feeValue.text = bean.feeTextValue
                    feeValue.visibility = View.VISIBLE
                    rightArrow.visibility = View.GONE
                } else if (bean.valueType == "2") {
                    feeValue.visibility = View.GONE
                    rightArrow.visibility = View.VISIBLE
                    view.setOnClickListener { onFeeCategoriesLoaded(bean.feeCateValue) }
                }
                platformContent.addView(view)
            }
        }
    }

    /**
     * 加载证件集
     */
    private fun showMerchantCerts(certBeans: List<MerchantCertBean>?) {
        // A null list adds nothing. Like the fee rows, cert rows are appended and never cleared.
        if (certBeans == null) {
            return
        }
        for (bean in certBeans) {
            val view = layoutInflater.inflate(R.layout.item_merchant_cert, certContainer, false)
            val textView = view.findViewById<TextView>(R.id.tv_title)
            val contentView = view.findViewById<ImageContentView>(R.id.icv_cert_container)
            textView.text = bean.certName
            // Photos already stored on the bean are drawn back into the slot, so the view and
            // localCertUrlList start out in step.
            if (bean.localCertUrlList.isNotEmpty()) {
                for (url in bean.localCertUrlList) {
                    contentView.addImage(url)
                }
            }
            // The tag lets onActivityResult find which MerchantCertBean a returned photo belongs
            // to.
            contentView.tag = bean
            contentView.setOnContentListener(object : ImageContentListener {
                override fun onAddClicked(clickedView: ImageContentView) {
                    this@ApplySettleInCommitActivity.onCertImageRequested(clickedView, bean)
                }

                // Removing a photo in the view also drops its URL from the bean, so the list the
                // presenter reads matches what is on screen.
                override fun onImageRemoved(url: String?) {
                    bean.localCertUrlList.remove(url)
                }
            })
            certContainer?.addView(view)
        }
    }

    /**
     * Request code 1002 ties this launch to the branch in onActivityResult.
     */
    private fun onCertImageRequested(imageContentView: ImageContentView, bean: MerchantCertBean) {
        pendingCertImageView = imageContentView
        val intent = Intent(this, StagingOcrTakePhotoActivity::class.java)
        intent.putExtra(
            StagingOcrTakePhotoActivity.TAKE_PHOTO_TYPE,
            StagingOcrTakePhotoActivity.TAKE_LICENSE
        )
        startActivityForResult(intent, 1002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any result without a Uri under "orcTakePhotoResult" is ignored. A cancelled capture
        // therefore adds nothing.
        if (intent == null || intent.extras == null ||
            intent.extras!!["orcTakePhotoResult"] !is Uri
        ) {
            return
        }
        if (requestCode == 1002) {
            // The displayed and stored path comes from "orcTakePhotoUrl", not from the Uri that
            // was checked. A null path is passed to addImage but is not added to the bean.
            val url = intent.extras?.getString("orcTakePhotoUrl")
            pendingCertImageView?.addImage(url)
            // showMerchantCerts tags every ImageContentView with its MerchantCertBean. The pending
            // view is null when the activity was recreated, so the cast is a safe one.
            val bean = pendingCertImageView?.tag as? MerchantCertBean
            url?.also { bean?.localCertUrlList?.add(it) }
        }
    }

    /**
     * Copies the first confirmed choice into the target TextView. The result list must hold at
     * least one entry.
     */
    private class OneLevelDialogSelectListener internal constructor(private val view: TextView?) :
        OneLevelDialog.OnConfirmListener {
        override fun onConfirm(result: List<String>) {
            if (view != null) {
                view.text = result[0]
            }
        }
    }

    /**
     * The chosen string becomes the TextView text, and getInvoiceType or getTaxType later turn it
     * back into a code. A label the code mappings do not list therefore gives 0.
     */
    private fun showSelectDialog(title: String, result: List<String>, view: TextView?) {
        val dialog = OneLevelDialog(this, title, result)
        dialog.setOnConfirmListener(OneLevelDialogSelectListener(view))
        dialog.show()
    }

    /**
     * Maps the displayed label back to a code by exact text: "一般纳税人" gives 1, "小规模纳税人" gives 2,
     * and anything else, including the "请选择" placeholder, gives 0.
     */
    override fun getTaxType(): Int {
        return when (taxTypeText?.text) {
            "一般纳税人" -> { //一般纳税人
                1
            }

            "小规模纳税人" -> { //小规模纳税人
                2
            }

            else -> 0
        }
    }

    /**
     * Reverse of getInvoiceTypeName. For example, code 3 is shown as "增值税专用发票" and read back as 3,
     * while the placeholder reads back as 0.
     */
    override fun getInvoiceType(): Int {
        return when (invoiceTypeText?.text) {
            "普通发票" -> { //普通发票
                1
            }

            "增值税普通发票" -> { //增值税普通发票
                2
            }

            "增值税专用发票" -> { //增值税专用发票
                3
            }

            else -> 0
        }
    }

    /**
     * Sent without a percent sign. For example, a display of "6%" is returned as "6".
     */
    override fun getTaxRate(): String {
        return taxRate.toString()
    }

    /**
     * Opens the result screen with the given step and an empty second argument.
     */
    override fun setStep(step: Int) {
        ApplySettleInResultActivity.start(this, step, "")
    }

    /**
     * Both protocol names are linked inside one SpannableString built from the layout's label
     * text.
     */
    private fun setupProtocolText() {
        val text = protocolText.text.toString()
        val spannableString = SpannableString(text)
        setProtocolLink(text, resources.getString(R.string.protocol_CFCA), spannableString)
        setProtocolLink(text, resources.getString(R.string.protocol_personal), spannableString)
    }

    /**
     * protocolText must appear in text. indexOf returns -1 otherwise, which gives setSpan an
     * invalid range. The movement method is needed for ClickableSpan taps to reach onClick.
     */
    private fun setProtocolLink(text: String, protocolText: String, spannableString: SpannableString) {
        val start = text.indexOf(protocolText)
        spannableString.setSpan(
            ProtocolClickableSpan(), start, start + protocolText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this.protocolText.movementMethod = LinkMovementMethod.getInstance()
        this.protocolText.text = spannableString
    }

    private class ProtocolClickableSpan : ClickableSpan() {
        override fun onClick(view: View) {
            QAPMActionInstrumentation.onClickEventEnter(view, this)
            QAPMActionInstrumentation.onClickEventExit()
        }

        /**
         * Draws the linked names in the accent colour with no underline or shadow, so they stand
         * out from the rest of the sentence.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FE7E41")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /**
     * Codes other than 1 and 2, including the 0 fallback from showFeeAndDatum, show the "请选择"
     * placeholder.
     */
    private fun getTaxTypeName(type: Int): String {
        return when (type) {
            1 -> "一般纳税人"
            2 -> "小规模纳税人"
            else -> "请选择"
        }
    }

    private fun onFeeCategoriesLoaded(feeCategories: List<FeeCateBean>?) {

    }

    /**
     * Codes 1 to 3 match the labels recognised by getInvoiceType, so a stored value survives a
     * display and read-back round trip.
     */
    private fun getInvoiceTypeName(type: Int): String {
        return when (type) {
            1 -> "普通发票"
            2 -> "增值税普通发票"
            3 -> "增值税专用发票"
            else -> "请选择"
        }
    }

    /**
     * Builds a new MerchantDatumPresenterImpl on every call through createPresenter.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    /**
     * Records the key press before normal handling, and the return value is not changed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The restart, resume and start hooks wrap the super call so the tracing brackets the
     * framework's own lifecycle work.
     */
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

    /**
     * The stop is reported before super.onStop, and no end marker is recorded afterwards.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
