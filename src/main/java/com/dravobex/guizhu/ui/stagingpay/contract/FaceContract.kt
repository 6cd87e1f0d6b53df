package com.dravobex.guizhu.ui.stagingpay.contract

import com.dravobex.guizhu.bean.SaveFaceResultBean
import com.dravobex.guizhu.bean.StagingFaceIdBean
import com.dravobex.guizhu.bean.StagingFaceResultBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView

interface FaceContract {

    interface FaceView : BaseView {
        fun onFaceIdLoaded(bean: StagingFaceIdBean)
        fun onFaceResultLoaded(result: StagingFaceResultBean)
        /**
         * One parameterless error callback serves the whole view, so it does not say which request
         * failed.
         */
        fun onError()
    }

    abstract class FacePresenter(view: FaceView) : BasePresenter<FaceView>(view) {
        abstract fun getFaceId(name: String?)
        abstract fun saveFace(name: String?, filePath: String?)
        /**
         * Unlike the other result callbacks, this one is declared on the presenter, so
         * implementations must handle SaveFaceResultBean themselves.
         */
        abstract fun onSaveResult(result: SaveFaceResultBean?)
    }
}
