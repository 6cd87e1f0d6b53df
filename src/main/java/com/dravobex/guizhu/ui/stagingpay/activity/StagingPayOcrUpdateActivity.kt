/*
 * Lets the user review and correct identity-card details read by OCR before a staged-payment flow
 * continues to face verification. The merchant record arrives in the launching intent and initView
 * fills the form from it. One shared text watcher and the date pickers re-run validation after
 * every edit, so submitting is possible only when all seven editable fields hold non-blank text.
 * Submitting copies the form back into that same merchant object, builds an update bean from it
 * and hands the bean to the presenter. The onOcrInfoSaved callback then starts face verification.
 * Lifecycle overrides only wrap the super calls with performance-tracing hooks.
 */
package com.dravobex.guizhu.ui.stagingpay.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.LogUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.UpdateOcrInfoBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.stagingpay.cache.StagingPayCache
import com.dravobex.guizhu.ui.stagingpay.contract.UpdateOcrInfoContract
import com.dravobex.guizhu.ui.stagingpay.presenter.OcrInfoPresenter
import com.dravobex.guizhu.widget.dialog.DialogUtils
import com.dravobex.guizhu.widget.roundImg.RoundedImageView
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import java.text.SimpleDateFormat
import java.util.Date

/**
 * ocr信息修改
 *
 */

class StagingPayOcrUpdateActivity : BaseFragmentActivity<BasePresenter<*>>(), UpdateOcrInfoContract.UpdateOcrInfoView {
    companion object

    /**
     * Set to the activity itself in onCreate; the expiry-date dialog dereferences it with !! and
     * showDatePicker null-checks it.
     */
    private var context: Context? = null
    /**
     * Each view is resolved on first access and then cached, so none may be read before the layout
     * is inflated.
     */
    private val mFaceIv: RoundedImageView by lazy { findViewById<RoundedImageView>(R.id.iv_face_content) }
    private val mBackIv: RoundedImageView by lazy { findViewById<RoundedImageView>(R.id.iv_back_content) }
    private val mCheckBtn: RoundTextView by lazy { findViewById<RoundTextView>(R.id.tv_check) }
    private val mOcrScrollView: ScrollView by lazy { findViewById<ScrollView>(R.id.sv_orc_info) }

    private val mNameEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_name) }
    private val mSexEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_sex) }
    private val mBirthText: TextView by lazy { findViewById<TextView>(R.id.tv_ocr_birth) }
    private val mNationEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_nation) }
    private val mAddressEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_address) }
    private val mIdNoEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_id_no) }
    private val mIssueEdit: EditText by lazy { findViewById<EditText>(R.id.ed_ocr_issue) }
    private val mIssueDateText: TextView by lazy { findViewById<TextView>(R.id.tv_ocr_issue_date) }
    private val mExpiryDateText: TextView by lazy { findViewById<TextView>(R.id.tv_ocr_expiry_date) }
    private val mClearNameIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_name) }
    private val mClearSexIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_sex) }
    private val mClearNationIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_nation) }
    private val mClearAddressIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_address) }
    private val mClearIdNoIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_id_no) }
    private val mClearIssueIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_issue) }
    private val mLayoutHead: FrameLayout by lazy { findViewById<FrameLayout>(R.id.layout_head) }
    private val mLayoutHead2: FrameLayout by lazy { findViewById<FrameLayout>(R.id.layout_head2) }
    private val mProtocolTv: TextView by lazy { findViewById<TextView>(R.id.tv_protocol) }
    private val mProtocolCk: CheckBox by lazy { findViewById<CheckBox>(R.id.ck_protocol) }

    /**
     * Parcelable read from the launching intent. When null, the form is cleared and the date
     * pickers do nothing. saveFormToMerchant also edits it in place.
     */
    private var merchantInfo: MerchantInfoBean? = null // 取回用户数据
    /**
     * Rebuilt from merchantInfo on every accepted submit tap.
     */
    private var updateInfo: UpdateOcrInfoBean? = null // 修改后下表单数据
    /**
     * Kept in step with the field contents by validateForm; the submit click is ignored while this
     * is false.
     */
    private var canSubmit = false
    /**
     * Subtracted from the scroll view's computed height in bindMerchantInfo.
     */
    private var bottomOffset: Int = 0
    /**
     * context is assigned before super.onCreate, so it is already set when base-class creation
     * work runs. The status bar is then made translucent, with the root view not fitting system
     * windows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this::class.java.name)
        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Goes through createPresenter, so each call builds and returns a new OcrInfoPresenter
     * instance.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter() as BasePresenter<*>
    }

    override fun createPresenter(): UpdateOcrInfoContract.UpdateOcrInfoPresenter {
        return OcrInfoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_staging_pay_orc_update
    }

    override fun initData() {

    }

    /**
     * Order matters: initStepViews loads merchantInfo, which bindMerchantInfo needs. Watchers are
     * attached before binding, so the setText calls during binding already update the clear icons
     * and validation.
     */
    override fun initView() {
        initStepViews()
        initClickListeners()
        initTextWatchers()
        bindMerchantInfo()
    }

    private fun initStepViews() {
        // Without an intent, merchantInfo stays null and the header is left as laid out.
        if (intent == null) {
            return
        }
        merchantInfo =
            intent.getParcelableExtra(StagingPayCache.merchantInfoBeanKey)
        // Swaps to the second header, sets the two step-dot backgrounds and labels step two with
        // the contact-info string.
        mLayoutHead2.visibility = View.VISIBLE
        mLayoutHead.visibility = View.GONE

        mLayoutHead2.findViewById<View>(R.id.tv_step1).setBackgroundResource(R.drawable.bg_step_dot)
        mLayoutHead2.findViewById<View>(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot)
        mLayoutHead2.findViewById<TextView>(R.id.tv_step2_des)
            .setText(ResUtil.getString(R.string.contact_info))
    }

    private fun initClickListeners() {
        // A submit tap writes the form into merchantInfo first, then sends updateInfo through the
        // presenter held by the base class. A null presenter skips the request silently.
        mCheckBtn.setOnClickListener {
            if (!canSubmit) {
                return@setOnClickListener
            }
            // 构建表单
            saveFormToMerchant()
            // 提交信息
            val presenter = this.presenter as UpdateOcrInfoContract.UpdateOcrInfoPresenter?
            presenter?.updateOcrInfo(updateInfo)
        }
        findViewById<View>(R.id.iv_ocr_back2).setOnClickListener { finish() }
        initTouchListener();
    }

    private fun initTouchListener() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Dragging the scroll view while a field has focus hides the soft keyboard. Returning
        // false leaves the event to the scroll view, so it still scrolls.
        mOcrScrollView.setOnTouchListener { v, event ->
            val action = event.action
            if (action == MotionEvent.ACTION_MOVE && currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            false
        }
    }

    /**
     * Writes the edited values back into merchantInfo in place, then snapshots them into a new
     * UpdateOcrInfoBean led by the wallet account id. The text "女" maps to code "2"; anything
     * else, including "男" or a typo, maps to "1". With no merchantInfo every write is skipped and
     * the bean holds only nulls. Name and ID number are not copied.
     */
    private fun saveFormToMerchant() {
        merchantInfo?.cardSex =
            if (TextUtils.equals(mSexEdit.text.toString(), "女")) "2" else "1"
        merchantInfo?.nationality = mNationEdit.text.toString()
        merchantInfo?.birthayDay = mBirthText.text.toString()
        merchantInfo?.cardAddress = mAddressEdit.text.toString()
        merchantInfo?.issuingAuthority = mIssueEdit.text.toString()
        merchantInfo?.effectStart = mIssueDateText.text.toString()
        merchantInfo?.effectTime = mExpiryDateText.text.toString()
        updateInfo = UpdateOcrInfoBean(merchantInfo?.walletAccountId,
            merchantInfo?.cardSex,
            merchantInfo?.nationality,
            merchantInfo?.birthayDay,
            merchantInfo?.cardAddress,
            merchantInfo?.issuingAuthority,
            merchantInfo?.effectStart,
            merchantInfo?.effectTime)
    }

    /**
     * One watcher instance serves the four editable text fields; name and ID number get none. Each
     * clear icon empties its field and hides itself. That setText also fires the watcher, so
     * validation re-runs.
     */
    private fun initTextWatchers() {

        mSexEdit.addTextChangedListener(mTextWatcher)
        mNationEdit.addTextChangedListener(mTextWatcher)
        mAddressEdit.addTextChangedListener(mTextWatcher)
        mIssueEdit.addTextChangedListener(mTextWatcher)
        mClearSexIv.setOnClickListener {
            mSexEdit.setText("")
            mClearSexIv.visibility = View.GONE
        }
        mClearNationIv.setOnClickListener {
            mNationEdit.setText("")
            mClearNationIv.visibility = View.GONE
        }
        mClearAddressIv.setOnClickListener {
            mAddressEdit.setText("")
            mClearAddressIv.visibility = View.GONE
        }
        mClearIssueIv.setOnClickListener {
            mIssueEdit.setText("")
            mClearIssueIv.visibility = View.GONE
        }
        // The dialog's confirm button stores the long-term string as the expiry date, while cancel
        // opens the date picker with type 0.
        findViewById<View>(R.id.layout_expiry_date).setOnClickListener {
            DialogUtils.showDialog(context!!,
                R.layout.dialog_common,
                context!!.getString(R.string.text_choose_id_date),
                "",
                context!!.getString(R.string.text_long_term_date),
                context!!.getString(R.string.text_other_date),
                object : DialogUtils.ConfirmListener {

                    override fun onSure() {
                        mExpiryDateText.setText(context!!.getString(R.string.text_long_term))
                    }

                    override fun onCancel() {
                        showDatePicker(0, mExpiryDateText)
                    }
                })
        }
        // Types 1 and 2 make the picker start from the stored issue date and birthday
        // respectively.
        findViewById<View>(R.id.layout_issue_date).setOnClickListener { showDatePicker(1, mIssueDateText) }
        findViewById<View>(R.id.layout_birth).setOnClickListener { showDatePicker(2, mBirthText) }
    }

    /**
     * As a property initializer, this object exists from construction onward, before
     * initTextWatchers attaches it.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Because the watcher is shared, each change is checked against all four fields; only the
        // field that owns the changed Editable updates its icon. Validation then checks every
        // field.
        override fun afterTextChanged(s: Editable) {
            updateClearIconVisibility(s, mSexEdit, mClearSexIv)
            updateClearIconVisibility(s, mNationEdit, mClearNationIv)
            updateClearIconVisibility(s, mAddressEdit, mClearAddressIv)
            updateClearIconVisibility(s, mIssueEdit, mClearIssueIv)
            validateForm()
        }
    }

    /**
     * Called only when no merchant data arrived; the name and ID fields are left untouched.
     */
    private fun clearForm() {
        mSexEdit.setText("")
        mNationEdit.setText("")
        mBirthText.setText("")
        mAddressEdit.setText("")
        mIssueEdit.setText("")
        mIssueDateText.setText("")
        mExpiryDateText.text = ""
    }

    /**
     * The hint line is restyled as plain black 14sp text with no drawables, even when there is no
     * data. With data, the method sizes the scroll view, loads both card images with Glide and
     * fills every field, and each setText triggers the watcher.
     */
    private fun bindMerchantInfo() {
        val hideText = findViewById<TextView>(R.id.tv_hint_des)
        hideText.text = getString(R.string.make_sure_info)
        hideText.setCompoundDrawables(null, null, null, null)
        hideText.setTextColor(ResUtil.getColor(R.color.black_191919))
        hideText.textSize = 14f
        if (merchantInfo == null) {
            clearForm()
            return
        }
        var layoutParams = mOcrScrollView.layoutParams as ConstraintLayout.LayoutParams
        // For example, if dp2px(480f) yields 1440 on a 2400-pixel-tall screen and bottomOffset is
        // 0, the scroll area is 960 pixels high.
        layoutParams.height = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(480f) - bottomOffset
        mOcrScrollView.layoutParams = layoutParams
        merchantInfo!!.frontUrl?.let { Glide.with(mActivity).load(it).into(mFaceIv) }
        merchantInfo!!.obverseUrl?.let { Glide.with(mActivity).load(it).into(mBackIv) }
        mNameEdit.setText(merchantInfo!!.legalName)
        mNameEdit.isEnabled = false //姓名不可编辑
        mClearNameIv.visibility = View.GONE
        // Code "2" shows as "女"; any other value, null included, shows as "男". This mirrors the
        // reverse mapping in saveFormToMerchant.
        mSexEdit.setText(if (TextUtils.equals(merchantInfo!!.cardSex, "2")) "女" else "男")
        mNationEdit.setText(merchantInfo!!.nationality)
        mBirthText.setText(merchantInfo!!.birthayDay)
        mAddressEdit.setText(merchantInfo!!.cardAddress)
        mIdNoEdit.setText(merchantInfo!!.legalCertNo)
        mIdNoEdit.isEnabled = false
        mIdNoEdit.isActivated = false //身份证不可编辑
        mClearIdNoIv.visibility = View.GONE
        mIssueEdit.setText(merchantInfo!!.issuingAuthority)
        mIssueDateText.setText(merchantInfo!!.effectStart)
        mExpiryDateText.setText(merchantInfo!!.effectTime)
        // The validateForm call that follows recolours the button again according to the bound
        // values.
        mCheckBtn.delegate.setBackgroundColor(Color.parseColor("#FE7E41"))
        validateForm()
    }

    /**
     * 输入框内容为空时隐藏清除按钮
     */
    private fun updateClearIconVisibility(s: Editable, e: EditText?, tv: ImageView?) {
        // Identity comparison with the field's own Editable tells which field changed. A mismatch
        // or a missing icon means this call concerns another field.
        if (s !== e?.editableText || tv == null) {
            return
        }
        tv.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
    }

    /**
     * 表单校验
     */
    private fun validateForm() {
        // Birthday and the two dates are TextViews filled by pickers or the expiry dialog, but
        // they count the same as typed fields.
        val texts = arrayOf(mSexEdit.text.toString(),
            mNationEdit.text.toString(),
            mBirthText.text.toString(),
            mAddressEdit.text.toString(),
            mIssueEdit.text.toString(),
            mIssueDateText.text.toString(),
            mExpiryDateText.text.toString())
        var valid = true
        // The trim drops every char at or below a space, so a field holding only "  " counts as
        // empty and blocks submission.
        if ((texts.any{ it ->
                TextUtils.isEmpty(it.trim { c -> c <= ' ' })
            })
        ) {
            valid = false
        }
        canSubmit = valid
        if (canSubmit) {
            mCheckBtn.delegate.setBackgroundColor(Color.parseColor("#FE7E41"))
        } else {
            mCheckBtn.delegate.setBackgroundColor(Color.parseColor("#CCCCCC"))
        }
    }

    /**
     * Returns the parts only when there are at least three. Example: "2021-03-15" gives
     * ["2021","03","15"]. "2021/03/15", "2021-03" or the long-term label give null. Extra parts
     * are kept, but showDatePicker ignores them.
     */
    private fun splitDate(date: String?): Array<String>? {
        if (date == null) {
            return null
        }
        if (!date.contains("-")) {
            return null
        }
        val strings = date.split("-").toTypedArray()
        if (strings.size < 3) {
            return null
        }
        return strings
    }

    /**
     * Uses the default locale and time zone; the dashed pattern is the shape splitDate expects.
     */
    private fun getTodayDate(): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
    }

    /**
     * The starting date is the stored merchantInfo field for the type (0 expiry, 1 issue, 2
     * birthday), not the text currently shown. A date picked earlier becomes the start only after
     * a submit writes it back.
     */
    private fun showDatePicker(type: Int, tv: TextView) {
        if (merchantInfo == null) {
            return
        }
        var date: String
        date = when (type) {
            0 -> merchantInfo?.effectTime ?: ""
            1 -> merchantInfo?.effectStart ?: ""
            2 -> merchantInfo?.birthayDay ?: ""
            else -> ""
        }
        // merchantInfo is non-null here after the early return, so only an empty stored date
        // selects today.
        val times = if (merchantInfo == null || TextUtils.isEmpty(date)) {
            splitDate(getTodayDate())
        } else {
            splitDate(date)
        }
        // Fallback used when the stored date lacks three dash-separated parts or a part is not a
        // number. month is zero-based, as DatePickerDialog expects.
        var year = 2022
        var month = 11
        var day = 30
        if (times != null) {
            try {
                if (times.size >= 3) {
                    year = times[0].toInt()
                    // Example: "2021-03-15" opens at year 2021, month index 2, day 15. Parsing is
                    // not atomic: if the day part fails, year and month keep their parsed values
                    // and day stays at the fallback.
                    month = times[1].toInt() - 1
                    day = times[2].toInt()
                }
            } catch (e: Throwable) {
                LogUtil.d("zzz", "" + e)
            }
        }
        val context = this.context
        if (context != null) {
            // The chosen date is formatted by SettleInHelper.formatDate into the target TextView.
            // Validation is then re-run here, because these TextViews have no watcher.
            DatePickerDialog(context,
                AlertDialog.THEME_HOLO_LIGHT,
                { view, year1, monthOfYear, dayOfMonth ->
                    tv.text = SettleInHelper.formatDate(year1, monthOfYear, dayOfMonth)
                    validateForm()
                }, year, month, day).show()
        }
    }

    /**
     * Once the OCR info is saved, opens face verification with the name, ID number and wallet
     * account id. This activity is not finished, so Back returns here.
     */
    override fun onOcrInfoSaved() {
        // Every extra comes from merchantInfo, so missing merchant data sends null extras.
        val intent = Intent(mActivity, StagingPayFaceCheckActivity::class.java)
        intent.putExtra(StagingPayCache.nameKey, merchantInfo?.legalName)
        intent.putExtra(StagingPayCache.idCardKey, merchantInfo?.legalCertNo)
        intent.putExtra(StagingPayCache.walletAccountIdKey, merchantInfo?.walletAccountId)
        startActivity(intent)
    }

    /**
     * Reports the key press to the tracing hook, then defers to default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This and the following lifecycle overrides only bracket the super call with tracing or
     * app-state callbacks and add no behaviour of their own.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
