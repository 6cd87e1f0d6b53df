/*
 * Pairs the city selection view, which receives a loaded city list with a tag and parent name,
 * with the base presenter type bound to that view.
 */
package com.dravobex.guizhu.ui.cityselect.contract

import com.dravobex.guizhu.bean.CityListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface CitySelectContract {
    interface CitySelectView : BaseView {
        fun showCityList(tag: String?, bean: CityListBean?, parentName: String?)
    }

    abstract class CitySelectBasePresenter(view: CitySelectView) : BasePresenter<CitySelectView>(view)
}
