/*
 * Contract for the Wx detail screen. The presenter loads details by m and submits data as a single
 * string, and the view shows the detail bean or an empty state.
 */
package com.dravobex.guizhu.ui.paycollect.contract

import com.dravobex.guizhu.bean.PayCollectWxDetailBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface WxDetailContract {
    interface WxDetailView : BaseView {
        fun showWxDetail(bean: PayCollectWxDetailBean)

        fun showEmpty()

    }

    abstract class WxDetailPresenter(view: WxDetailView) : BasePresenter<WxDetailView>(view) {


        abstract fun loadWxDetail(m: String?)

        abstract fun submitWxDetail(data: String?)

    }
}
