/*
 * Drives an Android form in which an enterprise or self-employed merchant enters the legal
 * person's ID card, bank account and business license data, then saves it through a SettleContract
 * presenter. initView reads the merchant info and type from the intent, wires up each section and
 * then asks the presenter for stored certification data. The presenter answers through the show*
 * callbacks, which fill the views and the beans ocrCardBean, bankCardBean and licenseBean. Photos
 * come back through onActivityResult by request code and may start ID card or license recognition.
 * On save or next, validateAndSubmit checks the fields in a fixed order, copies the views into the
 * beans and calls saveCert, either directly or after a card number lookup.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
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
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.QapmMonitor
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.settle.SettleCertSaveBean
import com.dravobex.guizhu.bean.settle.SettleCheckCertBean
import com.dravobex.guizhu.bean.settle.SettleLicenseBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.cityselect.activity.CitySelectActivity
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.contract.SettleContract
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.settleIn.presenter.SettleCertPresenter
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.DialogUtils
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements SettleView so the presenter built in createPresenter can call back into it. Every
 * presenter call here casts presenter to SettlePresenter and is skipped when it is null.
 */
class ApplySettleInEnterpriseActivity : BaseFragmentActivity<BasePresenter<*>>(),
    SettleContract.SettleView {
    /**
     * Calls createPresenter, which builds a new SettleCertPresenter on each call.
     */
    fun getBasePresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    /**
     * 认证是否完成
     */
    private var certified = false
    /**
     * Set to this activity at the start of onCreate. Glide loads, dialogs and pickers go through
     * it, and the validators pass without checking when it is null.
     */
    private var activityContext: Context? = null

    /**
     * 点击保存
     */
    private var submitRequested = false
    /**
     * 0 means the front face and 1 the back. It is set by the tile click that opens the OCR camera
     * and read again in handleOcrPhoto to decide which side the returned photo fills.
     */
    private var cardFaceSide = 0

    /**
     * 身份证正面照片
     */
    private var idCardFrontUrl: String? = null

    /**
     * 身份证反面照片
     */
    private var idCardBackUrl: String? = null
    /**
     * Card data from recognition or stored certification. collectOcrFields writes the form into it
     * only when it is non-null, and showDatePicker presets dates from it.
     */
    private var ocrCardBean: SettleOrcCardBean? = null
    /**
     * Stays null until stored bank data arrives or collectBankFields creates it.
     */
    private var bankCardBean: SettleBankCardBean? = null
    /**
     * Declared non-null. Beans from the presenter replace it only when they are non-null, and
     * collectLicenseFields overwrites its fields before each save.
     */
    private var licenseBean: SettleLicenseBean = SettleLicenseBean()
    /**
     * Last result passed to showCertSaveResult, stored even when it is null.
     */
    private var certSaveBean: SettleCertSaveBean? = null
    /**
     * Colour applied to the date, license and area views once they get a value. It is read from
     * resources in initView.
     */
    private var textColor = 0
    /**
     * Merchant type code, 1 until initView parses merchantInfo.merchantType. It is compared with
     * SettleInHelper.enterpriseType and selfEmployedType to choose which views and checks apply.
     */
    private var merchantType = 1
    /**
     * Date type for the ID issue date; showDatePicker presets it from ocrCardBean.idIssueDate.
     */
    private val dateTypeIssue = 1
    /**
     * Date type for the registration date; showDatePicker has no stored value for it and starts
     * from today.
     */
    private val dateTypeRegister = 2
    /**
     * Date type for the ID expiry date. It is only read in this class, so it stays 0 and differs
     * from the other two types.
     */
    private var expiryDateType = 0

    /**
     * 营业执照照片
     */
    private var businessLicenseUrl: String? = null

    /**
     * 开户证明照片
     */
    private var openBankCertUrl: String? = null
    /**
     * Comes from the intent and is updated by the save and check results. It is passed on to
     * openBusinessActivity and to the merchant type switch.
     */
    private var merchantInfo: SettleMerchantInfoBean? = null
    /**
     * Allowed merchant type codes from the intent. The switch dialog lists only the codes that
     * have a label in merchantTypeMap.
     */
    private var merchantTypeList: ArrayList<String>? = null
    /**
     * Set by the city picker and copied into licenseBean.cityBean by collectLicenseFields.
     */
    private var selectedCity: CitySelectedBean? = null

    /**
     * init all views
     */
    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.apply_settle))
        merchantInfo = intent.getParcelableExtra(SettleInHelper.merchantInfoKey)
        merchantInfo?.let {
            // The type arrives as a string. A value that toInt cannot parse is ignored, and
            // merchantType keeps its default of 1.
            try {
                it.merchantType?.let { type ->
                    merchantType = type.toInt()
                }
            } catch (ignored: Throwable) {
            }
        }
        textColor = resources.getColor(R.color.black_191919)
        setEditTextsScrollable(layoutAll)
        // The sections are set up before loadCertInfo is called, so any reply finds the views,
        // listeners and type-dependent visibility already in place.
        initMerchantTypeView()
        initTitle()
        initDateView()
        initAccountView()
        initBusinessView()
        initMerchantType()
        (presenter as SettleContract.SettlePresenter?)?.loadCertInfo(merchantType)
    }

    /**
     * 初始化商户类型view
     */
    private fun initMerchantTypeView() {
        // An enterprise merchant can only use a public account, so the private box is hidden and
        // the public box is checked and locked.
        if (merchantType == SettleInHelper.enterpriseType) {
            privateCheckBox.visibility = View.GONE
            publicCheckBox.isChecked = true
            publicCheckBox.isClickable = false
        }
        // Starts with the branch field shown and the reserved phone field hidden, the same layout
        // switchAccountType sets for a public account.
        subBankLayout.visibility = View.VISIBLE
        phoneLeftBankLayout.visibility = View.GONE
    }

    /**
     * A null bean clears only the name, ID number and the two dates; the phone and photos stay.
     */
    override fun showOrcCard(bean: SettleOrcCardBean?) {
        if (bean == null) {
            clearOcrFields()
        } else {
            fillOcrCard(bean)
        }
    }

    /**
     * 填充身份证正面、反面信息
     */
    private fun fillOcrCard(orcCardBean: SettleOrcCardBean) {
        // A stored legal name wins over the recognised name.
        if (!TextUtils.isEmpty(orcCardBean.legalName)) {
            nameEdit.setText(orcCardBean.legalName)
        } else {
            nameEdit.setText(orcCardBean.name)
        }
        // The phone is overwritten only when the bean carries one.
        orcCardBean.legalMobile?.let {
            phoneEdit.setText(it)
        }
        idCardNoEdit.setText(orcCardBean.idCardNo)
        issueDateView.text = orcCardBean.idIssueDate
        expiryDateView.text = orcCardBean.idExpiryDate
        issueDateView.setTextColor(textColor)
        expiryDateView.setTextColor(textColor)
        // Kept so that collectOcrFields later writes the edited form values back into this same
        // bean.
        ocrCardBean = orcCardBean
        // Each side's photo is shown and remembered only when its URL is present. A side without a
        // URL keeps any photo taken earlier, and nothing loads when activityContext is null.
        activityContext?.let { cxt ->
            orcCardBean.idCardFrontUrl?.let {
                Glide.with(cxt).load(it).into(faceImage)
                faceMark.visibility = View.GONE
                idCardFrontUrl = orcCardBean.idCardFrontUrl
            }
            orcCardBean.idCardReverseUrl?.let {
                Glide.with(cxt).load(it).into(backImage)
                backMark.visibility = View.GONE
                idCardBackUrl = orcCardBean.idCardReverseUrl
            }
        }
    }

    /**
     * Fills the business section from a license bean; a null bean does nothing.
     */
    private fun fillLicense(bean: SettleLicenseBean?) {
        bean?.let {
            enterpriseNameEdit.setText(it.regName)
            // selectedLicenseTypes is the preselection for the license dialog, so it is reset to
            // the type shown here. Type 1 gets the common label and any other value gets the multi
            // label; a null type leaves both the view and the list empty.
            selectedLicenseTypes.clear()
            it.businessLicenseType?.let { licenseType ->
                if (licenseType == 1) {
                    licenseView.text = getString(R.string.common_license_type)
                    selectedLicenseTypes.add(getString(R.string.common_license_type))
                } else {
                    licenseView.text = getString(R.string.multi_license_type)
                    selectedLicenseTypes.add(getString(R.string.multi_license_type))
                }
            }
            creditCodeEdit.setText(it.uniqueCode)
            registerDateView.text = it.regDate
            // formatCity returns an empty string for a null city.
            businessAreaView.text = formatCity(it.cityBean)
            addressEdit.setText(it.merchAddress)
            // The clear icon appears with the image, so the user can remove the photo and pick
            // another.
            activityContext?.let { cxt ->
                it.businessLicenseUrl?.let { url ->
                    Glide.with(cxt).load(url).into(businessLicenseImage)
                    clearBusinessLicenseIcon.visibility = View.VISIBLE
                    businessLicenseUrl = url
                }
            }
        }
    }

    /**
     * Reply to queryCardBin. If the bank for the card number differs from the open bank picked in
     * the form, a toast is shown and nothing is sent. A null bean does nothing.
     */
    override fun showBankCard(bankCardBean: SettleBankCardBean?) {
        bankCardBean?.let {
            // The comparison uses the visible label text, so the bank name from the lookup must
            // match the chosen bank exactly.
            if (!TextUtils.equals(it.bankName, openBankView.text.toString())) {
                ToastUtil.showShort(getString(R.string.open_bank_error_hint))
                return
            } else {
                submitApplication()
            }
        }
    }

    /**
     * Builds the bank picker from the presenter's list and skips entries without a name. The
     * current open bank text is the preselection, and a null bean or list shows no dialog.
     */
    override fun showBankList(bankListBean: BankListBean?) {
        bankListBean?.let {
            it.list?.let { list ->
                val bankList = ArrayList<String>()
                for (bank in list) {
                    val key = bank.bankName ?: continue
                    bankList.add(key)
                }
                val confirmDialog = OneLevelDialog(
                    this,
                    getString(R.string.open_account_bank),
                    bankList,
                    listOf(openBankView.text.toString())
                )
                confirmDialog.show()
                confirmDialog.setOnConfirmListener(object :
                    OneLevelDialog.OnConfirmListener {
                    override fun onConfirm(selected: List<String>) {
                        // Only the first selected entry is used.
                        openBankView.text = selected[0]
                    }
                })
            }
        }
    }

    /**
     * Stores the save result and brings merchantInfo's id and type in line with it. When isSaved
     * is false, it continues to openBusinessActivity with the updated info. A null result changes
     * nothing else.
     */
    override fun showCertSaveResult(
        certSaveBean: SettleCertSaveBean?,
        isSaved: Boolean
    ) {
        this.certSaveBean = certSaveBean
        certSaveBean?.let {
            if (merchantInfo == null) {
                // With no merchant info yet, one is built carrying only the returned id and type.
                // The type is stored as a string, the same form initView parses.
                merchantInfo = SettleMerchantInfoBean(
                    it.merchantId,
                    "",
                    "" + it.merchantType,
                    ""
                )
            } else {
                merchantInfo?.merchantId = it.merchantId
                // The returned type is turned into a string, the form that initView and
                // merchantTypeMap use.
                merchantInfo?.merchantType = "" + it.merchantType
            }
            if (!isSaved)
                openBusinessActivity(this, merchantInfo)
        }

    }

    /**
     * Applies stored certification data. The merchant status can lock the form first, and then
     * SettleInHelper.fillCertBeans splits the data into card, bank and license beans that fill
     * each section.
     */
    override fun showCheckCert(checkCertBean: SettleCheckCertBean?) {
        checkCertBean?.let {
            it.merchantStatus?.let {
                applyCertStatus(it)
                // certified is set only inside applyCertStatus, so the merchant id is copied only
                // when that status check locked the form.
                if (certified) {
                    merchantInfo?.merchantId = checkCertBean.merchantId
                }
            }
            val certBeans = SettleInHelper.fillCertBeans(checkCertBean)
            showOrcCard(certBeans.ocrCardBean)
            // A missing bank bean leaves the bank section unchanged, while a null card bean clears
            // the ID fields through showOrcCard.
            certBeans.bankCardBean?.let {
                fillBankCard(it)
            }
            // licenseBean is replaced only when the new bean is non-null; fillLicense ignores a
            // null bean itself.
            certBeans.licenseBean?.let {
                licenseBean = it
            }
            fillLicense(certBeans.licenseBean)
        }
    }

    /**
     * Receives license data and follows the same null handling as showCheckCert.
     */
    override fun showLicense(bean: SettleLicenseBean?) {
        bean?.let {
            licenseBean = it
        }
        fillLicense(bean)
    }

    /**
     * Fills the bank section from a stored card and adopts that card as bankCardBean. A bindType
     * of 1 checks the public box and any other value checks the private box, and the check
     * listeners then switch the layout.
     */
    private fun fillBankCard(bankCardBean: SettleBankCardBean) {
        bankCardBean.bankcardNo?.let {
            this.bankCardBean?.bankcardNo = it
            bankCardNoEdit.setText(it)
        }
        bankCardBean.bankPhone?.let {
            this.bankCardBean?.bankPhone = it
            phoneLeftBankEdit.setText(it)
        }
        bankCardBean.bankAcctName?.let {
            this.bankCardBean?.bankAcctName = it
            accountEdit.setText(it)
            accountView.text = it
        }
        // From this point the given bean is the one that collectBankFields will update.
        this.bankCardBean = bankCardBean
        openBankView.text = bankCardBean.bankName
        branchBankEdit.setText(bankCardBean.openBranch)
        bankCardBean.bindType?.let {
            if (it == 1) {
                publicCheckBox.isChecked = true
            } else {
                privateCheckBox.isChecked = true
            }
        }
        // The account certificate section is shown only for public accounts. An empty certify URL
        // leaves the upload slot as it is.
        if (isPublicAccount()) {
            openBankCertLayout.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bankCardBean.certify)) {
                clearOpenBankCertIcon.visibility = View.VISIBLE
                Glide.with(this).load(bankCardBean.certify)
                    .into(uploadOpenBankCertIcon)
                openBankCertUrl = bankCardBean.certify
            }
        } else
            openBankCertLayout.visibility = View.GONE
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Builds a SettleCertPresenter bound to this view.
     */
    override fun createPresenter(): SettleContract.SettlePresenter {
        return SettleCertPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_enterprise
    }

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base setup is timed too. The scene started
        // here is stopped in onDestroy.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        // Set before super.onCreate so that it is already available to anything the base onCreate
        // triggers.
        activityContext = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QapmMonitor.startScene("settle_in_enterprise")
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        QapmMonitor.stopScene("settle_in_enterprise")
    }

    /**
     * Sets up the ID card tiles and the two submit buttons.
     */
    private fun initTitle() {
        findViewById<TextView>(R.id.card_title).text = resources.getText(R.string.legal_info)
        // Both tiles open the OCR camera with the same request code 1000. cardFaceSide is set
        // first and also sent as an extra, and it is what tells the two results apart.
        findViewById<View>(R.id.layout_card_face).setOnClickListener {
            this.cardFaceSide = 0
            val intent = Intent(activityContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardFaceSide)
            startActivityForResult(
                intent,
                1000
            )
        }
        findViewById<View>(R.id.layout_card_back).setOnClickListener {
            cardFaceSide = 1
            val intent = Intent(activityContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardFaceSide)
            startActivityForResult(
                intent,
                1000
            )
        }
        saveView.setOnClickListener {
            // submitRequested separates "save" (true) from "next" (false). It is passed on to
            // saveCert.
            submitRequested = true
            validateAndSubmit()
        }
        // Once the form is certified, next skips validation and goes straight on with the current
        // merchantInfo.
        findViewById<RoundTextView>(R.id.tv_next)?.setOnClickListener {
            if (certified)
                openBusinessActivity(this, merchantInfo)
            else {
                submitRequested = false
                validateAndSubmit()
            }
        }
    }

    /**
     * The validators run in this order and stop at the first failure, each showing its own toast:
     * business, personal, open bank certificate, then bank fields. Only after all of them pass are
     * the form values copied into the three beans.
     */
    private fun validateAndSubmit() {
        if (!validateBusinessFields()) {
            return
        }
        if (!validatePersonalFields()) {
            return
        }
        if (!validateOpenBankCert()) {
            return
        }
        if (!validateBankFields()) {
            return
        }
        collectOcrFields()
        collectBankFields()
        collectLicenseFields()
        // An empty card number ends here without a message; validatePersonalFields already rejects
        // it whenever it runs its checks.
        val bankCardNo = bankCardNoEdit.editableText.toString().trim()
        if (TextUtils.isEmpty(bankCardNo)) {
            return
        }
        // Public accounts are submitted directly. Private accounts first look up the card number
        // through queryCardBin, and showBankCard submits only if the returned bank matches the
        // chosen one.
        if (isPublicAccount()) {
            submitApplication()
        } else {
            (presenter as SettleContract.SettlePresenter?)?.queryCardBin(
                bankCardNo
            )
        }
    }

    /**
     * Sends the merchant type, the three beans and the save or next flag. ocrCardBean is still
     * null if no card data ever arrived.
     */
    private fun submitApplication() {
        (presenter as SettleContract.SettlePresenter?)?.saveCert(
            merchantType, ocrCardBean, bankCardBean, licenseBean,
            submitRequested
        )
    }

    /**
     * Besides the date pickers, this also wires the legal person text fields to fieldWatcher and
     * their clear icons.
     */
    private fun initDateView() {
        nameEdit.addTextChangedListener(fieldWatcher)
        phoneEdit.addTextChangedListener(fieldWatcher)
        idCardNoEdit.addTextChangedListener(fieldWatcher)
        bindClearIcon(clearNameIcon, nameEdit)
        bindClearIcon(clearPhoneIcon, phoneEdit)
        bindClearIcon(clearIdCardNoIcon, idCardNoEdit)
        // The expiry dialog's sure button writes the fixed long-term text, and its cancel button
        // opens the date picker for the expiry type.
        findViewById<View>(R.id.layout_expiry_date).setOnClickListener {
            activityContext?.let { cxt ->
                DialogUtils.showDialog(
                    cxt,
                    R.layout.dialog_common,
                    cxt.getString(R.string.text_choose_id_date),
                    "",
                    cxt.getString(R.string.text_long_term_date),
                    cxt.getString(R.string.text_other_date),
                    object : DialogUtils.ConfirmListener {
                        override fun onSure() {
                            expiryDateView.text = cxt.getString(R.string.text_long_term)
                        }

                        override fun onCancel() {
                            showDatePicker(expiryDateType, expiryDateView)
                        }
                    }
                )
            }
        }
        findViewById<View>(R.id.layout_issue_date).setOnClickListener {
            showDatePicker(
                dateTypeIssue,
                issueDateView
            )
        }
    }

    /**
     * The bank list is requested with a type code that depends on which account box is checked;
     * showBankList shows the reply.
     */
    private fun initAccountView() {
        openBankView.setOnClickListener {
            val type =
                if (privateCheckBox.isChecked) SettleInHelper.typeCodeTwo else SettleInHelper.typeCodeOne
            (presenter as SettleContract.SettlePresenter?)?.loadBankList(
                type
            )
        }
        accountEdit.addTextChangedListener(fieldWatcher)
        bankCardNoEdit.addTextChangedListener(fieldWatcher)
        phoneLeftBankEdit.addTextChangedListener(fieldWatcher)
        branchBankEdit.addTextChangedListener(fieldWatcher)
        // An enterprise merchant sees the account name as read-only text, which fieldWatcher fills
        // from the enterprise name.
        if (merchantType == SettleInHelper.enterpriseType) {
            accountEdit.visibility = View.GONE
            accountView.visibility = View.VISIBLE
            clearAccountIcon.visibility = View.GONE
        }
        openBankCertLayout.visibility = View.VISIBLE
        bindClearIcon(clearAccountIcon, accountEdit)
        bindClearIcon(clearBankAccountIcon, bankCardNoEdit)
        bindClearIcon(clearPhoneLeftBankIcon, phoneLeftBankEdit)
        bindClearIcon(clearBranchBankIcon, branchBankEdit)
        // The same slot uploads when no URL is set and previews when one is, using request code
        // 1004.
        uploadOpenBankCertIcon.setOnClickListener {
            pickOrPreviewImage(
                openBankCertUrl,
                1004
            )
        }
        // Clearing sets the URL to an empty string, not null. Both count as missing in
        // validateOpenBankCert and pickOrPreviewImage.
        clearOpenBankCertIcon.setOnClickListener {
            uploadOpenBankCertIcon.setImageResource(R.drawable.img_add)
            openBankCertUrl = ""
            it.visibility = View.GONE
        }
    }

    private fun initBusinessView() {
        bindClearIcon(clearEnterpriseNameIcon, enterpriseNameEdit)
        bindClearIcon(clearCreditCodeIcon, creditCodeEdit)
        bindClearIcon(clearAddressIcon, addressEdit)
        enterpriseNameEdit.addTextChangedListener(fieldWatcher)
        creditCodeEdit.addTextChangedListener(fieldWatcher)
        addressEdit.addTextChangedListener(fieldWatcher)
        // Opens the camera when no license photo is set and previews the photo otherwise.
        businessLicenseImage.setOnClickListener {
            pickBusinessLicense()
        }
        clearBusinessLicenseIcon.setOnClickListener {
            businessLicenseImage.setImageResource(R.drawable.img_add)
            businessLicenseUrl = ""
            it.visibility = View.GONE
        }
        findViewById<View>(R.id.layout_license).setOnClickListener {
            chooseLicenseType()
        }
        findViewById<View>(R.id.layout_register_date).setOnClickListener {
            showDatePicker(
                dateTypeRegister,
                registerDateView
            )
        }
        findViewById<View>(R.id.layout_business_area).setOnClickListener {
            chooseCity()
        }
        // The two boxes act as a pair. Checking private unchecks public, and public's listener
        // then runs switchAccountType, which sets private back to the opposite of public.
        privateCheckBox.setOnCheckedChangeListener { _, b ->
            publicCheckBox.isChecked = !b
        }
        publicCheckBox.setOnCheckedChangeListener { _, b ->
            switchAccountType(b)
        }
    }

    /**
     * The icon empties the field and hides itself. fieldWatcher shows it again once text is typed
     * into a watched field.
     */
    private fun bindClearIcon(
        clearIcon: ImageView,
        editText: EditText
    ) {
        clearIcon.setOnClickListener {
            editText.setText("")
            clearIcon.visibility = View.GONE
        }
    }

    /**
     * Opens the camera with album access under request code 1002 when there is no license URL, and
     * otherwise previews the image.
     */
    private fun pickBusinessLicense() {
        if (TextUtils.isEmpty(businessLicenseUrl)) {
            val intent = Intent(activityContext, TakePhotoActivity::class.java)
            intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
            startActivityForResult(intent, 1002)
        } else {
            businessLicenseUrl?.let { ImagePreviewDialog.show(mActivity, it) }
        }
    }

    /**
     * Maps each license label shown in the dialog to its type code. Only chooseLicenseType fills
     * it, and collectLicenseFields looks up the label currently shown in licenseView.
     */
    private val licenseTypeCodes: MutableMap<String, Int> = HashMap(4)
    /**
     * An enterprise merchant is offered only the multi type (code 2). Other merchants get both
     * types, common as 1 and multi as 2, and the current choice is preselected.
     */
    private fun chooseLicenseType() {
        activityContext?.let { cxt ->
            val licenseTypeList = ArrayList<String>()
            if (merchantType == SettleInHelper.enterpriseType) {
                licenseTypeList.clear()
                licenseTypeCodes.clear()
                licenseTypeCodes[getString(R.string.multi_license_type)] = 2
                licenseTypeList.add(getString(R.string.multi_license_type))
            } else {
                licenseTypeList.clear()
                licenseTypeCodes.clear()
                licenseTypeCodes[getString(R.string.common_license_type)] = 1
                licenseTypeCodes[getString(R.string.multi_license_type)] = 2
                licenseTypeList.add(getString(R.string.common_license_type))
                licenseTypeList.add(getString(R.string.multi_license_type))
            }
            val confirmDialog = OneLevelDialog(
                cxt,
                getString(R.string.choose_license_type),
                licenseTypeList,
                selectedLicenseTypes
            )
            confirmDialog.show()
            confirmDialog.setOnConfirmListener(object :
                OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    licenseView.setTextColor(textColor)
                    licenseView.text = selected[0]
                    selectedLicenseTypes.clear()
                    selectedLicenseTypes.add(selected[0])
                }
            })
        }
    }

    /**
     * Labels currently chosen as the license type, used as the dialog's preselection. Each writer
     * clears it before adding, so it holds at most one entry.
     */
    val selectedLicenseTypes: MutableList<String> = ArrayList()

    private fun switchAccountType(isPublic: Boolean) {
        // Only self-employed merchants change layout here. For public, the account name becomes
        // read-only text copied from the enterprise name, the branch and certificate sections
        // appear and the reserved phone is hidden; private does the reverse.
        if (merchantType == SettleInHelper.selfEmployedType) {
            if (isPublic) {
                accountEdit.visibility = View.GONE
                accountView.visibility = View.VISIBLE
                clearAccountIcon.visibility = View.GONE
                accountView.text = enterpriseNameEdit.text
                subBankLayout.visibility =
                    View.VISIBLE
                phoneLeftBankLayout.visibility =
                    View.GONE
                openBankCertLayout.visibility = View.VISIBLE
            } else {
                accountEdit.visibility = View.VISIBLE
                accountView.visibility = View.GONE
                subBankLayout.visibility =
                    View.GONE
                phoneLeftBankLayout.visibility =
                    View.VISIBLE
                openBankCertLayout.visibility = View.GONE
            }
            // Keeps the private box the opposite of public. When a change to private started this
            // call, the box is already in that state.
            privateCheckBox.isChecked = !isPublic
        }
    }

    /**
     * Opens the city picker with request code 10000 and a callback that shows the formatted city
     * and keeps it for collectLicenseFields.
     */
    private fun chooseCity() {
        activityContext?.let { cxt ->
            CitySelectActivity.start(
                cxt as Activity,
                10000,
                object :
                    CitySelectActivity.OnCitySelectedListener {
                    override fun onSelected(data: CitySelectedBean) {
                        businessAreaView.setTextColor(textColor)
                        businessAreaView.text = formatCity(data)
                        selectedCity = data
                    }

                })
        }
    }

    /**
     * Joins province, city and district with no separator. A null part is appended as the text
     * "null", so the result is dropped in that case; for example, a null district gives "" rather
     * than a partial name.
     */
    private fun formatCity(city: CitySelectedBean?): String {
        val sb = StringBuilder()
        city?.let {
            sb.append(it.pro)
            sb.append(it.city)
            sb.append(it.district)
        }
        if (sb.contains("null")) {
            sb.clear()
        }
        return sb.toString()
    }

    /**
     * Update the visibility of clear icon
     */
    private val fieldWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            i1: Int,
            i2: Int,
            i3: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, i1: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateClearIcon(s, nameEdit, clearNameIcon)
            updateClearIcon(s, phoneEdit, clearPhoneIcon)
            updateClearIcon(s, idCardNoEdit, clearIdCardNoIcon)
            updateClearIcon(s, accountEdit, clearAccountIcon)
            updateClearIcon(s, phoneLeftBankEdit, clearPhoneLeftBankIcon)
            updateClearIcon(s, branchBankEdit, clearBranchBankIcon)
            updateClearIcon(s, creditCodeEdit, clearCreditCodeIcon)
            updateClearIcon(s, addressEdit, clearAddressIcon)
            updateClearIcon(s, bankCardNoEdit, clearBankAccountIcon)
            // The enterprise name also feeds the read-only account name while that view is
            // visible.
            if (s === enterpriseNameEdit.editableText) {
                if (accountView.visibility == View.VISIBLE) {
                    accountView.text = s.toString()
                }
                clearEnterpriseNameIcon.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            } else if (s === addressEdit.editableText) {
                if (isPublicAccount()) {
                    clearAccountIcon.visibility = View.GONE
                } else {
                    clearAddressIcon.visibility =
                        if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                }
            }
        }

        /**
         * Update the visibility of clear icon
         *
         * @param s  edit
         * @param field editText
         * @param clearIcon    clear icon
         */
        private fun updateClearIcon(
            s: Editable,
            field: EditText,
            clearIcon: ImageView
        ) {
            // Reference equality picks out the field that owns this Editable.
            if (s === field.editableText) {
                clearIcon.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Writes the form back into ocrCardBean. Each write is a null-checked call, so nothing is
     * stored when no card bean exists yet. The phone goes into merchantMobile.
     */
    private fun collectOcrFields() {
        ocrCardBean?.name = nameEdit.text.toString()
        ocrCardBean?.merchantMobile = phoneEdit.text.toString()
        ocrCardBean?.idCardNo = idCardNoEdit.text.toString()
        ocrCardBean?.idIssueDate = issueDateView.text.toString()
        ocrCardBean?.idExpiryDate = expiryDateView.text.toString()
        ocrCardBean?.idCardFrontUrl = idCardFrontUrl
        ocrCardBean?.idCardReverseUrl = idCardBackUrl
    }

    /**
     * A new applicant has no stored card, so the entered account gets its own bean.
     */
    private fun collectBankFields() {
        bankCardBean = bankCardBean ?: SettleBankCardBean(null, null, null, null, null, null, null, null, null)
        // Uses 1 for public and 2 for private, the same codes that fillBankCard reads.
        val bindType = if (isPublicAccount()) 1 else 2
        bankCardBean?.bindType = bindType
        bankCardBean?.openBranch = branchBankEdit.text.toString()
        bankCardBean?.bankcardNo = bankCardNoEdit.text.toString()
        bankCardBean?.bankName = openBankView.text.toString()
        // Only a public account carries the certificate URL; a private account sends an empty
        // string.
        if (isPublicAccount()) {
            bankCardBean?.certify = openBankCertUrl
        } else {
            bankCardBean?.certify = ""
        }
        // A public account's name is the read-only one shown in accountView (see switchAccountType).
        bankCardBean?.bankAcctName = if (isPublicAccount()) accountView.text.toString() else accountEdit.text.toString()
        bankCardBean?.bankPhone = phoneLeftBankEdit.text.toString()
    }

    private fun collectLicenseFields() {
        licenseBean.regName = enterpriseNameEdit.text.toString()
        // The lookup yields null for a label that is not in licenseTypeCodes.
        licenseBean.businessLicenseType = licenseTypeCodes[licenseView.text]
        licenseBean.uniqueCode = creditCodeEdit.text.toString()
        licenseBean.regDate = registerDateView.text.toString()
        licenseBean.cityBean = selectedCity
        licenseBean.merchAddress = addressEdit.text.toString()
        licenseBean.businessLicenseUrl = businessLicenseUrl
    }

    /**
     * Recognition needs both sides. It runs when the second photo arrives, and again after either
     * side is retaken.
     */
    private fun submitIfBothFaces() {
        if (!TextUtils.isEmpty(idCardFrontUrl) && !TextUtils.isEmpty(
                idCardBackUrl
            )
        ) {
            (presenter as SettleContract.SettlePresenter?)?.recognizeIdCard(
                idCardFrontUrl,
                idCardBackUrl
            )
        }
    }

    /**
     * Puts the new URL into licenseBean and then passes both the URL and the bean to
     * recognizeLicense.
     */
    private fun submitLicensePhoto() {
        licenseBean.businessLicenseUrl = businessLicenseUrl
        (presenter as SettleContract.SettlePresenter?)?.recognizeLicense(
            businessLicenseUrl, licenseBean
        )
    }

    /**
     * Today's date in yyyy-MM-dd form, the dash-separated form that splitDate expects.
     */
    private val todayDate: String
        private get() {
            val format = SimpleDateFormat("yyyy-MM-dd")
            return format.format(Date(System.currentTimeMillis()))
        }

    private fun showDatePicker(dataType: Int, dateView: TextView?) {
        // The expiry and issue types preset from the matching ocrCardBean date. Every other case,
        // including a missing bean or an empty date, starts from today.
        val date: String? = if (ocrCardBean != null) {
            if (dataType == expiryDateType) ocrCardBean?.idExpiryDate else if (dataType == dateTypeIssue) ocrCardBean?.idIssueDate else ""
        } else {
            ""
        }
        val ymd =
            if (ocrCardBean != null && !TextUtils.isEmpty(date)) splitDate(
                date
            ) else splitDate(
                todayDate
            )
        // Fallback values, kept whenever the string cannot be split or parsed.
        var year = 2022
        var month = 11
        var day = 30
        try {
            if (ymd != null && ymd.size >= 3) {
                year = ymd[0].toInt()
                // DatePickerDialog counts months from 0, so a month part of "05" becomes 4.
                month = ymd[1].toInt() - 1
                day = ymd[2].toInt()
            }
        } catch (e: Throwable) {
            // A part that is not a number ends parsing; parts parsed before it keep their values.
            LogUtil.d("zzz", "" + e)
        }
        activityContext?.let {
            val dialog = DatePickerDialog(
                it, AlertDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    dateView?.text = SettleInHelper.formatDate(year, month, dayOfMonth)
                    dateView?.setTextColor(textColor)
                }, year, month, day
            )
            dialog.show()
        }
    }

    /**
     * Returns null unless the string contains a dash and splits into at least three parts. Any
     * extra parts are kept, but callers use only the first three.
     */
    private fun splitDate(date: String?): Array<String>? {
        return if (date == null || !date.contains("-")) {
            null
        } else {
            val ymd =
                date.split("-").toTypedArray()
            if (ymd.size < 3) {
                null
            } else ymd
        }
    }

    /**
     * Reads the uploaded URL from the orcTakePhotoUrl extra. A missing extra sets that side's URL
     * to null, which submitIfBothFaces and validatePersonalFields treat as no photo. The side's
     * hint is replaced with a second text.
     */
    private fun handleOcrPhoto(data: Intent, takePhoto: Uri) {
        if (cardFaceSide == 0) {
            idCardFrontUrl =
                data.extras?.getString("orcTakePhotoUrl")
            activityContext?.let {
                Glide.with(it).load(idCardFrontUrl).into(faceImage)
            }
            faceMark.visibility = View.GONE
            faceHint.text = getString(R.string.click_card_face_hint)
        } else {
            idCardBackUrl =
                data.extras?.getString("orcTakePhotoUrl")
            activityContext?.let {
                Glide.with(it).load(idCardBackUrl).into(backImage)
            }
            backMark.visibility = View.GONE
            backHint.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * The phone and the photos are left unchanged.
     */
    private fun clearOcrFields() {
        nameEdit.setText("")
        idCardNoEdit.setText("")
        issueDateView.text = ""
        expiryDateView.text = ""
    }

    private fun validatePersonalFields(): Boolean {
        // Passes without checking when there is no context or presenter. Otherwise both ID photos
        // must be present, and checkTextNotEmpty or isValidPhone must pass for the name, phone, ID
        // number, both dates, open bank and card number, in that order.
        val activity: Context = activityContext ?: return true
        if (presenter == null)
            return true
        if (TextUtils.isEmpty(idCardFrontUrl)) {
            // The toast reuses the tile's current hint text.
            ToastUtil.showShort("请" + faceHint.text)
            return false
        }
        if (TextUtils.isEmpty(idCardBackUrl)) {
            ToastUtil.showShort("请" + backHint.text)
            return false
        }
        if (!checkTextNotEmpty(activity, nameEdit))
            return false
        if (!SettleInHelper.isValidPhone(phoneEdit.text.toString().trim())) {
            ToastUtil.showShort(getString(R.string.please_check_input_phone))
            return false
        }
        if (!checkTextNotEmpty(activity, idCardNoEdit))
            return false
        if (!checkTextNotEmpty(activity, issueDateView))
            return false
        if (!checkTextNotEmpty(activity, expiryDateView))
            return false
        if (!checkTextNotEmpty(activity, openBankView))
            return false
        if (!checkTextNotEmpty(activity, bankCardNoEdit))
            return false
        return true
    }

    /**
     * Uses the same early pass as validatePersonalFields. Otherwise it checks the business texts
     * in screen order and then requires a license photo URL.
     */
    private fun validateBusinessFields(): Boolean {
        val activity: Context? = activityContext
        if (activity == null || presenter == null)
            return true
        if (!checkTextNotEmpty(activity, enterpriseNameEdit))
            return false
        if (!checkTextNotEmpty(activity, licenseView))
            return false
        if (!checkTextNotEmpty(activity, creditCodeEdit))
            return false
        if (!checkTextNotEmpty(activity, registerDateView))
            return false
        if (!checkTextNotEmpty(activity, businessAreaView))
            return false
        if (!checkTextNotEmpty(activity, addressEdit))
            return false
        if (TextUtils.isEmpty(businessLicenseUrl)) {
            ToastUtil.showShort(getString(R.string.please_upload_business_license))
            return false
        }
        return true
    }

    private fun validateOpenBankCert(): Boolean {
        // Applies only to enterprise merchants: the branch must be filled in and an account
        // certificate uploaded.
        if (merchantType == SettleInHelper.enterpriseType) {
            val activity: Context? = activityContext
            if (activity == null || presenter == null)
                return true
            if (!checkTextNotEmpty(activity, branchBankEdit))
                return false
            if (TextUtils.isEmpty(openBankCertUrl)) {
                ToastUtil.showShort("请上传开户证明")
                return false
            }
        }
        return true
    }

    private fun validateBankFields(): Boolean {
        // Applies only to self-employed merchants. A public account needs a branch; a private
        // account needs an account name and a reserved phone that passes isValidPhone.
        if (merchantType == SettleInHelper.selfEmployedType) {
            val activity: Context? = activityContext
            if (activity == null || presenter == null)
                return true
            if (isPublicAccount()) {
                if (!checkTextNotEmpty(activity, branchBankEdit))
                    return false
            } else {
                if (!checkTextNotEmpty(activity, accountEdit))
                    return false
                if (!SettleInHelper.isValidPhone(phoneLeftBankEdit.text.toString().trim())) {
                    ToastUtil.showShort(getString(R.string.please_check_input_phone))
                    return false
                }
            }
        }
        return true
    }

    /**
     * The public box alone decides the account kind; every other method reads it through here.
     */
    private fun isPublicAccount(): Boolean {
        return publicCheckBox.isChecked
    }

    private fun initMerchantType() {
        merchantTypeList =
            intent.getStringArrayListExtra(SettleInHelper.allowMerchantTypeListKey)
        // Shows the label for the current type; merchantTypeMap is keyed by the type string.
        subjectTypeView.text =
            merchantInfo?.let { SettleInHelper.merchantTypeMap[it.merchantType] }
        findViewById<View>(R.id.in_switch_merchant).visibility =
            View.GONE
        findViewById<View>(R.id.switch_merchant)
            .setOnClickListener {
                showMerchantTypeDialog()
            }
    }

    /**
     * Show the dialog of merchant types
     */
    private fun showMerchantTypeDialog() {
        // Lists only allowed codes that have a label. A null or empty list shows nothing.
        merchantTypeList?.let {
            if (it.isEmpty())
                return
            val subjectList = ArrayList<String>(4)
            for (code in it) {
                subjectList.add(SettleInHelper.merchantTypeMap[code] ?: continue)
            }
            val confirmDialog = OneLevelDialog(
                this,
                getString(R.string.choose_merchant_type),
                subjectList, listOf(subjectTypeView.text.toString())
            )
            confirmDialog.show()
            confirmDialog.setOnConfirmListener(object :
                OneLevelDialog.OnConfirmListener {
                override fun onConfirm(tips: List<String>) {
                    navigateToMerchantType(tips[0])
                }
            })
        }
    }

    private fun navigateToMerchantType(merchantType: String) {
        // Maps the chosen label back to a type code, and choosing the current type does nothing.
        // Otherwise this page finishes and the personal or enterprise form starts with the updated
        // merchant info and the same allowed list.
        val change = SettleInHelper.subjectTypeMap[merchantType]
        if (TextUtils.equals(change, "" + this.merchantType))
            return
        closeActivity()
        val intent = if (TextUtils.equals(change, "" + SettleInHelper.personalType))
            Intent(mActivity, ApplySettleInPersonalActivity::class.java)
        else
            Intent(mActivity, ApplySettleInEnterpriseActivity::class.java)
        // When merchantInfo is null, the new page gets no merchant info.
        merchantInfo?.merchantType = change
        intent.putExtra(SettleInHelper.merchantInfoKey, merchantInfo)
        intent.putStringArrayListExtra(SettleInHelper.allowMerchantTypeListKey, merchantTypeList)
        startActivity(intent)
    }

    /**
     * A status accepted by SettleInHelper.isSpecialSubjectType locks the form. Save is hidden, a
     * notice is shown, the children of layoutAll go through disableChildViews, and next then skips
     * validation.
     */
    private fun applyCertStatus(status: String) {
        if (SettleInHelper.isSpecialSubjectType(status)) {
            saveView.visibility = View.GONE
            findViewById<TextView>(R.id.tv_un_edit)
                .visibility = View.VISIBLE
            findViewById<View>(R.id.v_seat).visibility =
                View.VISIBLE
            certified = true
            disableChildViews(layoutAll)
        }
    }

    private fun pickOrPreviewImage(photoUrl: String?, requestCode: Int) {
        // A null or empty URL starts the camera with album access under the given request code;
        // otherwise the image is previewed.
        if (TextUtils.isEmpty(photoUrl)) {
            val intent = Intent(activityContext, TakePhotoActivity::class.java)
            intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
            startActivityForResult(intent, requestCode)
        } else
            photoUrl?.let { ImagePreviewDialog.show(mActivity, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on RESULT_OK with data, and only when the extras hold a Uri under
        // orcTakePhotoResult. The URL that is kept comes from a string extra whose key depends on
        // the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val extras = data.extras
            if (extras != null && extras.get("orcTakePhotoResult") is Uri) {
                val takePhoto = extras.get("orcTakePhotoResult") ?: return
                when (requestCode) {
                    // License photo: shown, given a clear icon and then sent for recognition.
                    1002 -> {
                        businessLicenseUrl =
                            data.extras?.getString("licenseTakePhotoUrl")
                        activityContext?.let {
                            Glide.with(it).load(businessLicenseUrl).into(businessLicenseImage)
                        }
                        clearBusinessLicenseIcon.visibility = View.VISIBLE
                        submitLicensePhoto()
                    }
                    // ID card side, decided by cardFaceSide.
                    1000 -> {
                        handleOcrPhoto(data, takePhoto as Uri)
                        // recognizeIdCard is sent only after both sides have a photo, so the first
                        // side alone triggers nothing.
                        submitIfBothFaces()
                    }
                    // Account certificate: only shown and stored, with no recognition.
                    1004 -> {
                        openBankCertUrl =
                            data.extras?.getString("licenseTakePhotoUrl")
                        Glide.with(this).load(openBankCertUrl)
                            .into(uploadOpenBankCertIcon)
                        clearOpenBankCertIcon.visibility = View.VISIBLE
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each view lookup runs on first use, which must come after the layout has been set.
     */
    private val faceImage: RoundedImageView by lazy { findViewById<RoundedImageView>(R.id.iv_face_content) }
    private val faceHint: TextView by lazy { findViewById<TextView>(R.id.tv_card_face_hint) }
    private val backImage: RoundedImageView by lazy { findViewById<RoundedImageView>(R.id.iv_back_content) }
    private val backHint: TextView by lazy { findViewById<TextView>(R.id.tv_card_back_hint) }
    private val faceMark: ImageView by lazy { findViewById<ImageView>(R.id.iv_face_mark) }
    private val backMark: ImageView by lazy { findViewById<ImageView>(R.id.iv_back_mark) }
    private val subjectTypeView: TextView by lazy { findViewById<TextView>(R.id.tv_subject_name) }
    private val saveView: TextView by lazy { findViewById<TextView>(R.id.tv_save) }

    private val layoutAll: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layout_all) }
    private val nameEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_name) }
    private val phoneEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_phone) }
    private val idCardNoEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_id_no) }
    private val issueDateView: TextView by lazy { findViewById<TextView>(R.id.tv_ocr_issue_date) }
    private val expiryDateView: TextView by lazy { findViewById<TextView>(R.id.tv_ocr_expiry_date) }
    private val clearNameIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_name) }
    private val clearPhoneIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_phone) }
    private val clearIdCardNoIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_id_no) }

    private val accountEdit: EditText by lazy { findViewById<EditText>(R.id.ed_account) }
    private val accountView: TextView by lazy { findViewById<TextView>(R.id.tv_account) }
    private val bankCardNoEdit: EditText by lazy { findViewById<EditText>(R.id.ed_bank_card_no) }
    private val phoneLeftBankLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layout_phone_left_bank) }
    private val subBankLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layout_sub_bank) }

    private val phoneLeftBankEdit: EditText by lazy { findViewById<EditText>(R.id.ed_phone_left_bank) }
    private val branchBankEdit: EditText by lazy { findViewById<EditText>(R.id.ed_branch_bank) }
    private val openBankView: TextView by lazy { findViewById<TextView>(R.id.tv_open_bank) }
    /**
     * LazyThreadSafetyMode.NONE drops the locking the other lazies have, so each of these must
     * first be read on a single thread.
     */
    private val openBankCertLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.ll_open_bank_cert) }
    private val uploadOpenBankCertIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.iv_upload_open_bank_cert) }
    private val clearOpenBankCertIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.iv_clear_open_bank_cert) }
    private val clearAccountIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_account) }
    private val clearBankAccountIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_bank_account) }
    private val clearPhoneLeftBankIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_phone_left_bank) }
    private val clearBranchBankIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_branch_bank) }

    private val enterpriseNameEdit: EditText by lazy { findViewById<EditText>(R.id.ed_enterprise_name) }
    private val licenseView: TextView by lazy { findViewById<TextView>(R.id.tv_license) }
    private val creditCodeEdit: EditText by lazy { findViewById<EditText>(R.id.ed_credit_code) }
    private val registerDateView: TextView by lazy { findViewById<TextView>(R.id.tv_register_date) }
    private val businessAreaView: TextView by lazy { findViewById<TextView>(R.id.tv_business_area) }
    private val addressEdit: EditText by lazy { findViewById<EditText>(R.id.ed_address) }
    private val businessLicenseImage: RoundedImageView by lazy { findViewById<RoundedImageView>(R.id.iv_upload_busi) }
    private val clearBusinessLicenseIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_busi) }

    private val clearEnterpriseNameIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_enterprise_name) }
    private val clearCreditCodeIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_credit_code) }
    private val clearAddressIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_address) }
    private val privateCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.ck_private) }
    /**
     * isPublicAccount reads this box to decide the account kind.
     */
    private val publicCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.ck_public) }


    /**
     * This and the lifecycle overrides below report each event to QAPM around the call to the base
     * class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end marks wrap super so that the restart itself is timed.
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
     * Stop is reported before super, with no end mark.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
