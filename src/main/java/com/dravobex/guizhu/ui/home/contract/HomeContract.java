/*
 * Defines the home screen contract. View2 lists the callbacks a home view receives, and Presenter
 * is the abstract base a concrete home presenter extends, constructed around one View2 given to
 * BasePresenter. Callbacks with empty default bodies are optional, so a view overrides only the
 * ones it uses. Every operation on Presenter is abstract, so a concrete presenter must supply all
 * of them.
 */
package com.dravobex.guizhu.ui.home.contract;

import com.dravobex.guizhu.bean.CustomerPhoneBean;
import com.dravobex.guizhu.bean.EquipmentBean;
import com.dravobex.guizhu.bean.FlowCardBean;
import com.dravobex.guizhu.bean.HomeNewMsgBean;
import com.dravobex.guizhu.bean.HomeOrderInfoBean;
import com.dravobex.guizhu.bean.HomePageInfoBean;
import com.dravobex.guizhu.bean.HomePopupBean;
import com.dravobex.guizhu.bean.HomeSumBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.ReplenishBean;
import com.dravobex.guizhu.bean.StagingRepayOrderBean;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface HomeContract {
    /**
     * Eight members have no default: showLoading, hideLoading, onPermissionSwitch, onPageInfo,
     * onMerchantIdList, onUnreadCount, onPageInfoUpdated and onNewMsg. A view that has no use for
     * one of them still needs an empty override.
     */
    interface View2 extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * 应用商户详情信息回调
         *
         * @param bean 详情信息
         * @param type 具体业务操作类型，可识别一次接口多次调用
         */
        default void onMerchantInfo(MerchantInfoBean bean, int... type) {
        }

        /***
         * 服务信息回调
         * @param result
         */
        void onPermissionSwitch(ResultBean<PermissionSwitchInfo> result);

        /**
         * 首页主要信息请求回调
         *
         * @param bean 数据
         */
        void onPageInfo(HomePageInfoBean bean);


        /**
         * 获取到商户号列表
         *
         * @param bean 列表数据
         */
        void onMerchantIdList(List<MerchantIdInfoListRes> bean);

        /**
         * 未读公告和待办数量回调
         *
         * @param unreadCount 未读公告与待办数量之和
         */
        void onUnreadCount(int unreadCount);

        /**
         * 首页界面信息请求更新回调，使用新的数据来刷新界面
         *
         * @param bean 新的数据
         */
        void onPageInfoUpdated(HomePageInfoBean bean);

        /**
         * 弹窗header查询成功
         *
         * @param result 数据
         */
        default void onPopup(HomePopupBean result) {
        }

        /**
         * 存钱卡弹窗查询成功
         *
         * @param data 弹窗数据
         */
        default void onSavingPopup(HomePopupBean data) {

        }

        /**
         * 订单查询成功
         *
         * @param result 数据
         */
        default void onOrderInfo(HomeOrderInfoBean result) {

        }

        /**
         * 设备查询成功
         *
         * @param result 数据
         */
        default void onEquipment(EquipmentBean result) {

        }


        /**
         * 流量卡查询成功
         *
         * @param result 数据
         */
        default void onFlowCard(FlowCardBean result) {

        }

        /**
         * 用户查询成功
         *
         * @param result 数据
         */
        default void onUser(UserBean result) {

        }

        /**
         * 还款查询成功
         *
         * @param result 数据
         */
        default void onRepayOrder(StagingRepayOrderBean result) {

        }

        /**
         * 新消息查询成功
         *
         * @param result 数据
         */
        void onNewMsg(HomeNewMsgBean result);

        /**
         * 求和请求成功
         *
         * @param result 数据
         */
        default void onSum(HomeSumBean result) {

        }

        /**
         * 补货信息查询成功
         *
         * @param result 数据
         */
        default void onReplenish(ReplenishBean result) {

        }

        /**
         * As with the other defaulted callbacks, a view that does not override this gets a no-op,
         * and the customer phone result is dropped without notice.
         */
        default void onCustomerPhone(CustomerPhoneBean result) {

        }
    }

    /**
     * Fixes only the operation signatures and leaves request logic, threading and the choice of
     * callback for each result to the subclass.
     */
    abstract class Presenter extends BasePresenter<View2> {
        /**
         * The view goes to BasePresenter at construction; this class keeps no reference of its
         * own.
         */
        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Each of these load methods takes no arguments, so any user or merchant identifier they
         * need must come from state the concrete presenter already holds.
         */
        public abstract void loadMessageCount();

        public abstract void loadMerchantIdList();

        public abstract void loadNewMessages();

        public abstract void loadPopups();

        public abstract void loadOrders();

        public abstract void loadEquipment();

        public abstract void loadFlowCard();

        public abstract void loadUserInfo();

        public abstract void loadRepayOrders();

        public abstract void loadReplenish();

        public abstract void loadSum();

        public abstract void loadSavingPopup();

        public abstract void loadCustomerPhone();

        /**
         * Takes group and role identifiers as strings. Of the View2 callbacks, only
         * onPermissionSwitch receives a ResultBean wrapper rather than a bare bean, so a view can
         * inspect the response envelope and not just the data.
         */
        public abstract void loadPermissionSwitch(String groupId, String roleId);

        /**
         * All three arguments are plain strings, so the read status and display flag must be
         * passed in whatever string form the implementation expects.
         */
        public abstract void updateNoticeStatus(String noticeId, String readStatus, String showOff);

        /**
         * moduleType is varargs, so a call with no arguments passes an empty array and a call with
         * several passes them in order. An implementation must handle the empty case.
         */
        public abstract void loadMerchantInfo(int... moduleType);

        /**
         * Loads the home page info; with loading true it shows no progress while it runs.
         */
        public abstract void loadPageInfo(boolean loading);
    }
}
