package com.dravobex.guizhu.ui.message.contract;

import com.dravobex.guizhu.bean.HomeMsgUnReadBean;
import com.dravobex.guizhu.bean.MessageListBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * MVP contract for the message centre: the unread notices and one page of to-do messages.
 */
public interface MessageContract {

    interface View2 extends BaseView {

        /**
         * Display the unread notices; null when the request failed.
         */
        void showUnread(HomeMsgUnReadBean bean);

        /**
         * Display one page of messages.
         */
        void showMessages(MessageListBean bean);

        /**
         * The message page request failed or brought no list.
         */
        void showNoMessages();
    }

    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Load the unread notices.
         */
        public abstract void loadUnread();

        /**
         * Load one page of messages with the given task status.
         */
        public abstract void loadMessages(int currPage, int pageSize, int taskStatus);

        /**
         * Mark a notice read.
         */
        public abstract void markNoticeRead(String noticeId);
    }
}
