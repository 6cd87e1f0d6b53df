/*
 * Concrete stock presenter; it passes its view to the contract base and adds nothing else.
 */
package com.dravobex.guizhu.ui.stock.presenter;

import com.dravobex.guizhu.ui.stock.contract.StockContract;

public class StockPresenter extends StockContract.StockBasePresenter {
    public StockPresenter(StockContract.StockView view) {
        super(view);
    }

}
