/*
 * Pairs a view interface with an abstract presenter that takes that view in its constructor. A
 * concrete presenter implements the three requests and answers through the view's callbacks, and
 * the two loaded callbacks receive non-null beans.
 */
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
         * Called once the face result is saved.
         */
        fun onFaceSaved()
    }

    abstract class FacePresenter(view: FaceView) : BasePresenter<FaceView>(view) {
        abstract fun getFaceResult(requestNo: String?)
        /**
         * Both arguments are nullable, unlike the beans the view's callbacks receive, so any null
         * check falls to the implementing presenter.
         */
        abstract fun getFaceId(name: String?, idCardNo: String?)
        /**
         * Posts the face result to be saved; onFaceSaved follows.
         */
        abstract fun saveFace(result: SaveFaceResultBean?)
    }
}
