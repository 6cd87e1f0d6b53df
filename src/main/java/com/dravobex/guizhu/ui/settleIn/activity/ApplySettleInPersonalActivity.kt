/*
 * Collects a personal merchant's identity card and bank card details and submits them through the
 * settlement presenter, whose callbacks come back into the show methods here. initView wires the
 * views and asks the presenter for stored cert data; showCheckCert may lock the form and fills
 * both sections. Both card photos come back through onActivityResult, and once both URLs exist the
 * presenter recognizes them and showOrcCard fills the identity fields. Save and Next both
 * validate, copy the screen values into ocrCardBean and bankCardBean, and query the card bin.
 * showBankCard then saves only if the bank names match, and showCertSaveResult opens the business
 * page unless the tap was a plain save.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.DatePicker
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
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.settle.SettleCertSaveBean
import com.dravobex.guizhu.bean.settle.SettleCheckCertBean
import com.dravobex.guizhu.bean.settle.SettleLicenseBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.contract.SettleContract
import com.dravobex.guizhu.ui.settleIn.presenter.SettleCertPresenter
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.dravobex.guizhu.widget.dialog.DialogUtils
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import java.text.SimpleDateFormat
import java.util.Date

/**
 * class ApplySettleInPersonalActivity
 * 个人主体入驻
 */
class ApplySettleInPersonalActivity : BaseFragmentActivity<BasePresenter<*>>(), SettleContract.SettleView {
    // 锁定
    private var merchantLocked = false

    // 保存
    private var confirmSave = false

    // 商户类型列表
    private var merchantTypeList: ArrayList<String>? = null

    // 商户主体信息
    private var merchantInfo: SettleMerchantInfoBean? = null

    // 商户身份证人像面图片
    private var idCardFrontUrl: String? = null

    // 商户身份证国徽面图片
    private var idCardBackUrl: String? = null

    // OCR识别结果
    private var ocrCardBean: SettleOrcCardBean? = null

    // 银行卡结果
    private var bankCardBean: SettleBankCardBean? = null
    /**
     * These view references stay null until initOcrInputs and initBankInputs look them up during
     * initView, and every use goes through a safe call, so a call that comes earlier does nothing.
     */
    private var edOcrName: EditText? = null
    private var edOcrPhone: EditText? = null
    private var edOcrIdNo: EditText? = null
    private var tvOcrIssueDate: TextView? = null
    private var tvOcrExpiryDate: TextView? = null
    private var ivClearName: ImageView? = null
    private var ivClearPhone: ImageView? = null
    private var ivClearIdNo: ImageView? = null
    /**
     * Holds the account name, which is not typed by hand: the shared textWatcher copies the ID
     * name field into it on every edit.
     */
    private var tvAccount: TextView? = null
    private var edPhoneLeftBank: EditText? = null
    private var ivClearPhoneLeftBank: ImageView? = null
    private var ivClearBankAccount: ImageView? = null

    // 0 身份证人像面  1国徽面
    private var cardSide = 0
    /**
     * Set to this at the start of onCreate. Date pickers, Glide loads, dialogs and validateInputs
     * all run inside context?.run, so they would be skipped while it is null.
     */
    private var context: Context? = null

    // 证件到期类型 选择日期
    private var expiryDateType = 0

    // 证件签发类型 选择日期
    private val issueDateType = 1

    /**
     * context is assigned before super.onCreate, so any setup the base class runs from there
     * already sees it; tracing starts first and its end mark is placed last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, rootView)
        //监听页面场景
        QapmMonitor.startScene("settle_in_personal")
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Every presenter call in this class casts presenter to SettleContract.SettlePresenter?, and
     * that cast depends on this method returning a SettleCertPresenter.
     */
    override fun createPresenter(): SettleContract.SettlePresenter {
        return SettleCertPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_personal
    }

    /**
     * The views and listeners are wired first and the intent extras read next; loadCertInfo is
     * requested last, so its showCheckCert result finds every field ready to fill.
     */
    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.apply_settle))
        // The personal form shows the bank-reserved phone row and hides the sub-branch row.
        findViewById<LinearLayout>(R.id.layout_phone_left_bank).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_sub_bank).visibility = View.GONE

        //初始化ScrollableEdittext
        setEditTextsScrollable(layoutAllView)

        //绑定事件
        bindClickListeners()

        //ocr输入框
        initOcrInputs()

        //银行卡输入框
        initBankInputs()

        //从上个页面的intent带来的扩展数据
        readIntentExtras()

        (presenter as SettleContract.SettlePresenter?)?.loadCertInfo(SettleInHelper.personalType)
    }

    /**
     * Each view below is looked up once, on first access through its getter, and then reused, so
     * none may be read before the layout is set.
     */
    private val faceContentLazy = lazy { findViewById<RoundedImageView>(R.id.iv_face_content) }
    private val faceContentView
        get() = faceContentLazy.value
    private val faceMarkLazy = lazy { findViewById<ImageView>(R.id.iv_face_mark) }
    private val faceMarkView
        get() = faceMarkLazy.value
    private val faceHintLazy = lazy { findViewById<TextView>(R.id.tv_card_face_hint) }
    private val faceHintView
        get() = faceHintLazy.value
    private val backContentLazy = lazy { findViewById<RoundedImageView>(R.id.iv_back_content) }
    private val backContentView
        get() = backContentLazy.value
    private val backMarkLazy = lazy { findViewById<ImageView>(R.id.iv_back_mark) }
    private val backMarkView
        get() = backMarkLazy.value
    private val backHintLazy = lazy { findViewById<TextView>(R.id.tv_card_back_hint) }
    private val backHintView
        get() = backHintLazy.value
    private val subjectTypeLazy = lazy { findViewById<TextView>(R.id.tv_subject_name) }
    private val subjectTypeView
        get() = subjectTypeLazy.value
    private val saveLazy = lazy { findViewById<TextView>(R.id.tv_save) }
    private val saveView
        get() = saveLazy.value
    private val layoutAllLazy = lazy { findViewById<ConstraintLayout>(R.id.layout_all) }
    private val layoutAllView
        get() = layoutAllLazy.value
    private val bankCardNoLazy = lazy { findViewById<EditText>(R.id.ed_bank_card_no) }
    private val bankCardNoView
        get() = bankCardNoLazy.value
    private val openBankLazy = lazy { findViewById<TextView>(R.id.tv_open_bank) }
    private val openBankView
        get() = openBankLazy.value

    /**
     * A null result empties only the name, ID number and date fields; the phone field, photos and
     * ocrCardBean keep their values.
     */
    override fun showOrcCard(bean: SettleOrcCardBean?) {
        bean ?: return clearOcrFields()
        fillOcrCard(bean)
    }

    /**
     * 填充OCR识别结果
     */
    private fun fillOcrCard(bean: SettleOrcCardBean) {
        // The phone is written only when the bean has one, so a typed phone survives a result
        // without it, while name, ID number and dates are always overwritten.
        edOcrName?.setText(bean.name)
        bean.merchantMobile?.let { edOcrPhone?.setText(it) }
        edOcrIdNo?.setText(bean.idCardNo)
        tvOcrIssueDate?.text = bean.idIssueDate
        tvOcrExpiryDate?.text = bean.idExpiryDate

        // Both date texts take the black_191919 color once they hold values from the bean.
        tvOcrIssueDate?.setTextColor(resources.getColor(R.color.black_191919))
        tvOcrExpiryDate?.setTextColor(resources.getColor(R.color.black_191919))
        // Server photo URLs replace the local ones and hide the marks, but unlike
        // handleTakePhotoResult the hint texts stay as they are.
        context?.run {
            bean.idCardFrontUrl?.let {
                Glide.with(this).load(it).into(faceContentView)
                faceMarkView.visibility = View.GONE
                idCardFrontUrl = it
            }
            bean.idCardReverseUrl?.let {
                Glide.with(this).load(it).into(backContentView)
                backMarkView.visibility = View.GONE
                idCardBackUrl = it
            }
        }
        // The bean itself is kept, and collectOcrInputs later writes the edited screen values back
        // into this same object before saving.
        ocrCardBean = bean
    }

    /**
     * Answers queryCardBin from submit. A null result clears the card number, and a bank name that
     * differs from the chosen open bank shows a toast and stops the save. Example: the user picked
     * bank A but the card bin reports bank B, so saveCert is never called. Only an exact text
     * match goes on to submitOcrAndBank.
     */
    override fun showBankCard(bean: SettleBankCardBean?) {
        bean ?: return clearBankCardNo()
        LoggerUtil.log("zzz", "cardBin bankName " + bean.bankName + " show bankName " + openBankView.text)
        if (!TextUtils.equals(bean.bankName, openBankView.text.toString())) {
            ToastUtil.showShort(getString(R.string.open_bank_error_hint))
            return
        }
        submitOcrAndBank()
    }

    /**
     * A null bean or null list shows nothing. Entries whose bankName is null are skipped by
     * continue, and the current open bank text is passed as the preselected item.
     */
    override fun showBankList(bean: BankListBean?) {
        bean ?: return
        val options = bean.list ?: return
        val bankList = ArrayList<String>()
        for (option in options) {
            bankList.add(option.bankName ?: continue)
        }
        val dialog = OneLevelDialog(
            this,
            getString(R.string.open_account_bank),
            bankList,
            listOf(openBankView.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                // Only the first selected entry is used; it becomes the open bank that
                // showBankCard later compares against the card bin result.
                openBankView.text = selected[0]
            }
        })
    }

    /**
     * Creates merchantInfo from the saved merchantId and type, with the other two fields empty,
     * when no merchant was passed in, and otherwise updates that object in place. "" +
     * merchantType turns the numeric type into the string the bean stores.
     */
    override fun showCertSaveResult(bean: SettleCertSaveBean?, bind: Boolean) {
        bean ?: return
        if (merchantInfo == null) {
            merchantInfo =
                SettleMerchantInfoBean(bean.merchantId, "", "" + bean.merchantType, "")
        } else {
            merchantInfo?.merchantId = bean.merchantId
            merchantInfo?.merchantType = "" + bean.merchantType
        }
        // bind is the confirmSave value carried through saveCert, so Save stays here and Next
        // moves on to the business page.
        if (!bind) {
            openBusinessActivity(this, merchantInfo)
        }
    }

    /**
     * The status is applied before the id copy, so applyMerchantStatus has already set
     * merchantLocked and only locked merchants take the server merchantId here.
     */
    override fun showCheckCert(bean: SettleCheckCertBean?) {
        bean ?: return
        bean.merchantStatus?.run {
            applyMerchantStatus(this)
            if (merchantLocked) {
                merchantInfo?.merchantId = bean.merchantId
            }
        }
        // fillCertBeans splits the check result into OCR and bank parts; a null bank part clears
        // the card number field, and otherwise that bean fills the bank section.
        SettleInHelper.fillCertBeans(bean).also {
            showOrcCard(it.ocrCardBean)
            it.bankCardBean ?: clearBankCardNo()
            it.bankCardBean?.run { fillBankCard(this) }
        }
    }

    /**
     * Each non-null value is written to the previously held bankCardBean and shown. The field then
     * points at the passed bean, so that bean is the one collectBankInputs edits later.
     */
    private fun fillBankCard(bean: SettleBankCardBean) {
        bean.bankcardNo?.let {
            bankCardBean?.bankcardNo = it
            bankCardNoView.setText(it)
        }
        bean.bankPhone?.let {
            bankCardBean?.bankPhone = it
            edPhoneLeftBank?.setText(it)
        }
        bean.bankAcctName?.let {
            bankCardBean?.bankAcctName = it
            tvAccount?.text = it
        }
        this@ApplySettleInPersonalActivity.bankCardBean = bean
        // The bank name is set unconditionally, so a null name empties the open bank text.
        openBankView.text = bean.bankName
    }

    /**
     * 关闭页面
     */
    private fun finishActivity() {
        finish()
    }

    /**
     * Stops the scene started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        QapmMonitor.stopScene("settle_in_personal")
    }

    /**
     * 绑定事件
     */
    private fun bindClickListeners() {
        // Both card areas open the camera page with request code 1000; cardSide records which side
        // was asked for, so onActivityResult and handleTakePhotoResult know where the photo
        // belongs.
        findViewById<View>(R.id.layout_card_face).setOnClickListener {
            cardSide = 0
            val intent = Intent(context, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardSide)
            startActivityForResult(intent, 1000)
        }

        findViewById<View>(R.id.layout_card_back).setOnClickListener {
            cardSide = 1
            val intent = Intent(context, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", cardSide)
            startActivityForResult(intent, 1000)
        }

        /**
         * 保存
         */
        saveView.setOnClickListener {
            // true means save and stay. saveCert receives it, and showCertSaveResult only
            // opens the next page when bind is false.
            confirmSave = true
            submit()
        }

        /**
         * 下一步
         */
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // A locked merchant cannot edit, so Next skips validation and saving and opens the
            // business page with the held merchantInfo.
            if (merchantLocked) {
                openBusinessActivity(this, merchantInfo)
            } else {
                // false makes showCertSaveResult open the business page once the save succeeds.
                confirmSave = false
                submit()
            }
        }
    }

    /**
     * 校验并收集输入后，按银行卡号查询银行信息
     */
    private fun submit() {
        // Checks run in order: validate, copy the screen values into the beans, then look up the
        // card. The actual saveCert call waits for showBankCard, and it reuses whatever
        // confirmSave held when submit() ran.
        if (!validateInputs()) {
            return
        }
        collectOcrInputs()
        collectBankInputs()
        // An empty trimmed card number ends the submit silently, without a toast.
        val bankCardNo = bankCardNoView.editableText.toString().trim()
        if (TextUtils.isEmpty(bankCardNo)) {
            return
        }
        (presenter as SettleContract.SettlePresenter?)?.queryCardBin(bankCardNo)
    }

    /**
     * 提交OCR信息和银行信息
     */
    private fun submitOcrAndBank() {
        (presenter as SettleContract.SettlePresenter?)?.saveCert(
            SettleInHelper.personalType,
            ocrCardBean,
            bankCardBean,
            null,
            confirmSave
        )
    }

    //ocr输入框
    private fun initOcrInputs() {
        // The name, phone and ID fields share one textWatcher, which tells them apart by their
        // Editable.
        edOcrName = findViewById(R.id.ed_ocr_name)
        edOcrPhone = findViewById(R.id.ed_ocr_phone)
        edOcrIdNo = findViewById(R.id.ed_ocr_id_no)

        edOcrName?.addTextChangedListener(textWatcher)
        edOcrPhone?.addTextChangedListener(textWatcher)
        edOcrIdNo?.addTextChangedListener(textWatcher)

        ivClearName = findViewById(R.id.iv_clear_name)
        ivClearPhone = findViewById(R.id.iv_clear_phone)
        ivClearIdNo = findViewById(R.id.iv_clear_id_no)

        // Each clear button empties its field and hides itself; the watcher would hide it too once
        // the text is empty.
        ivClearName?.setOnClickListener {
            edOcrName?.setText("")
            ivClearName?.visibility = View.GONE
        }
        ivClearPhone?.setOnClickListener {
            edOcrPhone?.setText("")
            ivClearPhone?.visibility = View.GONE
        }
        ivClearIdNo?.setOnClickListener {
            edOcrIdNo?.setText("")
            ivClearIdNo?.visibility = View.GONE
        }

        tvOcrExpiryDate = findViewById(R.id.tv_ocr_expiry_date)
        tvOcrIssueDate = findViewById(R.id.tv_ocr_issue_date)

        // The expiry choice dialog writes the long-term text on its confirm button and opens the
        // date picker on its other button.
        findViewById<View>(R.id.layout_expiry_date).setOnClickListener {
            context?.run {
                DialogUtils.showDialog(
                    this,
                    R.layout.dialog_common,
                    getString(R.string.text_choose_id_date),
                    "",
                    getString(R.string.text_long_term_date),
                    getString(R.string.text_other_date),
                    object : DialogUtils.ConfirmListener {
                        override fun onSure() {
                            tvOcrExpiryDate?.text = getString(R.string.text_long_term)
                        }

                        override fun onCancel() {
                            showDatePicker(expiryDateType, tvOcrExpiryDate)
                        }
                    })
            }
        }

        // The issue date has no long-term option and goes straight to the picker.
        findViewById<View>(R.id.layout_issue_date).setOnClickListener {
            showDatePicker(issueDateType, tvOcrIssueDate)
        }
    }

    private fun initBankInputs() {
        // The editable account field stays hidden; the account name shows only in tvAccount,
        // copied from the ID name.
        findViewById<View>(R.id.ed_account).visibility = View.GONE
        tvAccount = findViewById(R.id.tv_account)
        edPhoneLeftBank = findViewById(R.id.ed_phone_left_bank)

        // Tapping the open bank requests the bank list, and the answer arrives in showBankList.
        openBankView.setOnClickListener {
            (presenter as SettleContract.SettlePresenter?)?.loadBankList(
                SettleInHelper.typeCodeTwo
            )
        }

        bankCardNoView.addTextChangedListener(textWatcher)
        edPhoneLeftBank?.addTextChangedListener(textWatcher)

        ivClearBankAccount = findViewById(R.id.iv_clear_bank_account)
        ivClearPhoneLeftBank = findViewById(R.id.iv_clear_phone_left_bank)
        ivClearBankAccount?.setOnClickListener {
            bankCardNoView.setText("")
            ivClearBankAccount?.visibility = View.GONE
        }
        ivClearPhoneLeftBank?.setOnClickListener {
            edPhoneLeftBank?.setText("")
            ivClearPhoneLeftBank?.visibility = View.GONE
        }
    }

    /**
     * One watcher serves five fields. afterTextChanged finds the source by comparing the changed
     * Editable's identity with each field's editableText, so every toggle call except the matching
     * one does nothing.
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            toggleClearVisibility(editable, edOcrPhone, ivClearPhone)
            toggleClearVisibility(editable, edOcrIdNo, ivClearIdNo)

            toggleClearVisibility(editable, bankCardNoView, ivClearBankAccount)

            toggleClearVisibility(editable, edPhoneLeftBank, ivClearPhoneLeftBank)
            // 姓名同步到开户名
            if (editable === edOcrName?.editableText) {
                tvAccount?.text = editable.toString()
                ivClearName?.visibility = if (TextUtils.isEmpty(editable.toString())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows the clear icon when its own field has text. Example: typing a first digit into the
     * card number shows ivClearBankAccount, and deleting it back to empty hides it again.
     */
    private fun toggleClearVisibility(editable: Editable, editText: EditText?, imgView: ImageView?) {
        imgView?.apply {
            if (editable === editText?.editableText) {
                visibility = if (TextUtils.isEmpty(editable.toString())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * 收集OCR信息
     */
    private fun collectOcrInputs() {
        // Nothing is collected while ocrCardBean is null. In that case saveCert receives
        // null for the OCR part.
        ocrCardBean?.run {
            // Each step writes one screen value into the held bean, replacing what OCR or the
            // server put there.
            name = edOcrName?.text.toString()
        }
        ocrCardBean?.run {
            merchantMobile = edOcrPhone?.text.toString()
        }
        ocrCardBean?.run {
            idCardNo = edOcrIdNo?.text.toString()
        }
        ocrCardBean?.run {
            idIssueDate = tvOcrIssueDate?.text.toString()
        }
        ocrCardBean?.run {
            idExpiryDate = tvOcrExpiryDate?.text.toString()
        }
        ocrCardBean?.run {
            // The photo URLs come from the activity fields, which both taking a photo and a loaded
            // bean set.
            idCardFrontUrl = this@ApplySettleInPersonalActivity.idCardFrontUrl
        }
        ocrCardBean?.run {
            idCardReverseUrl = this@ApplySettleInPersonalActivity.idCardBackUrl
        }
    }

    /**
     * 收集银行信息
     */
    private fun collectBankInputs() {
        // A new applicant has no stored card, so the entered one gets its own bean.
        bankCardBean = bankCardBean ?: SettleBankCardBean(null, null, null, null, null, null, null, null, null)
        // Copies the card number, open bank, account name and bank phone into the bean that
        // saveCert receives.
        bankCardBean?.run {
            bankcardNo = bankCardNoView.getText().toString()
        }
        bankCardBean?.run {
            bankName = openBankView.getText().toString()
        }
        bankCardBean?.run {
            bankAcctName = tvAccount?.text.toString()
        }
        bankCardBean?.run {
            bankPhone = edPhoneLeftBank?.text.toString()
        }
    }

    /**
     * cardSide, set when the camera was opened, picks which URL, image and hint to update; the URL
     * comes from the "orcTakePhotoUrl" extra.
     */
    private fun handleTakePhotoResult(data: Intent, uri: Uri) {
        if (cardSide == 0) {
            idCardFrontUrl = data.extras?.getString("orcTakePhotoUrl")
            context?.run {
                Glide.with(this).load(idCardFrontUrl).into(faceContentView)
            }
            faceMarkView.visibility = View.GONE
            faceHintView.text = getString(R.string.click_card_face_hint)
        } else {
            idCardBackUrl = data.extras?.getString("orcTakePhotoUrl")
            context?.run {
                Glide.with(this).load(idCardBackUrl).into(backContentView)
            }
            backMarkView.visibility = View.GONE
            backHintView.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * Recognition runs only once both sides have URLs, so the first photo alone changes nothing on
     * screen, and retaking either side later runs it again.
     */
    private fun submitCardImages() {
        if (TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardBackUrl)) {
            return
        }
        (presenter as SettleContract.SettlePresenter?)?.recognizeIdCard(idCardFrontUrl, idCardBackUrl)
    }

    /**
     * Returns the parts only when a dash splits the text into at least three pieces. Example:
     * "a-b" gives two parts and returns null, and text without any dash returns null; the parts
     * are not checked to be numeric.
     */
    private fun splitDate(dateStr: String?): Array<String>? {
        if (dateStr != null && dateStr.contains("-")) {
            val cacheDate = dateStr.split("-").toTypedArray()
            return if (cacheDate.size < 3) null else cacheDate
        }
        return null
    }

    /**
     * The yyyy-MM-dd pattern always yields three dash-separated parts, so splitDate never returns
     * null for this value.
     */
    private fun getTodayDate(): String {
        val timeStamp = System.currentTimeMillis()
        val today = Date(timeStamp)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(today)
    }

    // 选择时间
    // type 0 到期日期  1 签发日期
    private fun showDatePicker(type: Int, textView: TextView?) {
        // The picker starts from the bean's stored date of the requested type, and from today's
        // date when there is no bean or the stored date is empty.
        val birthDate = ocrCardBean?.let {
            when (type) {
                expiryDateType -> it.idExpiryDate
                issueDateType -> it.idIssueDate
                else -> ""
            }
        } ?: ""
        val cacheDate = if (ocrCardBean != null && !TextUtils.isEmpty(birthDate)) {
            splitDate(birthDate)
        } else {
            splitDate(getTodayDate())
        }
        // These values stay in use when there are no parts or a part fails to parse.
        var year = 2022
        var month = 11
        var day = 30
        // toInt throws on a non-numeric part, which the catch logs. Assignments made before the
        // failure stay, so a bad month part keeps the parsed year but leaves month and day at
        // their fallbacks. A long-term expiry text either has no dash or fails here.
        try {
            cacheDate?.run {
                if (size >= 3) {
                    year = this[0].toInt()
                    // DatePickerDialog counts months from zero, so one is subtracted; the listener
                    // gives applyPickedDate the picker's zero-based month unchanged.
                    month = this[1].toInt() - 1
                    day = this[2].toInt()
                }
            }
        } catch (e: Throwable) {
            LogUtil.d("zzz", "" + e)
        }
        context?.run {
            DatePickerDialog(
                this,
                AlertDialog.THEME_HOLO_LIGHT,
                { picker, year, month, dayOfMonth ->
                    applyPickedDate(textView, picker, year, month, dayOfMonth)
                },
                year,
                month,
                day
            ).show()
        }
    }

    /**
     * The chosen date goes only to the TextView; it reaches ocrCardBean when collectOcrInputs
     * runs.
     */
    private fun applyPickedDate(
        textView: TextView?,
        datePicker: DatePicker?,
        year: Int,
        month: Int,
        day: Int
    ) {
        textView?.run {
            text = SettleInHelper.formatDate(year, month, day)
        }
    }

    /**
     * Checks run in order and stop at the first failure: both photos, name, ID number, both dates,
     * open bank, card number, then both phones through isValidPhone. A missing photo shows its
     * hint text prefixed with 请. Without a context or presenter it returns true and no check runs.
     */
    private fun validateInputs(): Boolean {
        context?.run {
            presenter ?: return true
            return when {
                TextUtils.isEmpty(idCardFrontUrl) -> {
                    ToastUtil.showShort("请" + faceHintView.text)
                    false
                }
                TextUtils.isEmpty(idCardBackUrl) -> {
                    ToastUtil.showShort("请" + backHintView.text)
                    false
                }
                !checkTextNotEmpty(this, edOcrName) -> false
                !checkTextNotEmpty(this, edOcrIdNo) -> false
                !checkTextNotEmpty(this, tvOcrIssueDate) -> false
                !checkTextNotEmpty(this, tvOcrExpiryDate) -> false
                !checkTextNotEmpty(this, openBankView) -> false
                !checkTextNotEmpty(this, bankCardNoView) -> false
                !SettleInHelper.isValidPhone(edOcrPhone?.text.toString().trim()) -> {
                    ToastUtil.showShort(getString(R.string.please_check_input_phone))
                    false
                }
                !SettleInHelper.isValidPhone(edPhoneLeftBank?.text.toString().trim()) -> {
                    ToastUtil.showShort(getString(R.string.please_check_input_phone))
                    false
                }
                else -> true
            }
        }
        return true
    }

    /**
     * The personal form has no license, so this callback does nothing.
     */
    override fun showLicense(bean: SettleLicenseBean?) {}
    override fun initData() {}

    /**
     * The phone and the photos stay as they are.
     */
    private fun clearOcrFields() {
        edOcrName?.setText("")
        edOcrIdNo?.setText("")
        tvOcrIssueDate?.text = ""
        tvOcrExpiryDate?.text = ""
    }

    /**
     * Only the card number is cleared; open bank, account name and bank phone keep their text.
     */
    private fun clearBankCardNo() {
        bankCardNoView.setText("")
    }

    /**
     * Results that are not OK or carry no data are ignored. Only request 1000 with a Uri under
     * "orcTakePhotoResult" is handled, and super is called only for that request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK
            || data == null
        ) return
        when (requestCode) {
            1000 -> {
                val bundle = data.extras
                if (bundle != null && bundle["orcTakePhotoResult"] is Uri) {
                    val uri = bundle["orcTakePhotoResult"] as Uri?
                    handleTakePhotoResult(data, uri!!)
                    // Runs after the URL is stored, so taking the second side triggers recognition
                    // of both.
                    submitCardImages()
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
            else -> {}
        }
    }

    /**
     * 从上个页面带来的扩展数据
     */
    private fun readIntentExtras() {
        // 接收商户类型列表
        merchantTypeList =
            intent.getStringArrayListExtra(SettleInHelper.allowMerchantTypeListKey)
        // 商户信息
        merchantInfo = intent.getParcelableExtra(SettleInHelper.merchantInfoKey)
        // With no merchantInfo in the intent, or a type missing from merchantTypeMap, the subject
        // text is set to null.
        subjectTypeView.text =
            merchantInfo?.let { SettleInHelper.merchantTypeMap[it.merchantType] }
        findViewById<LinearLayout>(R.id.layout_switch_merchant).setOnClickListener {
            showMerchantTypeDialog()
        }
    }

    /**
     * Allowed types with no entry in merchantTypeMap are left out; the dialog preselects the
     * current subject text.
     */
    private fun showMerchantTypeDialog() {
        if (merchantTypeList.isNullOrEmpty()) {
            return
        }
        val typeList = ArrayList<String>(4)
        for (mt in merchantTypeList!!) {
            SettleInHelper.merchantTypeMap[mt]?.let { typeList.add(it) } ?: continue
        }
        val dialog = OneLevelDialog(
            this,
            getString(R.string.choose_merchant_type),
            typeList,
            listOf(subjectTypeView.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                switchToEnterprise(selected[0])
            }
        })
    }

    /**
     * 转入企业
     */
    private fun switchToEnterprise(selected: String) {
        // A type that maps to nothing or to the personal type keeps this screen. Any other type is
        // written into merchantInfo and sent, with the allowed type list, to the enterprise
        // screen, and this one finishes.
        val subjectType = SettleInHelper.subjectTypeMap[selected]
        if (TextUtils.isEmpty(subjectType) || TextUtils.equals(
                subjectType,
                "" + SettleInHelper.personalType
            )
        ) {
            return
        }
        val intent = Intent(
            mContext,
            ApplySettleInEnterpriseActivity::class.java
        )
        merchantInfo?.merchantType = subjectType
        intent.putExtra(SettleInHelper.merchantInfoKey, merchantInfo as Parcelable?)
        intent.putStringArrayListExtra(SettleInHelper.allowMerchantTypeListKey, merchantTypeList)
        startActivity(intent)
        finishActivity()
    }

    /**
     * A status accepted by isSpecialSubjectType locks the form: Save is hidden, the no-edit notice
     * and spacer show, every child view is disabled, and Next then skips submitting.
     */
    private fun applyMerchantStatus(status: String) {
        if (SettleInHelper.isSpecialSubjectType(status)) {
            saveView.visibility = View.GONE
            findViewById<TextView>(R.id.tv_un_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.v_seat).visibility = View.VISIBLE
            merchantLocked = true
            disableChildViews(layoutAllView)
        }
    }

    /**
     * 监听按键过程方法
     *
     * @param keyCode 按键code
     * @param event   按键event
     * @return 消耗事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Records the key press for the performance monitor before the normal handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Activity重新启动
     */
    override fun onRestart() {
        // The restart, resume and start callbacks bracket super with begin and end instrumentation
        // marks.
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Activity开始与用户交互
     */
    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * 通知监听状态切换
     */
    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * 通知Activity已停止
     */
    override fun onStop() {
        // Reports the stop to the application state monitor before normal handling, matching the
        // start report in onStart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
