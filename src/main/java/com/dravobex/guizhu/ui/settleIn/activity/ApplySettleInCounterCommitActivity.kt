/*
 * Runs the last step of a settle-in application: it shows the merchant type, the platform fee rows
 * and the contract agreement line, then lets the user save or commit. Merchant info arrives as an
 * intent extra and reaches the presenter through getMerchantInfo. The presenter loads data and
 * calls back through the AccountView methods to fill the screen, to open an SMS verification
 * dialog with a countdown, and to move on to the result screen. selectedMerchantTypes is the
 * shared selection: showDatum refills it from loaded data, and the one-level dialog changes it.
 * Commit is refused while a visible agreement checkbox is unchecked.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.ContractInfo
import com.dravobex.guizhu.bean.settle.FeeCateBean
import com.dravobex.guizhu.bean.settle.FeeItemBean
import com.dravobex.guizhu.bean.settle.SettleAccountFlowBean
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.StepIndicatorUpdater
import com.dravobex.guizhu.ui.settleIn.contract.AccountContract
import com.dravobex.guizhu.ui.settleIn.dialog.VerifyCodeDialogs
import com.dravobex.guizhu.ui.settleIn.presenter.SettleDatumPresenter
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundView.RoundTextView

class ApplySettleInCounterCommitActivity : BaseFragmentActivity<AccountContract.AccountPresenter>(), View.OnClickListener, AccountContract.AccountView {

    /**
     * These views are resolved lazily on first access, so they must not be touched before the base
     * class has set the content view.
     */
    private val llPlatformContent: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_platform_content) }
    private val tvSave: RoundTextView by lazy { findViewById<RoundTextView>(R.id.tv_save) }
    private val tvCommit: RoundTextView by lazy { findViewById<RoundTextView>(R.id.tv_commit) }
    private val tvProtocol: TextView by lazy { findViewById<TextView>(R.id.tv_protocol) }
    private val ckProtocol: CheckBox by lazy { findViewById<CheckBox>(R.id.ck_protocol) }

    /**
     * Created lazily with this activity as owner; showAccountFlow, onSubmitted and onFinished all
     * act on this one instance.
     */
    private val mSettleVerificationCodeDialog: VerifyCodeDialogs.VerifyCodeController by lazy {
        VerifyCodeDialogs.VerifyCodeController(this)
    }
    /**
     * Filled from the intent in initView and stays null if the extra is absent; the presenter
     * reads it through getMerchantInfo.
     */
    private var merchantInfo: SettleMerchantInfoBean? = null
    private var layoutMerchant: LinearLayout? = null
    private var tvMerchant: TextView? = null
    /**
     * Holds at most one label, because both showDatum and the dialog's confirm clear it before
     * adding. It is also handed to OneLevelDialog as the current selection.
     */
    val selectedMerchantTypes: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
    }

    override fun createPresenter(): AccountContract.AccountPresenter {
        return SettleDatumPresenter(this)
    }

    /**
     * Marks step 3 in the header step indicator, reads the intent extras and wires the click
     * listeners. The save button is looked up again by id rather than through tvSave.
     */
    override fun initView() {
        showLoadingDialog()
        titleBar.setTitle(getString(R.string.apply_settle))
        val stepUpdater = StepIndicatorUpdater()
        val stepLayout = findViewById<ViewGroup>(R.id.layout_head_step)
        stepUpdater.updateStepIndicator(3, stepLayout)

        readIntentExtras()

        layoutMerchant = findViewById(R.id.layout_merchant)
        layoutMerchant?.setOnClickListener(this)
        tvMerchant = findViewById(R.id.tv_merchant)
        tvCommit.setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener(this)
        bindLastStepClick()
    }

    private fun bindLastStepClick() {
        findViewById<View>(R.id.tv_last_step).setOnClickListener {
            closeActivity()
        }
    }

    private fun readIntentExtras() {
        merchantInfo = intent.getParcelableExtra(SettleInHelper.merchantInfoKey)
    }

    private fun closeActivity() {
        finish()
    }

    override fun getMerchantInfo(): SettleMerchantInfoBean? {
        return merchantInfo
    }

    /**
     * Sets the default merchant-type label right away; showDatum sets it again once the presenter
     * delivers data.
     */
    override fun initData() {
        presenter?.loadData()
        tvMerchant?.text = "柜主"
    }

    /**
     * Does nothing unless both the bean and its mobile are non-null. The resend action calls
     * sendSms. The confirm action passes the entered code and the bank number after
     * FormatUtil.trimAllStr. The countdown starts as soon as the dialog is shown.
     */
    override fun showAccountFlow(bean: SettleAccountFlowBean?) {
        bean?.let {
            it.mobile?.let { mobile ->
                mSettleVerificationCodeDialog.showVerifyDialog(mobile, {
                    presenter?.sendSms()
                }, { code, _ ->
                    presenter?.verifySmsCode(code, FormatUtil.trimAllStr(it.bankNo))
                })
                mSettleVerificationCodeDialog.startCountDown()
            }
        }
    }

    /**
     * Restarts the dialog countdown, while onFinished below closes the dialog.
     */
    override fun onSubmitted() {
        mSettleVerificationCodeDialog.startCountDown()
    }

    override fun onFinished() {
        mSettleVerificationCodeDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_merchant -> {
                showOneLevelDialog("商户类型", listOf("柜主"), tvMerchant)
            }
            R.id.tv_save -> {
                presenter?.save(false)
            }
            R.id.tv_commit -> {
                // Agreement is only required when the checkbox is visible, which happens when
                // showContracts got a non-empty list. With no contracts, commit goes straight to
                // the presenter.
                if (ckProtocol.visibility == View.VISIBLE && !ckProtocol.isChecked) {
                    ToastUtil.showResShort(R.string.read_and_agree_protocol)
                    return
                }
                presenter?.commit()
            }
        }
    }

    /**
     * A null or empty list leaves the container untouched. Each item inflates one row: valueType
     * "1" shows the text value and hides the arrow, and "2" hides the text, shows the arrow and
     * makes the row clickable. Any other value leaves the row as inflated. Rows are appended, so
     * each call adds to the rows already present.
     */
    override fun showFeeList(list: List<FeeItemBean>?) {
        if (!list.isNullOrEmpty()) {
            llPlatformContent.visibility = View.VISIBLE
            list.forEach { item ->
                val view = layoutInflater.inflate(R.layout.item_platform_service_fee, llPlatformContent, false)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvContent = view.findViewById<TextView>(R.id.tv_value)
                val rightArrow = view.findViewById<ImageView>(R.id.iv_right_arrow)
                tvTitle.text = item.feeName
                if (item.valueType == "1") {
                    tvContent.text = item.feeTextValue
                    tvContent.visibility = View.VISIBLE
                    rightArrow.visibility = View.GONE
                } else if (item.valueType == "2") {
                    tvContent.visibility = View.GONE
                    rightArrow.visibility = View.VISIBLE
                    view.setOnClickListener { handleFeeCategories(item.feeCateValue) }
                }
                llPlatformContent.addView(view)
            }
        }
    }

    private fun handleFeeCategories(list: List<FeeCateBean>?) {
    }

    /**
     * Starts from the default label and an empty selection, then adds the label only when
     * merchantClassify equals "1". TextUtils.equals returns false for a null value instead of
     * throwing.
     */
    override fun showDatum(bean: SettleMerchantDatumBean?) {
        tvMerchant?.text = "柜主"
        selectedMerchantTypes.clear()
        
        if (bean != null && TextUtils.equals(bean.merchantClassify, "1")) {
            tvMerchant?.text = "柜主"
            selectedMerchantTypes.add("柜主")
        }
    }

    /**
     * The confirm callback keeps only the first entry of the confirmed selection and copies it
     * into both the shared list and the given TextView.
     */
    private fun showOneLevelDialog(title: String, dataList: List<String>, tv: TextView?) {
        val dialog = OneLevelDialog(this, title, dataList, selectedMerchantTypes)
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                selectedMerchantTypes.clear()
                selectedMerchantTypes.add(selected[0])
                tv?.text = selected[0]
            }
        })
        dialog.show()
    }

    /**
     * Opens the result screen with the presenter's step and an empty string as the third argument.
     */
    override fun setStep(step: Int) {
        ApplySettleInResultActivity.start(this, step, "")
    }

    override fun showContracts(list: MutableList<ContractInfo>?) {
        if (list.isNullOrEmpty()) {
            ckProtocol.visibility = View.GONE
            tvProtocol.visibility = View.GONE
        } else {
            renderContracts(list)
        }
    }

    /**
     * Builds the prefix followed by each template name wrapped in book-title marks. For example,
     * templates A and B give the prefix plus 《A》《B》, and each bracketed name then gets its own
     * clickable span. LinkMovementMethod is needed for those spans to receive taps.
     */
    private fun renderContracts(list: MutableList<ContractInfo>) {
        ckProtocol.visibility = View.VISIBLE
        tvProtocol.visibility = View.VISIBLE
        var content = "已阅读并同意"
        for (info in list) {
            info.nameWithBookMark = "《${info.templateName}》"
            content = content.plus(info.nameWithBookMark)
        }
        val spannableString = SpannableString(content)
        for (info in list) {
            highlightContract(content, info, spannableString)
        }
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.text = spannableString
    }

    /**
     * indexOf returns the first match, so if two contracts share a template name, both spans land
     * on the first occurrence. The names always occur in content, because renderContracts built it
     * from them.
     */
    private fun highlightContract(content: String, info: ContractInfo, spannableString: SpannableString) {
        val startIndex = content.indexOf(info.nameWithBookMark, 0)
        Log.i("mt_clickProtocol", startIndex.toString() + ",clickProtocol: " + info.nameWithBookMark)
        spannableString.setSpan(
            ContractClickSpan(info),
            startIndex,
            startIndex + info.nameWithBookMark.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * A tap navigates through ARouter to the "webView" route, passing appPdfUrl with this
     * contract's templateUrl appended.
     */
    class ContractClickSpan internal constructor(private val info: ContractInfo) : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.appPdfUrl + info.templateUrl)
                .navigation()
        }

        /**
         * Draws the contract name in a fixed color with no underline and no shadow, overriding the
         * default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FE7E41")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    /**
     * Returned to the base class, which inflates this layout before the lazy views above are read.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_counter_commit
    }
}
