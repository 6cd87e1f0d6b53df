/*
 * Declares the view/presenter pair for picking and saving settle-in businesses. The presenter
 * loads the business list, one business's details, and a tag's details, and it saves a business.
 * The view shows each result. In BusinessPresenterImpl, saveBusiness sends isCheckParam to the
 * server and hands isSubmit back unchanged through showSaveResult.
 */
package com.dravobex.guizhu.ui.settleIn.contract;

import com.dravobex.guizhu.bean.SettleBusiInfoBean;
import com.dravobex.guizhu.bean.SettleBusiSaveBean;
import com.dravobex.guizhu.bean.SettleBusiSaveResultBean;
import com.dravobex.guizhu.bean.SettleBusiTagDetailBean;
import com.dravobex.guizhu.bean.SettleBusinessBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface BusinessContract {

    interface BusinessView extends BaseView{

        void showBusinessList(List<SettleBusinessBean> list);

        void showBusiInfo(SettleBusiInfoBean bean);

        void showTagDetail(List<SettleBusiTagDetailBean> list);

        /**
         * isSubmit echoes the flag given to saveBusiness, so the view can tell a submit from a
         * plain save.
         */
        void showSaveResult(SettleBusiSaveResultBean result,boolean isSubmit);
    }

    abstract class BusinessPresenter extends BasePresenter<BusinessView> {

        public BusinessPresenter(BusinessView view) {
            super(view);
        }

        public abstract void loadBusinessList();//业务列表

        public abstract void loadBusiInfo(String merchantType,String merchantId);//业务详情

        public abstract void loadTagDetail(String busiCode);//标签详情

        public abstract void saveBusiness(SettleBusiSaveBean bean,int isCheckParam,boolean isSubmit);//保存业务信息
    }
}
