/*
 * Defines the stock screen's MVP pairing: an empty view interface, and an abstract presenter base
 * that binds itself to that view through BasePresenter.
 */
package com.dravobex.guizhu.ui.stock.contract;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface StockContract {
    interface StockView extends BaseView {

    }

    public abstract class StockBasePresenter extends BasePresenter<StockView>{
        public StockBasePresenter(StockView view) {
            super(view);
        }
    }
}
