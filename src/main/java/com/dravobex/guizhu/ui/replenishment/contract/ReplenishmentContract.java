/*
 * Declares the replenishment view and presenter pair: the presenter loads the details for one
 * replenishment id, and the view receives them through `showReplenishmentDetail`.
 */
package com.dravobex.guizhu.ui.replenishment.contract;

import com.dravobex.guizhu.bean.ReplenishmentDetailBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface ReplenishmentContract {
    interface ReplenishmentView extends BaseView {
        void showReplenishmentDetail(ReplenishmentDetailBean data);
    }

    abstract class ReplenishmentPresenter extends BasePresenter<ReplenishmentView> {

        public ReplenishmentPresenter(ReplenishmentView view) {
            super(view);
        }

        public abstract void loadReplenishmentDetail(String replenishmentId);
    }
}
