/*
 * Runs a merchant onboarding form for a payment-collection channel. It loads a saved application
 * through the presenter and spreads it over the screen. The user can then edit fields, take photos
 * and pick values from dialogs, and everything is gathered back into one PayCollectApplyBean for
 * submission. The presenter answers through the ApplyView callbacks, and each callback either
 * opens a picker dialog or refills part of the form. The fill, collect and validate steps all read
 * and write the same state: applyBean, bankInfo, branchBankInfo, citySelected, idDocType, the
 * three image URLs and photoUrls. A submit always runs validateFields, then the protocol check,
 * then the four collect steps, then requestSubmit, in that order.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.annotation.SuppressLint
import android.app.Activity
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DateUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.paycollect.PayCollectApplyBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBankBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBranchBankBean
import com.dravobex.guizhu.bean.paycollect.PayCollectBranchBankListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectIndustryBean
import com.dravobex.guizhu.bean.paycollect.PayCollectIndustryListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectQualifiedBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.paycollect.contract.ApplyContract
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.paycollect.presenter.PayCollectApplyPresenter
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity
import com.dravobex.guizhu.ui.staging.adapter.UploadPhotoAdapter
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

/**
 * 新开户主页面 包括 商家主体、证件、营业执照、法人、联系人、账户、结算、签约等模块
 */
class ApplyPayCollectActivity : BaseFragmentActivity<BasePresenter<*>>(), ApplyContract.ApplyView {

    /**
     * Set to this activity in onCreate. Later steps use it as the Context for Glide, intents and
     * dialogs; most of them go through let, so they do nothing while it is null.
     */
    private var activityContext: Context? = null
    /**
     * The channel extra is read before super.onCreate, so any setup the base class performs during
     * super.onCreate already sees mPayCollectId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // QAPM tracing brackets onCreate: it starts here and activityCreateEndIns closes it after
        // the base setup and the status bar styling.
        QAPMTraceEngine.startTracing(javaClass.name)
        activityContext = this
        val intent = this.intent
        // getStringExtra yields null when the intent has no channelId extra, which replaces the
        // empty-string default of the field.
        mPayCollectId = intent?.getStringExtra("channelId")
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }


    // 渠道id
    private var mPayCollectId: String? = ""

    // 申请的bean
    private var applyBean: PayCollectApplyBean = PayCollectApplyBean()

    // 证件类型
    private var idDocType = "IDENTIFICATION_TYPE_MAINLAND_IDCARD"

    // 正面图片地址
    private var idCardFrontUrl: String? = null

    // 反面图片地址
    private var idCardBackUrl: String? = null

    // 营业执照图片地址
    private var businessLicenseUrl: String? = null

    // 证件正反面类型, 0正面，1反面
    private var orcCardFaceSide = 0

    // 有效期类型, 1开始日期，0结束日期
    private val dateTypeStart = 1
    /**
     * Passed as dateType by showIdDatePicker so that showDatePickerForRange opens on the end date
     * instead of the start date.
     */
    internal var dateTypeEnd = 0

    // 协议字体颜色
    val protocolColor = Color.parseColor("#FE7E41")

    // 资质照片
    private val photoUrls: MutableList<String> = ArrayList()

    // 照片适配器
    private val photoAdapter = UploadPhotoAdapter(photoUrls)

    // 是否是保存动作
    private var isPrivateOperate = false

    // 银行卡信息
    private var bankInfo: PayCollectBankBean? = null

    // 支行信息
    private var branchBankInfo: PayCollectBranchBankBean? = null

    // 城市信息
    private var citySelected: CitySelectedBean? = null

    /**
     * 填充保存的进件数据
     */
    override fun showApply(applyBean: PayCollectApplyBean) {
        // Replaces the working bean, so later collect steps write onto the loaded application
        // rather than onto a fresh one.
        this.applyBean = applyBean
        // Rebuilds bankInfo from the saved bank fields, so submitBankAddress and
        // collectSettlementFields have the bank codes without the user picking the bank again.
        bankInfo = PayCollectBankBean(
            applyBean.bankAliasCode, applyBean.bankAlias,
            applyBean.accountBankCode, applyBean.accountBank, applyBean.needBankBranch
        )
        // Rebuilds the city selection from the saved province and city. This lets a branch lookup
        // run straight away; if the saved city code is empty, submitBankAddress asks for an
        // address first.
        citySelected = CitySelectedBean()
        citySelected!!.proCode = applyBean.acctProvinceCode
        citySelected!!.pro = applyBean.acctProvince
        citySelected!!.cityCode = applyBean.acctCityCode
        citySelected!!.city = applyBean.acctCityName
        // In both callers the argument is the same object as this.applyBean, so the defaults
        // written at the top of fillApplyData are seen by every fill step.
        fillApplyData(applyBean)
    }

    /**
     * 设置数据
     */
    private fun fillApplyData(applyBean: PayCollectApplyBean) {
        // A missing merchant type defaults to personal, stored as a string because every type
        // check compares strings built with "" + the SettleInHelper constant.
        if (this.applyBean.merchantType == null) {
            this.applyBean.merchantType = "" + SettleInHelper.personalType
        }
        // If either the document type code or its label is missing, both are reset to the mainland
        // ID card pair, so the code and label shown never disagree.
        if (TextUtils.isEmpty(this.applyBean.idDocType) || TextUtils.isEmpty(
                this.applyBean.idDocTypeDesc)
        ) {
            this.applyBean.idDocTypeDesc = ResUtil.getString(R.string.id_card_des)
            this.applyBean.idDocType = "IDENTIFICATION_TYPE_MAINLAND_IDCARD"
        }
        // Mirrors the bean's document type into idDocType, which isIdCardType reads to decide
        // whether an ID photo is sent for OCR.
        idDocType = this.applyBean.idDocType ?: idDocType

        // 主体
        fillMerchantInfo(applyBean)
        // 营业执照
        fillBusinessLicenseInfo(applyBean)
        // 资质
        fillQualification(applyBean)
        // 法人
        fillIdCardInfo(applyBean)
        // 联系人
        fillContactInfo(applyBean)
        // 结算
        fillSettlementInfo(applyBean)
        // 刷新显示
        refreshMerchantVisibility()

        // The view-only lock is applied last, so disableViews acts on fields that are already
        // filled. The order of the fill steps above also matters: fillIdCardInfo sets the name
        // editor, which the shared text watcher mirrors into the contact name, and fillContactInfo
        // then overwrites that with the saved contact. refreshMerchantVisibility then resets the
        // account name from the name fields.
        val contractStatus = this.applyBean.contractStatus
        if (contractStatus != null) {
            showContractStatus(contractStatus)
        }
    }

    /**
     * Sets up a three-column grid of qualification photos. The list holds at most three entries,
     * with the "EmptyUrl" marker acting as the add tile while fewer than three photos exist.
     */
    private fun initPhotoRecycler() {
        ryUpload!!.setLayoutManager(GridLayoutManager(this, 3))
        ryUpload!!.setAdapter(photoAdapter)
        photoAdapter.setDeletable(true)
        if (photoUrls.isEmpty()) {
            // An empty list gets the marker, so the grid always offers at least one add tile.
            photoUrls.add("EmptyUrl")
        }
        photoAdapter.setPlaceholderAndMaxCount(R.drawable.img_add, 3)
        photoAdapter.setPhotoClickListener(object : UploadPhotoAdapter.OnPhotoClickListener {
            override fun onPhotoClick(position: Int, url: String?) {
                if (url != null) {
                    if (photoAdapter.isPlaceholder(url)) {
                        // Request code 1003 sends the returned photo URL to addPhotoUrl in
                        // onActivityResult; any tile that is not the placeholder opens a preview
                        // instead.
                        startTakePhotoForResult(1003)
                    } else {
                        ImagePreviewDialog.show(mActivity, url)
                    }
                }
            }
        })
    }

    /**
     * Resets the working bean to an empty one and refills from it. The text fields written by the
     * fill steps go back to defaults, with the merchant type set to personal and the document type
     * to mainland ID card.
     */
    override fun showLoading() {
        applyBean = PayCollectApplyBean()
        fillApplyData(applyBean)
    }

    /**
     * Opens the result screen with the channel id and 0 straight away, then finishes this activity
     * 500 ms later through a runnable posted on the name editor.
     */
    override fun hideLoading() {
        activityContext?.let {
            edName!!.postDelayed(Runnable {
                finish()
            }, 500)

            PayCollectResultActivity.start(it, mPayCollectId, 0)
        }
    }

    /**
     * A null or empty list opens no dialog. Entries without a qualificationType are left out of
     * the names, and applyCardType finds the chosen bean by name rather than by position.
     */
    override fun showIndustryList(industryList: PayCollectIndustryListBean) {
        val list = industryList.list
        if (list != null) {
            if (list.isEmpty()) {
                return
            }
            val typeList: MutableList<String> = ArrayList()
            for (bean in list) {
                val name = bean.qualificationType ?: continue
                typeList.add(name)
            }
            val oneLevelDialog = OneLevelDialog(
                this,
                getString(R.string.choose_card_type),
                typeList,
                listOf(tvChooseIndustry!!.getText().toString())
            )
            oneLevelDialog.show()
            oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    // The dialog returns the chosen names as a list; only the first is used, so
                    // this is a single choice.
                    applyCardType(selected[0], list)
                }
            })
        }
    }

    /**
     * Only applies OCR results for the mainland ID card type. A null result clears the
     * legal-person text fields; otherwise the recognised name, number, address, validity dates and
     * both photo URLs go into the bean and the section is refilled.
     */
    override fun showSettleOrcCard(settleIdCardInfo: SettleOrcCardBean?) {
        if (!this.isIdCardType()) {
            return
        }
        if (settleIdCardInfo == null) {
            clearIdCardFields()
            return
        }
        applyBean.idCardName = settleIdCardInfo.name
        applyBean.idCardNumber = settleIdCardInfo.idCardNo
        applyBean.idCardAddress = settleIdCardInfo.address
        applyBean.idCardValidTimeBegin = settleIdCardInfo.idIssueDate
        applyBean.idCardValidTime = settleIdCardInfo.idExpiryDate
        applyBean.idCardCopyUrl = settleIdCardInfo.idCardFrontUrl
        applyBean.idCardNationalUrl = settleIdCardInfo.idCardReverseUrl
        fillIdCardInfo(applyBean)
    }


    /**
     * 营业执照识别结果
     */
    override fun showLicenseOcr(licenseOcr: LicenseOcrBean?) {
        // A null result leaves the bean unchanged, but the licence section is still refilled from
        // the current bean.
        licenseOcr?.let {
            applyBean.businessLicenseNumber = it.unifiedSocialCode
            applyBean.merchantName = it.companyName
            applyBean.legalPerson = it.legalPerson
            applyBean.businessTimeBegin = it.establishDateValid
            applyBean.businessTimeEnd = it.businessTermValid
            applyBean.companyAddress = it.businessAddress
        }
        fillBusinessLicenseInfo(applyBean)
    }

    /**
     * 填充结算信息
     */
    private fun fillSettlementInfo(info: PayCollectApplyBean?) {
        // A null bean clears only the bank card number; the other settlement views keep their
        // text.
        if (info == null) {
            clearBankFields()
            return
        }
        LoggerUtil.log("zzz", "cardBin bankName " + info.accountBank + " show bankName " + tvAccountBank?.text)
        // settlementWay 1 ticks the private box and 0 the public box; null leaves both set to
        // false here. Any change of state fires the listeners from initCheckListeners, which force
        // the other box to the opposite state and refresh the account name.
        ckPrivate!!.isChecked = info.settlementWay != null && info.settlementWay == 1
        ckPublic!!.isChecked = info.settlementWay != null && info.settlementWay == 0

        tvAccount!!.text = info.accountName
        tvAccountBank!!.text = info.bankAlias
        // The opening address is shown only when both province and city are present; otherwise the
        // previous text stays.
        if (!TextUtils.isEmpty(info.acctProvince) && !TextUtils.isEmpty(info.acctCityName)) {
            tvOpenBankAddress!!.text = info.acctProvince + info.acctCityName
        }

        tvSubBank!!.text = info.bankBranchName
        edBankCardNo!!.setText(FormatUtil.trimAllStr(info.accountNumber))

        // A null needBankBranch leaves the branch row as it was. False hides the row and drops
        // branchBankInfo, so collectSettlementFields then falls back to the branch id already in
        // the bean.
        if (info.needBankBranch != null) {
            val needBankBranch  = info.needBankBranch
            layoutSubBank!!.setVisibility(if (needBankBranch!!) View.VISIBLE else View.GONE)
            if (needBankBranch.not()) {
                branchBankInfo = null
            }
        }
    }

    /**
     * 银行卡列表
     */
    override fun showBankList(bankList: PayCollectBankListBean) {
        // Builds the bank picker from the aliases that are not null. On confirm, the position of
        // the chosen name in nameList is used as the index into list to take the full bank record.
        val list = bankList.list
        if (list != null) {
            val nameList: MutableList<String> = ArrayList()
            for (bean in list) {
                val name = bean.bankAlias ?: continue
                nameList.add(name)
            }
            val oneLevelDialog = OneLevelDialog(
                this, getString(R.string.open_account_bank), nameList, listOf(
                    tvAccountBank!!.text.toString()
                )
            )
            oneLevelDialog.show()
            oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    tvAccountBank!!.text = selected[0]

                    // 另存为银行code
                    val selectedIndex= nameList.indexOf(selected[0])
                    if (selectedIndex >= 0) {
                        bankInfo = list[selectedIndex]
                        if (bankInfo!!.needBankBranch != null) {
                            val needBankBranch = bankInfo!!.needBankBranch
                            layoutSubBank!!.setVisibility(
                                if (needBankBranch!!) View.VISIBLE else View.GONE
                            )
                            // A bank that needs no branch clears any chosen branch record.
                            if (needBankBranch.not()) {
                                branchBankInfo = null
                            }
                        }

                        // A new bank clears the shown branch name, because a branch picked earlier
                        // belongs to the previous bank.
                        tvSubBank!!.text = ""
                        LoggerUtil.log("zzz", "银行  bankAliasCode:" + list[selectedIndex].bankAliasCode)
                    }
                }
            })
        }
    }

    /**
     * Same picker pattern for branches: names without a value are skipped, and the chosen name's
     * position in nameList selects the record whose bank_branch_id is later submitted.
     */
    override fun showBranchBankList(branchBean: PayCollectBranchBankListBean) {
        val bankList = branchBean.data
        if (bankList != null) {
            val nameList = java.util.ArrayList<String>()
            for (bean in bankList) {
                val name = bean.bank_branch_name ?: continue
                nameList.add(name)
            }

            val oneLevelDialog = OneLevelDialog(
                this,
                getString(R.string.sub_bank),
                nameList,
                listOf(tvSubBank!!.text.toString())
            )
            oneLevelDialog.show()
            oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(selected: List<String>) {
                    tvSubBank!!.text = selected[0]

                    // 支行Code
                    val selectedIndex = nameList.indexOf(selected[0])
                    if (selectedIndex >= 0) {
                        branchBankInfo = bankList[selectedIndex]
                        LoggerUtil.log("zzz", "支行  bank_branch_id:" + bankList[selectedIndex].bank_branch_id)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Views and listeners are set up before loadApplyInfo, so presenter callbacks that arrive find
     * every listener in place. The two helper init calls fill the label maps that the
     * merchant-type and document-type dialogs read their choices from.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        initTitleBar()
        titleBar!!.setTitle(getString(R.string.apply_open_account))
        initPhotoRecycler()
        initClickListeners()
        bindClearButtons()
        initCheckListeners()
        initDateClicks()
        initIndustryClicks()
        // Must run before showMerchantTypeDialog or setMerchantType reads subjectTypeMap.
        SettleInHelper.initTypeMaps()
        PayCollectHelper.initIdentificationTypes()

        // 切换商户主体
        initSwitchMerchant()

        (presenter as ApplyContract.ApplyPresenter?)?.loadApplyInfo(mPayCollectId)
    }

    /**
     * Both ID tiles launch the OCR camera with request code 1000. orcCardFaceSide remembers which
     * side was asked for, so handleTakePhotoResult knows which slot the returned photo belongs in.
     */
    private fun initClickListeners() {
        // 证件正面
        findViewById<View>(R.id.layout_card_face).setOnClickListener(View.OnClickListener {
            orcCardFaceSide = 0
            // 跳转证件拍照
            val intent = Intent(activityContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", orcCardFaceSide)
            (activityContext as Activity).startActivityForResult(
                intent,
                1000
            )
        })

        // 证件背面
        findViewById<View>(R.id.layout_card_back).setOnClickListener(View.OnClickListener {
            orcCardFaceSide = 1
            // 跳转证件拍照
            val intent = Intent(activityContext, StagingOcrTakePhotoActivity::class.java)
            intent.putExtra("orcTakePhotoCardFace", orcCardFaceSide)
            (activityContext as Activity).startActivityForResult(
                intent,
                1000
            )
        })

        // 保存
        tvSave!!.setOnClickListener(View.OnClickListener {
            // Save and commit share submitApply; this flag is turned into operateType by
            // requestSubmit (1 for save, 2 for commit).
            isPrivateOperate = true
            submitApply()
        })

        // 立即提交
        findViewById<TextView>(R.id.tv_commit_now).setOnClickListener(View.OnClickListener {
            isPrivateOperate = false
            submitApply()
        })

        // 协议
        val protocolText = tvProtocol!!.text.toString()
        // Looks for the user-protocol text inside the protocol label; when it is not found, no
        // span is added and the label stays plain.
        val protocolSpannable = SpannableString(protocolText)
        val protocolUserText = ResUtil.getString(R.string.user_protocol)
        val userProtocolStartIndex = protocolText.indexOf(protocolUserText)
        if (userProtocolStartIndex >= 0) {
            // The action passed is empty, so the span changes only the look of the text and does
            // nothing when tapped.
            setClickableSpan(
                protocolSpannable, protocolUserText, userProtocolStartIndex
            ) { }
        }
        tvProtocol!!.text = protocolSpannable
        tvProtocol!!.setMovementMethod(
            LinkMovementMethod.getInstance()
        )
        // A transparent highlight keeps the span from flashing a background colour when it is
        // pressed.
        activityContext?.let {
            tvProtocol!!.setHighlightColor(ContextCompat.getColor(it, android.R.color.transparent))
        }


    }

    /**
     * Colours the range from index up to index + clickText.length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at either edge outside the span. updateDrawState sets only the colour and
     * skips the ClickableSpan default, so the link is drawn without an underline.
     */
    private fun setClickableSpan(
        spanStr: SpannableString, clickText: String, index: Int, action: () -> Unit
    ) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                action()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = protocolColor
            }
        }
        spanStr.setSpan(
            clickableSpan, index, index + clickText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * The channel id is stamped first. Validation and the protocol check then run before any field
     * is copied into the bean, so a rejected submit leaves the bean unchanged.
     */
    private fun submitApply() {
        applyBean.settlementChannelId = mPayCollectId
        val valid  = validateFields()
        if (!valid) {
            return
        }
        // 获取协议选中状态
        val selected = ivProtocol!!.isSelected
        // 勾选已阅读
        if (!selected) {
            ToastUtil.showShort(getString(R.string.wallet_protocol_agree))
        }
        if (!selected) {
            return
        }

        // 填充主体
        collectMerchantFields()
        // 填充法人
        collectIdCardFields()
        // 填充联系人
        collectContactFields()
        // 填充结算
        collectSettlementFields()

        when {
            // Returns without a message when the bank card text is blank after trimming.
            TextUtils.isEmpty(edBankCardNo!!.editableText.toString().trim()) -> return
        }

        requestSubmit()
    }

    private fun requestSubmit() {
        // Save sends operateType 1 and commit sends 2. The presenter receives the same bean
        // instance that the activity keeps editing.
        applyBean.operateType = if (isPrivateOperate) 1 else 2
        val bean = applyBean
        (presenter as ApplyContract.ApplyPresenter?)?.submitApply(bean)
    }

    /**
     * 日期选择
     */
    private fun initDateClicks() {
        // 法人：有效期开始
        findViewById<View>(R.id.layout_idcard_start_date).setOnClickListener(View.OnClickListener {
            // 日期选择器
            showDatePickerForRange(
                dateTypeStart,
                tvIdCardDate!!,
                tvIdCardDate!!.text.toString(),
                tvIdCardDateEnd!!.text.toString()
            )
        })
        // 法人：有效期结束
        findViewById<View>(R.id.layout_idcard_end_date).setOnClickListener(View.OnClickListener {
            // The end date first offers a long-term choice or a picker; the start date goes
            // straight to the picker.
            showIdDatePicker(
                ResUtil.getString(R.string.text_choose_id_date),
                tvIdCardDate,
                tvIdCardDateEnd!!
            )
        })
        // 主体：有效期开始
        findViewById<View>(R.id.layout_license_start_date).setOnClickListener(View.OnClickListener {
            // Same flow as the ID validity dates, applied to the business licence dates.
            showDatePickerForRange(
                dateTypeStart,
                tvLicenseDate!!,
                tvLicenseDate!!.text.toString(),
                tvLicenseEndDate!!.text.toString()
            )
        })
        // 主体：有效期结束
        findViewById<View>(R.id.layout_license_end_date).setOnClickListener(View.OnClickListener {
            showIdDatePicker(
                ResUtil.getString(R.string.text_choose_license_card_date),
                tvLicenseDate,
                tvLicenseEndDate!!
            )
        })
    }

    /**
     * 点击所属行业
     */
    private fun initIndustryClicks() {
        // Asks the presenter for industries that match the current merchant type, with an empty
        // second argument. The answer comes back through showIndustryList.
        layoutIndustry!!.setOnClickListener(View.OnClickListener {
            (presenter as ApplyContract.ApplyPresenter?)?.queryIndustryList(
            applyBean.merchantType, "")
        })
        // 证件类型
        layoutCardType!!.setOnClickListener(View.OnClickListener { showCardTypeDialog() })

        // 常见问题
        findViewById<TextView>(R.id.txt_des2).setOnClickListener {
            // Opens a fixed help page in the in-app web view.
            WebNavigator.openWebView("https://kf.qq.com/faq/220228qEfuAz220228bMFji6.html")
        }
    }

    /**
     * 点击清除
     */
    private fun bindClearButtons() {
        // Every editor shares the one textWatcher. The watcher tells the editors apart by
        // comparing the changed Editable with each editor's editableText by identity.
        bindClearButton(edShortMerchantName, ivClearShortName)
        bindClearButton(edLicenseNo, ivClearLicenseNo)
        bindClearButton(edMerchantName, ivClearMerchantName)
        bindClearButton(edLegalName, ivClearLegalName)
        bindClearButton(edCompanyAddress, ivClearCompanyAddress)
        bindClearButton(edName, ivClearName)
        bindClearButton(edIdCardNo, ivClearIdCardNo)
        bindClearButton(edIdCardAddress, ivClearIdCardAddress)
        bindClearButton(edPhoneManager, ivClearPhoneManager)
        bindClearButton(edEmailManager, ivClearEmailManager)
        bindClearButton(edBankCardNo, ivClearBankNo)
    }

    /**
     *  关联多个勾选框
     */
    private fun initCheckListeners() {
        // The two boxes behave as an exclusive pair. For example, ticking public sets private to
        // false, and private's listener then sets public to true, which is already its state, so
        // the chain stops. Each change also refreshes the account name.
        ckPublic!!.setOnCheckedChangeListener { view, isChecked ->
            ckPrivate!!.isChecked = !isChecked
            refreshAccountName()
        }
        ckPrivate!!.setOnCheckedChangeListener { view, isChecked ->
            ckPublic!!.isChecked = !isChecked
            refreshAccountName()
        }

        // 开户地址
        findViewById<LinearLayout>(R.id.layout_open_bank_address).setOnClickListener { openCitySelect() }

        //银行名称
        findViewById<LinearLayout>(R.id.layout_account_bank).setOnClickListener {
            (presenter as ApplyContract.ApplyPresenter?)?.queryBankList(
                if (computeSettlementPrivate()) 1 else 0,
                1,
                300
            )
        }
        //支行
        findViewById<LinearLayout>(R.id.layout_sub_bank).setOnClickListener { submitBankAddress() }


        // The licence tile takes a photo when no licence URL is stored, and otherwise shows a
        // preview.
        ivBusinessLicense!!.setOnClickListener {
            onBusinessLicenseUpload()
        }
        // Clearing resets the tile image, hides this button and blanks the licence values in the
        // bean. fillBusinessDetail then empties the matching editors. businessLicenseUrl becomes
        // empty, so the next tap on the tile takes a new photo.
        ivClearBusinessLicense!!.setOnClickListener(View.OnClickListener {
            ivBusinessLicense!!.setImageResource(R.drawable.img_add)
            it.visibility = View.GONE
            clearBusinessLicenseFields()
            fillBusinessDetail(applyBean)
        })

        // 协议
        ivProtocol!!.setOnClickListener { // 反选
            // Each tap flips the selected state; submitApply refuses to continue while the flag is
            // not set.
            ivProtocol!!.setSelected(!ivProtocol!!.isSelected)
        }
    }

    /**
     * 查询支行：需先选择银行名称和开户地址
     */
    private fun submitBankAddress() {
        // Checks the bank name and its alias code first, then the address text and city code, and
        // shows one message for the first thing missing. The branch query sends the bank code, the
        // city code and the channel id, and the answer comes back through showBranchBankList.
        if (!TextUtils.isEmpty(tvAccountBank!!.text.toString().trim { it <= ' ' })
            && !TextUtils.isEmpty(bankInfo?.bankAliasCode)
        ) {
            if (!TextUtils.isEmpty(tvOpenBankAddress!!.text.toString().trim { it <= ' ' })
                && !TextUtils.isEmpty(citySelected?.cityCode)
            ) {
                (presenter as ApplyContract.ApplyPresenter?)?.queryBranchBankList(
                    bankInfo?.bankAliasCode,
                    citySelected?.cityCode,
                    mPayCollectId
                )
                return
            }
            ToastUtil.showShort("请先选择开户地址")
            return
        }
        ToastUtil.showShort("请先选择银行名称")
    }

    /**
     * 营业执照：未上传则拍照，已上传则预览
     */
    private fun onBusinessLicenseUpload() {
        // Request code 1002 routes the photo to setBusinessLicenseUrl, which also starts licence
        // OCR.
        if (TextUtils.isEmpty(businessLicenseUrl)) {
            startTakePhotoForResult(1002)
        } else {
            businessLicenseUrl?.let {
                ImagePreviewDialog.show(mActivity, it)
            }
        }
    }

    /**
     * TakePhotoActivity is allowed to offer the album. The request code alone tells
     * onActivityResult whether the photo is a licence (1002) or a qualification (1003).
     */
    private fun startTakePhotoForResult(requestCode: Int) {
        val intent = Intent(activityContext, TakePhotoActivity::class.java)
        intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
        (activityContext as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * 选择城市
     */
    private fun openCitySelect() {
        // The selection comes back through the listener, not through onActivityResult. It updates
        // the address text and citySelected, and clears the branch name because branches depend on
        // the city.
        activityContext?.let {
            PayCollectCitySelectActivity.launch(
                it as Activity,
                10000, mPayCollectId,
                object: PayCollectCitySelectActivity.OnCitySelectedListener{
                    override fun onCitySelected(data: CitySelectedBean) {
                        LoggerUtil.log("zzz", "proCode: " + data.proCode)
                        LoggerUtil.log("zzz", "cityCode: " + data.cityCode)
                        tvOpenBankAddress!!.text = formatCity(data)
                        citySelected = data
                        tvSubBank!!.text = ""
                    }
                }
            )
        }

    }

    /**
     * Joins province and city with no separator. A null part is appended as the text "null", which
     * causes the whole result to be cleared; for example, a province with a null city gives an
     * empty string.
     */
    private fun formatCity(data: CitySelectedBean?): String {
        val sb = StringBuilder()
        if (data != null) {
            sb.append(data.pro).append(data.city)
        }
        if (sb.contains("null")) {
            sb.clear()
        }
        return sb.toString()
    }

    /**
     * 根据不同的值更新结算账户
     */
    private fun refreshAccountName() {
        // The account name follows the legal-person name for private settlement and the merchant
        // name for public settlement.
        if (computeSettlementPrivate()) {
            tvAccount!!.text = edName!!.text.toString()
        } else {
            tvAccount!!.text = edMerchantName!!.text.toString()
        }
    }

    /**
     * Registers the shared watcher and makes the icon empty the editor and hide itself; the
     * watcher hides it again whenever the editor becomes empty.
     */
    private fun bindClearButton(edText: EditText?, imageView: ImageView?) {
        edText!!.addTextChangedListener(textWatcher)
        imageView!!.setOnClickListener { view: View ->
            edText.setText("")
            view.visibility = View.GONE
        }
    }

    /**
     * Only afterTextChanged does any work. Besides toggling clear icons, it mirrors the
     * legal-person name into the contact name and, for private settlement, into the account name.
     * It mirrors the merchant name into the account name for public settlement, and the ID number
     * into the contact ID.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateClearIcon(s, edShortMerchantName, ivClearShortName)
            updateClearIcon(s, edLicenseNo, ivClearLicenseNo)
            updateClearIcon(s, edLegalName, ivClearLegalName)
            updateClearIcon(s, edCompanyAddress, ivClearCompanyAddress)
            updateClearIcon(s, edBankCardNo, ivClearBankNo)
            updateClearIcon(s, edIdCardAddress, ivClearIdCardAddress)
            updateClearIcon(s, edPhoneManager, ivClearPhoneManager)
            updateClearIcon(s, edEmailManager, ivClearEmailManager)
            updateClearIcon(s, edBankCardNo, ivClearBankNo)
            // The Editable is compared by identity, so only the branch for the editor that
            // actually changed runs.
            if(s === edName?.editableText) {
                if (computeSettlementPrivate()) {
                    tvAccount!!.text = s.toString()
                }
                tvManagerName!!.text = s.toString()
                ivClearName!!.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }else if(s === edMerchantName?.editableText){
                if (!computeSettlementPrivate()) {
                    tvAccount.setText(s.toString())
                }
                ivClearMerchantName!!.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }else if(s === edIdCardNo?.editableText){
                tvManagerIdNo!!.text = s.toString()
                ivClearIdCardNo!!.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }

        }
    }

    /**
     * The merchant type checks compare the stored string with the SettleInHelper constant turned
     * into a string; a null type matches none of them.
     */
    private fun isPersonalMerchant(): Boolean {
        return TextUtils.equals(
            applyBean.merchantType, "" + SettleInHelper.personalType
        )
    }
    private fun isEnterpriseMerchant(): Boolean {
        return TextUtils.equals(
            applyBean.merchantType, "" + SettleInHelper.enterpriseType
        )
    }
    private fun isSelfEmployedMerchant(): Boolean {
        return TextUtils.equals(
            applyBean.merchantType, "" + SettleInHelper.selfEmployedType
        )
    }

    /**
     * @return true: 对私
     */
    private fun computeSettlementPrivate(): Boolean {
        // Personal gives true and enterprise gives false. Self-employed gives true only when
        // private is ticked and public is not. Any other type, including null, gives false and is
        // treated as public.
        return if (TextUtils.equals(
                applyBean.merchantType, "" + SettleInHelper.personalType
            )
        ) {
            true
        }else if (TextUtils.equals(
                applyBean.merchantType, "" + SettleInHelper.enterpriseType
            )
        ) {
            false
        }else if(TextUtils.equals(applyBean.merchantType, "" + SettleInHelper.selfEmployedType)){
            if (ckPrivate!!.isChecked && !ckPublic!!.isChecked) {
                true
            } else false
        } else {
            false
        }

    }

    /**
     * 更新‘x’按钮的显示与隐藏
     */
    private fun updateClearIcon(editable: Editable, edText: EditText?, imageView: ImageView?) {
        // Does nothing unless the changed Editable belongs to this editor. That is why the watcher
        // can call it for every pair and still update only the icon that matters.
        if (editable === edText?.editableText) {
            imageView?.run {
                this.visibility = if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Copies the merchant and licence fields from the views into the bean. The licence image comes
     * from businessLicenseUrl, not from the bean.
     */
    private fun collectMerchantFields() {
        // 主体信息
        applyBean.merchantShortName = edShortMerchantName?.text.toString()
        applyBean.businessLicenseCopyUrl = businessLicenseUrl
        applyBean.businessLicenseNumber = edLicenseNo?.text.toString()
        applyBean.businessTimeBegin = tvLicenseDate?.text.toString()
        applyBean.businessTimeEnd = tvLicenseEndDate?.text.toString()
        applyBean.merchantName = edMerchantName?.text.toString()
        applyBean.legalPerson = edLegalName?.text.toString()
        applyBean.companyAddress = edCompanyAddress?.text.toString()
        // A list that holds only the placeholder sends null. Otherwise each real URL becomes a
        // PayCollectQualifiedBean, and the "EmptyUrl" marker is skipped.
        if (hasNoQualifications()) {
            applyBean.qualifications = null
        } else {
            applyBean.qualifications = java.util.ArrayList<PayCollectQualifiedBean>()
            for (url in photoUrls) {
                if (TextUtils.equals(url, "EmptyUrl")) {
                    continue
                }
                (applyBean.qualifications as java.util.ArrayList<PayCollectQualifiedBean>).add(PayCollectQualifiedBean(url))
            }
        }
    }

    /**
     * Copies the legal-person fields, with the ID number passed through FormatUtil.trimAllStr. The
     * photo URLs come from the fields set by handleTakePhotoResult or fillIdCardInfo.
     */
    private fun collectIdCardFields() {
        applyBean.idCardName = edName!!.text.toString()
        applyBean.idCardNumber = FormatUtil.trimAllStr(edIdCardNo!!.text.toString())
        applyBean.idCardAddress = edIdCardAddress!!.text.toString()
        applyBean.idCardValidTimeBegin = tvIdCardDate!!.text.toString()
        applyBean.idCardValidTime = tvIdCardDateEnd!!.text.toString()
        applyBean.idCardCopyUrl = idCardFrontUrl
        applyBean.idCardNationalUrl = idCardBackUrl
    }

    private fun collectContactFields() {
        // The contact type is always sent as "65". The contact name and ID are read from the
        // read-only views that the text watcher mirrors from the legal-person editors.
        // businessAdditionDesc is always the fixed replenish string resource.
        applyBean.contactType = "65"
        applyBean.contactTypeDesc = tvManagerType!!.text.toString()
        applyBean.contactName = tvManagerName!!.text.toString()
        applyBean.contactIdCardNumber = tvManagerIdNo!!.text.toString()
        applyBean.mobilePhone = FormatUtil.trimAllStr(edPhoneManager!!.text.toString())
        applyBean.contactEmail = edEmailManager!!.text.toString()
        applyBean.businessAdditionDesc =
            ResUtil.getString(R.string.pay_collect_replenish_txt)
    }

    private fun collectSettlementFields() {
        // settlementWay is recomputed at submit, which overrides the value
        // refreshSettlementVisibility stored earlier.
        applyBean.settlementWay = if (computeSettlementPrivate()) 1 else 0
        applyBean.accountName = tvAccount!!.text.toString()
        applyBean.bankAliasCode = bankInfo?.bankAliasCode
        applyBean.bankAlias = bankInfo?.bankAlias
        applyBean.accountBankCode = bankInfo?.accountBankCode
        applyBean.accountBank = tvAccountBank!!.text.toString()
        applyBean.needBankBranch = bankInfo?.needBankBranch
        applyBean.acctProvinceCode = citySelected?.proCode
        applyBean.acctProvince = citySelected?.pro
        applyBean.acctCityCode = citySelected?.cityCode
        applyBean.acctCityName = citySelected?.city
        // Prefers the branch picked in this session. Otherwise it keeps the id already in the bean
        // while a branch name is still shown, and null when the name is blank. For example, after
        // showApply, branchBankInfo is null, so a loaded branch id is resent as long as its name
        // is displayed.
        applyBean.bankBranchId = branchBankInfo?.bank_branch_id
            ?: if (TextUtils.isEmpty(tvSubBank!!.text)) null else applyBean.bankBranchId
        applyBean.bankBranchName = tvSubBank!!.text.toString()
        applyBean.accountNumber = FormatUtil.trimAllStr(edBankCardNo!!.text.toString())
    }

    /**
     * 拍照返回
     */
    private fun handleTakePhotoResult(intent: Intent) {
        // orcCardFaceSide, set by the tile that was tapped, decides whether the URL fills the
        // front slot or the back slot. The marker icon is hidden and the hint changes to its tap
        // text.
        if (orcCardFaceSide == 0) {
            idCardFrontUrl = intent.extras?.getString("orcTakePhotoUrl")
            activityContext?.let {
                Glide.with(it).load(idCardFrontUrl).into(ivFaceContent!!)
            }
            ivFaceMark!!.visibility = View.GONE
            tvFaceHint!!.text = getString(R.string.click_card_face_hint)
        } else {
            idCardBackUrl = intent.extras?.getString("orcTakePhotoUrl")
            activityContext?.let {
                Glide.with(it).load(idCardBackUrl).into(ivBackContent!!)
            }
            ivBackMark!!.visibility = View.GONE
            tvBackHint!!.text = getString(R.string.click_card_back_hint)
        }
    }

    /**
     * 请求证件OCR
     */
    private fun submitOcrPhotos() {
        // OCR is requested only once both sides have a URL, so the first captured side never
        // triggers it. The result arrives through showSettleOrcCard.
        if (TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardBackUrl)) {
            return
        }
        (presenter as ApplyContract.ApplyPresenter?)?.queryOcrCard(idCardFrontUrl, idCardBackUrl)
    }

    /**
     * 填充法人信息
     */
    @SuppressLint("SetTextI18n")
    private fun fillIdCardInfo(info: PayCollectApplyBean) {
        // Setting these editors fires the shared text watcher, which mirrors the name and ID
        // number into the contact fields. The photos and their URLs are replaced only when the
        // bean has them, so a null URL keeps the current image.
        edName!!.setText(info.idCardName)
        edIdCardNo!!.setText(FormatUtil.trimAllStr(info.idCardNumber))
        edIdCardAddress!!.setText(info.idCardAddress)
        tvIdCardDate!!.text = info.idCardValidTimeBegin
        tvIdCardDateEnd!!.text = info.idCardValidTime
        activityContext?.let {
            if (info.idCardCopyUrl != null) {
                Glide.with(it).load(info.idCardCopyUrl)
                    .into(ivFaceContent!!)
                ivFaceMark!!.visibility = View.GONE
                idCardFrontUrl = info.idCardCopyUrl
            }
            if (info.idCardNationalUrl != null) {
                Glide.with(it)
                    .load(info.idCardNationalUrl).into(ivBackContent!!)
                ivBackMark!!.visibility = View.GONE
                idCardBackUrl = info.idCardNationalUrl
            }
        }

        tvChooseIdCard!!.text = info.idDocTypeDesc
    }


    /**
     * Chooses the start or end text according to dateType. An empty value, or the long-term label,
     * opens the dialog on today's date instead.
     */
    internal fun showDatePickerForRange(
        dateType: Int, tvDate: TextView, startDate: String, endDate: String
    ) {
        // 日期选择器
        var chooseDate = ""
        if (dateType == dateTypeStart) {
            chooseDate = startDate
        } else if (dateType == dateTypeEnd) {
            chooseDate = endDate
        }
        var calendarDate: Array<String>? = null
        if (!TextUtils.isEmpty(chooseDate) && !TextUtils.equals(
                chooseDate, ResUtil.getString(R.string.text_long_term)
            )
        ) {
            // DateUtil.splitDateStr breaks the date text into parts; the code reads the first
            // three parts as year, month and day.
            calendarDate = DateUtil.splitDateStr(chooseDate)
        } else {
            calendarDate = DateUtil.splitDateStr(DateUtil.getTodayDate())
        }
        // The hard-coded year, month and day are used only when the split yields fewer than three
        // parts or when a part fails to parse.
        var chooseYear = 2022
        var chooseMonth = 11
        var chooseDay = 30

        if (calendarDate != null) {
            try {
                if (calendarDate.size >= 3) {
                    chooseYear = calendarDate[0].toInt()
                    // DatePickerDialog months are zero-based, so a month part of "03" becomes 2.
                    chooseMonth = calendarDate[1].toInt() - 1
                    chooseDay = calendarDate[2].toInt()
                }
            } catch (e: Throwable) {
                LogUtil.d("zzz", "" + e)
            }
        }

        activityContext?.let {
            DatePickerDialog(
                it,
                DatePickerDialog.THEME_HOLO_LIGHT,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // SettleInHelper.formatDate receives the zero-based month exactly as the
                        // dialog reports it.
                        tvDate.text = SettleInHelper.formatDate(year, monthOfYear, dayOfMonth)
                    }
                },
                chooseYear,
                chooseMonth,
                chooseDay
            ).show()
        }

    }

    /**
     * 显示证件日期选择器
     */
    private fun showIdDatePicker(title: String, tvDate1: TextView?, tvDate2: TextView) {
        // The positive button writes the long-term label into the end field. The negative button
        // opens a date picker on the end field, which starts from the current end text because
        // dateTypeEnd is passed.
        activityContext?.let {
            val positiveButton = it.getString(R.string.text_long_term_date)
            val negativeButton = it.getString(R.string.text_other_date)
            DialogUtils.showDialog(
                it,
                R.layout.dialog_common,
                title,
                "",
                positiveButton,
                negativeButton,
                object : DialogUtils.ConfirmListener {
                    override fun onSure() {
                        // 长期有效
                        tvDate2.text = it.getString(R.string.text_long_term)
                    }

                    override fun onCancel() {
                        // 选择其他日期
                        showDatePickerForRange(
                            dateTypeEnd,
                            tvDate2,
                            tvDate1!!.text.toString(),
                            tvDate2.text.toString()
                        )
                    }
                }
            )
        }
    }

    /**
     * Checks run in screen order, and the first failure shows a single message and returns false.
     * The licence, industry and qualification checks apply only when the merchant is not personal.
     */
    private fun validateFields(): Boolean {

        val context = activityContext ?: return true
        presenter?:return true

        if (TextUtils.isEmpty(tvSubjectType!!.text)) {
            ToastUtil.showShort("请选择商户主体")
            return false
        }
        if (!checkTextNotEmpty(context, edShortMerchantName!!)) {
            return false
        }

        if (TextUtils.isEmpty(idCardFrontUrl)) {
            ToastUtil.showShort("请" + tvFaceHint!!.text.toString())
            return false
        }
        if (TextUtils.isEmpty(idCardBackUrl)) {
            ToastUtil.showShort("请" + tvBackHint!!.text.toString())
            return false
        }
        if (TextUtils.isEmpty(tvChooseIdCard!!.text.toString().trim { it <= ' ' })) {
            ToastUtil.showShort("请选择法人证件")
            return false
        }

        if (!checkTextNotEmpty(context, edName!!)) {
            return false
        }
        if (!checkTextNotEmpty(context, edIdCardNo!!)) {
            return false
        }
        if (!checkTextNotEmpty(context, tvIdCardDate!!)) {
            return false
        }
        if (!checkTextNotEmpty(context, tvIdCardDateEnd!!)) {
            return false
        }
        if (!checkTextNotEmpty(context, edIdCardAddress!!)) {
            return false
        }

        if (!checkTextNotEmpty(context, tvAccountBank!!)) {
            return false
        }
        if (!checkTextNotEmpty(context, edBankCardNo!!)) {
            return false
        }
        if (TextUtils.isEmpty(tvOpenBankAddress!!.text.toString().trim { it <= ' ' })) {
            ToastUtil.showShort("请选择开户地址")
            return false
        }
        // A branch is required only when the chosen bank says it needs one; a null flag counts as
        // not required.
        if (bankInfo?.let{it.needBankBranch}==true) {
            if (TextUtils.isEmpty(tvSubBank!!.text.toString().trim { it <= ' ' })) {
                ToastUtil.showShort("请选择开户支行")
                return false
            }
        }

        // 联系人手机号
        if (!SettleInHelper.isValidPhone(edPhoneManager!!.text.toString().trim())) {
            ToastUtil.showShort(getString(R.string.please_check_input_phone))
            return false
        }

        if (!isPersonalMerchant()) {
            if (TextUtils.isEmpty(tvChooseIndustry!!.text.toString().trim { it <= ' ' })) {
                ToastUtil.showShort("请选择所属行业")
                return false
            }
            // Qualification photos are required only when the chosen industry set
            // needQualifications to true, and hasNoQualifications sees only the placeholder.
            if (applyBean.needQualifications != null && applyBean.needQualifications!! && hasNoQualifications()) {
                ToastUtil.showShort("请上传特殊资质")
                return false
            }
            if (TextUtils.isEmpty(businessLicenseUrl)) {
                ToastUtil.showShort("请上传" + ResUtil.getString(R.string.merchant_license_photo))
                return false
            }
            if (!checkTextNotEmpty(context, edLicenseNo!!)) {
                return false
            }

            if (!checkTextNotEmpty(context, tvLicenseDate!!)) {
                return false
            }
            if (!checkTextNotEmpty(context, tvLicenseEndDate!!)) {
                return false
            }
            if (!checkTextNotEmpty(context, edMerchantName!!)) {
                return false
            }

            if (!checkTextNotEmpty(context, edLegalName!!)) {
                return false
            }
            if (!checkTextNotEmpty(context, edCompanyAddress!!)) {
                return false
            }
        }
        return true
    }

    /**
     * Clears only the text fields; the ID photos and their stored URLs stay.
     */
    private fun clearIdCardFields() {
        edName!!.setText("")
        edIdCardNo!!.setText("")
        edIdCardAddress!!.setText("")
        tvIdCardDate!!.text = ""
        tvIdCardDateEnd!!.text = ""
    }

    private fun clearBankFields() {
        edBankCardNo!!.setText("")
    }

    /**
     * 营业执照
     */
    private fun setBusinessLicenseUrl(url: String) {
        // Stores the URL in both the field and the bean, shows it, and reveals the clear button.
        // It then asks for licence OCR, whose answer overwrites the licence text fields through
        // showLicenseOcr.
        businessLicenseUrl = url
        applyBean.businessLicenseCopyUrl = url
        activityContext?.let {
            Glide.with(it).load(url).into(ivBusinessLicense!!)
        }
        ivClearBusinessLicense!!.visibility = View.VISIBLE
        // 获取营业执照信息
        (presenter as ApplyContract.ApplyPresenter?)?.queryLicenseOcr(businessLicenseUrl)
    }

    /**
     * 拍照、识别回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        // Cancelled results and results without data return early, so super.onActivityResult is
        // reached only for successful results that carry an intent.
        if (resultCode != RESULT_OK) {
            return
        }
        if (result == null) {
            return
        }
        when (requestCode) {
            // 证件识别
            1000 -> {
                val extras = result.extras
                // The ID photo result is accepted only when a Uri is stored under
                // orcTakePhotoResult; handleTakePhotoResult then reads the URL from the
                // orcTakePhotoUrl extra.
                if (extras != null && extras.get("orcTakePhotoResult") is Uri
                ) {
                    handleTakePhotoResult(result)
                    // For the mainland ID card type the photos go to OCR; any other document type
                    // clears the legal-person text instead.
                    if (isIdCardType()) {
                        submitOcrPhotos()
                    } else {
                        clearIdCardFields()
                    }
                }
            }
            // 营业执照识别
            1002 -> {
                val url = result.extras?.getString("licenseTakePhotoUrl")
                if (url != null) {
                    setBusinessLicenseUrl(url)
                }

            }

            // 商家资质
            1003 -> {
                // Qualification photos come back under the same licenseTakePhotoUrl key as licence
                // photos; only the request code tells them apart.
                val url = result.extras?.getString("licenseTakePhotoUrl")
                if (url != null) {
                    addPhotoUrl(url)
                    photoAdapter.notifyDataSetChanged()
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, result)
    }

    /**
     * True only when idDocType is exactly the mainland ID card code, which is the default set in
     * the field and in fillApplyData.
     */
    private fun isIdCardType(): Boolean {
        return TextUtils.equals(idDocType, "IDENTIFICATION_TYPE_MAINLAND_IDCARD")
    }

    /**
     * Keeps the marker last while there is room. For example, a list holding only the marker
     * becomes one URL plus the marker, and adding a third photo to two photos plus the marker
     * leaves three URLs and no marker.
     */
    private fun addPhotoUrl(url: String) {
        if (photoUrls.contains("EmptyUrl")) {
            photoUrls.remove("EmptyUrl")
        }
        photoUrls.add(url)
        if (photoUrls.size < 3) {
            photoUrls.add("EmptyUrl")
        }
    }

    /**
     * 切换商户主体
     */
    private fun initSwitchMerchant() {
        findViewById<LinearLayout>(R.id.layout_switch_merchant).setOnClickListener {
            showMerchantTypeDialog()
        }
    }

    /**
     * 显示商户类型选择对话框
     */
    private fun showMerchantTypeDialog() {
        // The dialog choices are the label keys of subjectTypeMap; an empty map opens nothing.
        var typeList: List<String> = ArrayList(SettleInHelper.subjectTypeMap.keys)
        if (typeList.isEmpty()) {
            return
        }
        val oneLevelDialog = OneLevelDialog(
            this, getString(R.string.choose_merchant_type), typeList,
            listOf(
                tvSubjectType!!.text.toString()
            )
        )
        oneLevelDialog.show()
        oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                setMerchantType(selected[0])
            }
        })
    }

    /**
     * 显示证件类型对话框
     */
    private fun showCardTypeDialog() {
        // The choices are the label keys of identificationTypeMap; setIdDocType maps the chosen
        // label back to its code.
        val typeList = java.util.ArrayList(PayCollectHelper.identificationTypeMap.keys)
        val oneLevelDialog = OneLevelDialog(
            this, getString(R.string.choose_card_type), typeList, listOf(
                tvChooseIdCard!!.text.toString()
            )
        )
        oneLevelDialog.show()
        oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                setIdDocType(selected[0])
            }
        })
    }

    /**
     * Stores the chosen industry name, then copies needQualifications and settlementId from the
     * first bean with that name. If no bean matches and needQualifications is still null, the
     * qualification layout's visibility is left unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun applyCardType(cardName: String, industryList: List<PayCollectIndustryBean>?) {
        applyBean.qualificationType = cardName
        tvChooseIndustry!!.text = cardName
        if (industryList != null) {
            for (b in industryList) {
                if (TextUtils.equals(
                        b.qualificationType, cardName
                    )
                ) {
                    applyBean.needQualifications = b.needQualifications
                    applyBean.settlementId = b.settlementId
                    break
                }
            }
            if (applyBean.needQualifications == null) {
                return
            }
            layoutQualified!!.visibility =
                if (applyBean.needQualifications!!) View.VISIBLE else View.GONE
        }
    }

    /**
     * The placeholder counts as an entry, so a single photo gives a size of two; a size of one or
     * less means no real photo.
     */
    private fun hasNoQualifications(): Boolean {
        return photoUrls.size <= 1
    }

    /**
     * 设置证件类型
     */
    private fun setIdDocType(cardName: String) {
        // The map value goes through a string template, so a label that is not in the map stores
        // the text "null" as the type.
        idDocType = "${PayCollectHelper.identificationTypeMap[cardName]}"
        tvChooseIdCard!!.text = cardName
        applyBean.idDocType = idDocType
        applyBean.idDocTypeDesc = cardName
        LoggerUtil.log("zzz", "cardName： $cardName cardType: $idDocType")
    }

    /**
     * 设置商户主体
     */
    @SuppressLint("SetTextI18n")
    private fun setMerchantType(typeName: String) {
        // The map lookup gives the type code stored in the bean. Switching type hides the
        // qualification section and resets the industry and photos before the layout refresh.
        val merchantType = SettleInHelper.subjectTypeMap[typeName]
        applyBean.merchantType = merchantType
        tvSubjectType!!.text = typeName
        LoggerUtil.log("zzz", "merchantType： " + applyBean.merchantType)
        // 切换商户后：清除所属行业、资质内容
        layoutQualified!!.visibility = View.GONE
        resetIndustry()
        refreshMerchantVisibility()
    }

    /**
     * Leaves photoUrls holding only the placeholder, so hasNoQualifications becomes true.
     */
    private fun resetIndustry() {
        tvChooseIndustry!!.text = ""
        photoUrls.clear()
        photoUrls.add("EmptyUrl")
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * 根据商户类型刷新界面
     */
    private fun refreshMerchantVisibility() {
        // Personal merchants hide the enterprise section and the email row but show the replenish
        // section. The email divider appears only for enterprises, and the licence clear button
        // follows whether a licence URL exists.
        layoutEnterpriseMerchant!!.setVisibility(
            if (isPersonalMerchant()) View.GONE else View.VISIBLE
        )
        layoutEmail!!.setVisibility(
            if (isPersonalMerchant()) View.GONE else View.VISIBLE
        )
        lineEmail!!.setVisibility(if (isEnterpriseMerchant()) View.VISIBLE else View.GONE)
        layoutReplenish!!.setVisibility(
            if (isPersonalMerchant()) View.VISIBLE else View.GONE
        )
        ivClearBusinessLicense!!.setVisibility(
            if (!TextUtils.isEmpty(businessLicenseUrl)) View.VISIBLE else View.GONE
        )

        // 结算方式
        refreshSettlementVisibility()
        // 账户名称
        refreshAccountName()
    }


    /**
     * 结算至
     */
    private fun refreshSettlementVisibility() {
        // Self-employed merchants get the two checkboxes instead of the fixed label. Enterprises
        // store 0 (public), while personal and every other type store 1 (private);
        // collectSettlementFields recomputes this value at submit.
        tvBankWay!!.visibility = if (isSelfEmployedMerchant()) View.GONE else View.VISIBLE

        // 企业为对公
        if (isEnterpriseMerchant()) {
            tvBankWay!!.text = ResUtil.getString(R.string.to_public_text)
            applyBean.settlementWay = 0
        } else if (isPersonalMerchant()) {
            // 个人为对私
            tvBankWay!!.text = ResUtil.getString(R.string.to_private_text)
            applyBean.settlementWay = 1
        } else {
            // 个体工商户 对公/对私可选 默认对私
            applyBean.settlementWay = 1
        }
        ckPublic!!.visibility = if (isSelfEmployedMerchant()) View.VISIBLE else View.GONE
        ckPrivate!!.visibility = if (isSelfEmployedMerchant()) View.VISIBLE else View.GONE
    }

    /**
     * 不可编辑的签约状态下，页面只可查看
     */
    private fun showContractStatus(status: String) {
        // When PayCollectHelper.isEditableState rejects the status, the buttons and the replenish
        // section are hidden and a view-only notice is shown. The protocol is shown as agreed and
        // locked, photo deletion is turned off, and disableViews is applied to the root layout.
        if (!PayCollectHelper.isEditableState(status)) {
            // 只可查看
            findViewById<LinearLayout>(R.id.layout_bottom_btn).setVisibility(View.GONE)
            layoutReplenish!!.setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_un_edit).setVisibility(View.VISIBLE)
            // 设置协议
            ivProtocol!!.setSelected(true)
            ivProtocol!!.setEnabled(false)
            ivProtocol!!.setClickable(false)
            ivProtocol!!.setFocusable(false)
            ivProtocol!!.setFocusableInTouchMode(false)
            photoAdapter.setDeletable(false)
            // 禁用所有组件
            disableViews(layoutAll!!)
        }
    }

    /**
     * The layout resource that the base activity inflates for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_open_pay_collect
    }

    override fun initView() {}

    /**
     * Calls createPresenter, so each call returns a new PayCollectApplyPresenter.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    /**
     * The presenter is created with this activity as its ApplyView, which is how the show
     * callbacks reach this class.
     */
    override fun createPresenter(): ApplyContract.ApplyPresenter {
        return PayCollectApplyPresenter(this)
    }

    /**
     * Reports each key press to QAPM before normal handling; the return value is the base class
     * result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The lifecycle overrides below wrap the base call with QAPM start and end markers or state
     * notifications.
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

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Any type that is not recognised, including null, is shown as personal, which matches the
     * personal default set in fillApplyData.
     */
    private fun getMerchantTypeLabel(merchantType: String?): String {
        return if (merchantType == "" + SettleInHelper.personalType) {
            ResUtil.getString(R.string.text_personal)
        } else if (merchantType == "" + SettleInHelper.enterpriseType) {
            ResUtil.getString(R.string.text_enterprise)
        } else if (merchantType == "" + SettleInHelper.selfEmployedType) {
            ResUtil.getString(R.string.text_self_employed)
        } else {
            ResUtil.getString(R.string.text_personal)
        }
    }

    /**
     * Stores empty strings rather than nulls, so TextUtils.isEmpty treats the licence as not
     * uploaded.
     */
    private fun clearBusinessLicenseFields() {
        businessLicenseUrl = ""
        applyBean.businessLicenseCopyUrl = ""
        applyBean.businessLicenseNumber = ""
        applyBean.businessTimeBegin = ""
        applyBean.businessTimeEnd = ""
        applyBean.merchantName = ""
        applyBean.legalPerson = ""
        applyBean.companyAddress = ""
    }

    /**
     * 填充营业执照
     */
    private fun fillBusinessLicenseInfo(info: PayCollectApplyBean?) {
        // Runs only once the context is set. A null URL leaves the image as it is, an empty one
        // shows the add placeholder, and any other URL loads the photo. businessLicenseUrl is
        // copied from the bean even when it is null.
        activityContext?.let { context ->
            info?.businessLicenseCopyUrl?.let {
                if (TextUtils.isEmpty(it)) {
                    ivClearBusinessLicense!!.visibility = View.GONE
                    ivBusinessLicense!!.setImageResource(R.drawable.img_add)
                } else {
                    Glide.with(context).load(it)
                        .into(ivBusinessLicense!!)
                    ivClearBusinessLicense!!.visibility = View.VISIBLE

                }
            }
            businessLicenseUrl = info?.businessLicenseCopyUrl
        }
        fillBusinessDetail(info)
    }

    /**
     * Setting the merchant name fires the shared watcher, which copies it into the account name
     * when settlement is public.
     */
    private fun fillBusinessDetail(applyBean: PayCollectApplyBean?) {
        edLicenseNo!!.setText(applyBean?.businessLicenseNumber)
        tvLicenseDate!!.text = applyBean?.businessTimeBegin
        tvLicenseEndDate!!.text = applyBean?.businessTimeEnd
        edMerchantName!!.setText(applyBean?.merchantName)
        edLegalName!!.setText(applyBean?.legalPerson)
        edCompanyAddress!!.setText(applyBean?.companyAddress)
    }

    /**
     * Visibility changes only when needQualifications is known. Photos are replaced only when the
     * section is visible and the saved list is not empty; blank or null URLs are skipped, and
     * addPhotoUrl restores the placeholder while there is room.
     */
    private fun fillQualification(info: PayCollectApplyBean) {
        tvChooseIndustry!!.text = info.qualificationType
        if (info.needQualifications != null) {
            val visible = info.needQualifications!!
            layoutQualified!!.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible && info.qualifications != null) {
                if (info.qualifications!!.isEmpty()) {
                    return
                }
                photoUrls.clear()
                for (qualifiedBean in info.qualifications!!) {
                    val url = qualifiedBean?.qualificationUrl ?: continue
                    if (!TextUtils.isEmpty(url)) {
                        addPhotoUrl(url)
                    }
                }
                photoAdapter.setDeletable(true)
                photoAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the label for the saved merchant type, so a missing or unknown type is shown as
     * personal.
     */
    private fun fillMerchantInfo(applyBean: PayCollectApplyBean) {
        // 商家主体类型
        val merchantTypeLabel = getMerchantTypeLabel(applyBean.merchantType)
        tvSubjectType!!.text = merchantTypeLabel
        edShortMerchantName!!.setText(applyBean.merchantShortName)
    }

    /**
     * Runs after fillIdCardInfo, so the saved contact name and ID replace the values mirrored from
     * the legal-person editors.
     */
    private fun fillContactInfo(applyBean: PayCollectApplyBean) {
        tvManagerName!!.text = applyBean.contactName
        tvManagerIdNo!!.text = FormatUtil.trimAllStr(applyBean.contactIdCardNumber)
        edPhoneManager!!.setText(FormatUtil.trimAllStr(applyBean.mobilePhone))
        edEmailManager!!.setText(FormatUtil.trimAllStr(applyBean.contactEmail))
    }

    //==============  初始化控件  =========================
    // 商户简称
    private val edShortMerchantName by lazy { findViewById<EditText>(R.id.ed_short_merchant_name) }
    /**
     * Each view is looked up with findViewById on first access and then cached by lazy, so the
     * first access must come after the layout has been set.
     */
    private val ivClearShortName by lazy { findViewById<ImageView>(R.id.iv_clear_short_name) }
    private val tvSubjectType by lazy { findViewById<TextView>(R.id.tv_subject_name) }

    // 营业执照
    private val ivBusinessLicense by lazy { findViewById<RoundedImageView>(R.id.iv_upload_busi) }
    private val ivClearBusinessLicense by lazy { findViewById<ImageView>(R.id.iv_clear_busi) }

    // 营业执照证件号
    private val edLicenseNo by lazy { findViewById<EditText>(R.id.ed_license_no) }
    private val ivClearLicenseNo by lazy { findViewById<ImageView>(R.id.iv_clear_license_no) }
    private val tvLicenseDate by lazy { findViewById<TextView>(R.id.tv_license_date) }
    private val tvLicenseEndDate by lazy { findViewById<TextView>(R.id.tv_license_end_date) }
    private val edMerchantName by lazy { findViewById<EditText>(R.id.ed_merchant_name) }
    private val ivClearMerchantName by lazy { findViewById<ImageView>(R.id.iv_clear_merchant_name) }
    private val edLegalName by lazy { findViewById<EditText>(R.id.ed_legal_name) }
    private val ivClearLegalName by lazy { findViewById<ImageView>(R.id.iv_clear_legal_name) }
    private val layoutEnterpriseMerchant by lazy { findViewById<LinearLayout>(R.id.layout_enterprise_merchant) }
    private val edCompanyAddress by lazy { findViewById<EditText>(R.id.ed_company_address) }
    private val ivClearCompanyAddress by lazy { findViewById<ImageView>(R.id.iv_clear_company_address) }

    // 保存
    private val tvSave by lazy { findViewById<TextView>(R.id.tv_save) }

    // 协议
    private val ivProtocol by lazy { findViewById<ImageView>(R.id.iv_protocol) }
    private val tvProtocol by lazy { findViewById<TextView>(R.id.tv_protocol) }

    // 所有布局
    private val layoutAll by lazy { findViewById<ConstraintLayout>(R.id.layout_all) }

    // 法人信息
    private val edName by lazy { findViewById<EditText>(R.id.ed_ocr_name) }
    private val edIdCardNo by lazy { findViewById<EditText>(R.id.ed_ocr_id_no) }
    private val tvIdCardDate by lazy { findViewById<TextView>(R.id.tv_id_card_date) }
    private val tvIdCardDateEnd by lazy { findViewById<TextView>(R.id.tv_id_card_date_end) }
    private val edIdCardAddress by lazy { findViewById<EditText>(R.id.ed_id_card_address) }

    private val ivClearName by lazy { findViewById<ImageView>(R.id.iv_clear_name) }
    private val ivClearIdCardNo by lazy { findViewById<ImageView>(R.id.iv_clear_id_no) }
    private val ivClearIdCardAddress by lazy { findViewById<ImageView>(R.id.iv_clear_address) }


    // 证件A面
    private val ivFaceContent by lazy { findViewById<RoundedImageView>(R.id.iv_face_content) }
    private val ivFaceMark by lazy { findViewById<ImageView>(R.id.iv_face_mark) }
    private val tvFaceHint by lazy { findViewById<TextView>(R.id.tv_card_face_hint) }

    // 证件B面
    private val ivBackContent by lazy { findViewById<RoundedImageView>(R.id.iv_back_content) }
    private val ivBackMark by lazy { findViewById<ImageView>(R.id.iv_back_mark) }
    private val tvBackHint by lazy { findViewById<TextView>(R.id.tv_card_back_hint) }
    // 联系人信息
    private val tvManagerType by lazy { findViewById<TextView>(R.id.tv_manager_type) }
    private val tvManagerName by lazy { findViewById<TextView>(R.id.tv_manager_name) }
    private val tvManagerIdNo by lazy { findViewById<TextView>(R.id.tv_manager_id_no) }
    private val edPhoneManager by lazy { findViewById<EditText>(R.id.ed_manager_phone) }
    private val ivClearPhoneManager by lazy { findViewById<ImageView>(R.id.iv_clear_manager_phone) }
    private val edEmailManager by lazy { findViewById<EditText>(R.id.ed_manager_email) }
    private val ivClearEmailManager by lazy { findViewById<ImageView>(R.id.iv_clear_manager_email) }

    // 只针对为 企业、个体工商户，非个人
    private val layoutEmail by lazy { findViewById<LinearLayout>(R.id.layout_email) }
    private val lineEmail by lazy { findViewById<View>(R.id.line_email) }
    // 结算信息
    private val tvAccount by lazy { findViewById<TextView>(R.id.tv_account) }
    private val edBankCardNo by lazy { findViewById<EditText>(R.id.ed_bank_card_no) }
    private val ivClearBankNo by lazy { findViewById<ImageView>(R.id.iv_clear_card_no) }
    private val tvAccountBank by lazy { findViewById<TextView>(R.id.tv_account_bank) }
    private val tvOpenBankAddress by lazy { findViewById<TextView>(R.id.tv_open_bank_address) }
    private val tvSubBank by lazy { findViewById<TextView>(R.id.tv_sub_bank) }
    /**
     * Shown or hidden according to the chosen bank's needBankBranch flag; its click starts the
     * branch lookup in submitBankAddress.
     */
    private val layoutSubBank by lazy { findViewById<LinearLayout>(R.id.layout_sub_bank) }
    private val ckPrivate by lazy { findViewById<CheckBox>(R.id.ck_private) }
    private val ckPublic by lazy { findViewById<CheckBox>(R.id.ck_public) }
    private val tvBankWay by lazy { findViewById<TextView>(R.id.tv_bank_way) }

    // 仅针对个人主体
    private val layoutReplenish by lazy { findViewById<LinearLayout>(R.id.layout_replenish) }
    /**
     * The grid for qualification photos, filled from photoUrls through photoAdapter.
     */
    private val ryUpload by lazy { findViewById<RecyclerView>(R.id.rv_upload) }

    // 所属行业布局
    private val layoutIndustry by lazy { findViewById<LinearLayout>(R.id.layout_industry) }
    // 资质内容
    private val layoutQualified by lazy { findViewById<ConstraintLayout>(R.id.layout_qualified) }
    private val tvChooseIndustry by lazy { findViewById<TextView>(R.id.tv_choose_industry) }

    // 证件类型布局
    private val layoutCardType by lazy { findViewById<LinearLayout>(R.id.layout_card_type) }
    private val tvChooseIdCard by lazy { findViewById<TextView>(R.id.tv_choose_id_card) }

    companion object {
        /**
         * Stores the channel under the channelId key that onCreate reads back into mPayCollectId.
         */
        fun start(context: Context, channelId: String?) {
            val intent = Intent(context, ApplyPayCollectActivity::class.java)
            intent.putExtra("channelId", channelId)
            context.startActivity(intent)
        }
    }
}
