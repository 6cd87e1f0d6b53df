/*
 * Contract for region selection. The view shows a province list and a city list, either of which
 * may arrive null, and the presenter declares no methods of its own.
 */
package com.dravobex.guizhu.ui.paycollect.contract

import com.dravobex.guizhu.bean.paycollect.PayCollectCityListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectProvinceListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface CityContract {

    interface CityView:BaseView{
        fun showProvinceList(bean: PayCollectProvinceListBean?)

        fun showCityList(bean: PayCollectCityListBean?)
    }

    abstract class CityPresenter(view:CityView?):BasePresenter<CityView>(view)
}
