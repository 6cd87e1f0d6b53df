package com.dravobex.guizhu.ui.mine.contract;

import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * Pairs the privacy screen's view with a presenter that reads and changes permission switches.
 */
public interface PrivacyContract {

    interface PrivacyView extends BaseView {
        void showPermissionSwitch(ResultBean<PermissionSwitchInfo> result);
        void onSwitchComplete();
    }

    abstract class PrivacyPresenter extends BasePresenter<PrivacyView> {
        public PrivacyPresenter(PrivacyView mView) {
            super(mView);
        }

        public abstract void switchPermissionStatus(String permissionStatus);

        /**
         * Takes two strings: permissionStatusFor and permissionStatus.
         */
        public abstract void updatePermission(String permissionStatusFor, String permissionStatus);
    }
}
