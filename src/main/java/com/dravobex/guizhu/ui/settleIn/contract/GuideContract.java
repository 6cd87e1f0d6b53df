/*
 * Declares the view/presenter pair for the settle-in guide. The presenter loads guide steps or
 * start info, and the view receives them through showGuideStep and showStartSettle.
 */
package com.dravobex.guizhu.ui.settleIn.contract;

import com.dravobex.guizhu.bean.settle.ApplySettleGuideStepBean;
import com.dravobex.guizhu.bean.settle.ApplyStartSettleBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface GuideContract {

    interface GuideView extends BaseView {
        void showGuideStep(ApplySettleGuideStepBean bean);

        void showStartSettle(ApplyStartSettleBean bean);
    }

    abstract class GuidePresenter extends BasePresenter<GuideView> {

        public GuidePresenter(GuideView view) {
            super(view);
        }

        public abstract void loadGuideSteps();//入驻引导

        public abstract void loadStartInfo();//发起入驻
    }

}
