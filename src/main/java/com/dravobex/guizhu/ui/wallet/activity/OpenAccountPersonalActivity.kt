/*
 * Runs the personal wallet account-opening screen. It loads existing account data through the
 * presenter, takes both ID card photos from an OCR photo activity, collects the name, ID number,
 * bank, card number and phone, and moves through presenter callbacks: queryBankCard leads to
 * showBankCard and applyAccount, showOpenResponse opens the SMS dialog, and confirmBindBank ends
 * in showBindBankResponse and the result activity. The shared accountDetail bean is loaded,
 * overwritten from inputs and sent at each step, while frontUrl and obverseUrl carry the two image
 * URLs from photo results to submission.
 */
package com.dravobex.guizhu.ui.wallet.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.QapmMonitor
import com.dravobex.guizhu.bean.settle.BankListBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.wallet.OpenWalletAccountBean
import com.dravobex.guizhu.bean.wallet.WalletAccountDetailBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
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
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * 钱包开户:个人开户
 */
class OpenAccountPersonalActivity : BaseFragmentActivity<AccountDetailContract.AccountDetailPresenter>(),
    AccountDetailContract.AccountDetailView {

    /**
     * Lazy views are looked up with findViewById on first access, so the first use must come after
     * the layout has been set.
     */
    private val ivFaceContent by lazy { findViewById<RoundedImageView>(R.id.iv_face_content) }
    private val ivFaceMark by lazy { findViewById<ImageView>(R.id.iv_face_mark) }
    private val tvFaceHint by lazy { findViewById<TextView>(R.id.tv_card_face_hint) }
    private val ivBackContent by lazy { findViewById<RoundedImageView>(R.id.iv_back_content) }
    private val ivBackMark by lazy { findViewById<ImageView>(R.id.iv_back_mark) }
    private val tvBackHint by lazy { findViewById<TextView>(R.id.tv_card_back_hint) }
    private val lineIdNo by lazy { findViewById<View>(R.id.line_id_no) }
    private val lineIssueDate by lazy { findViewById<View>(R.id.line_issue_date) }
    private val layoutIssueDate by lazy { findViewById<View>(R.id.layout_issue_date) }
    private val layoutExpiryDate by lazy { findViewById<View>(R.id.layout_expiry_date) }
    /**
     * These nullable inputs stay null until initInputs or initBankInputs assigns them; every use
     * goes through a safe call, so earlier calls do nothing.
     */
    private var edOcrName: EditText? = null
    private var edOcrIdNo: EditText? = null
    private var ivClearName: ImageView? = null
    private var ivClearIdNo: ImageView? = null
    private val tvOpenBank by lazy { findViewById<TextView>(R.id.tv_open_bank) }
    private var edBankCardNo: EditText? = null
    private var edPhoneLeftBank: EditText? = null
    private var ivClearBankAccount: ImageView? = null
    private var ivClearPhoneLeftBank: ImageView? = null
    /**
     * The controller is only built when the SMS dialog or a countdown first needs it.
     */
    private val verificationCodeController: VerificationCodeController by lazy {
        VerificationCodeController(this)
    }
    private val layoutProtocol by lazy { findViewById<OpenAccountProtocolView>(R.id.layout_protocol) }
    private val layoutAll by lazy { findViewById<ConstraintLayout>(R.id.layout_all) }
    private val layoutSwitchMerchant by lazy { findViewById<LinearLayout>(R.id.layout_switch_merchant) }
    private val tvSubjectType: TextView by lazy { findViewById<TextView>(R.id.tv_subject_name) }
    /**
     * Read from the "businessType" intent extra in initInputs, defaulting to -1 when the extra is
     * absent.
     */
    private var businessType = 0
    /**
     * Read from the "switch_business_type" extra; decides whether the merchant switch row is
     * shown, and is forwarded to the result and enterprise screens.
     */
    private var switchBusinessType = false
    /**
     * Holds 0 for the front side and 1 for the back side. Both photo requests share request code
     * 1000, so this field is the only thing handleOcrResult uses to tell the two results apart.
     */
    private var cardSide = 0
    /**
     * The single bean that every step reads and writes: fillAccountInfo replaces it, the
     * fill*FromInputs methods and showBankCard mutate it, and the presenter receives it.
     */
    private var accountDetail: WalletAccountDetailBean = WalletAccountDetailBean()
    /**
     * Assigned at the start of onCreate; Glide loads are skipped while it is null.
     */
    private var activityContext: Context? = null
    /**
     * frontUrl and obverseUrl come either from loaded account data or from photo results, and both
     * must be non-empty for validation and for the OCR query.
     */
    private var frontUrl: String? = null
    private var obverseUrl: String? = null
    /**
     * 监听TextView值改变
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateClearButton(s, edOcrIdNo, ivClearIdNo)
            updateClearButton(s, edBankCardNo, ivClearBankAccount)
            updateClearButton(s, edPhoneLeftBank, ivClearPhoneLeftBank)

            // The name field follows the same rule inline: its clear icon is hidden when the text
            // is empty and shown otherwise.
            if (s === edOcrName?.editableText) {
                ivClearName?.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }
        }
    }

    override fun createPresenter(): AccountDetailContract.AccountDetailPresenter {
        return WalletAccountPresenter(this)
    }

    /**
     * Tracing starts before super.onCreate and the create-end mark comes last, so the measured
     * span covers the base class setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        activityContext = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, titleBar)
        QapmMonitor.startScene("open_account_personal")
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * These run in this fixed order; initInputs and initBankInputs assign the nullable fields that
     * the watcher, the fill methods and validateInputs later read.
     */
    override fun initView() {
        setupTitleBar()
        applyEditableState()
        initCardViews()
        initInputs()
        initBankInputs()
    }

    /**
     * Starts the account load; the presenter answers through the view callbacks below.
     */
    override fun initData() {
        presenter?.loadAccountDetail()
    }

    /**
     * A null result clears only the name and ID fields; images and bank fields keep what they had.
     */
    override fun showAccountDetail(bean: WalletAccountDetailBean?) {
        if (bean == null) {
            clearInputs()
        } else {
            fillAccountInfo(bean)
        }
    }

    /**
     * Replaces accountDetail with the loaded bean, so later input copies mutate that same
     * instance. Each image loads only when its URL is non-null and the context is set, and its
     * placeholder mark is then hidden.
     */
    private fun fillAccountInfo(bean: WalletAccountDetailBean) {
        accountDetail = bean
        edOcrName?.setText(bean.legalName)
        edOcrIdNo?.setText(bean.legalCertNo)
        if (activityContext != null) {
            if (null != bean.frontUrl) {
                frontUrl = bean.frontUrl
                Glide.with(activityContext!!)
                    .load(bean.frontUrl)
                    .into(ivFaceContent)
                ivFaceMark.visibility = View.GONE
            }
            if (null != bean.obverseUrl) {
                obverseUrl = bean.obverseUrl
                Glide.with(activityContext!!)
                    .load(bean.obverseUrl)
                    .into(ivBackContent)
                ivBackMark.visibility = View.GONE
            }
        }
    }

    /**
     * Each bank field is written only when the bean's value is non-null, so missing values leave
     * the current text in place.
     */
    private fun fillBankInfo(bean: WalletAccountDetailBean) {
        if (null != bean.bankName) {
            tvOpenBank.text = bean.bankName
        }
        if (null != bean.bankNo) {
            edBankCardNo?.setText(bean.bankNo)
        }
        if (null != bean.bankPhone) {
            edPhoneLeftBank?.setText(bean.bankPhone)
        }
        if (null != bean.bankCode) {
            accountDetail.bankCode = bean.bankCode
        }
    }

    /**
     * Bank names with null bankName are skipped, the current bank text is passed as the
     * preselection, and on confirm only the first selected name goes into tvOpenBank. The bank
     * code is not set here; showBankCard sets it later from bankAlias.
     */
    override fun showBankList(bean: BankListBean?) {
        if (bean != null) {
            val bankList = bean.list
            if (bankList != null) {
                val list = ArrayList<String>()
                for (item in bankList) {
                    item.bankName?.let {
                        list.add(it)
                    }
                }
                val dialog =
                    OneLevelDialog(
                        this,
                        getString(R.string.open_account_bank),
                        list,
                        mutableListOf(tvOpenBank.text.toString())
                    )
                dialog.show()
                dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                    override fun onConfirm(s: List<String>) {
                        tvOpenBank.text = s[0]
                    }
                })
            }
        }
    }

    /**
     * Compares the bank the card number belongs to with accountDetail.bankName, which
     * fillBankFromInputs copied from tvOpenBank. On a match the bean's bankAlias becomes bankCode
     * and the account is applied. On a mismatch a toast is shown and the flow stops there. A null
     * bean does nothing.
     */
    override fun showBankCard(bean: SettleBankCardBean?) {
        if (bean != null) {
            if (TextUtils.equals(bean.bankName, accountDetail.bankName)) {
                accountDetail.bankCode = bean.bankAlias
                presenter?.applyAccount(accountDetail)
            } else {
                ToastUtil.showShort("输入的银行卡号与开户银行不一致")
            }
        }
    }

    /**
     * On success the SMS dialog opens for the phone stored in accountDetail; on failure the server
     * message is shown as a long toast.
     */
    override fun showOpenResponse(bean: OpenWalletAccountBean?, success: Boolean, msg: String?) {
        if (success) {
            showVerificationCodeDialog(accountDetail.bankPhone)
        } else {
            ToastUtil.showLong(msg)
        }
    }

    /**
     * A null bean is ignored; otherwise signContract goes to setDividerVisible, then the account
     * and bank fields are filled from the same bean.
     */
    override fun showAccountUpdate(bean: WalletAccountDetailBean?) {
        if (bean != null) {
            setDividerVisible(bean.signContract)
            showAccountDetail(bean)
            fillBankInfo(bean)
        }
    }


    /**
     * Starts the result screen with 1 and the audit message on success, or 2 and the error message
     * on failure, passing the switch flag each time. This screen then finishes in both cases.
     */
    override fun showBindBankResponse(
        bean: OpenWalletAccountBean?,
        success: Boolean,
        msg: String?
    ) {
        if (success) {
            OpenAccountResultActivity.start(
                this,
                1,
                1,
                bean?.auditMessage,
                switchBusinessType
            )
        } else {
            OpenAccountResultActivity
                .start(
                this,
                2,
                1,
                msg,
                switchBusinessType
            )
        }
        finishPage()
    }

    override fun hideLoading() {
        verificationCodeController.startCountDown()
    }

    /**
     * Ends the monitoring scene that onCreate started under the same name.
     */
    override fun onDestroy() {
        super.onDestroy()
        QapmMonitor.stopScene("open_account_personal")
    }

    private fun finishPage() {
        finish()
    }

    private fun setupTitleBar() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.open_account))
        WalletHelper
            .enableHorizontalScroll(layoutAll)
    }

    /**
     * The "editable" extra defaults to true. Only an explicit false disables the views under
     * layoutAll, hides the divider and bottom button, and sets the step header to DOING.
     */
    private fun applyEditableState() {
        if (!intent.getBooleanExtra("editable", true)) {
            WalletHelper
                .disableViews(layoutAll)
            findViewById<View>(R.id.view_divider).visibility = View.GONE
            findViewById<View>(R.id.layout_bottom_btn).visibility = View.GONE
            findViewById<OpenAccountStepView>(R.id.layout_head_step).setStep(OpenAccountStepView.StepType.DOING)
        }
    }

    /**
     * Only a true value acts; null or false leave the views unchanged.
     */
    private fun setDividerVisible(visible: Boolean?) {
        if (visible == true) {
            WalletHelper
                .disableViews(layoutAll)
            findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_bottom_btn).visibility = View.VISIBLE
        }
    }

    /**
     * Both card tiles launch the same photo activity with request code 1000, differing only in the
     * cardSide value stored here and sent as an extra. The next button commits when signContract
     * is true; null or false takes the validate-and-open path.
     */
    private fun initCardViews() {
        findViewById<TextView>(R.id.card_title).text = getString(R.string.operator_information)
        findViewById<View>(R.id.v_divider).visibility = View.GONE
        // 身份证正面
        findViewById<View>(R.id.layout_card_face)
            .setOnClickListener {
                cardSide = 0
                val intent = Intent(
                    activityContext,
                    StagingOcrTakePhotoActivity::class.java
                )
                intent.putExtra("orcTakePhotoCardFace", cardSide)
                startActivityForResult(intent, 1000)
            }
        // 身份证反面
        findViewById<View>(R.id.layout_card_back)
            .setOnClickListener {
                cardSide = 1
                val intent = Intent(
                    activityContext,
                    StagingOcrTakePhotoActivity::class.java
                )
                intent.putExtra("orcTakePhotoCardFace", cardSide)
                startActivityForResult(intent, 1000)
            }
        //下一步
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            if (accountDetail.signContract == true) {
                commitAccount()
            } else {
                openAccountIfValid()
            }
        }
    }

    /**
     * Commits only when the protocol box is checked; otherwise a toast asks the user to agree.
     */
    private fun commitAccount() {
        val checked =
            layoutProtocol.isChecked()
        if (!checked) {
            ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
        }
        if (checked) {
            // 提交开户信息
            presenter?.commitAccount()
        }
    }

    /**
     * Order matters: validation runs first, then the inputs are copied into accountDetail,
     * businessType is set to 1, and the card number is queried. The answer arrives in
     * showBankCard, which compares it with the bank name copied here.
     */
    private fun openAccountIfValid() {
        if (!validateInputs()) {
            return
        }
        fillAccountFromInputs()
        fillBankFromInputs()
        accountDetail.businessType = 1
        presenter?.queryBankCard(accountDetail.bankNo)
    }

    /**
     * Does nothing for a null phone. The first callback resends the SMS for the current
     * accountDetail; the second passes the entered code and card number to confirmBindBank and
     * ignores its second argument. The countdown starts right after the dialog is shown.
     */
    private fun showVerificationCodeDialog(phone: String?) {
        if (phone != null) {
            verificationCodeController
                .show(
                    phone,
                    {
                        // This callback asks for the SMS code again with the current accountDetail.
                        presenter?.sendSmsCode(accountDetail)
                    },
                    { code, _ ->
                        presenter?.confirmBindBank(code, accountDetail.bankNo)
                    })
            verificationCodeController
                .startCountDown()
        }
    }

    /**
     * Hides the ID line, issue date, expiry date and phone rows, binds the name and ID fields to
     * the shared watcher, and makes each clear icon empty its field and hide itself. The intent
     * extras must be read before initMerchantSwitch, which depends on switchBusinessType.
     */
    private fun initInputs() {
        lineIdNo.visibility = View.GONE
        lineIssueDate.visibility = View.GONE
        layoutIssueDate.visibility = View.GONE
        layoutExpiryDate.visibility = View.GONE
        findViewById<View>(R.id.layout_phone).visibility = View.GONE
        edOcrName =
            findViewById(R.id.ed_ocr_name)
        edOcrIdNo =
            findViewById(R.id.ed_ocr_id_no)
        if (null != edOcrName) {
            edOcrName!!.addTextChangedListener(textWatcher)
        }
        if (null != edOcrIdNo) {
            edOcrIdNo!!.addTextChangedListener(textWatcher)
        }
        ivClearName = findViewById(R.id.iv_clear_name)
        ivClearIdNo = findViewById(R.id.iv_clear_id_no)
        if (null != ivClearName) {
            ivClearName!!.setOnClickListener {
                edOcrName?.setText("")
                ivClearName?.visibility =
                    View.GONE
            }
        }
        if (null != ivClearIdNo) {
            ivClearIdNo!!.setOnClickListener {
                edOcrIdNo?.setText("")
                ivClearIdNo?.visibility =
                    View.GONE
            }
        }
        businessType = intent.getIntExtra("businessType", -1)
        switchBusinessType = intent.getBooleanExtra("switch_business_type", false)
        initMerchantSwitch()
    }

    /**
     * Shows the bank phone row and hides the sub-bank and account name rows. Tapping the bank name
     * loads the bank list for SettleInHelper.typeCodeTwo, and the result comes back in
     * showBankList.
     */
    private fun initBankInputs() {
        findViewById<LinearLayout>(R.id.layout_phone_left_bank).visibility = View.VISIBLE
        // 隐藏次级开户行
        findViewById<LinearLayout>(R.id.layout_sub_bank).visibility = View.GONE
        // 隐藏开户名称
        findViewById<View>(R.id.layout_account_name).visibility = View.GONE
        findViewById<View>(R.id.line_account_name).visibility = View.GONE
        findViewById<View>(R.id.ed_account).visibility = View.GONE
        edBankCardNo = findViewById(R.id.ed_bank_card_no)
        edPhoneLeftBank = findViewById(R.id.ed_phone_left_bank)
        tvOpenBank.setOnClickListener { presenter?.loadBankList(SettleInHelper.typeCodeTwo) }
        if (null != edBankCardNo) {
            edBankCardNo!!.addTextChangedListener(textWatcher)
        }
        if (null != edPhoneLeftBank) {
            edPhoneLeftBank!!.addTextChangedListener(textWatcher)
        }
        ivClearBankAccount = findViewById(R.id.iv_clear_bank_account)
        ivClearPhoneLeftBank = findViewById(R.id.iv_clear_phone_left_bank)
        if (null != ivClearBankAccount) {
            ivClearBankAccount!!.setOnClickListener {
                edBankCardNo?.setText("")
                ivClearBankAccount?.visibility =
                    View.GONE
            }
        }
        if (null != ivClearPhoneLeftBank) {
            ivClearPhoneLeftBank!!.setOnClickListener {
                edPhoneLeftBank?.setText("")
                ivClearPhoneLeftBank?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Returns early unless s is exactly this field's Editable (reference equality) and the icon
     * exists; the icon is then hidden for empty text and shown otherwise.
     */
    private fun updateClearButton(s: Editable, edit: EditText?, image: ImageView?) {
        if (s !== edit?.editableText || image == null) {
            return
        }
        image.visibility =
            if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
    }

    /**
     * Overwrites the loaded name, ID and both image URLs in accountDetail with the values
     * currently on screen.
     */
    private fun fillAccountFromInputs() {
        accountDetail.legalName = edOcrName?.text.toString()
        accountDetail.legalCertNo = edOcrIdNo?.text.toString()
        accountDetail.frontUrl = frontUrl
        accountDetail.obverseUrl = obverseUrl
    }

    /**
     * The bank name is taken from tvOpenBank's displayed text, which is what showBankCard later
     * compares against.
     */
    private fun fillBankFromInputs() {
        accountDetail.bankNo = edBankCardNo?.text.toString()
        accountDetail.bankName = tvOpenBank.text.toString()
        accountDetail.bankPhone = edPhoneLeftBank?.text.toString()
    }

    /**
     * Routes by cardSide: 0 stores the "orcTakePhotoUrl" extra as frontUrl and updates the front
     * tile; any other value updates obverseUrl and the back tile. Each branch hides that side's
     * mark and changes its hint text.
     */
    private fun handleOcrResult(data: Intent, resultPhotoFile: Uri) {
        // 身份证正面
        if (cardSide == 0) {
            frontUrl = data.extras?.getString("orcTakePhotoUrl")
            if (activityContext != null) {
                Glide.with(activityContext!!)
                    .load(frontUrl)
                    .into(ivFaceContent)
            }
            ivFaceMark.visibility = View.GONE
            tvFaceHint.text = getString(R.string.click_card_face_hint)
        } else {
            obverseUrl = data.extras?.getString("orcTakePhotoUrl")
            if (activityContext != null) {
                Glide.with(activityContext!!)
                    .load(obverseUrl)
                    .into(ivBackContent)
            }
            ivBackMark.visibility = View.GONE
            tvBackHint.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * Runs the OCR query only when both URLs are present. After only the front photo, obverseUrl
     * is still empty and the method returns; once the back photo arrives, both URLs are sent with
     * accountDetail.
     */
    private fun uploadIfReady() {
        if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(obverseUrl)) {
            return
        }

        presenter?.queryOcrCard(frontUrl, obverseUrl, accountDetail)
    }

    /**
     * Checks run in order and the first empty value stops validation: front image, back image,
     * name, ID, card number, phone, then bank. The protocol checkbox comes last and shows a toast
     * when unchecked.
     */
    private fun validateInputs(): Boolean {
        if (checkEmpty(frontUrl, getString(R.string.orc_card_face_des))) {
            return false
        }
        if (checkEmpty(obverseUrl, getString(R.string.orc_card_face_back))) {
            return false
        }
        if (checkEmpty(edOcrName)) {
            return false
        }
        if (checkEmpty(edOcrIdNo)) {
            return false
        }
        if (checkEmpty(edBankCardNo)) {
            return false
        }
        if (checkEmpty(edPhoneLeftBank)) {
            return false
        }
        if (checkEmpty(tvOpenBank)) {
            return false
        }
        val checked =
            layoutProtocol.isChecked()
        if (!checked) {
            ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
        }
        return checked
    }

    /**
     * Only the name and ID are cleared; bank inputs and images are left as they are.
     */
    private fun clearInputs() {
        edOcrName?.setText("")
        edOcrIdNo?.setText("")
    }

    /**
     * When switching is allowed, the subject label shows the personal text; otherwise the switch
     * row is hidden. The click listener is attached in both cases.
     */
    private fun initMerchantSwitch() {
        if (switchBusinessType) {
            tvSubjectType.text =
                ResUtil.getString(R.string.text_personal)
        } else {
            findViewById<View>(R.id.in_switch_merchant).visibility = View.GONE
        }
        layoutSwitchMerchant.setOnClickListener { showMerchantTypeDialog() }
    }

    /**
     * initTypeMaps must run before navigateByMerchant looks up typeCodes. The three labels are
     * offered with the current subject text preselected.
     */
    private fun showMerchantTypeDialog() {
        WalletHelper
            .initTypeMaps()
        val list =
            ArrayList<String>()
        list.add(ResUtil.getString(R.string.text_personal))
        list.add(ResUtil.getString(R.string.text_enterprise))
        list.add(ResUtil.getString(R.string.text_self_employed))
        val dialog =
            OneLevelDialog(
                this,
                getString(R.string.choose_merchant_type),
                list,
                mutableListOf(
                    tvSubjectType.text
                        .toString()
                )
            )
        dialog.show()
        dialog.setOnConfirmListener(object :
            OneLevelDialog.OnConfirmListener {
            override fun onConfirm(s: List<String>) {
                navigateByMerchant(s[0])
            }
        })
    }

    /**
     * Maps the chosen label to its code. A code equal to "1" returns and keeps this screen. Any
     * other code finishes this screen and opens the enterprise screen with that code as an Int
     * plus the switch flag, with no transition animation. finish only schedules closing, so the
     * following startActivity still runs.
     */
    private fun navigateByMerchant(merchantStr: String) {
        val merchantType =
            WalletHelper
                .typeCodes[merchantStr]
        LoggerUtil.d(
            "zzz",
            "merchantStr： $merchantStr  merchantType: $merchantType"
        )
        if (TextUtils.equals(merchantType, "1")) {
            return
        }
        finishPage()
        val intent = Intent(mContext, OpenAccountEnterpriseActivity::class.java)
        intent.putExtra("businessType", merchantType?.toInt())
        intent.putExtra("switch_business_type", switchBusinessType)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Only handles RESULT_OK with non-null data for request 1000, and only when the
     * "orcTakePhotoResult" extra is a Uri; then it updates the chosen side and tries the OCR
     * query.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            when (requestCode) {
                1000 -> {
                    val extras: Bundle? = intent.extras
                    if (extras != null && extras.get("orcTakePhotoResult") is Uri) {
                        val resultPhotoFile = extras.get("orcTakePhotoResult") as Uri
                        handleOcrResult(intent, resultPhotoFile)
                        uploadIfReady()
                    }
                    super.onActivityResult(requestCode, resultCode, intent)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_account_personal
    }

    /**
     * Reports the key press to the performance monitor before the normal key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The restart, resume and start overrides wrap the superclass call in begin and end marks so
     * that the monitor times each lifecycle step.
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
     * Tells the application state monitor that this screen stopped before the normal stop handling
     * runs.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
