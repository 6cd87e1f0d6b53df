/*
 * Shows WeChat collection details for one channel: available and pending amounts, the merchant id,
 * and a bind status that decides whether the bind button is offered. start passes the channel
 * under "channelId". initData asks the presenter to load the details, and results come back
 * through showWxDetail or showEmpty. The bind button opens a confirm dialog, and confirming
 * submits the same channel to the presenter.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.dormefen.comlib.utils.FormatUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.PayCollectWxDetailBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.paycollect.contract.WxDetailContract.WxDetailPresenter
import com.dravobex.guizhu.ui.paycollect.contract.WxDetailContract.WxDetailView
import com.dravobex.guizhu.ui.paycollect.helper.PayWxSftUnNeedPasswordState
import com.dravobex.guizhu.ui.paycollect.presenter.SettlementPresenter
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.DialogUtils

class PayCollectWxActivity : BaseFragmentActivity<WxDetailPresenter>() ,WxDetailView{

    /**
     * The views are looked up lazily on first use, so they resolve against the layout only when
     * initData or a callback touches them.
     */
    private val tvAvailableAmount:TextView by lazy { findViewById<TextView>(R.id.tv_available_amount) }
    private val tvPendingAmount:TextView by lazy { findViewById<TextView>(R.id.tv_pending_amount) }
    private val tvBindStatus:TextView by lazy { findViewById<TextView>(R.id.tv_bind_status) }
    private val tvBindStatusDetail:TextView by lazy { findViewById<TextView>(R.id.tv_bind_status_detail) }
    private val tvMchId:TextView by lazy { findViewById<TextView>(R.id.tv_mch_id) }
    private val tvGoBind:TextView by lazy { findViewById<TextView>(R.id.tv_go_bind) }

    companion object {
        fun start(context: Context,channel:String) {
            val intent = Intent(context, PayCollectWxActivity::class.java)
            intent.putExtra("channelId",channel)
            context.startActivity(intent)
        }
    }

    /**
     * SettlementPresenter receives this activity as its view and serves as the WxDetailPresenter.
     */
    override fun createPresenter(): WxDetailPresenter {
        return SettlementPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_collect_wx
    }

    override fun initData() {
        initTitleBar()
        titleBar.setTitle("")

        val channel = intent.getStringExtra("channelId")
        // Without a channel extra nothing is loaded, and the screen keeps its layout defaults.
        if (channel != null) {
            presenter.loadWxDetail(channel)
        }
        tvGoBind.setOnClickListener { showBindDialog(this,it)}
    }

    private fun showBindDialog(activity: PayCollectWxActivity, view: View) {
        DialogUtils.showConfirmDialog(mActivity,"",getString(R.string.bind_pay_hint),getString(R.string.apply_open),getString(R.string.ignore), object :DialogUtils.ConfirmListener{
            override fun onSure() {
                // The channel is read from the intent again at confirm time. If it is missing,
                // confirming submits nothing.
                val channel = activity.intent.getStringExtra("channelId")
                if (channel != null ) {
                    activity.presenter.submitWxDetail(channel)
                }
            }

            override fun onCancel() {
            }
        })
    }

    override fun initListener() {
    }


    override fun showWxDetail(data: PayCollectWxDetailBean) {
        // Amounts go through FormatUtil.perToY, and the "" + turns the result into a String for
        // display.
        tvAvailableAmount.text = ""+FormatUtil.perToY(data.availableAmount)
        tvPendingAmount.text = ""+FormatUtil.perToY(data.pendingAmount)
        tvMchId.text = data.mchid
        // The detail line is hidden first and re-shown only for Doing, so a repeated call clears
        // it from an earlier state.
        tvBindStatusDetail.visibility = View.GONE
        // UnDo is the only state that offers the bind button. An unmatched bindStatus leaves the
        // button's visibility unchanged.
        if (data.bindStatus == PayWxSftUnNeedPasswordState.UnDo.state) {
            tvBindStatus.text = ""
            tvGoBind.visibility = View.VISIBLE
        }else if (data.bindStatus == PayWxSftUnNeedPasswordState.Doing.state) {
            tvBindStatus.text = ""
            tvGoBind.visibility = View.GONE
            tvBindStatusDetail.visibility = View.VISIBLE
        }else if (data.bindStatus == PayWxSftUnNeedPasswordState.Done.state) {
            tvBindStatus.text = ""
            tvGoBind.visibility = View.GONE
        }
    }

    /**
     * The empty result reuses the Doing layout: the bind button is hidden and the detail line is
     * shown. A toast asks the user to contact the account manager to submit materials, or to
     * ignore it if they already have.
     */
    override fun showEmpty() {
        ToastUtil.showShort("请联系客户经理提交资料，如已提交可忽略")
        tvBindStatus.text = ""
        tvGoBind.visibility = View.GONE
        tvBindStatusDetail.visibility = View.VISIBLE
    }

}
