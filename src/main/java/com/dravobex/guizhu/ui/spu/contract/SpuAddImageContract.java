/*
 * Declares the image-processing screen's presenter and view types; the presenter is built with a
 * null view.
 */
package com.dravobex.guizhu.ui.spu.contract;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface SpuAddImageContract {

    abstract class Presenter extends BasePresenter<View2> {

        protected Presenter() {
            super(null);
        }
    }

    interface View2 extends BaseView {

    }

}
