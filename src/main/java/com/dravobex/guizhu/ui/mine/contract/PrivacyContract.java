/*
 * Supplies the presenter type that PrivacyActivity's createPrivacyPresenter hook returns. The
 * presenter gets its view through the constructor and BasePresenter, and hands results back
 * through the two view callbacks.
 */
package com.dravobex.guizhu.ui.mine.contract;

import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * Pairs the privacy screen's view with a presenter that reads permission switches and logs out.
 */
public interface PrivacyContract {

    interface PrivacyView extends BaseView {
        void showPermissionSwitch(ResultBean<PermissionSwitchInfo> result);
        void onLogoutComplete();
    }

    abstract class PrivacyPresenter extends BasePresenter<PrivacyView> {
        public PrivacyPresenter(PrivacyView mView) {
            super(mView);
        }

        /**
         * The code is passed through unchanged; onLogoutComplete is the view's hook for when
         * logout finishes.
         */
        public abstract void logout(String code);

        public abstract void loadPermissionSwitch(String groupId, String roleId);
    }
}
