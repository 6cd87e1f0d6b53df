/*
 * Declares the lease-order screen's view callbacks and a paged presenter bound to that view
 * through BasePresenter's constructor.
 */
package com.dravobex.guizhu.ui.mine.contract;

import com.dravobex.guizhu.bean.LeaseOrderListBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface LeaseOrderContract {

    interface LeaseOrderView extends BaseView {
        void showLeaseOrders(ResultBean<LeaseOrderListBean> result);
        void onLoadComplete();
    }

    abstract class LeaseOrderPresenter extends BasePresenter<LeaseOrderView> {
        public LeaseOrderPresenter(LeaseOrderView mView) {
            super(mView);
        }

        /**
         * pageNum and pageSize select one page for a user; squareStatus takes the status codes the
         * lease-order tabs are created with.
         */
        public abstract void loadLeaseOrders(int pageNum, int pageSize, String userId, int squareStatus);
    }
}
