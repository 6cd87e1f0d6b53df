package com.dravobex.guizhu.ui.global.contract;

import com.dravobex.guizhu.bean.HostWhiteListBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

/**
 * Contract for the host white list, app update and merchant id screens.
 */
public interface HostContract {
    public interface View2 extends BaseView {

        void showHostWhiteList(HostWhiteListBean res);

        /**
         * showUpdate and showMerchantIdList do nothing by default, so a view must implement only
         * showHostWhiteList and showError.
         */
        default void showUpdate(ResultBean<UpdateBean> result){

        }

        default void showMerchantIdList(List<MerchantIdInfoListRes> list){

        }

        void showError(String message);
    }

    public abstract class BasePresenter extends com.dravobex.guizhu.ui.base.presenter.BasePresenter<View2> {

        public BasePresenter(View2 view2) {
            super(view2);
        }

        public abstract void loadHostWhiteList();

        /**
         * @param merchantId 商户号
         */
        public abstract void queryMerchantInfo(String merchantId);



        /**
         * @param verifyCode 验证码
         */
        public abstract void submitMerchantId(String merchantId, String verifyCode);


        /**
         * @param verifyCode 验证码
         */
        public abstract void queryOwner(String verifyCode);

        public abstract void checkAppUpdate();

        public abstract void loadMerchantIdList();

        /**
         * Takes an account string as well as the code, unlike queryOwner, which takes only the
         * code.
         */
        public abstract void queryOwnerWithCode(String accountRegex, String verifyCode);
    }
}
