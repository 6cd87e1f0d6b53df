/*
 * Declares an empty contract for the collect screen: a presenter bound to the given view, and a
 * view adding nothing to BaseView.
 */
package com.dravobex.guizhu.ui.spu.contract;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface SpuCollectContract {

    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }
    }

    interface View2 extends BaseView {

    }

}
