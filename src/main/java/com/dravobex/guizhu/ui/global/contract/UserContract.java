package com.dravobex.guizhu.ui.global.contract;

import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * Login and registration contract between a View2 screen and its presenter.
 */
public interface UserContract {
    public interface View2 extends BaseView {

        /**
         * 显示账户信息
         */
        void showUser(ResultBean<UserBean> res);

        /**
         * These default methods do nothing, so a view has to implement only showUser and
         * showFailure. Override them to show messages, loading state or progress text.
         */
        default void showMessage(String message) {
            //默认实现
        }

        void showFailure(String message);

        default void setLoading(boolean loading) {

        }

        default void showProgressText(String text) {

        }
    }

    public abstract class BasePresenter extends com.dravobex.guizhu.ui.base.presenter.BasePresenter<View2> {

        public BasePresenter(View2 view2) {
            super(view2);
        }

        /**
         * 登录
         *
         * @param verifyCode 验证码
         */
        public abstract void login(String verifyCode);

        /**
         * @param phoneNum 电话号
         */
        public abstract void checkAccount(String phoneNum);

        /**
         * 登录password
         *
         * @param accountRegex 账号
         * @param password     密码
         */
        public abstract void loginWithPassword(String accountRegex, String password);

        /**
         * 发送验证码短信
         *
         * @param phone 手机号码
         */
        public abstract void sendSmsCode(String phone);

        /**
         * 短信验证码登录/注册
         */
        public abstract void login(String phone, String smsCode);

        /**
         * Takes only the URL to open, which comes back with an authorization code appended.
         */
        public abstract void register(String url);
    }
}
