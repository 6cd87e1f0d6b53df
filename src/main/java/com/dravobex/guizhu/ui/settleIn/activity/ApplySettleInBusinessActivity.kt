/*
 * Second step of a settle-in application, where the user picks a business and its business-line
 * tags and enters a promoter code, contact name and phone. On start the presenter loads saved
 * business info. showBusiInfo then fills the form and asks for the business list, and
 * showBusinessList picks the matching business and asks for its tag details. Chosen codes and ids
 * live in the view tags of tvChooseBusi and edSubjectFlag, and saveBusiness reads them through
 * tagOf. A successful save either shows a toast or opens the counter-commit step.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.CollectionUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SettleBusiInfoBean
import com.dravobex.guizhu.bean.SettleBusiSaveBean
import com.dravobex.guizhu.bean.SettleBusiSaveResultBean
import com.dravobex.guizhu.bean.SettleBusiTagDetailBean
import com.dravobex.guizhu.bean.SettleBusinessBean
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.StepIndicatorUpdater
import com.dravobex.guizhu.ui.settleIn.contract.BusinessContract
import com.dravobex.guizhu.ui.settleIn.presenter.BusinessPresenterImpl
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class ApplySettleInBusinessActivity : BaseFragmentActivity<BusinessContract.BusinessPresenter>(), BusinessContract.BusinessView {
    private val tvChooseBusi: TextView by lazy { findViewById<TextView>(R.id.tv_choose_busi) }
    private val edPromoterCode: EditText by lazy { findViewById<EditText>(R.id.ed_promoter_code) }
    private val ivClearPromoterCode: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_promoter_code) }
    private val edName: EditText by lazy { findViewById<EditText>(R.id.ed_name) }
    private val ivClearName: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_name) }
    private val edPhone: EditText by lazy { findViewById<EditText>(R.id.ed_phone) }
    private val ivClearPhone: ImageView by lazy { findViewById<ImageView>(R.id.iv_clear_phone) }
    private val tvSave: TextView by lazy { findViewById<TextView>(R.id.tv_save) }
    private val tvLastStep: TextView by lazy { findViewById<TextView>(R.id.tv_last_step) }
    private val edSubjectFlag: TextView by lazy { findViewById<TextView>(R.id.ed_subject_flag) }
    // 商户信息
    private var merchantInfo: SettleMerchantInfoBean? = null
    // 业务类型
    private val busiBeans = ArrayList<SettleBusinessBean>()
    // 业务线
    private val tagDetails = ArrayList<SettleBusiTagDetailBean>()

    /**
     * Cleared and refilled with the single matching business name in showBusinessList, and cleared
     * when showBusiInfo receives no saved info.
     */
    val busiNames: MutableList<String> = ArrayList()
    // 已经添加的标签
    val labelNames: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base activity's setup is inside the trace.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun createPresenter(): BusinessContract.BusinessPresenter = BusinessPresenterImpl(this)

    override fun getLayoutId(): Int = R.layout.activity_apply_business

    override fun initData() {}

    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.apply_settle))
        val stepIndicatorUpdater = StepIndicatorUpdater()
        val llHeadSteps = findViewById<ViewGroup>(R.id.layout_head_step)
        // Highlights step 2 in the shared step-indicator header.
        stepIndicatorUpdater.updateStepIndicator(2, llHeadSteps)
        // Without this extra, merchantInfo stays null, and the loadBusiInfo call below then passes
        // null type and id.
        merchantInfo = intent.getParcelableExtra(SettleInHelper.merchantInfoKey)
        edName.addTextChangedListener(textWatcher)
        edPhone.addTextChangedListener(textWatcher)
        edPromoterCode.addTextChangedListener(textWatcher)
        bindClearButton(ivClearName, edName)
        bindClearButton(ivClearPhone, edPhone)
        bindClearButton(ivClearPromoterCode, edPromoterCode)
        bindActions()
        // 加载业务信息
        presenter?.loadBusiInfo(merchantInfo?.merchantType, merchantInfo?.merchantId)
    }


    /**
     * Property initializers run at construction, so this watcher already exists when initView
     * registers it.
     */
    private val textWatcher = object : TextWatcher {
        // One watcher serves all three fields, so afterTextChanged is not told which field
        // changed.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Tries every field, and the identity check in updateClearVisibility lets only the edited
        // field's clear icon react.
        override fun afterTextChanged(s: Editable) {
            updateClearVisibility(s, edName, ivClearName)
            updateClearVisibility(s, edPhone, ivClearPhone)
            updateClearVisibility(s, edPromoterCode, ivClearPromoterCode)
        }
    }

    /**
     * 添加清除按钮处理
     */
    private fun bindClearButton(imageView: ImageView, editText: EditText) {
        imageView.setOnClickListener {
            // Clearing the text also fires the watcher, which hides the icon again; hiding it here
            // as well keeps the click's result independent of that.
            editText.setText("")
            imageView.visibility = View.GONE
        }
    }

    private fun updateClearVisibility(
            editable: Editable?,
            editText: EditText,
            clearView: ImageView
    ) {
        // Typing in edPhone passes edPhone's Editable, so only the edPhone call gets past this
        // check and the other two return unchanged.
        if (editable !== editText.editableText) return
        // Empty text hides the clear icon, and any non-empty text shows it.
        clearView.visibility = if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
    }

    private fun bindActions() {
        // Next saves with needNext true, so a successful save opens the counter-commit step rather
        // than showing a toast.
        findViewById<View>(R.id.tv_next).setOnClickListener { saveBusiness(true) }
        edSubjectFlag.setOnClickListener {
            val names = mutableListOf<String>()
            tagDetails.forEach {
                // A null tag name becomes an empty string rather than being skipped, so each index
                // in names still matches the same index in tagDetails.
                names.add(it.tagName ?: "")
            }
            // labelNames is passed as the current selection, so the multi-select dialog opens with
            // the previously chosen tags.
            val oneLevelDialog = OneLevelDialog(this, "业务线", names, labelNames, OneLevelDialog.OneLevelDialogType.MULTIPLE)
            oneLevelDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
                override fun onConfirm(list: List<String>) {
                    val flagSb = StringBuilder()
                    val idSb = StringBuilder()
                    labelNames.clear()
                    for (name in list) {
                        // indexOf returns the first match, so when two tags share a name, the
                        // first bean is used for both.
                        val position = names.indexOf(name)
                        // Skips names that are not in the list, and guards against tagDetails
                        // having been replaced since the dialog opened.
                        if (position < 0 || position >= tagDetails.size) continue
                        val bean = tagDetails[position]
                        val flag = bean.tagName
                        flagSb.append(flag).append("|")
                        idSb.append(bean.id).append(",")
                        if (flag != null) {
                            labelNames.add(flag)
                        }
                    }
                    // Drops the trailing separator. Picking tags A and B with ids 3 and 7 builds
                    // "A|B|" and "3,7,", which become "A|B" and "3,7". An empty selection leaves
                    // both strings empty.
                    if (flagSb.contains("|")) {
                        flagSb.deleteCharAt(flagSb.length - 1)
                    }
                    if (idSb.contains(",")) {
                        idSb.deleteCharAt(idSb.length - 1)
                    }
                    edSubjectFlag.text = flagSb.toString()
                    // The view tag holds the comma-joined ids that tagOf hands to the save
                    // request, while the text shows only names.
                    edSubjectFlag.tag = idSb.toString()
                }
            })
            oneLevelDialog.show()
        }
        tvLastStep.setOnClickListener { closeActivity() }
        tvSave.setOnClickListener { saveBusiness(false) }
    }

    private fun saveBusiness(needNext: Boolean) {
        // Only the business choice is required; promoter code, name, phone and tags may be saved
        // empty.
        if (TextUtils.isEmpty(tvChooseBusi.text)) {
            ToastUtil.showShort(getString(R.string.please_check_input))
            return
        }
        presenter?.saveBusiness(SettleBusiSaveBean(
                tagOf(tvChooseBusi),
                merchantInfo?.merchantId,
                edPromoterCode.text.toString(),
                edName.text.toString(),
                edPhone.text.toString(),
                tagOf(edSubjectFlag),
                merchantInfo?.merchantType
        ), 0, needNext)
    }

    /**
     * Returns an empty string when no tag has been set.
     */
    private fun tagOf(view: View): String {
        return view.tag?.toString() ?: ""
    }

    /**
     * 打开柜台提交流程
     */
    private fun openCounterCommit() {
        val intent = Intent(mContext, ApplySettleInCounterCommitActivity::class.java)
        // Forwards merchantInfo, which showSaveResult has just updated with the saved business
        // merchant id and code.
        intent.putExtra(SettleInHelper.merchantInfoKey, merchantInfo)
        startActivity(intent)
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Keeps only entries whose name equals the intelligent-container string. Each match replaces
     * the shown name, the busiCode tag and the one-item busiNames list, and then requests that
     * business's tag details.
     */
    override fun showBusinessList(dataList: MutableList<SettleBusinessBean>?) {
        busiBeans.clear()
        dataList?.forEach {
            if (TextUtils.equals(it.busiName, getString(R.string.text_intelligent_container))) {
                busiBeans.add(it)
                // A match with a null name is still kept in busiBeans, but the return skips only
                // this element's display and tag loading.
                val name = it.busiName ?: return@forEach
                busiNames.clear()
                busiNames.add(name)
                tvChooseBusi.text = name
                tvChooseBusi.setTextColor(ResUtil.getColor(R.color.c_696969))
                tvChooseBusi.tag = it.busiCode
                presenter?.loadTagDetail(it.busiCode)
            }
        }
    }

    /**
     * With no saved info the form is reset to empty; the business list is requested in both
     * branches.
     */
    override fun showBusiInfo(bean: SettleBusiInfoBean?) {
        if (bean == null) {
            edPromoterCode.setText("")
            edName.setText("")
            edPhone.setText("")
            edSubjectFlag.text = ""
            tvChooseBusi.text = ""
            busiNames.clear()
            tvChooseBusi.tag = ""
            labelNames.clear()
            presenter?.loadBusinessList()
        } else {
            // Sets the saved code first; showBusinessList later overwrites it if the list contains
            // the matching business.
            tvChooseBusi.tag = bean.busiCode
            presenter?.loadBusinessList()
            if (!TextUtils.isEmpty(bean.busiCode)) {
                presenter?.loadTagDetail(bean.busiCode)
            }
            edPromoterCode.setText(bean.promoCode)
            edName.setText(bean.contactName)
            edPhone.setText(bean.contactMobile)
            labelNames.clear()
            // Rebuilds the tag text and ids the same way as the dialog's confirm handler, and also
            // refills labelNames so the dialog preselects these labels.
            if (!CollectionUtil.isEmpty(bean.labelList)) {
                val flagSb = StringBuilder()
                val idSb = StringBuilder()
                (bean.labelList ?: ArrayList()).forEach {
                    flagSb.append(it.labelName).append("|")
                    idSb.append(it.labelId).append(",")
                    val name = it.labelName
                    if(name != null){
                        labelNames.add(name)
                    }
                }
                if (flagSb.contains("|")) {
                    flagSb.deleteCharAt(flagSb.length - 1)
                }
                if (idSb.contains(",")) {
                    idSb.deleteCharAt(idSb.length - 1)
                }
                edSubjectFlag.text = flagSb.toString()
                // Stores the StringBuilder itself, but tagOf calls toString, so the request
                // receives the same "1,2" style text.
                edSubjectFlag.tag = idSb
            }else{
                edSubjectFlag.text = ""
                edSubjectFlag.tag = ""
            }
        }
    }

    /**
     * Replaces the whole tag list. A dialog opened before this arrives shows no tags.
     */
    override fun showTagDetail(list: MutableList<SettleBusiTagDetailBean>?) {
        tagDetails.clear()
        list?.let { tagDetails.addAll(it) }
    }

    /**
     * A null result changes nothing and shows no message.
     */
    override fun showSaveResult(bean: SettleBusiSaveResultBean?, needNext: Boolean) {
        if(bean != null){
            merchantInfo?.busiMerchantId = bean.busiMerchantId
            // Records the business merchant id and a fixed business code on merchantInfo before it
            // is forwarded to the next step.
            merchantInfo?.busiCode = "A1001002"
            if(!needNext){
                ToastUtil.showShort("保存成功")
            }else{
                openCounterCommit()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Reports the key press to the performance SDK and then keeps the default handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end markers bracket super, so the base class's lifecycle work is included in
        // the measurement.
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
        // Tells the SDK's app-state monitor that this activity started, before the base class
        // runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports the stop to the SDK's state monitor before the base class stops.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
