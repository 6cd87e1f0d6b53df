/*
 * Defines the personal-centre contract: a MineView with callbacks for user, merchant, permission,
 * badge, income and pending-count results, and an abstract MinePresenter built around that view.
 * Implementations choose which load methods drive which callbacks, since the contract fixes no
 * pairing. The presenter reaches the view through BasePresenter, which receives it in the
 * constructor.
 */
package com.dravobex.guizhu.ui.mine.contract;

import com.dravobex.guizhu.bean.IncomeBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface MineContract {

    interface MineView extends BaseView {
        void showUserInfo(UserBean userBean);
        /**
         * Takes a raw List, so the element type is not checked at compile time and implementations
         * must agree on it.
         */
        void showMerchantList(List list);
        void showRevenueSetTip(boolean show);
        void showPermissionSwitch(ResultBean<PermissionSwitchInfo> result);
        /**
         * The userId travels with the merchant info, so the view can tell which user the result
         * belongs to.
         */
        void showMerchantInfo(String userId, MerchantInfoBean merchantInfoBean);
        void showMerchantIdInfoList(List<MerchantIdInfoListRes> result);
        void showBadge(int numb);
        void showIncome(ResultBean<IncomeBean> result);
        void showPendingCount(int count);
    }

    abstract class MinePresenter extends BasePresenter<MineView> {
        public MinePresenter(MineView mView) {
            super(mView);
        }

        public abstract void loadMerchantInfo(String userId);
        public abstract void loadPendingCount(String userId);

        public abstract void loadPayeeShowStatus();

        public abstract void loadUserInfo();

        public abstract void switchPermission(String groupId, String roleId);

        public abstract void loadMerchantList();

        public abstract void loadMerchantIdInfo();

        public abstract void loadMineData();

        /**
         * currentDate is passed as a string, so its format is whatever the implementation and its
         * backend agree on.
         */
        public abstract void loadIncome(String currentDate);
    }
}
