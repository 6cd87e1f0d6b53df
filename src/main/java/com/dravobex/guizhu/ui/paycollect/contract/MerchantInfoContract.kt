/*
 * Contract for merchant info display. The view gets a non-null MerchantInfoBean, and the presenter
 * adds nothing beyond the base presenter it extends.
 */
package com.dravobex.guizhu.ui.paycollect.contract

import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface MerchantInfoContract {
    interface MerchantInfoView : BaseView {
        fun showMerchantInfo(bean: MerchantInfoBean)
    }

    abstract class MerchantInfoPresenter(view: MerchantInfoView) : BasePresenter<MerchantInfoView>(view)
}
