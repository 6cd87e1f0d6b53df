package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.UpdateOcrInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface UpdateOcrInfoContract {

    /**
     * Declares only an error callback; this contract gives no success notification for
     * updateOcrInfo.
     */
    interface UpdateOcrInfoView : BaseView {
        fun onError()
    }

    abstract class UpdateOcrInfoPresenter(view: UpdateOcrInfoView) : BasePresenter<UpdateOcrInfoView>(view) {
        abstract fun updateOcrInfo(information: UpdateOcrInfoBean?)
    }
}
