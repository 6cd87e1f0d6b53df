/*
 * Pairs a view that receives a title and a CityListBean to display with an abstract presenter,
 * which is bound to that view through BasePresenter's constructor.
 */
package com.dravobex.guizhu.ui.coop.contract;

import com.dravobex.guizhu.bean.CityListBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface CityContract {

    interface CityView extends BaseView {
        void showCity(String title,CityListBean mCityListBean);

    }
    abstract class CityPresenter extends BasePresenter<CityView>{

        public CityPresenter(CityView view) {
            super(view);
        }
    }
}
