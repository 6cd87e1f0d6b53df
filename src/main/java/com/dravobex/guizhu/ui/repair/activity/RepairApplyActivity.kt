/*
 * Collects a repair application for one device and hands it to RepairApplyPresenter. The
 * applicant's name and phone come from UserPrefs, and the device fields come from a JSON string in
 * the "H5params" extra. The user then picks a two-level fault reason and a province, city and
 * district, types an address and a description, and adds up to four photos. All of this is written
 * into the single applyInfo bean: some fields as each picker returns, the rest in fillApplyInfo
 * just before submit. The presenter calls back through showTestSelects with the fault reasons, and
 * through showApplyResult after a successful submit.
 */
package com.dravobex.guizhu.ui.repair.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.CollectionUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.HandlerUtils
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.RepairApplyInfoBean
import com.dravobex.guizhu.bean.RepairApplyRetBean
import com.dravobex.guizhu.bean.TestSelectBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.cityselect.activity.CitySelectActivity
import com.dravobex.guizhu.ui.repair.adapter.UploadRepairPhotoAdapter
import com.dravobex.guizhu.ui.repair.contract.RepairApplyContract
import com.dravobex.guizhu.ui.repair.presenter.RepairApplyPresenter
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.widget.dialog.DialogUtils
import com.dravobex.guizhu.widget.roundView.RoundTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import org.json.JSONObject
import org.json.JSONTokener

class RepairApplyActivity : BaseFragmentActivity<BasePresenter<*>>(), HandlerUtils.OnHandlerReceiveMessageListener, RepairApplyContract.RepairApplyView {

    private var selectedCity: CitySelectedBean? = null
    /**
     * Fault reasons from the presenter. This stays null until the first tap on the reason field,
     * and a non-empty list is reused for later taps without another load.
     */
    private var faultReasons: List<TestSelectBean>? = null
    /**
     * Holds this activity. selectCity, openTakePhotoPage and addPictureUrl do nothing while it is
     * null.
     */
    private var context: Context? = null
    private val tvRepairName by lazy { findViewById<TextView>(R.id.tv_repair_name) }
    private val tvRepairPhone by lazy { findViewById<TextView>(R.id.tv_repair_phone) }
    private val tvDeviceNo by lazy { findViewById<TextView>(R.id.tv_device_no) }
    private val tvDeviceType by lazy { findViewById<TextView>(R.id.tv_device_type) }
    private val tvDeviceSite by lazy { findViewById<TextView>(R.id.tv_device_site) }
    private val tvContractNo by lazy { findViewById<TextView>(R.id.tv_contract_no) }
    private val tvFaultReason by lazy { findViewById<TextView>(R.id.tv_fault_reason) }
    private val tvDeviceAddress by lazy { findViewById<TextView>(R.id.tv_device_address) }
    private val edDetailAddress by lazy { findViewById<EditText>(R.id.ed_detail_address) }
    private val ivClearDetailAddress by lazy { findViewById<ImageView>(R.id.iv_clear_detail_address) }
    private val edFaultDes by lazy { findViewById<EditText>(R.id.ed_des) }
    private val tvDesCount by lazy { findViewById<TextView>(R.id.tv_des_count) }
    private val tvCommit by lazy { findViewById<RoundTextView>(R.id.tv_commit_repair_apply) }
    /**
     * Backing list shared with photoAdapter, so every change must be followed by
     * notifyDataSetChanged. It may end with the "EmptyUrl" placeholder that the grid shows as the
     * add-photo cell.
     */
    private val pictureUrls: MutableList<String> = ArrayList()
    private val ryUpload by lazy { findViewById<RecyclerView>(R.id.rv_upload) }
    private val layoutAllEdit by lazy { findViewById<ConstraintLayout>(R.id.layout_all_edit) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tv_title_back) }
    private val photoAdapter = UploadRepairPhotoAdapter(pictureUrls)
    /**
     * One request bean reused for every submit. The region fields are filled by the city picker,
     * the reason names by the fault dialog, and the rest by fillApplyInfo.
     */
    private val applyInfo = RepairApplyInfoBean()
    private var canSubmit = false
    /**
     * Builds a new RepairApplyPresenter through createPresenter on every call.
     */
    fun getPresenter(): BasePresenter<*> = createPresenter()
    override fun createPresenter(): RepairApplyContract.RepairApplyPresenter = RepairApplyPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before any other work, and activityCreateEndIns closes it after all
        // setup, so the traced span covers the whole creation.
        QAPMTraceEngine.startTracing(javaClass.name)
        context = this
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
        QAPMAppInstrumentation.activityCreateEndIns()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun initView() {
        initBaseView()
        bindListeners()
        fillDefaultInfo()
        setupPhotoGrid()
    }
    private fun fillDefaultInfo() {
        // If the extra is missing or does not parse to a JSON object, the parse or the cast
        // throws. The catch below then leaves the four device fields with their layout text, while
        // the name and phone set above are kept.
        val h5Params = intent.getStringExtra("H5params")
        val userBean = UserPrefs.getUserBean()
        tvRepairName.text = userBean.userName
        tvRepairPhone.text = userBean.phoneNum
        try {
            val `object` = JSONTokener(h5Params).nextValue() as JSONObject
            // An absent key yields an empty string, so a partial object still fills the other
            // fields. For example, {"deviceCode":"D1"} shows D1 and blanks the other three.
            val deviceNo = if (`object`.has("deviceCode")) `object`.get("deviceCode").toString() else ""
            val deviceType = if (`object`.has("deviceModel")) `object`.get("deviceModel").toString() else ""
            val deviceSite = if (`object`.has("siteName")) `object`.get("siteName").toString() else ""
            val contractNo = if (`object`.has("contractCode")) `object`.get("contractCode").toString() else ""
            tvDeviceNo.text = deviceNo
            tvDeviceType.text = deviceType
            tvDeviceSite.text = deviceSite
            tvContractNo.text = contractNo
        } catch (e: Throwable) {
            // 参数缺失或不是合法的JSON时忽略
        }
    }
    private fun bindListeners() {
        // One watcher serves both editors, and its helpers compare the changed Editable by
        // identity to tell which editor fired.
        edFaultDes.addTextChangedListener(textWatcher)
        edDetailAddress.addTextChangedListener(textWatcher)
        // Clearing the text also fires the watcher, which hides the icon again because the text is
        // now empty.
        ivClearDetailAddress.setOnClickListener {
            edDetailAddress.setText("")
            ivClearDetailAddress.visibility = View.GONE
        }
        tvBack.setOnClickListener { finish() }
        tvFaultReason.setOnClickListener {
            // The first tap loads the reasons from the presenter, and the dialog then opens from
            // showTestSelects. Later taps open it straight from the cached list.
            if (CollectionUtil.isEmpty(faultReasons)) {
                (presenter as RepairApplyContract.RepairApplyPresenter?)?.loadTestSelects()
            } else {
                showFaultSelect()
            }
        }
        tvDeviceAddress.setOnClickListener { selectCity() }
        // The checks run in on-screen order and stop at the first empty field with a toast; the
        // address fields use their hint text as the message. Only when all four pass is applyInfo
        // completed and sent.
        tvCommit.setOnClickListener {
            if (!hasText(tvFaultReason)) {
                ToastUtil.showShort("请选择故障原因")
                return@setOnClickListener
            }
            if (!checkFieldFilled(tvDeviceAddress)) return@setOnClickListener
            if (!checkFieldFilled(edDetailAddress)) return@setOnClickListener
            if (!hasText(edFaultDes)) {
                ToastUtil.showShort("请输入故障原因描述")
                return@setOnClickListener
            }
            fillApplyInfo()
            (presenter as RepairApplyContract.RepairApplyPresenter?)?.submitApply(applyInfo)
        }
    }
    // 展示上传图片的view
    private fun setupPhotoGrid() {
        // Four columns, matching the cap of four photos kept by addPictureUrl.
        ryUpload.layoutManager = GridLayoutManager(this, 4)
        ryUpload.adapter = photoAdapter
        // 根据上传图片的逻辑，如果未上传图片的话，需要添加一个空占位图片
        if (pictureUrls.isEmpty()) {
            pictureUrls.add("EmptyUrl")
        }
        photoAdapter.setListener(object : UploadRepairPhotoAdapter.PhotoActionListener {
            override fun onPhotoClick(position: Int, url: String?) {
                url?.let {
                    // Tapping the placeholder cell opens the photo page, and tapping a real photo
                    // previews it.
                    if (photoAdapter.isPlaceholder(it)) {
                        openTakePhotoPage()
                    } else {
                        ImagePreviewDialog.show(mActivity, it)
                    }
                }
            }
        })
    }

    private fun openTakePhotoPage() {
        val intent = Intent(context, TakePhotoActivity::class.java)
        intent.putExtra(TakePhotoActivity.SHOW_ALBUM, true)
        // 1002 is the only request code onActivityResult accepts when reading the photo URL back.
        startActivityForResult(intent, 1002)
    }

    private fun selectCity() {
        context?.let {
            // The region arrives through this listener, which updates the visible text and copies
            // the codes and names into applyInfo at once, so fillApplyInfo does not touch them.
            CitySelectActivity.start(it as Activity, 10000, object : CitySelectActivity.OnCitySelectedListener {
                override fun onSelected(data: CitySelectedBean) {
                    tvDeviceAddress.setTextColor(ResUtil.getColor(R.color.black_191919))
                    tvDeviceAddress.text = formatCity(data)
                    selectedCity = data
                    applyInfo.provinceCode = data.proCode
                    applyInfo.provinceName = data.pro
                    applyInfo.cityCode = data.cityCode
                    applyInfo.cityName = data.city
                    applyInfo.districtCode = data.districtCode
                    applyInfo.districtName = data.district
                }
            })
        }
    }
    /**
     * Joins province, city and district with no separator. If any piece is null, its "null" text
     * empties the whole result: pro "A", city null and district "C" give "AnullC", which is then
     * cleared to "".
     */
    private fun formatCity(data: CitySelectedBean?) : String {
        val builder = StringBuilder()
        data?.let {
            builder.append(it.pro)
            builder.append(it.city)
            builder.append(it.district)
        }
        if (builder.contains("null")) {
           builder.clear()
        }
        return builder.toString()
    }
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Runs for either editor. Each helper acts only when the Editable belongs to its own
        // field, and then the submit flag is recomputed from all four fields.
        override fun afterTextChanged(s: Editable) {
            updateClearIcon(s, edDetailAddress, ivClearDetailAddress)
            updateWordCount(s, edFaultDes)
            updateSubmitState()
        }
    }
    private fun updateClearIcon(editable: Editable, editText: EditText?, clearIcon: ImageView?) {
        if (editable === editText?.editableText && clearIcon != null) {
            clearIcon.visibility = if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
        }
    }
    private fun updateWordCount(editable: Editable, editText: EditText?) {
        if (editable === editText?.editableText) {
            val len = editable.toString().length
            // Past 200 characters, the counter keeps its last value instead of showing a count
            // above 200.
            if (len <= 200) {
                tvDesCount.text = "$len/200"
            }
        }
    }
    private fun updateSubmitState() {
        // Whitespace-only input counts as empty here, as in the commit checks.
        canSubmit = hasText(tvFaultReason) && hasText(tvDeviceAddress) && hasText(edDetailAddress) && hasText(edFaultDes)
    }
    /**
     * Returns false for null or blank text and toasts the field's hint when it has one, so the
     * layout hint doubles as the validation message.
     */
    private fun checkFieldFilled(textView: TextView?) : Boolean {
        textView?.let {
            if (it.text.toString().trim().isEmpty()) {
                if (!TextUtils.isEmpty(it.hint)) {
                   ToastUtil.showShort(it.hint.toString())
                }
                return false
            }
            return true
        }
        return false
    }
    private fun hasText(textView: TextView?) : Boolean {
        textView?.let {
            return it.text.toString().trim().isNotEmpty()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result is accepted only when the "orcTakePhotoResult" extra is a Uri and the request
        // code is 1002. The photo URL is then read from "licenseTakePhotoUrl"; resultCode is not
        // examined.
        if (data != null && data.extras != null) {
            val superResult = data.extras!!.get("orcTakePhotoResult")
            if (superResult is Uri) {
                if (requestCode == 1002) {
                    data.extras?.let {
                       val url = it.getString("licenseTakePhotoUrl")
                        url?.let {
                            addPictureUrl(it)
                        }
                    }
                }
            }
        }
        // super is called for every result, so other request codes still reach the base handling.
        super.onActivityResult(requestCode, resultCode, data)
    }
    private fun fillApplyInfo() {
        applyInfo.applicantName = FormatUtil.trimAllStr(tvRepairName.text.toString())
        applyInfo.applicantPhone = FormatUtil.trimAllStr(tvRepairPhone.text.toString())
        applyInfo.applicantId = UserPrefs.getUid()
        applyInfo.deviceCode = FormatUtil.trimAllStr(tvDeviceNo.text.toString())
        applyInfo.address = edDetailAddress.text.toString()
        applyInfo.reasonDesc = edFaultDes.text.toString()
        // Works on a copy so the placeholder stays in the grid's list. Removing "EmptyUrl" drops
        // the single placeholder, so only real URLs are sent.
        val pictures: MutableList<String> = ArrayList()
        pictures.addAll(pictureUrls)
        pictures.remove("EmptyUrl")
        applyInfo.pictures = pictures.toTypedArray()
    }

    /**
     * A URL is added only while the placeholder exists. It replaces the placeholder, and a new
     * placeholder is appended if fewer than four entries remain. Starting from ["EmptyUrl"], the
     * fourth photo leaves four real URLs and no placeholder, and later URLs are ignored.
     */
    private fun addPictureUrl(url: String) {
        context?.let {
            if (pictureUrls.contains("EmptyUrl")) {
                pictureUrls.remove("EmptyUrl")
                pictureUrls.add(url)
                if (pictureUrls.size < 4) {
                    pictureUrls.add("EmptyUrl")
                }
            }
            photoAdapter.notifyDataSetChanged()
        }
        updateSubmitState()
    }
    /**
     * Presenter callback after a successful submit. Both dialog buttons end this activity.
     */
    override fun showApplyResult(data: RepairApplyRetBean) {
        DialogUtils.showDialog(
            this,
            R.layout.dialog_common_icon,
            ResUtil.getString(R.string.text_commit_success),
            "",
            ResUtil.getString(R.string.check_repair_detail),
            ResUtil.getString(R.string.return_back),
            SuccessDialogListener(data, this)
        )
    }
    /**
     * Nested, not inner, so it reaches the activity only through the reference passed in.
     */
    private class SuccessDialogListener(private val data: RepairApplyRetBean,
                                        private val activity: RepairApplyActivity
    ) : DialogUtils.ConfirmListener {
        override fun onSure() {
            // Opens the web view route with the repair detail URL followed by the returned apply
            // code, then closes the form.
            ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.repairDetailUrl + data.applyCode)
                .navigation()
            activity.finish()
        }
        override fun onCancel() {
            activity.finish()
        }
    }
    /**
     * Presenter callback for the fault reason list. Caching the list here lets later taps skip the
     * load.
     */
    override fun showTestSelects(list: List<TestSelectBean>) {
        faultReasons = list
        showFaultSelect()
    }
    private fun showFaultSelect() {
        // An empty or null list returns early, so the dialog is never shown without options.
        if (CollectionUtil.isEmpty(faultReasons)) {
            return
        }
        // The dialog returns a first-level and a second-level reason. The field shows them joined
        // with "-", and applyInfo keeps the two names separately.
        DialogUtils.showUnionSelectDialog(
            this,
            faultReasons!!
        ) { p1: TestSelectBean, p2: TestSelectBean ->
            tvFaultReason.text = p1.reasonName  + "-" + p2.reasonName
            applyInfo.firstReasonName = p1.reasonName
            applyInfo.secondReasonName = p2.reasonName
        }
    }

    override fun getLayoutId() = R.layout.activity_repair_apply
    override fun initData() {

    }
    override fun handlerMessage(msg: Message) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The lifecycle overrides from here on only wrap the super calls with QAPM begin/end or
        // state-monitor calls, keeping the performance trace in step with the activity lifecycle.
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
}
