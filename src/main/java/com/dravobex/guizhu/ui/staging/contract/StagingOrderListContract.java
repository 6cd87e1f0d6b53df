package com.dravobex.guizhu.ui.staging.contract;

import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.StagingOrderListBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * MVP contract for the staging order list.
 */
public interface StagingOrderListContract {

    /**
     * showOrderList and showEmptyOrders have empty defaults, so a view may skip them. Every other
     * callback must be implemented.
     */
    interface View2 extends BaseView {

        /**
         * Show the returned list data.
         */
        default void showOrderList(StagingOrderListBean listBean) {
        }

        /**
         * Open the page the balance pay reply points to.
         */
        void openPayPage(String redirectUrl);

        /**
         * Start the balance pay for the order with the gid.
         */
        void startBalancePay(String gid, String orderNo);

        /**
         * Display the order count.
         */
        void showOrderCount(int statusCount);

        /**
         * Show the empty-state page.
         */
        default void showEmptyOrders() {
        }

        /**
         * Show the order check result.
         */
        void showCheckResult(StagingOcrCheckBean statusBean, String orderNo);
    }

    /**
     * Implementations report results through View2: the list, the count, the pay page, the balance
     * pay and check results.
     */
    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Load a page of orders.
         */
        public abstract void loadOrderList(int page, int size, String phone, int orderStatus);

        /**
         * Check the order's OCR and face state.
         */
        public abstract void requestOcrCheck(String orderNo);

        /**
         * Report the order's gid.
         */
        public abstract void reportOrderGid(String gid, String orderNo);

        /**
         * Load the count of orders to confirm.
         */
        public abstract void loadOrderCount(String phone);

        /**
         * Pay the order from the balance.
         */
        public abstract void requestBalancePay(String gid, String orderNo);
    }
}
