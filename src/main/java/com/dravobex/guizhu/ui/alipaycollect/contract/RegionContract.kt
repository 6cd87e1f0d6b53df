/*
 * Declares the contract between a region picker screen and its presenter. RegionView receives
 * province, city and district list beans, each possibly null, and RegionPresenter ties a presenter
 * to that view through BasePresenter.
 */
package com.dravobex.guizhu.ui.alipaycollect.contract

import com.dravobex.guizhu.bean.paycollect.ALiPayCityListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayDistrictListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayProvinceListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface RegionContract {
    interface RegionView : BaseView {
        /**
         * 加载完省份列表数据
         */
        fun showProvinces(mProvinces: ALiPayProvinceListBean?)

        /**
         * 加载完城市列表数据
         */
        fun showCities(mCities: ALiPayCityListBean?)

        /**
         * 加载完区县列表数据
         */
        fun showDistricts(mDistricts: ALiPayDistrictListBean?)
    }

    /**
     * Declares no queries of its own; AliPayRegionPresenter adds loadProvinces, loadCities and
     * loadCounties.
     */
    abstract class RegionPresenter(mView: RegionView) : BasePresenter<RegionView>(mView)
}
