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
         * Display an error message.
         */
        void showOrderError(String errorMsg);

        /**
         * Show the page prompt dialog.
         */
        void showOrderDialog(String title, String content);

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
        void showCheckResult(StagingOcrCheckBean statusBean, String message);
    }

    /**
     * Implementations report results through View2: the list, the count, errors, dialogs and check
     * results.
     */
    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Load a page of orders.
         */
        public abstract void loadOrderList(int page, int size, String orderNo, int activation);

        /**
         * Load the order detail.
         */
        public abstract void loadOrderDetail(String orderNo);

        /**
         * Query the order status.
         */
        public abstract void queryOrderStatus(String orderNo, String type);

        /**
         * Cancel the order.
         */
        public abstract void cancelOrder(String orderNo);

        /**
         * Submit an order action.
         */
        public abstract void submitOrderAction(String orderNo, String idNo);
    }
}
