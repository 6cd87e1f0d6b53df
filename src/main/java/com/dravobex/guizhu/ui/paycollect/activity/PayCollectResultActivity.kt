/*
 * Shows the outcome of a pay-collect account application and the steps still needed to finish it.
 * The screen gets channelId and payType from its launch intent, and initData asks the presenter to
 * query the status. The presenter answers through showApplyStatus. That method fills the header
 * from a state bean built by PayCollectHelper, then inflates the QR-code and remittance sections
 * or lists reject reasons, depending on contractStatus. A payType of 0 takes the Wx helper and
 * payment-verification path; any other value takes the AliPay path. The lifecycle overrides wrap
 * the super calls with QAPM tracing calls.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.CollectionUtil
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.utils.copyToClipboard
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.PayCollectApplyStatusBean
import com.dravobex.guizhu.ui.alipaycollect.activity.ALiPayCollectActivity
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.global.util.MainPageNavigator
import com.dravobex.guizhu.ui.paycollect.contract.ApplyStatusContract
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectState
import com.dravobex.guizhu.ui.paycollect.presenter.PayCollectStatusPresenter
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog
import com.dravobex.guizhu.widget.PayCollectStepView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScan
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class PayCollectResultActivity : BaseFragmentActivity<BasePresenter<*>>(), ApplyStatusContract.ApplyStatusView {

  companion object {
    /**
     * The extra keys "channelId" and "payType" must match the keys initData reads back.
     */
    fun start(context: Context, channelId: String?, payType: Int) {
      val intent = Intent(context, PayCollectResultActivity::class.java)
      intent.putExtra("channelId", channelId)
      intent.putExtra("payType", payType)
      context.startActivity(intent)
    }

  }

  private val subWxStub: ViewStub by lazy { findViewById<ViewStub>(R.id.sub_wx_scan) }
  private val subPayStub: ViewStub by lazy { findViewById<ViewStub>(R.id.sub_pay) }
  private val ivFlag: ImageView by lazy { findViewById<ImageView>(R.id.iv_flag) }
  private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
  private val stepView: PayCollectStepView by lazy { findViewById<PayCollectStepView>(R.id.step_view) }
  private val tvContent: TextView by lazy { findViewById<TextView>(R.id.tv_content) }
  private val tvPayBtn: TextView by lazy { findViewById<TextView>(R.id.tv_pay_btn) }
  private val llRejectReason: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_reject_reason) }

  private var channelId: String? = ""
  private var payType: Int? = 0

  /**
   * Each call builds a new PayCollectStatusPresenter through createPresenter.
   */
  fun getPresenter(): BasePresenter<*> {
    return createPresenter() as BasePresenter<*>
  }

  override fun createPresenter(): ApplyStatusContract.ApplyStatusPresenter {
    return PayCollectStatusPresenter(this)
  }

  /**
   * A missing payType extra reads as 0, which selects the Wx branch everywhere below.
   */
  override fun initData() {
    initTitleBar()
    titleBar.setTitle(getString(R.string.apply_open_account))
    this.channelId = intent?.getStringExtra("channelId")
    payType = intent?.getIntExtra("payType", 0)
    (presenter as ApplyStatusContract.ApplyStatusPresenter).queryApplyStatus(channelId.orEmpty(), payType)
  }

  /**
   * Rows are only built when CollectionUtil.isListMoreOne accepts auditDetailList. Each entry gets
   * its own inflated row showing paramName and rejectReason. Rows are appended without clearing,
   * so a second call adds them again.
   */
  private fun showRejectReasons(it: PayCollectApplyStatusBean) {
    if (CollectionUtil.isListMoreOne(it.auditDetailList)) {
      it.auditDetailList?.forEach { dto ->
        val view = View.inflate(this, R.layout.view_pay_collect_reject, null)
        view.findViewById<TextView>(R.id.tv_title).text = dto.paramName
        view.findViewById<TextView>(R.id.tv_content).text = dto.rejectReason
        llRejectReason.addView(view)
      }
      llRejectReason.visibility = View.VISIBLE
    }

  }

  /**
   * The payType passed in here, not the field, picks between buildWxStateBean and
   * buildAliPayStateBean. A null bean leaves the header as laid out, but the status-specific
   * sections below still run.
   */
  override fun showApplyStatus(data: PayCollectApplyStatusBean, channelId: String?, payType: Int?) {
    val bean = if (payType == 0) {
      PayCollectHelper.buildWxStateBean(data.contractStatus)
    } else {
      PayCollectHelper.buildAliPayStateBean(
        data.contractStatus,
        data.expired
      )
    }
    if (bean != null) {
      stepView.setSteps(bean.stepTextArr, bean.step)
      stepView.visibility = View.VISIBLE
      Glide.with(this).load(bean.imgResId).into(ivFlag)
      tvTitle.text = bean.title
      tvContent.text = bean.content
      // Empty bean content hides the text view instead of leaving a blank gap.
      tvContent.visibility = if (TextUtils.isEmpty(bean.content)) View.GONE else View.VISIBLE
      tvPayBtn.text = bean.btCommitText
      // The button appears only when the bean supplies a label.
      tvPayBtn.visibility = if (TextUtils.isEmpty(bean.btCommitText)) View.GONE else View.VISIBLE
      tvPayBtn.setOnClickListener {
        // The button's action is picked by comparing its label with the helper's texts. modifyText
        // reopens the matching apply screen and finishes this one, backHomeText goes to the home
        // tab, and any other label does nothing.
        if (PayCollectHelper.modifyText == bean.btCommitText) {
          if (payType == 0) {
            ApplyPayCollectActivity.start(this@PayCollectResultActivity, channelId)
          } else {
            ALiPayCollectActivity.launch(this, channelId)
          }
          this@PayCollectResultActivity.finish()
        } else if (PayCollectHelper.backHomeText == bean.btCommitText) {
          MainPageNavigator.navigateHomeTab()
        }
      }
    }
    // While the status is WaitSign, payType 0 shows payment verification and any other value shows
    // sign verification. Reject and SignReject show the audit reasons instead.
    if (PayCollectState.WaitSign.state == data?.contractStatus) {
      if (payType == 0) {
        showPaymentVerify(data)
      } else {
        showSignVerify(data)
      }
    } else if (PayCollectState.Reject.state == data?.contractStatus
      || PayCollectState.SignReject.state == data?.contractStatus
    ) {
      showRejectReasons(data)
    }
  }

  /**
   * Inflates subWxStub. A ViewStub can be inflated only once, so this method and the QR branch of
   * showPaymentVerify must not both run on one screen.
   */
  private fun showSignVerify(it: PayCollectApplyStatusBean) {
    subWxStub.inflate()
    if (!TextUtils.isEmpty(it.subSignQrCodeUrl)) {
      (findViewById<TextView>(R.id.tv_wx_title)).text = "验证方式：扫码认证"
      // If building the bitmap throws, the exception is dropped and the image view stays without a
      // bitmap.
      try {
        // The QR bitmap is square, 140dp on each side converted to pixels.
        val dp2px = DisplayUtil.dp2px(140f)
        val option: HmsBuildBitmapOption =
          HmsBuildBitmapOption.Creator().create()
        var bitmap: Bitmap =
          ScanUtil.buildBitmap(
            it.subSignQrCodeUrl,
            HmsScan.QRCODE_SCAN_TYPE,
            dp2px,
            dp2px,
            option
          )
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
      } catch (e: java.lang.Exception) {
      }
    } else {
      // With no subSignQrCodeUrl, the sign title row and the QR image are hidden.
      findViewById<LinearLayout>(R.id.layout_sign_title).visibility = View.GONE
      findViewById<ImageView>(R.id.iv_qr_code).visibility = View.GONE
    }
    val signTxtView = findViewById<TextView>(R.id.tv_sign_txt)
    val checkSignView = findViewById<TextView>(R.id.tv_check_sign)
    // An expired application replaces the content text and clears the middle explanation. The
    // button becomes a re-apply link to ALiPayCollectActivity, which leaves this screen open. The
    // early return skips the description and the example preview below.
    if (it.expired) {
      tvContent.text = ResUtil.getString(R.string.text_zft_sign1)
      tvContent.visibility = View.VISIBLE
      //隐藏中间说明文字
      signTxtView.text = ""
      checkSignView.text = "重新申请"
      checkSignView.visibility = View.VISIBLE
      checkSignView.setOnClickListener {
        ALiPayCollectActivity.launch(this, channelId)
      }
      return
    }
    (findViewById<TextView>(R.id.tv_sign_des)).visibility = View.VISIBLE
    signTxtView.text = ResUtil.getString(R.string.text_zft_sign)
    checkSignView.text = "查看签约示例"
    checkSignView.visibility = View.VISIBLE
    // The preview dialog opens only when signShowUrl is non-empty; otherwise the click does
    // nothing.
    checkSignView.setOnClickListener { _ ->
      if (!TextUtils.isEmpty(it.signShowUrl)) {
        ImagePreviewDialog.show(mActivity, it.signShowUrl)
      }
    }
  }

  /**
   * type is a bit set with 0x01 for the QR scan and 0x10 for the remittance. For example, a
   * non-empty signUrl plus a present accountValidation gives 0x11: both sections are inflated and
   * titled "method one" and "method two". signUrl alone gives 0x01 and a single unnumbered title.
   */
  private fun showPaymentVerify(it: PayCollectApplyStatusBean) {
    //0x01：扫码，0x10：打款
    var type = 0
    if (!TextUtils.isEmpty(it.signUrl)) {
      type = type or 0x01
    }
    if (it.accountValidation != null) {
      type = type or 0x10
    }
    if ((type and 0x01) != 0) {
      subWxStub.inflate()
      (findViewById<TextView>(R.id.tv_wx_title)).text =
        if (type == 0x11) "验证方式一：扫码认证" else "验证方式：扫码认证"
      try {
        val dp2px = DisplayUtil.dp2px(140f)
        val option: HmsBuildBitmapOption =
          HmsBuildBitmapOption.Creator().create()
        var bitmap: Bitmap =
          ScanUtil.buildBitmap(
            it.signUrl,
            HmsScan.QRCODE_SCAN_TYPE,
            dp2px,
            dp2px,
            option
          )
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
      } catch (e: java.lang.Exception) {
      }
    }
    if ((type and 0x10) != 0) {
      // Inflates the remittance section, then fills it from accountValidation: deadline, amount
      // and the destination account details.
      subPayStub.inflate()
      (findViewById<TextView>(R.id.tv_pay_title)).text =
        if (type == 0x11) "验证方式二：汇款认证" else "验证方式：汇款认证"
      (findViewById<TextView>(R.id.tv_deadline)).text =
        "请您联系公司财务在${it.accountValidation?.deadline}前完成以下汇款，否则将注册失败。"
      //金额
      (findViewById<TextView>(R.id.tv_amount)).text =
        "¥${it.accountValidation?.payAmount}"
      // The copy button puts the destination account number on the clipboard.
      findViewById<TextView>(R.id.tv_copy).setOnClickListener { _ ->
        copyToClipboard(it.accountValidation.destinationAccountNumber)
      }
      //银行账户
      (findViewById<TextView>(R.id.tv_bank_acc_account)).text =
        it.accountValidation?.destinationAccountNumber
      //银行对公
      (findViewById<TextView>(R.id.tv_bank_acc_company)).text =
        it.accountValidation?.destinationAccountName
      //银行开户行
      (findViewById<TextView>(R.id.tv_bank_name)).text =
        it.accountValidation?.destinationAccountBank
      //备注或关键字
      (findViewById<TextView>(R.id.tv_remark)).text = it.accountValidation?.remark

      (findViewById<TextView>(R.id.tv_bank_se_name)).text = it.accountValidation?.accountName
      //收款账号
      (findViewById<TextView>(R.id.tv_bank_se_account)).text = it.accountValidation?.accountNo

    }
  }

  /**
   * The base activity inflates this layout, which holds the stubs and views looked up above.
   */
  override fun getLayoutId() = R.layout.activity_pay_collect_result

  /**
   * The status query is started from initData, so nothing loads here.
   */
  override fun loadData() {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Tracing starts before super.onCreate, so the trace covers the base activity's setup; the end
    // marker follows it.
    QAPMTraceEngine.startTracing(javaClass.name)
    super.onCreate(savedInstanceState)
    QAPMAppInstrumentation.activityCreateEndIns()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // The key press is recorded before normal key handling decides the return value.
    QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
    return super.onKeyDown(keyCode, event)
  }

  override fun onRestart() {
    // The begin and end calls bracket super.onRestart so QAPM can time it.
    QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
    super.onRestart()
    QAPMAppInstrumentation.activityRestartEndIns()
  }

  override fun onResume() {
    // The begin and end calls bracket super.onResume in the same way.
    QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
    super.onResume()
    QAPMAppInstrumentation.activityResumeEndIns()
  }

  override fun onStart() {
    // The activity start is reported to the state monitor before super.onStart, and the end marker
    // comes after it.
    QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
    super.onStart()
    QAPMAppInstrumentation.activityStartEndIns()
  }

  override fun onStop() {
    // The stop is reported to the state monitor before super.onStop runs.
    QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
    super.onStop()
  }

}
