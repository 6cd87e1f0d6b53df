/*
 * Pairs a status view with an abstract presenter constructed from it. The presenter's two loads
 * report through separate callbacks, and onError gives the view a third path that carries no bean.
 */
package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.StagePayStatusBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface StagePayStatusContract {

    interface StatusView : BaseView {
        /**
         * Both loaded callbacks accept null, so a view implementation must handle a missing bean.
         */
        fun onStatusLoaded(bean: StagePayStatusBean?)
        fun onMerchantInfoLoaded(bean: MerchantInfoBean?)
        fun onError()
    }

    abstract class StatusPresenter(view: StatusView) : BasePresenter<StatusView>(view) {
        abstract fun loadMerchantInfo()
        /**
         * The status is requested by orderNo, separately from loadMerchantInfo.
         */
        abstract fun loadStatus(orderNo: String)
    }
}
