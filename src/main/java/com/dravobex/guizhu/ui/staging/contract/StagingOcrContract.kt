/*
 * Declares the contract between an OCR screen and its presenter: the presenter loads enterprise
 * data from a business-licence URL and saves checked business info for an order, reporting back
 * through onEnterpriseLoaded and onBusinessInfoSaved.
 */
package com.dravobex.guizhu.ui.staging.contract

import com.dravobex.guizhu.bean.LicenseOcrEnterpriseBean
import com.dravobex.guizhu.bean.StagingOcrCheckBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface StagingOcrContract {
    interface StagingOcrView : BaseView {
        fun onEnterpriseLoaded(bean: LicenseOcrEnterpriseBean?)
        fun onBusinessInfoSaved()
    }

    abstract class StagingOcrPresenter(view: StagingOcrView) : BasePresenter<StagingOcrView>(view) {
        abstract fun loadEnterpriseLicense(licenseUrl: String)
        abstract fun saveBusinessInfo(bean: StagingOcrCheckBean, orderNo: String)
    }
}
