/*
 * Runs an account-opening form for non-personal merchants: it collects business-license data, ID
 * photos of the legal person and bank details, checks them and sends them through the presenter.
 * initData reads businessType and the flags from the intent, wires each section, then asks the
 * presenter for the saved account detail. Presenter callbacks such as showAccountUpdate,
 * showBankCard and showOpenResponse write results back into the views and move the flow on. Photo
 * pickers report back through onActivityResult, keyed by the companion's request codes, and store
 * upload URLs in fields that validation and the fill methods read later. accountDetail is the
 * shared model those fill methods change before it goes to the presenter, and ckPublic decides
 * whether the bank account counts as corporate.
 */
package com.dravobex.guizhu.ui.wallet.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.QapmMonitor
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.wallet.OpenWalletAccountBean
import com.dravobex.guizhu.bean.wallet.WalletAccountDetailBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.wallet.account.AccountDetailContract
import com.dravobex.guizhu.ui.wallet.presenter.WalletAccountPresenter
import com.dravobex.guizhu.ui.wallet.view.OpenAccountProtocolView
import com.dravobex.guizhu.ui.wallet.view.OpenAccountStepView
import com.dravobex.guizhu.ui.wallet.view.VerificationCodeController
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.dravobex.guizhu.utils.text.checkEmpty
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * Serves as the view of the account-detail contract; the presenter from newPresenter is cast to
 * the contract's presenter type at every call site.
 */
class OpenAccountEnterpriseActivity : BaseFragmentActivity<BasePresenter<*>>(), AccountDetailContract.AccountDetailView {

    /**
     * Holds the outcome of the last validateInput run. submitAccount narrows it further with the
     * certificate and entrust checks and reads it only there.
     */
    private var validInput = false
    /**
     * Upload URLs of the face-side and back-side ID photos; uploadCardPhotos sends nothing to OCR
     * until both are non-empty.
     */
    private var frontUrl: String? = null
    private var obverseUrl: String? = null
    /**
     * Set to an empty string when its clear button is tapped, which makes openTakePhoto open the
     * picker again instead of a preview.
     */
    private var openBankCertUrl: String? = null
    private var entrustUrl: String? = null
    /**
     * Set by showEntrustInfo from the server flag. When true, submitAccount requires entrustUrl
     * and fillBankFromInput copies it into accountDetail.
     */
    private var hasLegalEntrust = false
    private var blackColor: Int = 0
    private var businessLicenseUrl: String? = null
    /**
     * Read from the intent with -1 as default. Value 3 locks the form to a corporate account, and
     * value 2 lets the private and public boxes switch the bank layout.
     */
    private var businessType = 0
    /**
     * When true, the merchant-type switch row is shown and the flag is passed on to whichever
     * activity onMerchantTypeSelected starts.
     */
    private var switchBusinessType = false
    private var cardSide = 0   //0 正面 1 反面

    /**
     * Set to the activity itself in onCreate before super.onCreate. Glide loads, photo intents and
     * the license dialog use it, and they skip their work if it is null.
     */
    private var hostContext: Context? = null

    /**
     * Each view is found on first use, so none of these may be read before the layout from
     * getLayoutId is in place; a missing id would fail the non-null type.
     */
    private val ckPrivate: CheckBox by lazy { findViewById(R.id.ck_private) }
    private val ckPublic: CheckBox by lazy { findViewById(R.id.ck_public) }
    private val ivFaceContent: RoundedImageView by lazy { findViewById(R.id.iv_face_content) }
    private val ivFaceMark: ImageView by lazy { findViewById(R.id.iv_face_mark) }
    private val tvFaceHint: TextView by lazy { findViewById(R.id.tv_card_face_hint) }
    private val ivBackContent: RoundedImageView by lazy { findViewById(R.id.iv_back_content) }
    private val ivBackMark: ImageView by lazy { findViewById(R.id.iv_back_mark) }
    private val tvBackHint: TextView by lazy { findViewById(R.id.tv_card_back_hint) }
    /**
     * Set by validateInput only when businessType is not 3, and always true for a corporate
     * account, whose reserved phone is not checked.
     */
    private var phoneValid = true
    private val edName: EditText by lazy { findViewById(R.id.ed_ocr_name) }
    private val edIdCardNo: EditText by lazy { findViewById(R.id.ed_ocr_id_no) }
    private val ivClearName: ImageView by lazy { findViewById(R.id.iv_clear_name) }
    private val ivClearPhone: ImageView by lazy { findViewById(R.id.iv_clear_phone) }
    private val ivClearIdCardNo: ImageView by lazy { findViewById(R.id.iv_clear_id_no) }
    private val tvOpenBank: TextView by lazy { findViewById(R.id.tv_open_bank) }
    private val edBankCardNo: EditText by lazy { findViewById(R.id.ed_bank_card_no) }
    private val layoutPhoneLeftBank: LinearLayout by lazy { findViewById(R.id.layout_phone_left_bank) }
    private val layoutSubBank: LinearLayout by lazy { findViewById(R.id.layout_sub_bank) }
    private val edPhoneLeftBank: EditText by lazy { findViewById(R.id.ed_phone_left_bank) }
    private val edBranchBank: EditText by lazy { findViewById(R.id.ed_branch_bank) }
    private val verificationCodeDialog: VerificationCodeController by lazy { VerificationCodeController(this) }
    private val ivClearBankAccount: ImageView by lazy { findViewById(R.id.iv_clear_bank_account) }
    private val ivClearPhoneLeftBank: ImageView by lazy { findViewById(R.id.iv_clear_phone_left_bank) }
    private val ivClearBranchBank: ImageView by lazy { findViewById(R.id.iv_clear_branch_bank) }
    /**
     * NONE drops lazy's locking, so these three views must only be read from a single thread.
     */
    private val llOpenBankCert: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.ll_open_bank_cert) }
    private val ivUploadOpenBankCert: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.iv_upload_open_bank_cert) }
    private val ivClearOpenBankCert: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.iv_clear_open_bank_cert) }
    private val tvSubjectType: TextView by lazy { findViewById(R.id.tv_subject_name) }
    private val layoutsSwitchMerchant: View by lazy { findViewById(R.id.switch_merchant) }
    private val tvEnterpriseName: TextView by lazy { findViewById(R.id.tv_enterprise_name) }
    private val edEnterpriseName: EditText by lazy { findViewById(R.id.ed_enterprise_name) }
    private val tvLicense: TextView by lazy { findViewById(R.id.tv_license) }
    private val edCreditCode: EditText by lazy { findViewById(R.id.ed_credit_code) }

    private val ivBusinessLicense: RoundedImageView by lazy { findViewById(R.id.iv_upload_busi) }
    private val ivClearBusinessLicense: ImageView by lazy { findViewById(R.id.iv_clear_busi) }
    private val layoutLegalEntrust: ConstraintLayout by lazy { findViewById(R.id.layout_legal_entrust) }
    private val ivPhotoEntrust: RoundedImageView by lazy { findViewById(R.id.iv_photo_entrust) }
    private val ivClearEntrust: ImageView by lazy { findViewById(R.id.iv_clear_entrust) }
    private val ivClearEnterpriseName: ImageView by lazy { findViewById(R.id.iv_clear_enterprise_name) }
    private val ivClearCreditCode: ImageView by lazy { findViewById(R.id.iv_clear_credit_code) }
    /**
     * Maps a displayed license-type label to its code "1" or "2". fillEnterpriseFromInput looks up
     * tvLicense's text here, so a label missing from the map yields null.
     */
    private val licenseTypeMap: MutableMap<String, String> = HashMap(4)
    /**
     * Holds the currently chosen license label, at most one entry, and is passed to the license
     * dialog as its preselection.
     */
    val licenseTypeList: MutableList<String> = ArrayList()

    private val layoutProtocol: OpenAccountProtocolView by lazy { findViewById(R.id.layout_protocol) }
    private val layoutAll: ConstraintLayout by lazy { findViewById(R.id.layout_all) }


    /**
     * The one model handed to the presenter. showLegalInfo and showLicenseOcr replace it, and the
     * fill methods overwrite its fields just before submission.
     */
    private var accountDetail = WalletAccountDetailBean()

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    /**
     * Starts a trace and a named monitoring scene; the scene name has to match the one stopped in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        hostContext = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QapmMonitor.startScene("open_account_enterprise")
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Order matters: businessType and switchBusinessType are read before the views that branch on
     * them are set up, and the account detail is requested last so its callbacks find the
     * listeners and watchers already attached.
     */
    override fun initData() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.open_account))
        businessType = intent.getIntExtra("businessType", -1)
        switchBusinessType = intent.getBooleanExtra("switch_business_type", false)
        initMerchantSwitch()
        blackColor = resources.getColor(R.color.black_191919)
        WalletHelper.enableHorizontalScroll(layoutAll)
        initBusinessTypeViews()
        initNothing()
        initEditableState()
        initCardViews()
        initLegalFields()
        initBankFields()
        initEnterpriseFields()
        setupEntrustListeners()

        (presenter as AccountDetailContract.AccountDetailPresenter?)?.loadAccountDetail()

    }

    /**
     * With businessType 3 the private box is hidden and the public one is checked and locked, so
     * isEnterpriseAccount stays true for the whole session.
     */
    private fun initBusinessTypeViews() {
        layoutProtocol.setPublicMode(false)
        if (businessType == 3) {
            ckPrivate.visibility = View.GONE
            ckPublic.isChecked = true
            ckPublic.isClickable = false
        }
        // Starts in the corporate layout, with branch bank shown and reserved phone hidden, until
        // switchBankAccountType changes it for businessType 2.
        layoutSubBank.visibility = View.VISIBLE
        layoutPhoneLeftBank.visibility = View.GONE

    }

    override fun initListener() {}

    private fun initNothing() {

    }


    /**
     * The "editable" extra defaults to true. When it is false, the whole form is disabled, the
     * submit bar is hidden and the step header is set to in progress.
     */
    private fun initEditableState() {
        if (!intent.getBooleanExtra("editable", true)) {
            WalletHelper.disableViews(layoutAll)
            findViewById<View>(R.id.view_divider).visibility = View.GONE
            findViewById<View>(R.id.layout_bottom_btn).visibility = View.GONE

            findViewById<OpenAccountStepView>(R.id.layout_head_step).setStep(OpenAccountStepView.StepType.DOING)
        }
    }

    private fun applyEditableMode(editable: Boolean?) {
        if(editable == true) {
            WalletHelper.disableViews(layoutAll)
            findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_bottom_btn).visibility = View.VISIBLE

        }
    }

    /**
     * A null detail clears only the name and ID number; the bank, license and entrust sections
     * keep whatever they show.
     */
    override fun showAccountDetail(bean: WalletAccountDetailBean?) {
        if (bean == null) {
            clearLegalFields()
        } else {
            showLegalInfo(bean)
        }
    }

    /**
     * Replaces accountDetail with the OCR result but copies company name and credit code only when
     * they are non-null, so a field the OCR left empty keeps what the user typed.
     */
    override fun showLicenseOcr(bean: WalletAccountDetailBean?) {
        if (bean != null) {
            accountDetail = bean
            bean.companyName?.let { edEnterpriseName.setText(it) }
            bean.unifiedSocialCode?.let { edCreditCode.setText(it) }
        }
    }

    /**
     * Takes bean as the new accountDetail. Each photo is loaded and its URL stored only when
     * present, which also hides that side's placeholder mark; if hostContext is null, no image
     * work happens.
     */
    private fun showLegalInfo(bean: WalletAccountDetailBean) {
        accountDetail = bean
        edName.setText(bean.legalName)
        edIdCardNo.setText(bean.legalCertNo)
        hostContext?.let { context ->
            bean.frontUrl?.let {
                frontUrl = it

                Glide.with(context).load(it).into(ivFaceContent)
                ivFaceMark.visibility = View.GONE
            }
            bean.obverseUrl?.let {
                obverseUrl = it
                Glide.with(context).load(it).into(ivBackContent)
                ivBackMark.visibility = View.GONE
            }
        }

    }

    /**
     * Type "1" shows the common license label and any other non-null code shows the multi-license
     * label; for example "2" selects multi-license. A null type leaves tvLicense as it was and the
     * preselection list empty.
     */
    private fun showLicenseInfo(bean: WalletAccountDetailBean) {
        edEnterpriseName.setText(bean.companyName)
        licenseTypeList.clear()
        if (bean.businessLicenseType != null) {
            if (bean.businessLicenseType == "1") {
                tvLicense.text = getString(R.string.common_license_type)
                licenseTypeList.add(getString(R.string.common_license_type))
            } else {
                tvLicense.text = getString(R.string.multi_license_type)
                licenseTypeList.add(getString(R.string.multi_license_type))
            }
        }
        edCreditCode.setText(bean.unifiedSocialCode)
        hostContext?.let {
            if (bean.businessLicenseUrl != null) {
                Glide.with(it).load(bean.businessLicenseUrl).into(ivBusinessLicense)

                ivClearBusinessLicense.visibility = View.VISIBLE
                // Keeping the URL lets validateInput pass for the license and makes a tap on the
                // image show a preview instead of the camera.
                businessLicenseUrl = bean.businessLicenseUrl!!
            }
        }
    }

    /**
     * Answers queryBankCard from submitAccount. The card's bank name must equal the bank chosen on
     * the form; on a match its alias becomes bankCode and the application is sent, otherwise only
     * a toast is shown.
     */
    override fun showBankCard(bean: SettleBankCardBean?) {
        bean?.let {
            if (TextUtils.equals(bean.bankName, accountDetail.bankName)) {
                accountDetail.bankCode = bean.bankAlias
                (presenter as AccountDetailContract.AccountDetailPresenter?)?.applyAccount(accountDetail)
            } else {
                ToastUtil.showShort("输入的银行卡号与开户银行不一致")
            }
        }
    }

    /**
     * A private account needs an SMS code to bind the card, so success opens the verification
     * dialog for bankPhone. A corporate account goes straight to the result screen.
     */
    override fun showOpenResponse(
        bean: OpenWalletAccountBean?,
        success: Boolean,
        message: String?
    ) {
        if (!isEnterpriseAccount()) {
            if (success) {
                showVerificationCodeDialog(accountDetail.bankPhone)
            } else {
                ToastUtil.showLong(message)
            }
        } else {
            showBindBankResponse(bean, success, message)
        }
    }

    /**
     * The result screen gets status 1 with the audit message on success or 2 with the error
     * message. This activity finishes in both cases, so the user cannot go back to the form.
     */
    override fun showBindBankResponse(
        bean: OpenWalletAccountBean?,
        success: Boolean,
        message: String?
    ) {
        if (success) {
            OpenAccountResultActivity.start(
                this, 1, businessType,
                bean?.auditMessage, switchBusinessType
            )
        } else {
            OpenAccountResultActivity.start(this, 2, businessType,
                message, switchBusinessType)
        }
        closeActivity()
    }

    override fun hideLoading() {
        verificationCodeDialog.startCountDown()
    }

    /**
     * Sets bankCode only when the bean has one, so a code already in accountDetail survives.
     * accountType 1 checks the private box and any other value checks the public one.
     */
    private fun showBankInfo(bean: WalletAccountDetailBean) {
        if (bean.bankCode != null) {
            accountDetail.bankCode = bean.bankCode!!
        }
        bean.bankName?.let { tvOpenBank.text = it }
        bean.bankNo?.let { edBankCardNo.setText(it) }
        bean.bankPhone?.let { edPhoneLeftBank.setText(it) }
        bean.branchName?.let { edBranchBank.setText(FormatUtil.trimAllStr(it)) }
        bean.accountType?.let {
            if (it == 1) {
                ckPrivate.isChecked = true
            } else {
                ckPublic.isChecked = true
            }
        }

        // The bank certificate section exists only for corporate accounts. A stored certify URL is
        // shown with its clear button and kept in openBankCertUrl so submitAccount's certificate
        // check passes.
        if (isEnterpriseAccount()) {
            llOpenBankCert.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bean.certify)) {
                ivClearOpenBankCert.visibility = View.VISIBLE
                Glide.with(this).load(bean.certify).into(ivUploadOpenBankCert)
                openBankCertUrl = bean.certify!!
            }

        } else {
            llOpenBankCert.visibility = View.GONE
        }
    }

    /**
     * Entries with a null bankName are skipped by the continue. The dialog preselects the bank
     * currently shown, and confirming writes the first selected name into tvOpenBank.
     */
    override fun showBankList(bean: BankListBean?) {
        bean?.let {
            if (it.list != null) {
                val bankNameList = ArrayList<String>()
                for (item in it.list!!) {
                    bankNameList.add(item.bankName ?: continue)
                }
                val bankSelectedDialog = OneLevelDialog(
                    this, getString(R.string.open_account_bank), bankNameList,
                    listOf(tvOpenBank.text.toString())
                )
                bankSelectedDialog.show()
                bankSelectedDialog.setOnConfirmListener(object :
                    OneLevelDialog.OnConfirmListener {
                    override fun onConfirm(selected: List<String>) {
                        tvOpenBank.text = selected[0]
                    }
                })
            }
        }

    }

    /**
     * Refreshes every section from one server detail in a fixed order. The editable mode comes
     * from signContract first, and showAccountDetail replaces accountDetail with bean before
     * showBankInfo writes bankCode into it.
     */
    override fun showAccountUpdate(bean: WalletAccountDetailBean?) {
        bean?.let {
            applyEditableMode(bean.signContract)
            showAccountDetail(bean)
            showBankInfo(bean)
            showLicenseInfo(bean)
            showEntrustInfo(bean)
        }

    }

    /**
     * Tapping the entrust image picks a photo or previews the existing one. Clearing sets
     * entrustUrl to an empty string, so the next tap opens the picker and submission fails until a
     * new photo is uploaded.
     */
    private fun setupEntrustListeners() {
        ivPhotoEntrust.setOnClickListener {
            openTakePhoto(entrustUrl, ORC_ENTRUST_TAKE_PHOTO)
        }
        ivClearEntrust.setOnClickListener {
            ivPhotoEntrust.setImageResource(R.drawable.img_add)
            entrustUrl = ""
            it.visibility = View.GONE
        }
    }


    /**
     * A null or false isLegalEntrust hides the section and drops the entrust requirement.
     * Otherwise the section shows, and a non-empty URL is loaded, made clearable and kept for
     * submission.
     */
    private fun showEntrustInfo(bean: WalletAccountDetailBean) {

        if (bean.isLegalEntrust == null || bean.isLegalEntrust == false) {
            layoutLegalEntrust.visibility = View.GONE
            hasLegalEntrust = false
        } else {
            hasLegalEntrust = true
            layoutLegalEntrust.visibility = View.VISIBLE
            if (bean.legalEntrustUrl == null || TextUtils.isEmpty(bean.legalEntrustUrl)) {
                ivPhotoEntrust.setImageResource(R.drawable.img_add)
            } else {
                Glide.with(this).load(bean.legalEntrustUrl).into(ivPhotoEntrust)
                ivClearEntrust.visibility = View.VISIBLE
                entrustUrl = bean.legalEntrustUrl!!
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        QapmMonitor.stopScene("open_account_enterprise")
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * A null phone shows nothing. The first callback asks the presenter to resend the SMS for
     * accountDetail, the second confirms the binding with the entered code and bankNo, and the
     * countdown starts as soon as the dialog opens.
     */
    private fun showVerificationCodeDialog(phone: String?) {
        phone?.let {
            verificationCodeDialog.show(phone, {
                //发送验证码
                (presenter as AccountDetailContract.AccountDetailPresenter?)?.sendSmsCode(accountDetail)
            }) { verifyCode, _ ->
                //确认绑卡
                (presenter as AccountDetailContract.AccountDetailPresenter?)?.confirmBindBank(verifyCode, accountDetail.bankNo)
            }
            verificationCodeDialog.startCountDown()
        }
    }

    /**
     * Both ID sides open the same OCR camera with the same request code. cardSide records which
     * side was tapped so handleCardPhoto can route the result. The next button only needs protocol
     * consent once signContract is true, and otherwise runs the full submission.
     */
    private fun initCardViews() {
        findViewById<TextView>(R.id.card_title).text = resources.getText(R.string.legal_info)
        findViewById<View>(R.id.v_divider).visibility = View.GONE
        findViewById<View>(R.id.layout_card_face).setOnClickListener {
            cardSide = 0
            val intent = Intent(hostContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardSide)
            startActivityForResult(intent, ORC_TAKE_PHOTO_CODE)
        }
        findViewById<View>(R.id.layout_card_back).setOnClickListener {
            cardSide = 1
            val intent = Intent(hostContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardSide)
            startActivityForResult(intent, ORC_TAKE_PHOTO_CODE)
        }
        findViewById<RoundTextView>(R.id.tv_next)?.let {
            it.setOnClickListener {
                if (accountDetail.signContract == true) {
                    commitAccountIfAgreed()
                } else {
                    submitAccount()
                }
            }
        }
    }

    /**
     * Shows the consent toast and stops when the protocol box is unchecked; otherwise it commits
     * the account already on the server without checking any form field again.
     */
    private fun commitAccountIfAgreed() {
        val check = layoutProtocol.isChecked()
        if (!check) {
            ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
        }
        if (!check) {
            return
        } else {
            (presenter as AccountDetailContract.AccountDetailPresenter?)?.commitAccount()
        }
    }

    /**
     * Adds the bank-certificate check for corporate accounts and the entrust check when required,
     * then copies the inputs into accountDetail. With businessType 2 and a private account, the
     * card number is checked first and showBankCard sends the application; in every other case it
     * is sent directly.
     */
    private fun submitAccount() {
        validateInput()
        if (ckPublic.isChecked) {
            validInput = validInput &&
                    checkEmpty(openBankCertUrl, getString(R.string.text_open_account_certify)).not()
        }
        if (hasLegalEntrust) {
            validInput = validInput &&
                    checkEmpty(entrustUrl, getString(R.string.upload_authorize_entrust)).not()
        }
        // The phone error is shown only when every other check passed, so the user sees one
        // problem at a time.
        if (validInput && !phoneValid) {
            ToastUtil.showShort(getString(R.string.please_check_input_phone))
            return
        }
        if (!validInput) {
            return
        }
        fillLegalFromInput()
        fillBankFromInput()
        fillEnterpriseFromInput()
        accountDetail.businessType = businessType
        if (businessType == 2 && !isEnterpriseAccount()) {
            (presenter as AccountDetailContract.AccountDetailPresenter?)?.queryBankCard(accountDetail.bankNo)
        } else {
            (presenter as AccountDetailContract.AccountDetailPresenter?)?.applyAccount(accountDetail)
        }
    }

    /**
     * Hides the phone, issue-date and expiry-date rows, and attaches the shared watcher and clear
     * buttons to the name and ID number fields.
     */
    private fun initLegalFields() {
        findViewById<View>(R.id.layout_phone).visibility = View.GONE
        edName.addTextChangedListener(textWatcher)
        edIdCardNo.addTextChangedListener(textWatcher)
        bindClearButton(ivClearName, edName)
        bindClearButton(ivClearIdCardNo, edIdCardNo)
        findViewById<TextView>(R.id.tv_id_no).text = getString(R.string.identity_card_num)
        findViewById<View>(R.id.line_id_no).visibility = View.GONE
        findViewById<View>(R.id.line_issue_date).visibility = View.GONE
        findViewById<View>(R.id.layout_issue_date).visibility = View.GONE
        findViewById<View>(R.id.layout_expiry_date).visibility = View.GONE
    }

    /**
     * The bank list asked for depends on the account type: typeCodeTwo when the private box is
     * checked, typeCodeOne otherwise.
     */
    private fun initBankFields() {
        tvOpenBank.setOnClickListener {
            val code = if ( ckPrivate.isChecked) SettleInHelper.typeCodeTwo else SettleInHelper.typeCodeOne
            (presenter as AccountDetailContract.AccountDetailPresenter?)?.loadBankList(code)
        }
        edBankCardNo.addTextChangedListener(textWatcher)
        edPhoneLeftBank.addTextChangedListener(textWatcher)
        edBranchBank.addTextChangedListener(textWatcher)
        findViewById<View>(R.id.layout_account_name).visibility = View.GONE
        findViewById<View>(R.id.line_account_name).visibility = View.GONE
        llOpenBankCert.visibility = View.VISIBLE
        bindClearButton(ivClearBankAccount, edBankCardNo)
        bindClearButton(ivClearPhoneLeftBank, edPhoneLeftBank)
        bindClearButton(ivClearBranchBank, edBranchBank)

        ivUploadOpenBankCert.setOnClickListener {
            openTakePhoto(openBankCertUrl, ORC_OPEN_BANK_TAKE_PHOTO)
        }
        ivClearOpenBankCert.setOnClickListener {
            ivUploadOpenBankCert.setImageResource(R.drawable.img_add)
            openBankCertUrl = ""
            it.visibility = View.GONE
        }
    }

    /**
     * Empties the field and hides the button at once; the shared watcher keeps it hidden until the
     * field has text again.
     */
    private fun bindClearButton(view: ImageView, text: EditText) {
        view.setOnClickListener {
            text.setText("")
            view.visibility = View.GONE
        }
    }

    /**
     * Calling initLicenseTypes with false only builds the label-to-code map, so
     * fillEnterpriseFromInput can resolve a label the server set without the user opening the
     * dialog.
     */
    private fun initEnterpriseFields() {
        initLicenseTypes(false)
        tvEnterpriseName.text = getString(R.string.name_of_merchant)
        edEnterpriseName.hint = getString(R.string.name_of_merchant_hint)
        bindClearButton(ivClearEnterpriseName, edEnterpriseName)
        bindClearButton(ivClearCreditCode, edCreditCode)
        edEnterpriseName.addTextChangedListener(textWatcher)
        edCreditCode.addTextChangedListener(textWatcher)
        findViewById<View>(R.id.layout_register_date).visibility = View.GONE
        findViewById<View>(R.id.line_register_date).visibility = View.GONE
        findViewById<View>(R.id.layout_business_area).visibility = View.GONE
        findViewById<View>(R.id.line_business_area).visibility = View.GONE
        findViewById<View>(R.id.layout_address_detail).visibility = View.GONE
        findViewById<View>(R.id.line_address_detail).visibility = View.GONE

        ivBusinessLicense.setOnClickListener {

            if (TextUtils.isEmpty(businessLicenseUrl)) {
                val intent = Intent(hostContext, TakePhotoActivity::class.java)
                intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
                startActivityForResult(intent, ORC_LICENSE_TAKE_PHOTO)
            } else {
                businessLicenseUrl?.let {
                    ImagePreviewDialog.show(mActivity, it)
                }
            }
        }
        ivClearBusinessLicense.setOnClickListener {
            ivBusinessLicense.setImageResource(R.drawable.img_add)
            businessLicenseUrl = ""
            it.visibility = View.GONE
        }

        findViewById<View>(R.id.layout_license).setOnClickListener {
            initLicenseTypes(true)
        }

        // For businessType 2 the two boxes act as a radio pair: a change on ckPrivate flips
        // ckPublic, whose listener then rebuilds the bank layout.
        ckPrivate.setOnCheckedChangeListener { _, isChecked ->
            if (businessType == 2) {
                ckPublic.isChecked = !isChecked
            }
        }
        ckPublic.setOnCheckedChangeListener { _, isChecked ->
            switchBankAccountType(isChecked)
        }
    }

    /**
     * An empty or null URL opens the picker with album access under the given request code. Any
     * stored URL opens a preview instead, so replacing a photo first needs its clear button.
     */
    private fun openTakePhoto(photoUrl: String?, requestCode: Int) {
        if (TextUtils.isEmpty(photoUrl)) {
            val intent = Intent(hostContext, TakePhotoActivity::class.java)
            intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
            startActivityForResult(intent, requestCode)
        } else {
            photoUrl?.let {
                ImagePreviewDialog.show(mActivity, it)
            }
        }
    }

    /**
     * Rebuilds the label-to-code map and the option list on every call, with options that depend
     * on businessType. When showDialog is false it stops after the map, and confirming the dialog
     * stores the first selection as text and as preselection.
     */
    private fun initLicenseTypes(showDialog: Boolean) {
        val context = hostContext
        if (context != null) {
            val list = ArrayList<String>()
            if (businessType == 3) {
                list.clear()
                licenseTypeMap.clear()
                licenseTypeMap[getString(R.string.common_license_type)] = "1"
                list.add(getString(R.string.multi_license_type))
            } else {
                list.clear()
                licenseTypeMap.clear()
                licenseTypeMap[getString(R.string.common_license_type)] = "1"
                licenseTypeMap[getString(R.string.multi_license_type)] = "2"
                list.add(getString(R.string.common_license_type))
                list.add(getString(R.string.multi_license_type))
            }
            if (!showDialog) return

            val licenseDialog = OneLevelDialog(
                context, getString(R.string.choose_license_type), list,
                licenseTypeList
            )
            licenseDialog.show()
            licenseDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    tvLicense.setTextColor(blackColor)
                    tvLicense.text = selected[0]

                    licenseTypeList.clear()
                    licenseTypeList.add(selected[0])
                }
            })
        }
    }

    /**
     * Acts only for businessType 2. Public shows branch bank and certificate and hides the
     * reserved phone, and private does the reverse. It also clears the chosen bank, since the bank
     * list in initBankFields is loaded per account type.
     */
    private fun switchBankAccountType(isChecked: Boolean) {
        if (businessType == 2) {
            if (isChecked) {
                layoutSubBank.visibility = View.VISIBLE
                layoutPhoneLeftBank.visibility = View.GONE
                llOpenBankCert.visibility = View.VISIBLE
            } else {
                layoutSubBank.visibility = View.GONE
                layoutPhoneLeftBank.visibility = View.VISIBLE
                llOpenBankCert.visibility = View.GONE
            }
            ckPrivate.isChecked = !isChecked
            tvOpenBank.text = ""
            layoutProtocol.setPublicMode(ckPrivate.isChecked)
        }
    }

    /**
     * One watcher serves every field, so the source is found by comparing the changed Editable
     * with the field's own by identity; only a match changes that field's clear button.
     */
    private fun updateClearVisibility(s: Editable?, text: EditText, view: ImageView) {
        if (s === text.getEditableText()) {
            if (TextUtils.isEmpty(s.toString())) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies the typed legal name and ID number plus the two uploaded photo URLs into
     * accountDetail.
     */
    private fun fillLegalFromInput() {
        accountDetail.legalName = edName.text.toString()
        accountDetail.legalCertNo = edIdCardNo.text.toString()
        accountDetail.frontUrl = frontUrl
        accountDetail.obverseUrl = obverseUrl
    }

    /**
     * Corporate accounts send the certificate URL with accountType 0, private accounts send
     * accountType 1 with certify emptied. The entrust URL is written only when the server asked
     * for it.
     */
    private fun fillBankFromInput() {
        accountDetail.bankName = tvOpenBank.text.toString()
        accountDetail.bankNo = edBankCardNo.text.toString()
        accountDetail.branchName = FormatUtil.trimAllStr(edBranchBank.text.toString())
        accountDetail.bankPhone = edPhoneLeftBank.text.toString()
        if (isEnterpriseAccount()) {
            accountDetail.accountType = 0   //银行账户类型： 0-公账 1-私账
            accountDetail.certify = openBankCertUrl
        } else {
            accountDetail.accountType = 1
            accountDetail.certify = ""  //个人时设置为空
        }
        if (hasLegalEntrust) {
            accountDetail.legalEntrustUrl = entrustUrl
        }

    }

    /**
     * The license type is sent as its code, found through licenseTypeMap from the label in
     * tvLicense.
     */
    private fun fillEnterpriseFromInput() {
        accountDetail.companyName = edEnterpriseName.text.toString()

        accountDetail.businessLicenseType = licenseTypeMap[tvLicense.text.toString()]
        accountDetail.unifiedSocialCode = edCreditCode.text.toString()
        accountDetail.businessLicenseUrl = businessLicenseUrl
    }

    /**
     * One instance is attached to every edit field; only afterTextChanged does work, updating the
     * clear button of whichever field changed.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i2: Int,
            i3: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i2: Int,
            i3: Int
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            updateClearVisibility(s, edName, ivClearName)
            updateClearVisibility(s, edIdCardNo, ivClearIdCardNo)
            updateClearVisibility(s, edPhoneLeftBank, ivClearPhoneLeftBank)
            updateClearVisibility(s, edBranchBank, ivClearBranchBank)
            updateClearVisibility(s, edCreditCode, ivClearCreditCode)
            updateClearVisibility(s, edBankCardNo, ivClearBankAccount)
            if (s === edEnterpriseName.getEditableText()) {
                ivClearEnterpriseName.setVisibility(if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Shows the local image for the side stored in cardSide and keeps the uploaded URL from the
     * "orcTakePhotoUrl" extra for OCR and submission.
     */
    private fun handleCardPhoto(data: Intent, uri: Uri) {
        if (cardSide == 0) {
            frontUrl = data.extras?.getString("orcTakePhotoUrl")
            ivFaceContent.setImageURI(uri)
            ivFaceMark.visibility = View.GONE
            tvFaceHint.text = getString(R.string.click_card_face_hint)
        } else {
            obverseUrl = data.extras?.getString("orcTakePhotoUrl")
            ivBackContent.setImageURI(uri)
            ivBackMark.visibility = View.GONE
            tvBackHint.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * Waits for both sides; after only the face photo it returns, and once the back is also
     * uploaded it asks the presenter to OCR both sides into accountDetail.
     */
    private fun uploadCardPhotos() {
        if(TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(obverseUrl)) {
            return
        }
        (presenter as AccountDetailContract.AccountDetailPresenter?)?.queryOcrCard(frontUrl, obverseUrl, accountDetail)
    }

    // Stops at the first missing field; the protocol is only checked once all fields are filled
    private fun validateInput() {
        var check = checkEmpty(edEnterpriseName).not() &&
                checkEmpty(tvLicense).not() &&
                checkEmpty(edCreditCode).not() &&
                checkEmpty(businessLicenseUrl, getString(R.string.please_upload_business_license)).not() &&
                checkEmpty(frontUrl, getString(R.string.orc_card_face_des)).not() &&
                checkEmpty(obverseUrl, getString(R.string.orc_card_face_back)).not() &&
                checkEmpty(edName).not() &&
                checkEmpty(edIdCardNo).not() &&
                checkEmpty(tvOpenBank).not() &&
                checkEmpty(edBankCardNo).not()
        if (check) {
            val protocolCheck = layoutProtocol.isChecked()
            if (!protocolCheck) {
                ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
            }
            check = protocolCheck
        }
        // businessType 3 needs a corporate account with a branch bank. Other types need a branch
        // only when corporate, and they check the reserved phone only when private; for example, a
        // private account with a malformed phone keeps validInput but sets phoneValid false.
        if (businessType == 3) {
            val branchCheck = isEnterpriseAccount() && checkEmpty(edBranchBank).not()
            validInput = check && branchCheck
        } else {
            val branchCheck = (isEnterpriseAccount() && checkEmpty(edBranchBank)).not()
            phoneValid = if (isEnterpriseAccount()) {
                true
            } else {
                SettleInHelper.isValidPhone(edPhoneLeftBank.text.toString().trim())
            }
            validInput = check && branchCheck
        }
    }

    private fun clearLegalFields() {
        edName.setText("")
        edIdCardNo.setText("")
    }

    /**
     * Request codes that onActivityResult uses to route each picker result to its section.
     */
    companion object {
        private const val ORC_TAKE_PHOTO_CODE = 1000
        private const val ORC_LICENSE_TAKE_PHOTO = 1002
        private const val ORC_OPEN_BANK_TAKE_PHOTO = 1004
        private const val ORC_ENTRUST_TAKE_PHOTO = 1005
    }

    /**
     * Builds the presenter that every cast call site in this activity expects.
     */
    protected fun newPresenter(): AccountDetailContract.AccountDetailPresenter {
        return WalletAccountPresenter(this)
    }

    /**
     * The switch row shows the label for the current businessType only when switching is allowed;
     * its tap opens the merchant-type dialog.
     */
    private fun initMerchantSwitch() {
        findViewById<View>(R.id.in_switch_merchant).visibility = View.GONE
        if(switchBusinessType) {
            tvSubjectType.text = WalletHelper.typeLabels[businessType.toString()]
            findViewById<View>(R.id.switch_merchant).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.switch_merchant).visibility = View.GONE
        }
        layoutsSwitchMerchant.setOnClickListener {
            showMerchantTypeDialog()
        }
    }

    /**
     * The type maps are initialised before the dialog opens, because onMerchantTypeSelected looks
     * up the chosen label in them.
     */
    private fun showMerchantTypeDialog() {
        WalletHelper.initTypeMaps()
        val list = ArrayList<String>(4)
        list.add(ResUtil.getString(R.string.text_personal))
        list.add(ResUtil.getString(R.string.text_enterprise))
        list.add(ResUtil.getString(R.string.text_self_employed))

        val oneLevelDialog = OneLevelDialog(
            this,
            getString(R.string.choose_merchant_type),
            list, listOf(tvSubjectType.text.toString())
        )
        oneLevelDialog.show()
        oneLevelDialog.setOnConfirmListener(object :
            OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                onMerchantTypeSelected(selected[0])
            }
        })
    }

    /**
     * Choosing the current type does nothing. Otherwise this screen finishes and code "1" opens
     * the personal form while any other code reopens this form, carrying the new type and the
     * switch flag without a transition.
     */
    private fun onMerchantTypeSelected(merchantStr: String) {
        val merchantType = WalletHelper.typeCodes[merchantStr]
        LoggerUtil.debug("zzz", "merchantStr： $merchantStr  merchantType: $merchantType")

        if (TextUtils.equals(merchantType,businessType.toString())) {
            return
        }
        closeActivity()
        val intent: Intent
        if(merchantType == "1") {
            intent = Intent(mActivity, OpenAccountPersonalActivity::class.java)
        } else {
            intent = Intent(mActivity, OpenAccountEnterpriseActivity::class.java)
        }

        intent.putExtra("businessType", merchantType?.toInt())
        intent.putExtra("switch_business_type",switchBusinessType)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Acts only on RESULT_OK with data whose "orcTakePhotoResult" extra is a Uri. ID photos read
     * their URL from "orcTakePhotoUrl", while the license, certificate and entrust photos read
     * "licenseTakePhotoUrl".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val extras = data.extras
            if (extras != null && extras["orcTakePhotoResult"] is Uri) {
                val uri = extras["orcTakePhotoResult"] ?: return
                when (requestCode) {
                    ORC_TAKE_PHOTO_CODE -> {
                        handleCardPhoto(data, uri as Uri)
                        uploadCardPhotos()
                    }
                    // A new license photo starts license OCR at once; its answer comes back
                    // through showLicenseOcr.
                    ORC_LICENSE_TAKE_PHOTO -> {
                        businessLicenseUrl = data.extras?.getString("licenseTakePhotoUrl")
                        ivBusinessLicense.setImageURI(uri as Uri)
                        ivClearBusinessLicense.visibility = View.VISIBLE
                        (presenter as AccountDetailContract.AccountDetailPresenter?)?.queryLicenseOcr(businessLicenseUrl, accountDetail)
                    }
                    ORC_OPEN_BANK_TAKE_PHOTO -> {
                        openBankCertUrl = data.extras?.getString("licenseTakePhotoUrl")
                        Glide.with(this).load(openBankCertUrl).into(ivUploadOpenBankCert)
                        ivClearOpenBankCert.visibility = View.VISIBLE
                    }
                    ORC_ENTRUST_TAKE_PHOTO -> {
                        entrustUrl = data.extras?.getString("licenseTakePhotoUrl")
                        Glide.with(this).load(entrustUrl).into(ivPhotoEntrust)
                        ivClearEntrust.visibility = View.VISIBLE
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The public box alone decides whether the bank account is treated as corporate throughout the
     * form and the submission.
     */
    private fun isEnterpriseAccount(): Boolean {
        return ckPublic.isChecked
    }

    override fun getLayoutId(): Int = R.layout.activity_open_account_enterprise

    /**
     * These lifecycle overrides only wrap the base calls with monitoring hooks and pass the base
     * results through unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
