/*
 * Declares the contract between a host screen and its presenter. View2 lists the callbacks through
 * which the presenter delivers the host white list, the update and merchant-id results, and an
 * authorized URL. BasePresenter ties the shared base presenter to View2 and lists the requests a
 * concrete presenter must implement, from white-list and permission loading to scan-code queries
 * and prepayment creation.
 */
package com.dravobex.guizhu.ui.global.contract;

import com.dravobex.guizhu.bean.HostWhiteListBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface HostContract {
    public interface View2 extends BaseView {

        void showHostWhiteList(HostWhiteListBean res);

        /**
         * showUpdate and showMerchantIdList do nothing by default, so a view must implement only
         * showHostWhiteList and openAuthorizedUrl.
         */
        default void showUpdate(ResultBean<UpdateBean> result){

        }

        default void showMerchantIdList(List<MerchantIdInfoListRes> list){

        }

        void openAuthorizedUrl(String url);
    }

    /**
     * This nested class has the same simple name as its superclass, so the superclass has to be
     * written fully qualified.
     */
    public abstract class BasePresenter extends com.dravobex.guizhu.ui.base.presenter.BasePresenter<View2> {

        public BasePresenter(View2 view2) {
            super(view2);
        }

        public abstract void loadHostWhiteList();

        /**
         * @param url 待授权的链接
         */
        public abstract void requestAuthorization(String url);



        /**
         * @param jumpUrl 跳转链接
         */
        public abstract void queryScanCode(String scanResult, String jumpUrl);


        /**
         * @param rechargeNo 充值单号
         */
        public abstract void createPrePayNo(String rechargeNo);

        public abstract void checkAppUpdate();

        public abstract void loadMerchantIdList();

        public abstract void loadPermissionSwitch(String groupId, String roleId);
    }
}
