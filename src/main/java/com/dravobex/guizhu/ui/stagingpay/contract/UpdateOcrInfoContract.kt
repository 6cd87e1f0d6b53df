/*
 * Pairs a view with an abstract presenter constructed from it. updateOcrInfo accepts a nullable
 * UpdateOcrInfoBean, and the view's only callback, onOcrInfoSaved, carries no data back.
 */
package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.UpdateOcrInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface UpdateOcrInfoContract {

    interface UpdateOcrInfoView : BaseView {
        fun onOcrInfoSaved()
    }

    abstract class UpdateOcrInfoPresenter(view: UpdateOcrInfoView) : BasePresenter<UpdateOcrInfoView>(view) {
        abstract fun updateOcrInfo(information: UpdateOcrInfoBean?)
    }
}
