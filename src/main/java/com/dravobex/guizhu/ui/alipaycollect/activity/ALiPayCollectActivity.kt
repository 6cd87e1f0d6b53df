/*
 * Runs a merchant application form covering the merchant subject and licence, business category
 * and special qualification, legal representative ID, store photos and address, contact details
 * and settlement account. initView wires the listeners and asks the presenter to load saved data.
 * The presenter answers through showApply, which rebuilds the cached bank and city selections and
 * then lets fillApplyBean write the bean into the views. Pickers opened from presenter callbacks,
 * and photos returned through onActivityResult, write straight into the shared applyBean. Save or
 * commit runs validateForm, copies the view text into applyBean through the collect functions, and
 * passes the bean to the presenter with an operateType.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DateUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.RegularUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayApplyBean
import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayIndustryBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBankBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBranchBankBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayBranchBankListBean
import com.dravobex.guizhu.bean.alipayApplyBean.AliPayQualifiedBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.ui.alipaycollect.contract.ApplyContract
import com.dravobex.guizhu.ui.alipaycollect.presenter.AliPayCollectPresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.WebNavigator
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.dravobex.guizhu.widget.dialog.DialogUtils
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import java.util.ArrayList

/**
 * Serves as the ApplyContract.ApplyView for AliPayCollectPresenter. The presenter calls back into
 * the show methods, and the activity calls the presenter only through applyPresenter.
 */
class ALiPayCollectActivity : BaseFragmentActivity<BasePresenter<*>>(), ApplyContract.ApplyView {

    /**
     * Casts the base-class presenter, which createPresenter supplies, to the contract type.
     * Because it is nullable, every call site uses ?. and simply skips the request when there is
     * no presenter.
     */
    private val applyPresenter: ApplyContract.ApplyPresenter?
        get() = presenter as ApplyContract.ApplyPresenter?

    private var mContext: Context? = null

    override fun createPresenter(): ApplyContract.ApplyPresenter {
        return AliPayCollectPresenter(this)
    }

    companion object {
        /**
         * Puts channelId under the "channelId" extra key. onCreate reads the same key, so the two
         * strings must stay identical.
         */
        fun launch(context: Context, channelId: String?) {
            val intent = Intent(context, ALiPayCollectActivity::class.java)
            intent.putExtra("channelId", channelId)
            context.startActivity(intent)
        }
    }

    /**
     * Passed to loadApplyInfo, copied into applyBean.settlementChannelId on every submit, and
     * handed to the result screen in hideLoading.
     */
    private var channelId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before any other work, and activityCreateEndIns runs last, so the
        // measured span covers super.onCreate and the status bar setup.
        QAPMTraceEngine.startTracing(javaClass.name)
        mContext = this
        // channelId must be set before initView runs, because initView passes it to
        // loadApplyInfo and submitApply copies it into the bean.
        channelId = intent?.getStringExtra("channelId")
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    //基本信息
    private val tvSubjectType: TextView by lazy { findViewById(R.id.tv_subject_name) }
    private val edShortMerchantName: EditText by lazy { findViewById(R.id.ed_short_merchant_name) }
    private val ivClearShortName: ImageView by lazy { findViewById(R.id.iv_clear_short_name) }
    private val ivBusiLicense: RoundedImageView by lazy { findViewById(R.id.iv_upload_busi) }
    private val ivClearBusiLicense: ImageView by lazy { findViewById(R.id.iv_clear_busi) }
    private val ivUploadQualification: RoundedImageView by lazy { findViewById(R.id.iv_upload_qualification) }
    private val ivClearQualification: ImageView by lazy { findViewById(R.id.iv_clear_qualification) }
    private val edLicenseNo: EditText by lazy { findViewById(R.id.ed_license_no) }
    private val ivClearLicenseNo: ImageView by lazy { findViewById(R.id.iv_clear_license_no) }
    private val edMerchantName: EditText by lazy { findViewById(R.id.ed_merchant_name) }
    private val ivClearMerchantName: ImageView by lazy { findViewById(R.id.iv_clear_merchant_name) }
    private val edLegalName: EditText by lazy { findViewById(R.id.ed_legal_name) }
    private val ivClearLegalName: ImageView by lazy { findViewById(R.id.iv_clear_legal_name) }
    /**
     * Hidden for personal merchants by refreshMerchantUi. It holds the licence number, merchant
     * name, legal person and company address inputs that validateForm checks only for non-personal
     * subjects.
     */
    private val layoutEnterpriseMerchant: LinearLayout by lazy { findViewById(R.id.layout_enterprise_merchant) }
    private val edCompanyAddress: EditText by lazy { findViewById(R.id.ed_company_address) }
    private val ivClearCompanyAddress: ImageView by lazy { findViewById(R.id.iv_clear_company_address) }
    private val tvSave: TextView by lazy { findViewById(R.id.tv_save) }


    //申请协议
    private val ivProtocol: ImageView by lazy { findViewById(R.id.iv_protocol) }
    private val tvProtocol: TextView by lazy { findViewById(R.id.tv_protocol) }
    /**
     * Read by ClickableLinkSpan.updateDrawState, which paints the protocol phrase in this colour.
     */
    internal val highLight = Color.parseColor("#FE7E41")

    /**
     * The root that applyContractStatus hands to setViewsReadOnly when the contract status is not
     * editable.
     */
    private val layoutAll: ConstraintLayout by lazy { findViewById(R.id.layout_all) }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_alipay
    }

    /**
     * bindClearButtons attaches the shared textWatcher before loadApplyInfo is requested. The
     * setText calls made later by fillApplyBean therefore fire afterTextChanged, so the clear
     * icons and tvAccount match the loaded text.
     */
    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.apply_open_account))
        initOrcCardView()
        bindClearButtons()
        bindPayChoiceListeners()
        bindDateClicks()
        bindPayWayClicks()
        SettleInHelper.initTypeMaps()
        PayCollectHelper.initAccountCodes()
        bindSwitchMerchant()
        applyPresenter?.loadApplyInfo(channelId)
    }

    /**
     * Replaces the whole form state with the loaded bean and rebuilds selectedBank and both city
     * selections from its flat fields. businessCity has to be set before fillApplyBean, because
     * fillAddressInfo builds the business address text from businessCity and not from the bean.
     */
    override fun showApply(aliPayApplyBean: ALiPayApplyBean) {
        applyBean = aliPayApplyBean

        //为银行赋值
        selectedBank = AliPayBankBean(
            applyBean.accountInstId,
            applyBean.accountInstName
        )

        // The bank city keeps only province and city, which matches the province-level picker in
        // chooseBankCity. The business city below also carries the district, as the city-level
        // picker in chooseBusinessArea does.
        openBankCity = CitySelectedBean().apply {
            proCode = applyBean.accountInstProvinceCode
            pro = applyBean.accountInstProvince
            cityCode = applyBean.accountInstCityCode
            city = applyBean.accountInstCity
        }
        businessCity = CitySelectedBean().apply {
            proCode = applyBean.provinceCode
            pro = applyBean.provinceName
            cityCode = applyBean.cityCode
            city = applyBean.cityName
            districtCode = applyBean.districtCode
            district = applyBean.districtName
        }
        fillApplyBean(aliPayApplyBean)
    }

    /**
     * Both callers make applyBean the same object as aliPayApplyBean, so the defaults written here
     * are seen by the fill steps below. A null merchantType becomes the personal type. If either
     * the certificate type or its description is missing, both are reset together to "100" and the
     * matching description, so the code and the label stay paired.
     */
    private fun fillApplyBean(aliPayApplyBean: ALiPayApplyBean) {
        if (applyBean.merchantType == null) {
            applyBean.merchantType = "" + SettleInHelper.personalType
        }
        if (TextUtils.isEmpty(applyBean.legalCertType) || TextUtils.isEmpty(applyBean.idDocTypeDesc)) {
            applyBean.idDocTypeDesc = "大陆身份证"
            applyBean.legalCertType = "100"
        }
        // Copying the type code here lets isIdCardType reflect the loaded certificate type before
        // any OCR result arrives.
        cardTypeCode = applyBean.legalCertType
        //主体信息
        fillMerchantInfo(aliPayApplyBean)

        //营业资质
        fillCertInfo(aliPayApplyBean)

        //类目信息
        fillCategoryInfo(aliPayApplyBean)
        //法人证件信息
        fillLegalInfo(aliPayApplyBean)
        //门店地址
        fillAddressInfo(aliPayApplyBean)

        //联系人信息
        fillContactInfo(aliPayApplyBean)

        //银行信息
        fillBankInfo(aliPayApplyBean)

        // Runs after every fill step, because it depends on merchantType, on certImageUrl (set by
        // fillCertInfo) and on the name fields that feed tvAccount.
        refreshMerchantUi()

        // Applied last, so the read-only lock covers views that have already been filled.
        applyBean.contractStatus?.let {
            applyContractStatus(it)
        }
    }

    /**
     * Swaps in a fresh empty bean before filling. The also block assigns applyBean first, so
     * fillApplyBean applies its personal and "100" defaults to the new bean and the form returns
     * to its empty state.
     */
    override fun showLoading() {
        fillApplyBean(ALiPayApplyBean().also { applyBean = it })
    }

    /**
     * Opens PayCollectResultActivity with channelId and 1, then finishes this screen 500 ms later
     * through a callback posted on edName. Nothing happens when mContext is null.
     */
    override fun hideLoading() {
        mContext?.let {
            edName.postDelayed({
                finish()
            }, 500)
            PayCollectResultActivity.start(it, channelId, 1)
        }
    }

    private val edName: EditText by lazy { findViewById(R.id.ed_ocr_name) }
    private val edIdCardNo: EditText by lazy { findViewById(R.id.ed_ocr_id_no) }
    private val tvIdCardDate: TextView by lazy { findViewById(R.id.tv_id_card_date) }
    private val tvIdCardDateEnd: TextView by lazy { findViewById(R.id.tv_id_card_date_end) }
    private val edIdCardAddress: EditText by lazy { findViewById(R.id.ed_id_card_address) }

    private val ivClearName: ImageView by lazy { findViewById(R.id.iv_clear_name) }
    private val ivClearIdCardNo: ImageView by lazy { findViewById(R.id.iv_clear_id_no) }
    private val ivClearIdCardAddress: ImageView by lazy { findViewById(R.id.iv_clear_address) }

    private val ivFaceContent: RoundedImageView by lazy { findViewById(R.id.iv_face_content) }
    private val ivFaceMark: ImageView by lazy { findViewById(R.id.iv_face_mark) }
    private val tvFaceHint: TextView by lazy { findViewById(R.id.tv_card_face_hint) }

    private val ivBackContent: RoundedImageView by lazy { findViewById(R.id.iv_back_content) }
    private val ivBackMark: ImageView by lazy { findViewById(R.id.iv_back_mark) }
    private val tvBackHint: TextView by lazy { findViewById(R.id.tv_card_back_hint) }

    /**
     * Shows the settlement account holder. It holds the legal name (edName) under private
     * settlement and the merchant name (edMerchantName) otherwise, kept current by
     * refreshSettlementUi and the textWatcher.
     */
    private val tvAccount: TextView by lazy { findViewById(R.id.tv_account) }

    private val edBankCardNo: EditText by lazy { findViewById(R.id.ed_bank_card_no) }
    private val ivClearBankNo: ImageView by lazy { findViewById(R.id.iv_clear_card_no) }
    private val tvAccountBank: TextView by lazy { findViewById(R.id.tv_account_bank) }
    private val tvOpenBankAddress: TextView by lazy { findViewById(R.id.tv_open_bank_address) }
    private val tvSubBank: TextView by lazy { findViewById(R.id.tv_sub_bank) }

    private val layoutSubBank: LinearLayout by lazy { findViewById(R.id.layout_sub_bank) }

    //结算方式
    private val ckPrivate: CheckBox by lazy { findViewById(R.id.ck_private) }
    private val ckPublic: CheckBox by lazy { findViewById(R.id.ck_public) }
    private val ckAlipay: CheckBox by lazy { findViewById(R.id.ck_alipay) }
    private val ckBank: CheckBox by lazy { findViewById(R.id.ck_bank) }

    /**
     * updateMerchantSettlementUi sets its text from the merchant type and hides it for
     * self-employed merchants.
     */
    private val tvBankWay: TextView by lazy { findViewById(R.id.tv_bank_way) }
    /**
     * fillBankInfo makes this section visible and hides layoutPayWays, so the settlement part of
     * the form shows only the account input it contains.
     */
    private val layoutOnlyAliPayWay: ConstraintLayout by lazy { findViewById(R.id.layout_only_alipay_way) }
    private val edAlipayAccount: EditText by lazy { findViewById(R.id.ed_alipay_account) }
    private val ivClearAlipayAccount: ImageView by lazy { findViewById(R.id.iv_clear_alipay_account) }
    private val layoutPayWays: LinearLayout by lazy { findViewById(R.id.layout_pay_ways) }
    private val layoutAliPayWay: ConstraintLayout by lazy { findViewById(R.id.layout_alipay_way) }
    private val layoutBankWay: LinearLayout by lazy { findViewById(R.id.layout_bank_way) }
    private val edAlipayAccountPublic: EditText by lazy { findViewById(R.id.ed_alipay_account_public) }
    private val ivClearAlipayAccountPublic: ImageView by lazy { findViewById(R.id.iv_clear_alipay_account_public) }

    //门店信息
    //经营大类（一级类目）
    private val layoutCategory1: LinearLayout by lazy { findViewById(R.id.layout_business_category1) }
    //经营二级类目
    private val layoutCategory2: LinearLayout by lazy { findViewById(R.id.layout_business_category2) }
    //类目名
    private val tvCategory1: TextView by lazy { findViewById(R.id.tv_category1) }
    private val tvCategory2: TextView by lazy { findViewById(R.id.tv_category2) }
    private val layoutQualificationType: ConstraintLayout by lazy { findViewById(R.id.layout_qualification_type) }
    private val layoutQualified: ConstraintLayout by lazy { findViewById(R.id.layout_qualified) }

    private val tvChooseQualificationType: TextView by lazy { findViewById(R.id.tv_choose_qualification_type) }//特殊资质类型

    private val ivUploadInDoor: RoundedImageView by lazy { findViewById(R.id.iv_upload_in_door) }//店内景象照片
    private val ivClearInDoor: ImageView by lazy { findViewById(R.id.iv_clear_in_door) }//清除店内景象照片

    private val ivUploadOutDoor: RoundedImageView by lazy { findViewById(R.id.iv_upload_out_door) }//店外景象照片
    private val ivClearOutDoor: ImageView by lazy { findViewById(R.id.iv_clear_out_door) }//清除店外景象照片

    private val tvBusinessAddress: TextView by lazy { findViewById(R.id.tv_choose_address) }
    private val edDetailAddress: EditText by lazy { findViewById(R.id.ed_detail_address) }
    private val ivClearDetailAddress: ImageView by lazy { findViewById(R.id.iv_clear_detail_address) }
    private val edBusinessAlipaySign: EditText by lazy { findViewById(R.id.et_alipay_sign) }
    private val ivClearAlipaySign: ImageView by lazy { findViewById(R.id.iv_clear_alipay_sign) }


    //联系人信息
    private val edContactName: EditText by lazy { findViewById(R.id.et_contact_name) }
    private val ivClearContactName: ImageView by lazy { findViewById(R.id.iv_clear_contact_name) }
    private val edContactPhone: EditText by lazy { findViewById(R.id.et_contact_phone) }
    private val ivClearContactPhone: ImageView by lazy { findViewById(R.id.iv_clear_contact_phone) }


    private val layoutCardType: LinearLayout by lazy { findViewById(R.id.layout_card_type) }
    private var cardTypeCode: String? = "100" //身份证
    private val tvChooseIdCard: TextView by lazy { findViewById(R.id.tv_choose_id_card) }

    /**
     * The single mutable state of the form. showApply and showLoading replace it, pickers, OCR
     * results and photo results write into it directly, and the collect functions overwrite its
     * text fields just before it is sent.
     */
    private var applyBean: ALiPayApplyBean = ALiPayApplyBean()
    /**
     * Set from a camera result or from a loaded bean. validateForm requires both sides, and
     * uploadOcrPhotos only sends them once both are present.
     */
    private var legalCertFrontUrl: String? = null//正面照URL
    private var legalCertBackUrl: String? = null//反面照URl
    /**
     * An empty value makes showBusinessLicense open the camera; a non-empty one opens a preview.
     * It also decides whether the licence clear icon is shown.
     */
    private var certImageUrl: String? = null //三证合一的url

    private var hasBranchBank: Boolean = false //是否有支行

    /**
     * Built from the bean in showApply and replaced in showBankList. queryBranchBanks refuses to
     * run while its accountInstId is empty.
     */
    private var selectedBank: AliPayBankBean? = null //选择的银行
    private var selectedBranchBank: AliPayBranchBankBean? = null //选择的支行

    /**
     * Only the province and city names of openBankCity are sent in the branch query. businessCity
     * is also copied into applyBean when picked, and it drives the business address text.
     */
    private var openBankCity: CitySelectedBean? = null //开户支行的地址
    private var businessCity: CitySelectedBean? = null //经营地址

    /**
     * 0 means the front of the card and 1 the back. The value set when the camera is launched is
     * the one handlePhotoResult reads when request 1000 returns, so it records which side the
     * pending photo belongs to.
     */
    private var cardSide = 0 //照片选中方向

    /**
     * These values tell showDatePicker whether to take its default from the begin date or the end
     * date. dateTypeEnd is internal so that LongTermDialogListener can pass it back in.
     */
    private val dateTypeStart = 1
    internal var dateTypeEnd = 0

    /**
     * Binds the ID photo areas and the save and commit buttons. It then makes the user_protocol
     * phrase inside tvProtocol a clickable span coloured with highLight.
     */
    private fun initOrcCardView() {
        findViewById<View>(R.id.layout_card_face).setOnClickListener { onCardFaceClick(it) }

        findViewById<View>(R.id.layout_card_back).setOnClickListener { onCardBackClick(it) }

        tvSave.setOnClickListener { onSaveClick(it) }
        findViewById<TextView>(R.id.tv_commit_now).setOnClickListener { onCommitClick(it) }

        val mSourceText = tvProtocol.text.toString()
        val ssp = SpannableString(mSourceText)
        var index: Int
        val userProtocol = ResUtil.getString(R.string.user_protocol)
        // indexOf finds the first occurrence and gives -1 when the phrase is absent, in which case
        // no span is set. For example, a 6-character phrase starting at index 8 gets a span
        // covering 8 to 14.
        if (mSourceText.indexOf(userProtocol)
                .also { index = it } >= 0
        ) {
            applyProtocolSpan(ssp, userProtocol, index) { }
        }
        tvProtocol.text = ssp
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight colour removes the press tint drawn over the span.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        //去除点击SpannableString文字时产生的高亮效果
        mContext?.let {
            tvProtocol.setHighlightColor(ContextCompat.getColor(it, android.R.color.transparent))
        }

    }

    /**
     * Both card sides use request code 1000. cardSide is stored before launch so that
     * onActivityResult can tell which side came back, and it is also sent as the
     * "orcTakePhotoCardFace" extra.
     */
    private fun onCardFaceClick(view: View) {
        cardSide = 0
        val intent = Intent(mContext, StagingOcrTakePhotoActivity::class.java)
        intent.putExtra("orcTakePhotoCardFace", cardSide)
        (mContext as Activity).startActivityForResult(intent, 1000)
    }

    private fun onCardBackClick(view: View) {
        cardSide = 1
        val intent = Intent(mContext, StagingOcrTakePhotoActivity::class.java)
        intent.putExtra("orcTakePhotoCardFace", cardSide)
        (mContext as Activity).startActivityForResult(intent, 1000)
    }

    /**
     * Saving still goes through the full validateForm, so even a save needs a complete form. Only
     * the protocol check is skipped, and operateType becomes 1.
     */
    private fun onSaveClick(view: View) {
        isSaveOnly = true
        submitApply()
    }

    private fun onCommitClick(view: View) {
        isSaveOnly = false
        submitApply()
    }

    private var isSaveOnly: Boolean = false

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from being absorbed into the
     * clickable range.
     */
    private fun applyProtocolSpan(ssp: SpannableString, protocol: String, index: Int, action: () -> Unit) {
        ssp.setSpan(ClickableLinkSpan(action, this), index, index + protocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * channelId is written into the bean before validation, so it is set even when the submit
     * stops early. The protocol checkbox is checked only for a commit. The collect calls run after
     * both checks, so the bean takes the view text only when the form has passed.
     */
    private fun submitApply() {
        applyBean.settlementChannelId = channelId
        if (!validateForm()) return

        if (!isSaveOnly && !ivProtocol.isSelected) {
            ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
            return
        }

        // These calls overwrite bean fields that OCR or loading had filled with whatever the views
        // now show. Manual edits made after OCR therefore win.
        collectMerchantInfo()
        collectLegalInfo()
        collectBusinessInfo()
        collectContactInfo()
        collectSettlementInfo()

        dispatchApplyBean()
    }

    private fun dispatchApplyBean() {
        // Sends 1 for save-only and 2 for commit. The presenter receives the bean along with this
        // flag.
        applyBean.operateType = if (isSaveOnly) 1 else 2
        applyPresenter?.submitApply(applyBean)
    }

    private fun bindDateClicks() {
        findViewById<View>(R.id.layout_idcard_start_date).setOnClickListener {
            onStartDateClick(it)
        }

        findViewById<View>(R.id.layout_idcard_end_date).setOnClickListener {
            onEndDateClick(it)
        }
    }

    /**
     * Passes both date texts; with dateTypeStart, showDatePicker opens on the current begin date.
     */
    private fun onStartDateClick(view: View) {
        showDatePicker(
            dateTypeStart, tvIdCardDate,
            tvIdCardDate.text.toString(),
            tvIdCardDateEnd.text.toString()
        )
    }

    /**
     * For the end date the user first chooses between a long-term date and another date. Only the
     * "other date" branch opens a calendar, through LongTermDialogListener.onCancel.
     */
    private fun onEndDateClick(view: View) {
        val title = ResUtil.getString(R.string.text_choose_id_date)
        showDateRangePicker(title, tvIdCardDate, tvIdCardDateEnd)
    }

    private fun bindPayWayClicks() {
        layoutCategory1.setOnClickListener {
            onCategoryClick(it)
        }

        layoutCategory2.setOnClickListener {
            onSecondCategoryClick(it)
        }

        layoutQualificationType.setOnClickListener {
            onQualifiedClick(it)
        }

        ivUploadQualification.setOnClickListener {
            onQualificationImageClick(it)
        }

        ivClearQualification.setOnClickListener {
            onQualificationImageClear(it)
        }

        layoutCardType.setOnClickListener {
            onCardTypeClick(it)
        }

        ivUploadInDoor.setOnClickListener {
            onInDoorImageClick(it)
        }

        ivClearInDoor.setOnClickListener {
            onInDoorImageClear(it)
        }

        ivUploadOutDoor.setOnClickListener {
            onOutDoorImageClick(it)
        }

        ivClearOutDoor.setOnClickListener {
            onOutDoorImageClear(it)
        }

        findViewById<TextView>(R.id.txt_des2).setOnClickListener {
            onProtocolLinkClick()
        }
    }

    /**
     * The presenter's reply comes back through showIndustries, which opens the first-level picker.
     */
    private fun onCategoryClick(view: View) {
        applyPresenter?.queryFirstIndustries()
    }

    /**
     * The UI label is checked, but the query uses applyBean.firstMccCode. Both are set together in
     * selectFirstCategory and in fillCategoryInfo through the bean.
     */
    private fun onSecondCategoryClick(view: View) {
        val category1 = tvCategory1.text.toString()
        if (TextUtils.isEmpty(category1)) {

            ToastUtil.showShort("请先选择经营类目(一级类目)")
            return
        }

        applyPresenter?.queryIndustries(applyBean.firstMccCode, "")
    }

    /**
     * Queries qualifications for the current second-level code. The result comes back through
     * showQualifications.
     */
    private fun onQualifiedClick(view: View) {
        applyPresenter?.queryQualifications(applyBean.secondMccCode)
    }

    /**
     * When a URL is present the image is previewed; otherwise the camera opens with request 1003.
     * Clearing sets the URL to "", so the next tap takes a new photo.
     */
    private fun onQualificationImageClick(view: View) {
        val localPath = applyBean.industryQualificationImageUrl
        showOrTakeImage(localPath, 1003)
    }

    private fun onQualificationImageClear(view: View) {
        applyBean.industryQualificationImageUrl = ""
        resetImage(ivUploadQualification, ivClearQualification)
    }

    private fun onCardTypeClick(view: View) {
        showCardTypePicker()
    }

    private fun onInDoorImageClick(view: View) {
        showOrTakeImage(applyBean.inDoorImagesUrl, 1004)
    }

    private fun onInDoorImageClear(view: View) {
        applyBean.inDoorImagesUrl = ""
        resetImage(ivUploadInDoor, ivClearInDoor)
    }

    private fun onOutDoorImageClick(view: View) {
        showOrTakeImage(applyBean.outDoorImagesUrl, 1005)
    }

    private fun onOutDoorImageClear(view: View) {
        applyBean.outDoorImagesUrl = ""
        resetImage(ivUploadOutDoor, ivClearOutDoor)
    }

    /**
     * Opens a fixed web page through WebNavigator when txt_des2 is tapped.
     */
    private fun onProtocolLinkClick() {
        WebNavigator.openWebView("https://kf.qq.com/faq/220228qEfuAz220228bMFji6.html")
    }

    // 协议文字的点击样式
    private class ClickableLinkSpan(
        private val action: () -> Unit,
        private val activity: ALiPayCollectActivity
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = activity.highLight
        }
    }

    /**
     * Every pair shares the one textWatcher, which works out from the Editable which field
     * changed. The clear icon empties its field and hides itself.
     */
    private fun bindClearButtons() {
        bindClearButton(edShortMerchantName, ivClearShortName)
        bindClearButton(edLicenseNo, ivClearLicenseNo)
        bindClearButton(edMerchantName, ivClearMerchantName)
        bindClearButton(edLegalName, ivClearLegalName)
        bindClearButton(edCompanyAddress, ivClearCompanyAddress)
        bindClearButton(edName, ivClearName)
        bindClearButton(edIdCardNo, ivClearIdCardNo)
        bindClearButton(edIdCardAddress, ivClearIdCardAddress)
        bindClearButton(edDetailAddress, ivClearDetailAddress)
        bindClearButton(edBusinessAlipaySign, ivClearAlipaySign)
        bindClearButton(edContactName, ivClearContactName)
        bindClearButton(edContactPhone, ivClearContactPhone)
        bindClearButton(edAlipayAccount, ivClearAlipayAccount)
        bindClearButton(edAlipayAccountPublic, ivClearAlipayAccountPublic)
        bindClearButton(edBankCardNo, ivClearBankNo)
    }

    /**
     * setChecked only calls the listener when the state actually changes, which stops the pairs
     * from looping. Checking ckPublic sets ckPrivate to false, and that calls
     * onPrivateChecked(false), which sets ckPublic to true. Since ckPublic is already true, the
     * chain stops there.
     */
    private fun bindPayChoiceListeners() {
        ckAlipay.setOnCheckedChangeListener { buttonView, isChecked ->
            onAlipayChecked(buttonView, isChecked)
        }
        ckBank.setOnCheckedChangeListener { buttonView, isChecked ->
            onBankChecked(buttonView, isChecked)
        }
        ckPublic.setOnCheckedChangeListener { buttonView, isChecked ->
            onPublicChecked(buttonView, isChecked)
        }
        ckPrivate.setOnCheckedChangeListener { buttonView, isChecked ->
            onPrivateChecked(buttonView, isChecked)
        }

        findViewById<ConstraintLayout>(R.id.layout_business_area).setOnClickListener { onBusinessAreaClick(it) }
        findViewById<LinearLayout>(R.id.layout_open_bank_address).setOnClickListener {
            onOpenBankAddressClick(it)
        }
        findViewById<LinearLayout>(R.id.layout_account_bank).setOnClickListener { onAccountBankClick(it) }
        findViewById<LinearLayout>(R.id.layout_sub_bank).setOnClickListener { onSubBankClick(it) }

        ivBusiLicense.setOnClickListener { onBusinessLicenseClick(it) }
        ivClearBusiLicense.setOnClickListener { onBusinessLicenseClear(it) }
        ivProtocol.setOnClickListener { onProtocolCheckClick(it) }
    }

    private fun onAlipayChecked(buttonView: CompoundButton, isChecked: Boolean) {
        ckBank.isChecked = !isChecked
        updateBankWayVisibility()
    }

    private fun onBankChecked(buttonView: CompoundButton, isChecked: Boolean) {
        ckAlipay.isChecked = !isChecked
        updateBankWayVisibility()
    }

    /**
     * Switching between public and private changes whose name belongs in tvAccount, so the account
     * text is refreshed after the partner box is flipped.
     */
    private fun onPublicChecked(buttonView: CompoundButton, isChecked: Boolean) {
        ckPrivate.isChecked = !isChecked
        refreshSettlementUi()
    }

    private fun onPrivateChecked(buttonView: CompoundButton, isChecked: Boolean) {
        ckPublic.isChecked = !isChecked
        refreshSettlementUi()
    }

    private fun onBusinessAreaClick(view: View) {
        chooseBusinessArea()
    }

    private fun onOpenBankAddressClick(view: View) {
        chooseBankCity()
    }

    /**
     * Passes 1 when settlement is private and 0 otherwise, followed by 1 and 1000. The list
     * arrives in showBankList.
     */
    private fun onAccountBankClick(view: View) {
        applyPresenter?.queryBankList(if (isPrivateSettlement()) 1 else 0, 1, 1000)
    }

    private fun onSubBankClick(view: View) {
        queryBranchBanks()
    }

    private fun onBusinessLicenseClick(view: View) {
        showBusinessLicense()
    }

    /**
     * clearCertFields blanks the licence values in the bean. fillCertFields then writes those
     * blanks into the four EditTexts, so the text fields are emptied along with the image.
     */
    private fun onBusinessLicenseClear(view: View) {
        ivBusiLicense.setImageResource(R.drawable.img_add)
        view.visibility = View.GONE
        clearCertFields()
        fillCertFields(applyBean)
    }

    /**
     * The toggled selected state is what submitApply checks before a commit.
     */
    private fun onProtocolCheckClick(view: View) {
        ivProtocol.isSelected = !ivProtocol.isSelected
    }

    /**
     * Each precondition checks both the label and the code behind it, so a label without a
     * matching selection still fails. The business area is required here even though only the bank
     * id and the bank city and province names are sent.
     */
    private fun queryBranchBanks() {
        val bankName = tvAccountBank.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(selectedBank?.accountInstId)) {
            ToastUtil.showShort("请先选择银行名称")
            return
        }
        val openBankAddress = tvOpenBankAddress.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(openBankAddress) || TextUtils.isEmpty(openBankCity?.cityCode)) {
            ToastUtil.showShort("请先选择开户地址")
            return
        }
        val businessArea = tvBusinessAddress.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(businessArea) || TextUtils.isEmpty(businessCity?.cityCode)) {
            ToastUtil.showShort("请先选择经营地址")
            return
        }
        applyPresenter?.queryBankBranches(
            selectedBank?.accountInstId,
            openBankCity?.city,
            openBankCity?.pro
        )
    }

    private fun showBusinessLicense() {
        if (TextUtils.isEmpty(certImageUrl)) {
            startTakePhoto(1002)
        } else {
            certImageUrl?.let {
                ImagePreviewDialog.show(mActivity, it)
            }
        }
    }

    /**
     * Every caller uses a code from 1002 to 1005. onActivityResult reads the result from the
     * "licenseTakePhotoUrl" extra for each of these codes.
     */
    private fun startTakePhoto(requestCode: Int) {
        val intent = Intent(mContext, TakePhotoActivity::class.java).apply {
            putExtra(TakePhotoActivity.SHOW_ALBUM, true)
        }
        (mContext as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * The confirm button is labelled with the long-term text and the cancel button with the
     * other-date text. LongTermDialogListener receives the end view first and the start view last.
     */
    private fun showDateRangePicker(title: String, start: TextView, end: TextView) {
        mContext?.let {
            val ensure: String = it.getString(R.string.text_long_term_date)
            val cancel: String = it.getString(R.string.text_other_date)
            DialogUtils.showDialog(
                it,
                R.layout.dialog_common,
                title,
                "",
                ensure,
                cancel,
                LongTermDialogListener(end, it, this, start)
            )

        }
    }

    /**
     * Uses the province-level picker. The branch bank text is cleared because branches are looked
     * up by bank city. The picked city is kept in openBankCity and is not copied into applyBean
     * here.
     */
    private fun chooseBankCity() {
        mContext?.let { context ->
            AliPayCitySelectActivity.start(
                context as Activity, 10000,
                object : AliPayCitySelectActivity.OnCitySelectedListener {
                    override fun onCitySelected(data: CitySelectedBean) {
                        tvOpenBankAddress.text =
                            buildCityText(data, AliPayCitySelectActivity.getProvinceLevel())
                        openBankCity = data
                        tvSubBank.text = ""
                    }
                }, AliPayCitySelectActivity.getProvinceLevel()
            )
        }
    }

    /**
     * Uses the city-level picker, which includes the district. Unlike the bank city, the choice is
     * copied into applyBean straight away.
     */
    private fun chooseBusinessArea() {
        mContext?.let { context ->
            AliPayCitySelectActivity.start(
                context as Activity, 10000,
                object : AliPayCitySelectActivity.OnCitySelectedListener {
                    override fun onCitySelected(data: CitySelectedBean) {
                        tvBusinessAddress.text =
                            buildCityText(data, AliPayCitySelectActivity.getCityLevel())
                        businessCity = data

                        applyBean.provinceCode = data.proCode
                        applyBean.provinceName = data.pro
                        applyBean.cityCode = data.cityCode
                        applyBean.cityName = data.city
                        applyBean.districtCode = data.districtCode
                        applyBean.districtName = data.district
                    }
                },
                AliPayCitySelectActivity.getCityLevel()
            )
        }
    }

    /**
     * level picks which parts are joined: province and city for getProvinceLevel(), plus district for
     * getCityLevel().
     */
    private fun buildCityText(mCitySelect: CitySelectedBean?, level: Int): String {
        // StringBuilder.append turns a null String into the text "null". For example, at city
        // level with pro "P", city "C" and a null district, the builder holds "PCnull", and the
        // check below clears it, so an incomplete selection shows as empty. A level matching
        // neither constant also gives "".
        val builder = StringBuilder()
        mCitySelect?.takeIf { level == AliPayCitySelectActivity.getProvinceLevel() }?.run {
            builder.append(pro)
            builder.append(city)
        }
        mCitySelect?.takeIf { level == AliPayCitySelectActivity.getCityLevel() }?.run {
            builder.append(pro)
            builder.append(city)
            builder.append(district)
        }
        if (builder.contains("null")) {
            builder.clear()
        }
        return builder.toString()
    }

    /**
     * The name used depends on isPrivateSettlement: the legal name for private settlement and the
     * licence merchant name otherwise.
     */
    private fun refreshSettlementUi() {
        if (isPrivateSettlement()) {
            tvAccount.text = edName.text.toString()
        } else {
            tvAccount.text = edMerchantName.text.toString()
        }
    }

    /**
     * isBankSettlement returns false here, so layoutBankWay stays hidden and layoutAliPayWay stays
     * visible whichever box is checked.
     */
    private fun updateBankWayVisibility() {
        // 显示银行卡还是显示支付宝
        layoutBankWay.visibility = if (isBankSettlement()) View.VISIBLE else View.GONE
        layoutAliPayWay.visibility = if (isBankSettlement()) View.GONE else View.VISIBLE
    }

    private fun clearEditText(edit: EditText, clearView: View) {
        edit.setText("")
        clearView.visibility = View.GONE
    }

    private fun bindClearButton(edit: EditText, clear: ImageView) {
        edit.addTextChangedListener(textWatcher)
        clear.setOnClickListener {
            clearEditText(edit, it)
        }
    }

    /**
     * Shared by the qualification and store photo slots. An empty path means there is no photo
     * yet, so the camera opens with the given request code.
     */
    private fun showOrTakeImage(localImg: String?, code: Int) {
        if (TextUtils.isEmpty(localImg)) {
            startTakePhoto(code)
        } else {
            localImg?.let {
                ImagePreviewDialog.show(mActivity, it)
            }
        }
    }

    private fun isPersonalMerchant(): Boolean {
        return TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.personalType)
    }

    private fun isEnterpriseMerchant(): Boolean {
        return TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.enterpriseType)
    }

    private fun isSelfEmployedMerchant(): Boolean {
        return TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.selfEmployedType)
    }

    /**
     * Personal gives true and enterprise gives false. Self-employed gives true only when ckPrivate
     * is checked and ckPublic is not. Any other value, including null, gives false, so an unset
     * type counts as public.
     */
    private fun isPrivateSettlement(): Boolean {
        if (TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.personalType)) {
            return true
        }
        if (TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.enterpriseType)) {
            return false
        }
        if (TextUtils.equals(
                applyBean.merchantType,
                "" + SettleInHelper.selfEmployedType
            )
        ) {
            return ckPrivate.isChecked && !ckPublic.isChecked
        }
        return false
    }

    /**
     * Because one watcher serves every field, the Editable is compared by identity with each
     * field's editableText to find the field that changed.
     */
    private fun updateClearVisibility(editable: Editable, edit: EditText?, clear: ImageView?) {
        if (editable === edit?.editableText) {
            clear?.visibility =
                if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
        }
    }

    /**
     * edName, edMerchantName and edIdCardNo are handled in the when block instead of through
     * updateClearVisibility, because the two name fields also update tvAccount.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i1: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i1: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(editable: Editable) {
            updateClearVisibility(editable, edShortMerchantName, ivClearShortName)
            updateClearVisibility(editable, edLicenseNo, ivClearLicenseNo)

            updateClearVisibility(editable, edLegalName, ivClearLegalName)
            updateClearVisibility(editable, edCompanyAddress, ivClearCompanyAddress)

            updateClearVisibility(editable, edIdCardAddress, ivClearIdCardAddress)
            updateClearVisibility(editable, edDetailAddress, ivClearDetailAddress)
            updateClearVisibility(editable, edBusinessAlipaySign, ivClearAlipaySign)
            updateClearVisibility(editable, edContactName, ivClearContactName)
            updateClearVisibility(editable, edContactPhone, ivClearContactPhone)
            updateClearVisibility(editable, edAlipayAccount, ivClearAlipayAccount)
            updateClearVisibility(editable, edAlipayAccountPublic, ivClearAlipayAccountPublic)
            updateClearVisibility(editable, edBankCardNo, ivClearBankNo)
            when {
                // A name change updates tvAccount only when that name is the account holder under
                // the current settlement mode.
                editable === edName.editableText -> {
                    if (isPrivateSettlement()) {
                        tvAccount.text = editable.toString()
                    }
                    ivClearName.visibility =
                        if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
                }
                editable === edMerchantName.editableText -> {
                    if (!isPrivateSettlement()) {
                        tvAccount.text = editable.toString()
                    }
                    ivClearMerchantName.visibility =
                        if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
                }
                editable === edIdCardNo.editableText -> {
                    ivClearIdCardNo.visibility =
                        if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * The licence fields are copied even for personal merchants, whose licence section is hidden.
     * certType "201" is forced only for non-personal subjects and is left unchanged otherwise.
     */
    private fun collectMerchantInfo() {
        applyBean.aliasName = edShortMerchantName.text.toString()
        applyBean.certImageUrl = certImageUrl
        applyBean.certNo = edLicenseNo.text.toString()
        applyBean.certName = edMerchantName.text.toString()
        applyBean.legalPerson = edLegalName.text.toString()
        applyBean.companyAddress = edCompanyAddress.text.toString()
        if (!isPersonalMerchant()) {
            applyBean.certType = "201"
        }
    }

    private fun collectLegalInfo() {
        applyBean.legalName = edName.text.toString()
        // Spaces are stripped from the ID number here, just as fillLegalInfo strips them on load.
        applyBean.legalCertNo = FormatUtil.trimAllStr(edIdCardNo.text.toString())
        applyBean.legalAddress = edIdCardAddress.text.toString()
        // The dates are stored as displayed, so the end date may be the long-term label instead of
        // a formatted date.
        applyBean.legalCertTimeBegin = tvIdCardDate.text.toString()
        applyBean.legalCertTimeEnd = tvIdCardDateEnd.text.toString()
        applyBean.legalCertFrontImageUrl = legalCertFrontUrl
        applyBean.legalCertBackImageUrl = legalCertBackUrl
    }

    private fun collectBusinessInfo() {
        applyBean.address = edDetailAddress.text.toString().trim()
        applyBean.bindingAlipayLogonId = edBusinessAlipaySign.text.toString().trim()
    }

    private fun collectContactInfo() {
        applyBean.contactName = edContactName.text.toString().trim()
        applyBean.contactMobile = edContactPhone.text.toString().trim()
    }

    /**
     * The settlement type is always the fixed "alipayAccount" value, and the login id comes from
     * edAlipayAccount and never from the public-account field.
     */
    private fun collectSettlementInfo() {
        applyBean.defaultSettleType = "alipayAccount"
        applyBean.alipayLogonId = edAlipayAccount.text.toString().trim()
    }

    /**
     * Reads "orcTakePhotoUrl" and shows it on the side recorded in cardSide, hiding that side's
     * placeholder mark and switching its hint text.
     */
    private fun handlePhotoResult(data: Intent) {
        if (cardSide == 0) {
            legalCertFrontUrl = data.extras?.getString("orcTakePhotoUrl")
            mContext?.let {
                Glide.with(it).load(legalCertFrontUrl)
                    .into(ivFaceContent)
            }
            ivFaceMark.visibility = View.GONE
            tvFaceHint.text = getString(R.string.click_card_face_hint)
        } else {
            legalCertBackUrl = data.extras?.getString("orcTakePhotoUrl")
            mContext?.let {
                Glide.with(it).load(legalCertBackUrl)
                    .into(ivBackContent)
            }
            ivBackMark.visibility = View.GONE
            tvBackHint.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * Nothing is sent after the first photo. The call that supplies the second side triggers OCR,
     * and the result returns through showCardOcr.
     */
    private fun uploadOcrPhotos() {
        if (!TextUtils.isEmpty(legalCertFrontUrl) && !TextUtils.isEmpty(legalCertBackUrl)) {
            applyPresenter?.uploadOcrPhotos(legalCertFrontUrl, legalCertBackUrl)
        }
    }

    /**
     * The default date comes from beginDate or endDate depending on type. An empty date or the
     * long-term label falls back to today. Assuming splitDateStr returns year, month and day, a
     * split of ["2021","07","15"] opens the dialog at 2021, month index 6, day 15. A failed parse
     * is logged and the preset fallback values are kept.
     */
    internal fun showDatePicker(
        type: Int,
        v: TextView,
        beginDate: String?,
        endDate: String?
    ) {
        var defaultDate = ""
        when {
            type == dateTypeStart -> defaultDate = beginDate ?: ""
            type == dateTypeEnd -> defaultDate = endDate ?: ""
            else -> {
            }
        }
        val date: Array<String?>?
        if (applyBean != null && !TextUtils.isEmpty(defaultDate) && !TextUtils.equals(
                defaultDate,
                ResUtil.getString(R.string.text_long_term)
            )
        ) {
            date = DateUtil.splitDateStr(defaultDate)
        } else {
            defaultDate = DateUtil.getTodayDate()
            date = DateUtil.splitDateStr(defaultDate)
        }
        var year = 2022
        var monthOfYear = 11
        var dayOfMonth = 30
        try {
            if (date != null && date.size >= 3) {
                year = date[0]!!.toInt()
                // DatePickerDialog counts months from zero, so the text month is decreased by one
                // here.
                monthOfYear = date[1]!!.toInt() - 1
                dayOfMonth = date[2]!!.toInt()
            }
        } catch (e: Throwable) {
            LogUtil.d("zzz", "" + e)
        }
        mContext?.let { ctx ->
            val dialog = DatePickerDialog(
                ctx,
                AlertDialog.THEME_HOLO_LIGHT,
                { _, y, monthOfYear1, dayOfMonth1 -> applyPickedDate(v, y, monthOfYear1, dayOfMonth1) },
                year, monthOfYear, dayOfMonth
            )
            dialog.show()
        }
    }

    /**
     * The month from the dialog is zero-based and is passed to SettleInHelper.formatDate
     * unchanged.
     */
    private fun applyPickedDate(v: TextView?, y: Int, monthOfYear: Int, dayOfMonth: Int) {
        v?.text = SettleInHelper.formatDate(y, monthOfYear, dayOfMonth)
    }

    private fun bindSwitchMerchant() {
        findViewById<LinearLayout>(R.id.layout_switch_merchant).setOnClickListener {
            onSwitchMerchantClick(it)
        }
    }

    private fun onSwitchMerchantClick(view: View) {
        showMerchantTypePicker()
    }

    /**
     * Checks run in form order, and the first failure shows one toast and returns false, so the
     * user sees one problem at a time. When mContext is null or no presenter exists, the block is
     * skipped and true is returned.
     */
    private fun validateForm(): Boolean {
        mContext?.takeIf { applyPresenter != null }?.let { context ->
            if (TextUtils.isEmpty(tvSubjectType.text)) {
                ToastUtil.showShort("请选择商户主体")
                return false
            }

            if (!validateNotEmpty(context, edShortMerchantName)) return false

            // Licence photo, number, merchant name, legal person and company address are required
            // only for non-personal subjects, which matches the section that refreshMerchantUi
            // hides.
            if (!isPersonalMerchant()) {
                if (TextUtils.isEmpty(certImageUrl)) {
                    ToastUtil.showShort("请上传" + ResUtil.getString(R.string.merchant_license_photo))
                    return false
                }

                if (!validateNotEmpty(context, edLicenseNo)) return false
                if (!validateNotEmpty(context, edMerchantName)) return false
                if (!validateNotEmpty(context, edLegalName)) return false
                if (!validateNotEmpty(context, edCompanyAddress)) return false
            }

            val category1 = tvCategory1.text.toString()
            if (TextUtils.isEmpty(category1)) {

                ToastUtil.showShort("请先选择经营类目(一级类目)")
                return false
            }

            val category2 = tvCategory2.text.toString()
            if (TextUtils.isEmpty(category2)) {

                ToastUtil.showShort("请先选择经营类目(二级类目)")
                return false
            }

            // The qualification type and photo are required only when the chosen category sets
            // needQualifications to true; the type is checked before the image.
            if (applyBean.needQualifications == true) {
                if (TextUtils.isEmpty(applyBean.industryQualificationType)) {

                    ToastUtil.showShort("请选择资质类型")
                    return false
                } else {
                    if (TextUtils.isEmpty(applyBean.industryQualificationImageUrl)) {
                        ToastUtil.showShort("请上传特殊资质照片")
                        return false
                    }
                }
            }

            if (TextUtils.isEmpty(legalCertFrontUrl)) {
                // The message is built from the current hint text of the card side, which
                // handlePhotoResult replaces once a photo exists.
                ToastUtil.showShort("请" + tvFaceHint.text.toString())
                return false
            }
            if (TextUtils.isEmpty(legalCertBackUrl)) {
                ToastUtil.showShort("请" + tvBackHint.text.toString())
                return false
            }
            val idCard = tvChooseIdCard.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.showShort("请选择法人证件")
                return false
            }
            if (!validateNotEmpty(context, edName)) return false
            if (!validateNotEmpty(context, edIdCardNo)) return false
            if (!validateNotEmpty(context, edIdCardAddress)) return false
            if (!validateNotEmpty(context, tvIdCardDate)) return false
            if (!validateNotEmpty(context, tvIdCardDateEnd)) return false
            if (TextUtils.isEmpty(applyBean.inDoorImagesUrl)) {
                ToastUtil.showShort("请上传门店内景照片")
                return false
            }
            if (TextUtils.isEmpty(applyBean.outDoorImagesUrl)) {
                ToastUtil.showShort("请上传门店外景照片")
                return false
            }
            if (!validateNotEmpty(context, tvBusinessAddress)) return false
            if (TextUtils.isEmpty(edDetailAddress.text.toString())) {
                ToastUtil.showShort("请输入经营详细地址")
                return false
            }
            if (TextUtils.isEmpty(edBusinessAlipaySign.text.toString())) {
                ToastUtil.showShort("请输入签约支付宝账号")
                return false
            }
            if (!validateNotEmpty(context, edContactName)) return false
            if (!validateNotEmpty(context, edContactPhone)) return false
            // The format check runs only after the non-empty check, so an empty phone shows the
            // empty-field message instead.
            if (!RegularUtil.isMobile(edContactPhone.text.toString())) {
                ToastUtil.showShort(ResUtil.getString(R.string.input_correct_number))
                return false
            }

            if (!validateNotEmpty(context, edAlipayAccount)) return false
        }
        return true
    }

    /**
     * Clears only the typed legal fields. The card photos and their URLs are kept.
     */
    private fun clearLegalFields() {
        edName.setText("")
        edIdCardNo.setText("")
        edIdCardAddress.setText("")
        tvIdCardDate.text = ""
        tvIdCardDateEnd.text = ""
    }

    private fun clearBankCardNo() {
        edBankCardNo.setText("")
    }

    /**
     * The labels are the keys of identificationTypeMap, and the current label is preselected.
     * Confirming passes the first selected entry to applyCardType.
     */
    private fun showCardTypePicker() {
        val cardTypes = PayCollectHelper.identificationTypeMap
        val keys: Collection<String> = cardTypes.keys
        val cardTypeTxt = ArrayList<String>(keys)
        val dialog = OneLevelDialog(
            this as Context, getString(R.string.choose_card_type),
            cardTypeTxt, listOf(tvChooseIdCard.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                applyCardType(selected[0])
            }
        })
    }

    /**
     * The name always comes from the map's own keys in showCardTypePicker, so the lookup finds an
     * entry and toString turns it into the code string. cardTypeCode and the bean are updated
     * together, so isIdCardType follows the choice.
     */
    private fun applyCardType(cardName: String) {
        cardTypeCode = PayCollectHelper.identificationTypeMap[cardName].toString()
        tvChooseIdCard.text = cardName
        applyBean.legalCertType = cardTypeCode
        applyBean.idDocTypeDesc = cardName
        LoggerUtil.log("zzz", "cardName： $cardName cardType: $cardTypeCode")
    }

    /**
     * Stores the mapped type value. refreshMerchantUi then reapplies the licence section
     * visibility, the settlement options and the account holder name.
     */
    private fun applyMerchantType(merchantName: String) {
        applyBean.merchantType = SettleInHelper.subjectTypeMap[merchantName]
        tvSubjectType.text = merchantName
        LoggerUtil.log("zzz", "merchantType： " + applyBean.merchantType)
        refreshMerchantUi()
    }

    private fun refreshMerchantUi() {
        layoutEnterpriseMerchant.visibility =
            if (isPersonalMerchant()) View.GONE else View.VISIBLE
        ivClearBusiLicense.visibility =
            if (TextUtils.isEmpty(certImageUrl)) View.GONE else View.VISIBLE

        //根据不同主体展示结算方式
        updateMerchantSettlementUi()

        refreshSettlementUi()
    }

    /**
     * An empty subject map opens no dialog, leaving the current type in place.
     */
    private fun showMerchantTypePicker() {
        val merchantTypes = SettleInHelper.subjectTypeMap
        val keys: Collection<String> = merchantTypes.keys
        val merchantTypeTxt = ArrayList<String>(keys)
        if (merchantTypeTxt.isEmpty()) {
            return
        }
        val dialog = OneLevelDialog(
            this as Context, getString(R.string.choose_merchant_type),
            merchantTypeTxt, listOf(tvSubjectType.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                applyMerchantType(selected[0])
            }
        })
    }

    /**
     * Qualifications without a name are left out of the list shown.
     */
    private fun showQualifiedPicker(result: List<AliPayQualifiedBean>) {
        val qualifiedTypeTxt = ArrayList<String>()
        for (bean in result) {
            bean.industryQualificationName?.let {
                qualifiedTypeTxt.add(it)
            }
        }
        val dialog = OneLevelDialog(
            this as Context, getString(R.string.choose_special_qualified_type),
            qualifiedTypeTxt, listOf(tvChooseQualificationType.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                selectQualified(selected[0], result)
            }
        })
    }

    /**
     * Picking the name already shown changes nothing. Otherwise the name is stored, and the type
     * comes from the first bean with that name.
     */
    private fun selectQualified(name: String, result: List<AliPayQualifiedBean>) {
        if (TextUtils.equals(name, tvChooseQualificationType.text.toString())) {
            return
        }
        applyBean.industryQualificationName = name
        tvChooseQualificationType.text = name

        for (bean in result) {
            if (TextUtils.equals(bean.industryQualificationName, name)) {
                applyBean.industryQualificationType = bean.industryQualificationType
                break
            }
        }
    }

    /**
     * Choosing the same first category returns early, keeping the second category and
     * qualification. A different choice clears both, because they depend on the first level, and
     * then stores the name, code and needQualifications of the first matching bean.
     */
    internal fun selectFirstCategory(
        categoryName: String,
        result: List<ALiPayIndustryBean>
    ) {
        if (TextUtils.equals(categoryName, tvCategory1.text.toString())) {
            return
        }

        //清除二级类目
        clearSecondCategory()
        //清除资质
        clearQualification()

        applyBean.firstMccName = categoryName
        tvCategory1.text = categoryName

        for (bean in result) {
            if (TextUtils.equals(bean.mccName, categoryName)) {
                applyBean.needQualifications = bean.needQualifications
                applyBean.firstMccCode = bean.mccCode
                break
            }
        }
    }

    private fun clearSecondCategory() {
        tvCategory2.text = ""
        applyBean.secondMccName = ""
        applyBean.secondMccCode = ""
    }

    /**
     * Also resets needQualifications to false and hides the qualification block, so validateForm
     * stops requiring a qualification until a new second category asks for one.
     */
    private fun clearQualification() {
        layoutQualified.visibility = View.GONE
        tvChooseQualificationType.text = ""
        applyBean.industryQualificationName = ""
        applyBean.industryQualificationType = ""
        applyBean.industryQualificationImageUrl = ""
        applyBean.needQualifications = false
        ivUploadQualification.setImageResource(R.drawable.img_add)
    }

    /**
     * The second-level bean's needQualifications replaces the value set at the first level, and
     * only this value decides whether the qualification block is shown.
     */
    internal fun selectSecondCategory(
        categoryName: String,
        result: List<ALiPayIndustryBean>
    ) {
        if (TextUtils.equals(categoryName, tvCategory2.text.toString())) {
            return
        }

        clearQualification()

        applyBean.secondMccName = categoryName
        tvCategory2.text = categoryName

        for (bean in result) {
            if (TextUtils.equals(bean.mccName, categoryName)) {
                applyBean.needQualifications = bean.needQualifications
                applyBean.secondMccCode = bean.mccCode
                break
            }
        }

        applyBean.needQualifications?.let {

            layoutQualified.visibility = if (it) View.VISIBLE
            else View.GONE
        }
    }

    private fun resetImage(image: ImageView, clear: ImageView) {
        image.setImageResource(R.drawable.img_add)
        clear.visibility = View.GONE
    }

    /**
     * Shows the clear icon even when mContext is null and no image gets loaded.
     */
    private fun loadImageAndShow(url: String, image: ImageView, clear: ImageView) {
        mContext?.let {
            Glide.with(it).load(url).into(image)
        }
        clear.visibility = View.VISIBLE
    }

    private fun clearCertFields() {
        certImageUrl = ""
        applyBean.certImageUrl = ""
        applyBean.certNo = ""
        applyBean.certName = ""
        applyBean.legalPerson = ""
        applyBean.companyAddress = ""
    }

    /**
     * Both industry callbacks reuse showCategoryPicker; the level argument chooses which select
     * method the confirm step calls.
     */
    override fun showIndustries(list: List<ALiPayIndustryBean>) {
        showCategoryPicker(list, tvCategory1, 1)
    }

    override fun showIndustryDetails(list: List<ALiPayIndustryBean>) {
        showCategoryPicker(list, tvCategory2, 2)
    }

    override fun showQualifications(list: List<AliPayQualifiedBean>) {
        showQualifiedPicker(list)
    }

    /**
     * OCR results are ignored unless the certificate type is the ID-card code. A null result
     * clears the typed legal fields. Otherwise the OCR values go into the bean, and fillLegalInfo
     * shows them and replaces the front and back URLs with the ones from the result.
     */
    override fun showCardOcr(settleOrcCardBean: SettleOrcCardBean?) {
        if (!isIdCardType()) {
            return
        }

        if (settleOrcCardBean == null) {
            clearLegalFields()
            return
        }

        applyBean.legalName = settleOrcCardBean.name
        applyBean.legalCertNo = settleOrcCardBean.idCardNo
        applyBean.legalAddress = settleOrcCardBean.address
        applyBean.legalCertTimeBegin = settleOrcCardBean.idIssueDate
        applyBean.legalCertTimeEnd = settleOrcCardBean.idExpiryDate
        applyBean.legalCertFrontImageUrl = settleOrcCardBean.idCardFrontUrl
        applyBean.legalCertBackImageUrl = settleOrcCardBean.idCardReverseUrl

        fillLegalInfo(applyBean)
    }

    /**
     * A null result leaves the bean unchanged, but fillCertInfo still runs and rewrites the
     * licence views from the bean.
     */
    override fun showLicenseOcr(licenseOcrBean: LicenseOcrBean?) {
        licenseOcrBean?.let {
            applyBean.certNo = it.unifiedSocialCode
            applyBean.certName = it.companyName
            applyBean.legalPerson = it.legalPerson
            applyBean.companyAddress = it.businessAddress
        }

        fillCertInfo(applyBean)
    }

    /**
     * Enterprise shows the public label with settlementWay 0, and personal shows the private label
     * with settlementWay 1. Self-employed or any other type gets settlementWay 1 with tvBankWay
     * hidden, and only self-employed merchants see the public and private checkboxes.
     */
    private fun updateMerchantSettlementUi() {
        tvBankWay.visibility = if (isSelfEmployedMerchant()) View.GONE else View.VISIBLE
        when {
            isEnterpriseMerchant() -> {
                tvBankWay.text = ResUtil.getString(R.string.to_public_text)
                applyBean.settlementWay = 0
            }
            isPersonalMerchant() -> {
                tvBankWay.text = ResUtil.getString(R.string.to_private_text)
                applyBean.settlementWay = 1
            }
            else -> {
                applyBean.settlementWay = 1
            }
        }

        // 个体户才显示公私对公选项
        ckPublic.visibility = if (isSelfEmployedMerchant()) View.VISIBLE else View.GONE
        ckPrivate.visibility = if (isSelfEmployedMerchant()) View.VISIBLE else View.GONE
    }

    /**
     * For a non-editable status, the bottom buttons are hidden, the read-only notice is shown, the
     * protocol is locked as agreed, the qualification clear icon is hidden, and every view under
     * layoutAll is made read-only.
     */
    private fun applyContractStatus(status: String) {
        if (!PayCollectHelper.isEditableState(status)) {
            findViewById<LinearLayout>(R.id.layout_bottom_btn).visibility = View.GONE
            findViewById<TextView>(R.id.tv_un_edit).visibility = View.VISIBLE

            ivProtocol.apply {
                isSelected = true
                isEnabled = false
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
            }

            ivClearQualification.visibility = View.GONE
            setViewsReadOnly(layoutAll)
        }
    }

    /**
     * Only cardTypeCode is compared here. It starts at "100", the code that fillApplyBean pairs
     * with the default ID-card description. fillApplyBean sets it from the bean, and applyCardType
     * changes it.
     */
    private fun isIdCardType(): Boolean {
        return TextUtils.equals(cardTypeCode, "100")
    }

    private fun isBankSettlement(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
    }

    /**
     * Each lifecycle override reports to QAPM: begin hooks run before the super call and end hooks
     * after it, so the measured span covers the framework work.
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

    /**
     * Results are handled only when the result is OK and an Intent is present. Request 1000 is
     * processed only when "orcTakePhotoResult" holds a Uri. For non-ID certificate types, the
     * typed legal fields are cleared instead of running OCR.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1000 -> {
                    if (data.extras?.get("orcTakePhotoResult") is Uri) {
                        handlePhotoResult(data)
                        if (isIdCardType()) {
                            uploadOcrPhotos()
                        } else {
                            clearLegalFields()
                        }
                    }
                }

                // The licence photo triggers licence OCR through setBusinessLicense. Codes 1003 to
                // 1005 only store the URL in the bean and show the image.
                1002 -> data.extras?.getString("licenseTakePhotoUrl")?.let {
                    setBusinessLicense(it)
                }

                1003 -> {
                    val qualificationImageUrl = data.extras?.getString("licenseTakePhotoUrl")
                    qualificationImageUrl?.let {
                        applyBean.industryQualificationImageUrl = it
                        loadImageAndShow(it, ivUploadQualification, ivClearQualification)
                    }
                }

                1004 -> {
                    val inDoorImage = data.extras?.getString("licenseTakePhotoUrl")
                    inDoorImage?.let {
                        applyBean.inDoorImagesUrl = it
                        loadImageAndShow(it, ivUploadInDoor, ivClearInDoor)
                    }
                }


                1005 -> {
                    val outDoorImage = data.extras?.getString("licenseTakePhotoUrl")
                    outDoorImage?.let {
                        applyBean.outDoorImagesUrl = it
                        loadImageAndShow(it, ivUploadOutDoor, ivClearOutDoor)
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Stores the URL in both places, because validateForm reads certImageUrl while the bean
     * carries it to the presenter. The OCR reply goes to showLicenseOcr, which overwrites the
     * licence text fields.
     */
    private fun setBusinessLicense(imageUrl: String) {
        certImageUrl = imageUrl
        applyBean.certImageUrl = imageUrl

        mContext?.let {
            Glide.with(it)
                .load(imageUrl).into(ivBusiLicense)
        }
        ivClearBusiLicense.visibility = View.VISIBLE
        applyPresenter?.queryLicenseOcr(certImageUrl)
    }

    /**
     * A null licence URL leaves the image as it was, while an empty one resets it to the add
     * placeholder. certImageUrl is copied only when mContext is set.
     */
    private fun fillCertInfo(aliPayApplyBean: ALiPayApplyBean) {
        mContext?.let { ctx ->
            aliPayApplyBean.certImageUrl?.let {
                if (TextUtils.isEmpty(it)) {
                    ivClearBusiLicense.visibility = View.GONE
                    ivBusiLicense.setImageResource(R.drawable.img_add)
                } else {
                    Glide.with(ctx).load(it)
                        .into(ivBusiLicense)
                    ivClearBusiLicense.visibility = View.VISIBLE
                }
            }
            certImageUrl = aliPayApplyBean.certImageUrl
        }
        fillCertFields(aliPayApplyBean)
    }

    private fun fillCertFields(aliPayApplyBean: ALiPayApplyBean) {
        edLicenseNo.setText(aliPayApplyBean.certNo)
        edMerchantName.setText(aliPayApplyBean.certName)
        edLegalName.setText(aliPayApplyBean.legalPerson)
        edCompanyAddress.setText(aliPayApplyBean.companyAddress)
    }

    /**
     * When a photo URL in the bean is null, the existing image, mark and stored URL for that side
     * are left as they are.
     */
    private fun fillLegalInfo(aliPayApplyBean: ALiPayApplyBean) {
        edName.setText(aliPayApplyBean.legalName)
        edIdCardNo.setText(FormatUtil.trimAllStr(aliPayApplyBean.legalCertNo))
        edIdCardAddress.setText(aliPayApplyBean.legalAddress)
        tvIdCardDate.text = aliPayApplyBean.legalCertTimeBegin
        tvIdCardDateEnd.text = aliPayApplyBean.legalCertTimeEnd
        mContext?.let { ctx ->
            aliPayApplyBean.legalCertFrontImageUrl?.let {
                Glide.with(ctx).load(it)
                    .into(ivFaceContent)
                ivFaceMark.visibility = View.GONE
                legalCertFrontUrl = it
            }

            aliPayApplyBean.legalCertBackImageUrl?.let {
                Glide.with(ctx).load(it)
                    .into(ivBackContent)
                ivBackMark.visibility = View.GONE
                legalCertBackUrl = it
            }
        }

        tvChooseIdCard.text = aliPayApplyBean.idDocTypeDesc
    }

    private fun fillMerchantInfo(aliPayApplyBean: ALiPayApplyBean) {
        tvSubjectType.text = mapMerchantTypeLabel(aliPayApplyBean.merchantType)
        edShortMerchantName.setText(aliPayApplyBean.aliasName)
    }

    /**
     * Any unrecognised or null type is shown with the personal label.
     */
    private fun mapMerchantTypeLabel(type: String?): String {
        return when (type) {
            "" + SettleInHelper.personalType -> ResUtil.getString(R.string.text_personal)
            "" + SettleInHelper.enterpriseType -> ResUtil.getString(R.string.text_enterprise)
            "" + SettleInHelper.selfEmployedType -> ResUtil.getString(R.string.text_self_employed)
            else -> ResUtil.getString(R.string.text_personal)
        }
    }

    /**
     * When needQualifications is null, the qualification block keeps its current visibility. A
     * non-empty image URL is shown only when the qualification is needed.
     */
    private fun fillCategoryInfo(aliPayApplyBean: ALiPayApplyBean) {
        tvCategory1.text = aliPayApplyBean.firstMccName
        tvCategory2.text = aliPayApplyBean.secondMccName
        tvChooseQualificationType.text = aliPayApplyBean.industryQualificationName
        aliPayApplyBean.needQualifications?.let {
            layoutQualified.visibility = if (it) View.VISIBLE else View.GONE

            if (it) {
                aliPayApplyBean.industryQualificationImageUrl?.let {
                    if (!TextUtils.isEmpty(it)) {
                        applyBean.industryQualificationImageUrl = it
                        loadImageAndShow(it, ivUploadQualification, ivClearQualification)
                    }
                }
            }
        }

    }

    /**
     * The business address text is built from businessCity, which showApply sets before this runs,
     * and not read from the bean's fields.
     */
    private fun fillAddressInfo(aliPayApplyBean: ALiPayApplyBean) {
        mContext?.let { ctx ->
            aliPayApplyBean.inDoorImagesUrl?.let {
                if (TextUtils.isEmpty(it)) {
                    ivClearInDoor.visibility = View.GONE
                    ivUploadInDoor.setImageResource(R.drawable.img_add)
                } else {
                    Glide.with(ctx).load(it)
                        .into(ivUploadInDoor)
                    ivClearInDoor.visibility = View.VISIBLE
                }
            }


            aliPayApplyBean.outDoorImagesUrl?.let {
                if (TextUtils.isEmpty(it)) {
                    ivClearOutDoor.visibility = View.GONE
                    ivUploadOutDoor.setImageResource(R.drawable.img_add)
                } else {
                    Glide.with(ctx).load(it)
                        .into(ivUploadOutDoor)
                    ivClearOutDoor.visibility = View.VISIBLE
                }
            }
        }

        tvBusinessAddress.text =
            buildCityText(businessCity, AliPayCitySelectActivity.getCityLevel())
        edDetailAddress.setText(aliPayApplyBean.address)
        edBusinessAlipaySign.setText(aliPayApplyBean.bindingAlipayLogonId)
    }

    private fun fillContactInfo(aliPayApplyBean: ALiPayApplyBean) {
        edContactName.setText(aliPayApplyBean.contactName)
        edContactPhone.setText(aliPayApplyBean.contactMobile)
    }

    /**
     * Both callers pass a non-null bean. The null branch would only clear the bank card number.
     */
    private fun fillBankInfo(aliPayApplyBean: ALiPayApplyBean?) {
        if (aliPayApplyBean == null) {
            clearBankCardNo()
            return
        }
        LoggerUtil.log("zzz", "cardBin bankName " + aliPayApplyBean.accountInstName + " show bankName " + tvAccountBank.text)
        layoutOnlyAliPayWay.visibility = View.VISIBLE
        layoutPayWays.visibility = View.GONE
        //支付宝信息
        edAlipayAccount.setText(aliPayApplyBean.alipayLogonId)
    }

    /**
     * v is the end-date view and v1 the start-date view. Confirm writes the long-term label into
     * the end view. Cancel opens the calendar for the end date, and when the end still shows the
     * long-term label, showDatePicker falls back to today.
     */
    private class LongTermDialogListener(
        private val v: TextView,
        private val context: Context,
        private val activity: ALiPayCollectActivity,
        private val v1: TextView
    ) : DialogUtils.ConfirmListener {
        override fun onSure() {
            v.text = context.getString(R.string.text_long_term)
        }

        override fun onCancel() {
            activity.showDatePicker(activity.dateTypeEnd, v, v1.text.toString(), v.text.toString())
        }
    }

    /**
     * Level 1 sends the choice to selectFirstCategory and level 2 to selectSecondCategory; any
     * other level ignores the confirmation.
     */
    private fun showCategoryPicker(result: List<ALiPayIndustryBean>, categoryView: TextView, level: Int) {
        val categoryTxt = ArrayList<String>()
        for (bean in result) {
            bean.mccName?.let {
                categoryTxt.add(it)
            }
        }
        val dialog = OneLevelDialog(
            this as Context, getString(R.string.choose_category1_type),
            categoryTxt, listOf(categoryView.text.toString())
        )
        dialog.show()
        dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                when (level) {
                    1 -> {
                        selectFirstCategory(selected[0], result)
                    }
                    2 -> {
                        selectSecondCategory(selected[0], result)
                    }
                }
            }
        })
    }

    /**
     * A null list opens no dialog. On confirm the label is written first, then selectedBank is
     * taken from the matching index, and the sub-bank text is cleared because branches belong to a
     * single bank.
     */
    override fun showBankList(bankList: AliPayBankListBean) {
        bankList.list?.let { original ->
            val bankListTxt = ArrayList<String>()
            for (bean in original) {
                bean.accountInstName?.let {
                    bankListTxt.add(it)
                }
            }
            val oldList = listOf(tvAccountBank.text.toString())

            val dialog = OneLevelDialog(
                this as Context, getString(R.string.open_account_bank),
                bankListTxt, oldList
            )
            dialog.show()
            dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    tvAccountBank.text = selected[0]
                    val index = bankListTxt.indexOf(selected[0])
                    if (index < 0) {
                        return
                    }
                    selectedBank = original[index]

                    // 选择银行后重置支行选择
                    tvSubBank.text = ""
                    hasBranchBank = false
                    LoggerUtil.log("zzz", "银行  bankAliasCode:" + original[index].accountInstId)
                }
            })
        }
    }

    /**
     * hasBranchBank records whether any branch came back. An empty or null list only shows a
     * toast. A confirmed name whose index is found becomes selectedBranchBank.
     */
    override fun showBranchBankList(branchBean: AliPayBranchBankListBean) {
        hasBranchBank = !branchBean.list.isNullOrEmpty()

        if (branchBean.list.isNullOrEmpty()) {
            ToastUtil.showShort("没有支行信息")
            return
        }
        branchBean.list?.let { original ->
            val bankListTxt = ArrayList<String>()
            for (bean in original) {
                bean.accountBranchName?.let {
                    bankListTxt.add(it)
                }
            }
            val dialog = OneLevelDialog(
                this as Context, getString(R.string.sub_bank),
                bankListTxt, listOf(tvSubBank.text.toString())
            )
            dialog.show()
            dialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    tvSubBank.text = selected[0]
                    val index = bankListTxt.indexOf(selected[0])
                    if (index >= 0) {
                        selectedBranchBank = original[index]
                        LoggerUtil.log("zzz", "支行  bank_branch_id:" + original[index].bankCode)
                    }
                }
            })

        }
    }
}
