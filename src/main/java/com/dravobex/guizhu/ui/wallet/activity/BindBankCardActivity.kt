/*
 * Lets a merchant bind or unbind a bank card for either a company (public) account or the legal
 * person's private account, using merchant details held in WalletHelper.merchantInfo. The
 * launcher's pageType picks bind or unbind mode, and businessType picks which account layouts
 * show; the tab clicks then keep accountType in step with the visible layout. Private binding adds
 * a bank lookup by card number whose result sets bankCode and reveals the bank name, and a text
 * watcher undoes that reveal on any card edit. On commit, validated fields go to the presenter as
 * JSON; for private accounts the presenter's callbacks then drive an SMS code dialog before the
 * final bind call.
 */
package com.dravobex.guizhu.ui.wallet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.wallet.account.BindAccountContract.BindAccountPresenter
import com.dravobex.guizhu.ui.wallet.account.BindAccountContract.BindAccountView
import com.dravobex.guizhu.ui.wallet.presenter.BindBankCardPresenter
import com.dravobex.guizhu.ui.wallet.view.OpenAccountProtocolView
import com.dravobex.guizhu.ui.wallet.view.VerificationCodeController
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.text.checkEmpty
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import org.json.JSONObject

/**
 * 银行卡绑定页面：动态显示公司信息
 * */
class BindBankCardActivity : BaseFragmentActivity<BasePresenter<*>>() ,BindAccountView{
    companion object Launcher {
        /**
         * Both values travel as intent extras under the keys read back in setupPageType.
         * businessType is nullable here; when it is null, setupPageType reads -1 and none of its
         * business branches run.
         */
        fun start(context: Activity, pageType: Int, businessType: Int?) {
            val intent = Intent(context, BindBankCardActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("businessType", businessType)
            context.startActivity(intent)
        }
    }
    /**
     * Stays -1 until setupPageType reads the extra; only 1 (bind) and 2 (unbind) change the
     * screen.
     */
    private var pageType = -1 //页面类型
    /**
     * Read alongside pageType; 1, 2 and 3 are the handled values, and any other value leaves the
     * layouts as the XML defines them.
     */
    private var businessType = -1  //业务类型
    /**
     * Decides which layout submitBind and validateInput read, and whether showLoading finishes or
     * opens the SMS dialog. It stays -1 if businessType matched no branch and no tab was tapped,
     * and then all three take the private path, because they only test for 0.
     */
    private var accountType = -1 //开户类型(0 公户  1 私户)
    /**
     * Set only by showBankCard from the lookup result and sent as bankCode on a private submit.
     * The card watcher does not clear it, but validateInput still requires a fresh lookup after
     * any card edit.
     */
    private var bankCode :String? = null

    private val layoutCardType: View by lazy { findViewById<View>(R.id.layout_card_type) }
    private val tvPublic: TextView by lazy { findViewById<TextView>(R.id.tv_public) }
    private val tvPrivate: TextView by lazy { findViewById<TextView>(R.id.tv_private) }

    //公共户布局分割
    private val layoutPublic: View by lazy { findViewById<View>(R.id.include_public) }
    /**
     * Each public-layout view is looked up inside layoutPublic because the private include reuses
     * ids such as tv_bank_account and ed_bank_account; a plain findViewById could return the other
     * layout's view.
     */
    private val companyNameLeft: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_company_name_left) }
    private val companyNameRight: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_company_name_right) }
    private val creditCodeLeft: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_credit_code_left) }
    private val creditCodeRight: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_credit_code_right) }
    private val bankDeposit: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_bank_deposit) }
    private val edBankDeposit: EditText by lazy { layoutPublic.findViewById<EditText>(R.id.ed_bank_deposit) }
    private val branchBank: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_branch_bank) }
    private val edBranchBank: EditText by lazy { layoutPublic.findViewById<EditText>(R.id.ed_branch_bank) }
    private val bankAccount: TextView by lazy { layoutPublic.findViewById<TextView>(R.id.tv_bank_account) }
    private val edBankAccount: EditText by lazy { layoutPublic.findViewById<EditText>(R.id.ed_bank_account) }
    private val clearBankDeposit: ImageView by lazy { layoutPublic.findViewById<ImageView>(R.id.iv_clear_bank_deposit) }
    private val clearBankAccount: ImageView by lazy { layoutPublic.findViewById<ImageView>(R.id.iv_clear_bank_account) }
    private val clearBranchBank: ImageView by lazy { layoutPublic.findViewById<ImageView>(R.id.iv_clear_branch_bank) }

    //私户布局分割
    private val layoutPrivate: View by lazy { findViewById<View>(R.id.include_private) }
    private val identityNameLeft: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_identity_name_left) }
    private val identityNameRight: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_identity_name_right) }
    private val identityNumberLeft: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_identity_number_left) }
    private val identityNumberRight: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_identity_number_right) }
    /**
     * Same id as the public bankAccount, but searched within layoutPrivate, so the two fields stay
     * distinct.
     */
    private val bankAccountPrivate: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_bank_account) }
    private val edBankAccountPrivate: EditText by lazy { layoutPrivate.findViewById<EditText>(R.id.ed_bank_account) }
    private val bankDepositPrivate: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_bank_deposit) }
    /**
     * Despite the ed prefix this is a TextView: the bank name comes from the lookup rather than
     * typing. It is visible only once a bank is found or in unbind mode.
     */
    private val edBankDepositPrivate: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_bank_deposit_right) }
    /**
     * Besides starting the lookup, its visibility serves as the "no bank found yet" flag that
     * validateInput checks.
     */
    private val searchDepositPrivate: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_search_deposit) }
    private val reservedPhone: TextView by lazy { layoutPrivate.findViewById<TextView>(R.id.tv_reserved_phone) }
    private val edReservedPhone: EditText by lazy { layoutPrivate.findViewById<EditText>(R.id.ed_reserved_phone) }
    private val clearBankAccountPrivate: ImageView by lazy { layoutPrivate.findViewById<ImageView>(R.id.iv_clear_bank_account) }
    private val clearReservedPhone: ImageView by lazy { layoutPrivate.findViewById<ImageView>(R.id.iv_clear_reserved_phone) }

    private val tvUnbindAlert: TextView by lazy { findViewById<TextView>(R.id.tv_unbind_alert) }
    private val layoutProtocol: OpenAccountProtocolView by lazy { findViewById<OpenAccountProtocolView>(R.id.layout_protocol) }
    private val tvCommit: TextView by lazy { findViewById<TextView>(R.id.tv_commit) }
    /**
     * Created on first use; the same controller serves showVerificationCodeDialog and the
     * countdown restart in hideLoading.
     */
    private val mCodeDialog : VerificationCodeController by lazy { VerificationCodeController(this) }

    /**
     * The presenter built here is later cast to BindAccountPresenter for queryBankCard,
     * submitAccount, sendSmsCode and submitBind.
     */
    override fun createPresenter(): BindBankCardPresenter =
        BindBankCardPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so the span covers the base class setup, and the
        // end marker is recorded after the status bar is styled.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * setupPageType attaches the card watcher and applies the mode before the click listeners
     * exist, so the initial selection and visibility are in place before any tab tap.
     */
    override fun initView() {
        initBaseView()
        setupPageType()
        setupProtocol()
        bindClickListeners()
    }

    /**
     *填充商户信息
     * */
    override fun initData() {
        // Both layouts are filled whichever one is visible, so switching tabs needs no reload; a
        // null merchantInfo leaves these fields empty.
        companyNameRight.text = WalletHelper.merchantInfo?.companyName
        creditCodeRight.text = WalletHelper.merchantInfo?.unifiedSocialCode

        identityNameRight.text = WalletHelper.merchantInfo?.legalName
        identityNumberRight.text = WalletHelper.merchantInfo?.legalCertNo
    }

    private fun setupPageType() {
        // Attached once here; the watcher reacts only to edits of the private card number.
        edBankAccountPrivate.addTextChangedListener(textWatcher)
        pageType = intent.getIntExtra("pageType",-1)
        businessType = intent.getIntExtra("businessType",-1)

        // Example: pageType 2 with businessType 1 shows the unbind title and alert, hides the
        // card-type row, strips the field icons and disables the inputs. The business switch then
        // shows only the private layout, with its bank name row already visible.
        when(pageType){
            1 -> {
                titleBar.setTitle(getString(R.string.bind_bank_card))
                tvCommit.text = getString(R.string.bind_card_commit)
                layoutProtocol.visibility = View.VISIBLE
            }
            2 -> {
                titleBar.setTitle(getString(R.string.unbind_bank_card))
                tvCommit.text = getString(R.string.unbind_card_commit)
                tvUnbindAlert.visibility = View.VISIBLE
                // Unbind mode shows the bank name row and hides the search button without waiting
                // for a lookup; with the search hidden, validateInput's bank check passes for
                // private submits.
                edBankDepositPrivate.visibility = View.VISIBLE //私户
                searchDepositPrivate.visibility = View.GONE //私户
                layoutCardType.visibility = View.GONE
                clearDrawables()
                disableInputs()
            }
        }

        // 1: 仅对私户；2: 默认选中对公户；3: 仅对公户
        when(businessType){
            // Private only: the card-type row and public layout are hidden, so no tab tap can
            // change accountType away from 1.
            1 -> {
                accountType = 1
                layoutPrivate.visibility = View.VISIBLE
                layoutCardType.visibility = View.GONE
                layoutPublic.visibility = View.GONE
            }
            // Only the tab's selected state is set here; which layout starts visible comes from
            // the XML.
            2 -> {
                accountType = 0
                tvPublic.isSelected = true
            }
            3 -> {
                accountType = 0
                tvPublic.isSelected = true
                // Hiding the private tab leaves no way to reach accountType 1.
                tvPrivate.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定页面点击监听
     * */
    private fun bindClickListeners() {
        // Each tab sets accountType and swaps selection and layout visibility together, since
        // validateInput and submitBind read only from the layout matching accountType.
        tvPublic.setOnClickListener {
            accountType = 0
            tvPublic.isSelected = true
            tvPrivate.isSelected = false
            layoutPublic.visibility = View.VISIBLE
            layoutPrivate.visibility = View.GONE
        }


        tvPrivate.setOnClickListener {
            accountType = 1
            tvPublic.isSelected = false
            tvPrivate.isSelected = true
            layoutPublic.visibility = View.GONE
            layoutPrivate.visibility = View.VISIBLE
        }

        searchDepositPrivate.setOnClickListener {
            // The bank lookup needs a card number; the result arrives through showBankCard.
            if (edBankAccountPrivate.text.isNullOrEmpty()) {
                ToastUtil.showShort(getString(R.string.bank_account_hint))
                return@setOnClickListener
            }
            (presenter as BindAccountPresenter?)?.queryBankCard(edBankAccountPrivate.text.toString().trim())
        }

        tvCommit.setOnClickListener { submitBind() }
    }

    /**
     * 获取绑定银行结果并填充布局
     * */
    override fun showBankCard(bankName: String?,bankCode: String?){
        // bankCode is stored even when bankName is null, but then the search button stays visible
        // and validateInput still blocks a private submit.
        this.bankCode = bankCode
        bankName?.let {
            edBankDepositPrivate.text = it
            edBankDepositPrivate.visibility = View.VISIBLE
            searchDepositPrivate.visibility = View.GONE
        }
    }

    /**
     * Public submits finish here with a success toast. Private submits instead open the SMS dialog
     * for the trimmed reserved phone, and its confirm callback leads to the presenter's
     * submitBind.
     */
    override fun showLoading(){
        if (accountType == 0){
            ToastUtil.showShort("绑卡成功")
            finish()
        } else {
            showVerificationCodeDialog(edReservedPhone.text.toString().trim())
        }
    }

    /**
     * Restarts the countdown on the same controller that showVerificationCodeDialog started.
     */
    override fun hideLoading() {
        mCodeDialog.startCountDown()
    }

    /**
     * Ends the page with a success toast after the private bind that the SMS dialog's confirm
     * callback sends.
     */
    override fun dismissDialog() {
        ToastUtil.showShort("绑卡成功")
        finish()
    }

    /**
     * 处理绑定逻辑
     * */
    private fun submitBind() {
        // Nothing is sent when any check fails; the protocol and bank checks in validateInput show
        // their own toast.
        if (validateInput()) {
            val params = JSONObject()
            params.put("accountType", accountType)
            // dataSource 2 is sent on every submit and also in buildVerifyParams.
            params.put("dataSource", 2)
            if (accountType == 0) { //公户
                // The stripped name is written back into the shared WalletHelper.merchantInfo.
                // Later readers, including buildVerifyParams for legalName, therefore see the
                // stripped value rather than the original.
                WalletHelper.merchantInfo?.companyName =
                    WalletHelper.merchantInfo?.companyName?.let { companyName ->
                        WalletHelper.stripParentheses(companyName)
                    }
                params.put("businessName", WalletHelper.merchantInfo?.companyName)
                params.put("uniqueCode", WalletHelper.merchantInfo?.unifiedSocialCode)
                params.put("bankNo", edBankAccount.text.toString().trim())
                params.put("bankName", edBankDeposit.text.toString().trim())
                params.put("branchName", edBranchBank.text.toString().trim())
            } else { //法人私户
                WalletHelper.merchantInfo?.legalName =
                    WalletHelper.merchantInfo?.legalName?.let { legalName ->
                        WalletHelper.stripParentheses(legalName)
                    }
                params.put("businessName", WalletHelper.merchantInfo?.legalName)
                params.put("uniqueCode", WalletHelper.merchantInfo?.legalCertNo)
                params.put("bankNo", edBankAccountPrivate.text.toString().trim())
                params.put("bankName", edBankDepositPrivate.text.toString().trim())
                params.put("bankPhone", edReservedPhone.text.toString().trim())
                // JSONObject.put with a null value removes the key, so a null bankCode or merchant
                // field is left out of the request rather than sent as null.
                params.put("bankCode",bankCode)
            }
            (presenter as BindAccountPresenter).submitAccount(params)
        }
    }

    /**
     * 验证码交互
     * */
    private fun showVerificationCodeDialog(phone : String?){
        // A null phone skips the dialog; the only caller passes trimmed EditText text, which is
        // never null.
        phone?.let {
            // The first callback requests an SMS code with the current field values. The second
            // ignores the phone number it receives and sends the entered code with the current
            // private card number.
            mCodeDialog.show(
                it,
                { (presenter as BindAccountPresenter?)?.sendSmsCode(buildVerifyParams()) },
                { code, phoneNum ->
                    (presenter as BindAccountPresenter?)?.submitBind(code, edBankAccountPrivate.text.toString().trim())
                }
            )
            mCodeDialog.startCountDown()
        }
    }

    /**
     * 短信校验码入参
     * */
    private fun buildVerifyParams() = JSONObject().apply {
        // Rebuilt on each send, so it reflects edits made after submitBind. accountType is fixed
        // to 1 because only the private path opens this dialog.
        put("accountType", 1)
        put("dataSource", 2)
        put("bankName", edBankDepositPrivate.text.toString().trim())
        put("bankNo", edBankAccountPrivate.text.toString().trim())
        put("bankPhone", edReservedPhone.text.toString().trim())
        put("businessName",WalletHelper.merchantInfo?.legalName)
        put("uniqueCode", WalletHelper.merchantInfo?.legalCertNo)
    }

    /**
     * Checks stop at the first failure. Example for a private account: card and phone are filled
     * but no lookup has been done, so the search button is visible and the bank toast shows. After
     * a lookup that names a bank, only the protocol checkbox remains.
     */
    private fun validateInput(): Boolean {
        /**
         * 非空校验
         * */
        if (accountType == 0){
            // The public branch needs no lookup: the bank and branch names are typed by hand.
            if (checkEmpty(edBankAccount)) return false
            if (checkEmpty(edBankDeposit)) return false
            if (checkEmpty(edBranchBank)) return false
            if (!layoutProtocol.isChecked()) {
                ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
                return false
            }
        } else {
            if (checkEmpty(edBankAccountPrivate)) return false
            if (checkEmpty(edReservedPhone)) return false
            // Search button still visible means no bank has been found for the current card
            // number. showBankCard hides it only for a non-null bank name, and the card watcher
            // shows it again, so a private submit needs a lookup after the last card edit.
            if (searchDepositPrivate.visibility != View.GONE){
                ToastUtil.showShort(getString(R.string.bank_of_deposit_check))
                return false
            }
            if (!layoutProtocol.isChecked()) {
                ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
                return false
            }
        }
        return true
    }

    /**
     * Removes the compound drawables from the labels of both layouts; only unbind mode calls this.
     */
    private fun clearDrawables() {
        clearCompoundDrawables(
            companyNameLeft, creditCodeLeft, bankDeposit,
            branchBank, bankAccount, identityNameLeft,
            identityNumberLeft, bankAccountPrivate,
            bankDepositPrivate, reservedPhone
        )
    }

    /**
     * edBankDepositPrivate is a TextView with no input, so it is not in this list.
     */
    private fun disableInputs() {
        edBankAccount.isEnabled = false
        edBankDeposit.isEnabled = false
        edBranchBank.isEnabled = false
        edBankAccountPrivate.isEnabled = false
        edReservedPhone.isEnabled = false
    }

    /**
     * Passing null in all four positions clears every compound drawable on each view.
     */
    private fun clearCompoundDrawables(vararg views: TextView) {
        views.forEach { it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) }
    }

    /**
     * 填充协议类型
     * */
    private fun setupProtocol() {
        layoutProtocol.setProtocolType(OpenAccountProtocolView.ProtocolType.BIND_CARD)
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_bank_card

    /**
     * These lifecycle overrides only wrap the super calls with QAPM markers: begin markers come
     * before super and end markers after.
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

    // 私户卡号变化时清空已查询到的开户行，需重新查询
    private val textWatcher = object : TextWatcher{
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // The identity check confirms the edit came from the private card field. Any change
            // there, even retyping the same digits, hides the bank name and shows search again, so
            // validateInput demands a new lookup.
            if (edBankAccountPrivate.text === s){
                edBankDepositPrivate.text = ""
                edBankDepositPrivate.visibility = View.GONE
                searchDepositPrivate.visibility = View.VISIBLE
            }
        }
    }
}
