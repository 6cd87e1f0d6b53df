/*
 * Collects two contacts for a staged-payment application, each with a name, a phone number and a
 * relation picked from a fixed list, and submits them through the presenter. initView wires
 * everything: one shared TextWatcher toggles each field's clear icon, each relation view opens a
 * single-choice dialog, and the next button validates and then submits. Two maps link the
 * on-screen relation labels to integer codes. Prefilling from the intent's StagePayStatusBean uses
 * them code to label, and submission uses them label to code. When the presenter returns a result
 * with skipUrl, a web page opens and this screen finishes three seconds later.
 */
package com.dravobex.guizhu.ui.stagingpay.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.RegularUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.ContactsBean
import com.dravobex.guizhu.R
import com.dravobex.guizhu.StagePayApplyResult
import com.dravobex.guizhu.StagePayStatusBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.staging.helper.WebNavigator
import com.dravobex.guizhu.ui.stagingpay.cache.StagingPayCache
import com.dravobex.guizhu.ui.stagingpay.contract.StagePayApplyContract
import com.dravobex.guizhu.ui.stagingpay.presenter.SubmitStagePayPresenter
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.dravobex.guizhu.utils.text.checkEmpty
import com.dravobex.guizhu.widget.dialog.OneLevelDialog
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * Acts as the ApplyView for SubmitStagePayPresenter, so submission results come back through
 * onApplyResult.
 */
class ContactsInfoActivity : BaseFragmentActivity<BasePresenter<*>>(), StagePayApplyContract.ApplyView {

    /**
     * Set to this activity in onCreate, before super.onCreate runs.
     */
    private var context: Context? = null


    /**
     * Each view is resolved by findViewById on first access and cached from then on, so first
     * access has to happen after the layout is in place.
     */
    private val edContactName1 by lazy { findViewById<EditText>(R.id.ed_contacts_name1) }
    private val ivClearName1 by lazy { findViewById<ImageView>(R.id.iv_clear_contacts_name1) }

    private val tvChooseRelation1 by lazy { findViewById<TextView>(R.id.tv_choose_relation1) }

    private val edContactPhone1 by lazy { findViewById<EditText>(R.id.ed_contacts_phone1) }
    private val ivClearPhone1 by lazy { findViewById<ImageView>(R.id.iv_clear_contacts_phone1) }

    private val edContactName2 by lazy { findViewById<EditText>(R.id.ed_contacts_name2) }
    private val ivClearName2 by lazy { findViewById<ImageView>(R.id.iv_clear_contacts_name2) }

    private val tvChooseRelation2 by lazy { findViewById<TextView>(R.id.tv_choose_relation2) }

    private val edContactPhone2 by lazy { findViewById<EditText>(R.id.ed_contacts_phone2) }
    private val ivClearPhone2 by lazy { findViewById<ImageView>(R.id.iv_clear_contacts_phone2) }

    private val tvStep2 by lazy { findViewById<TextView>(R.id.tv_step2_des) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvNext by lazy { findViewById<TextView>(R.id.tv_next) }


    /**
     * Options for the first contact's relation dialog; each label must also be a key in
     * parentRelationCodes, otherwise submit sends a null code for it.
     */
    private val parentRelations = listOf("父母", "子女", "配偶", "兄弟姐妹", "其他")
    /**
     * Options for the second contact's dialog, paired with friendRelationCodes in the same way.
     */
    private val friendRelations = listOf("朋友", "同事")

    // Relation label -> relation code sent to the server
    private var parentRelationCodes: MutableMap<String, Int?> = HashMap()

    /**
     * Label-to-code table for the second contact, filled in initRelationMaps.
     */
    private val friendRelationCodes: MutableMap<String, Int?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutId(): Int = R.layout.activity_contacts_info

    override fun initEvents() {

    }

    /**
     * submit casts the presenter back to ApplyPresenter before using it.
     */
    override fun createPresenter(): StagePayApplyContract.ApplyPresenter? =
        SubmitStagePayPresenter(this)


    override fun initView() {

        initTitleBar()

        // Must run before fillData, which searches these maps to turn saved relation codes back
        // into labels; with empty maps no relation would be prefilled.
        initRelationMaps()

        fillData()

        tvTitle.text = ResUtil.getString(R.string.contact_info)
        tvStep2.text = ResUtil.getString(R.string.contact_info)

        // All four fields share one watcher, which tells them apart by their Editable instance.
        edContactName1.addTextChangedListener(textWatcher)
        edContactPhone1.addTextChangedListener(textWatcher)

        edContactName2.addTextChangedListener(textWatcher)
        edContactPhone2.addTextChangedListener(textWatcher)

        bindClearButton(ivClearName1, edContactName1)
        bindClearButton(ivClearPhone1, edContactPhone1)

        bindClearButton(ivClearName2, edContactName2)
        bindClearButton(ivClearPhone2, edContactPhone2)


        tvChooseRelation1.setOnClickListener {
            showRelationDialog(parentRelations, tvChooseRelation1)
        }
        tvChooseRelation2.setOnClickListener {
            showRelationDialog(friendRelations, tvChooseRelation2)
        }
        // Submission happens only when every field is filled and both numbers pass the mobile
        // check.
        tvNext.setOnClickListener {
            val checked = validateInput()
            if (!checked) return@setOnClickListener

            LoggerUtil.log("zzz", "tvNext")

            submit()
        }
        findViewById<View>(R.id.iv_ocr_back2).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Prefills the form from the StagePayStatusBean passed under stagePayBeanKey; without that
     * extra nothing changes. A relation label is found by scanning the map for the first entry
     * whose code equals the saved relation. For example, a saved firstPersonRelation of 3002 shows
     * the label stored with 3002. A code with no entry leaves the relation text as it was.
     */
    private fun fillData() {
        val fromIntent = intent?.getParcelableExtra<StagePayStatusBean>(StagingPayCache.stagePayBeanKey)
        fromIntent?.let {
            edContactName1.setText(it.firstPersonName)
            edContactPhone1.setText(it.firstPersonPhone)
            for (entry in parentRelationCodes) {
                if(entry.value == it.firstPersonRelation){
                    tvChooseRelation1.text = entry.key
                    break
                }
            }

            edContactName2.setText(it.secondPersonName)
            edContactPhone2.setText(it.secondPersonPhone)
            for (entry in friendRelationCodes) {
                if(entry.value == it.secondPersonRelation){
                    tvChooseRelation2.text = entry.key
                    break
                }
            }
        }

    }


    /**
     * Builds both lookup tables. The labels must match the dialog lists exactly, because submit
     * looks codes up by the text the relation view displays.
     */
    private fun initRelationMaps() {
        val dad = "父母"
        val kid = "子女"
        val lover = "配偶"
        val brosis = "兄弟姐妹"
        val other = "其他"

        parentRelationCodes[dad] = 3001
        parentRelationCodes[kid] = 3002
        parentRelationCodes[lover] = 3003
        parentRelationCodes[brosis] = 3004
        parentRelationCodes[other] = 3011

        val friend = "朋友"
        val colleague = "同事"

        friendRelationCodes[friend] = 3008
        friendRelationCodes[colleague] = 3009
    }

    /**
     * Opens a single-level picker over items, preselects whatever the target view currently shows,
     * and writes the confirmed choice back into that view.
     */
    private fun showRelationDialog(items: List<String>, targetTextView: TextView) {
        val oldDialog = OneLevelDialog(
            this, getString(R.string.text_relation), items,
            listOf(targetTextView.text.toString())
        )

        oldDialog.show()

        // The listener is attached after show() and only touches the view passed in, so one method
        // serves both contacts.
        oldDialog.setOnConfirmListener(object : OneLevelDialog.OnConfirmListener {
            override fun onConfirm(selected: List<String>) {
                // Single choice: the first entry is the selected relation
                targetTextView.text = selected[0]
            }
        })
    }

    /**
     * Shared by all four inputs; only afterTextChanged does work.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateClearVisibility(s, edContactName1, ivClearName1)
            updateClearVisibility(s, edContactPhone1, ivClearPhone1)
            updateClearVisibility(s, edContactName2, ivClearName2)
            updateClearVisibility(s, edContactPhone2, ivClearPhone2)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private fun updateClearVisibility(s: Editable, editText: EditText?, clearButton: ImageView?) {
        // Identity check: only the pair whose EditText owns this exact Editable is updated, so
        // typing in phone 1 leaves the other three icons alone. Empty text hides the icon and any
        // text shows it.
        if (s === editText?.editableText) {
            if (clearButton != null) {
                clearButton.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Clearing the text also fires the watcher, which would hide the icon anyway; hiding it here
     * as well does so directly.
     */
    private fun bindClearButton(clearButton: ImageView, editText: EditText) {
        clearButton.setOnClickListener {
            editText.setText("")
            clearButton.visibility = View.GONE
        }
    }

    /**
     * Relation codes are looked up by the label currently shown, and a label that is not a key
     * yields null in ContactsBean. The bean is sent with StagingPayCache.cachedName, and a null
     * presenter skips the call without any message.
     */
    private fun submit() {
        val contactDto = ContactsBean(
            edContactName1.text.toString(),
            parentRelationCodes[tvChooseRelation1.text.toString()],
            edContactPhone1.text.toString(),
            edContactName2.text.toString(),
            friendRelationCodes[tvChooseRelation2.text.toString()],
            edContactPhone2.text.toString()
        )

        (presenter as StagePayApplyContract.ApplyPresenter?)?.run {
            submitApply(StagingPayCache.cachedName,contactDto)
        }
    }

    /**
     * Returns false at the first failing check. Any checkEmpty call that returns true stops the
     * method before the phone checks. Each number is then tested with RegularUtil.isMobile, and a
     * failure shows the same toast for either contact.
     */
    private fun validateInput(): Boolean {
        if (checkEmpty(edContactName1) || checkEmpty(tvChooseRelation1) || checkEmpty(edContactPhone1) ||
            checkEmpty(edContactName2) || checkEmpty(tvChooseRelation2) || checkEmpty(edContactPhone2)
        ) {
            return false
        }
        val isMobile1 = RegularUtil.isMobile(edContactPhone1.text.toString())
        val isMobile2 = RegularUtil.isMobile(edContactPhone2.text.toString())

        if (!isMobile1) {
            ToastUtil.showShort(ResUtil.getString(R.string.input_correct_number))
            return false
        }
        if (!isMobile2) {
            ToastUtil.showShort(ResUtil.getString(R.string.input_correct_number))
            return false
        }
        return isMobile1 && isMobile2
    }

    /**
     * Only a non-null skipUrl leads anywhere; without it this screen stays open and nothing is
     * shown.
     */
    override fun onApplyResult(stageBean: StagePayApplyResult) {
        stageBean.run {
            skipUrl?.let {
                // Open the returned page, then close this screen after a delay
                WebNavigator.openWebPage(this@ContactsInfoActivity, it)
                // Posted through a view so that finish runs 3000 ms after the web page is
                // requested, not at once.
                edContactPhone1.postDelayed(Runnable {
                    finish()
                }, 3000)

            }
        }
    }


    /**
     * Reports the key press to the instrumentation tracker, then defers to the default key
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(
            keyCode,
            javaClass.name
        )
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The lifecycle overrides below wrap the superclass call in begin and end instrumentation
     * calls keyed by the class name.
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
        // Start and stop are reported to the application state monitor before the superclass call.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
