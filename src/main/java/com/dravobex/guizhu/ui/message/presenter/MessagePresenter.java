/*
 * Sends the three message-centre requests through ApiRequest.postMap and passes each answer to the
 * view. Every callback checks isViewAttached before touching the view, because an answer can
 * arrive after the screen is gone. Unread notices and a page of messages are shown through the
 * contract's View2 methods. Marking a notice read sends a request whose answer is ignored.
 */
package com.dravobex.guizhu.ui.message.presenter;

import com.dravobex.guizhu.bean.HomeMsgUnReadBean;
import com.dravobex.guizhu.bean.MessageListBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.message.contract.MessageContract;
import com.dravobex.guizhu.ui.message.request.MessageRequestBuilder;
import com.dravobex.guizhu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * Loads the message centre's lists and marks notices read.
 */
public class MessagePresenter extends MessageContract.Presenter {

    public MessagePresenter(MessageContract.View2 view) {
        super(view);
    }

    @Override
    public void loadUnread() {
        // The unread request sends an empty JSON body. On success the view gets bean.data as it
        // stands, so showUnread can also receive null when the answer carries no data.
        ApiRequest.postMap(getView(), "UC180706107563913216",
                "未读公告列表", "通知中台", new JSONObject(), new ResultCallback<HomeMsgUnReadBean>() {
                    @Override
                    protected void onSuccess(ResultBean<HomeMsgUnReadBean> bean) {
                        if (isViewAttached()) getView().showUnread(bean.data);
                    }

                    @Override
                    protected void onError(ResultBean<HomeMsgUnReadBean> bean) {
                        // A failed request shows as null, the same value the view sees for an
                        // empty answer.
                        if (isViewAttached()) getView().showUnread(null);
                    }
                });
    }

    @Override
    public void loadMessages(int currPage, int pageSize, int taskStatus) {
        // The body comes from MessageRequestBuilder using the page, page size and task status,
        // with the last argument passed as an empty string.
        ApiRequest.postMap(getView(), "UC180707259624751104",
                "待办消息分页列表", "通知中台", MessageRequestBuilder.INSTANCE.buildRequestParams(currPage, pageSize, taskStatus, ""),
                new ResultCallback<MessageListBean>() {
                    @Override
                    public void onBefore(Request request) {
                        // Progress is shown before the request goes out and hidden in onAfter.
                        // Both steps are skipped while the view is detached.
                        if (isViewAttached()) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onSuccess(ResultBean<MessageListBean> bean) {
                        if (!isViewAttached()) return;
                        // A success without data, or with data whose getList() is null, is treated
                        // like a failure. For example, data present with a null list shows the
                        // empty state instead of an empty page.
                        if (bean.data == null || bean.data.getList() == null) {
                            getView().showNoMessages();
                            return;
                        }
                        getView().showMessages(bean.data);
                    }

                    @Override
                    protected void onError(ResultBean<MessageListBean> bean) {
                        if (!isViewAttached()) return;
                        getView().showNoMessages();
                        // Besides the empty state, the failure toasts the message the server
                        // returned in the result.
                        ToastUtil.showShort(bean.msg);
                    }
                });
    }

    @Override
    public void markNoticeRead(String noticeId) {
        // readStatus is sent as the string "1" alongside the notice id. A JSONException from put
        // is only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("noticeId", noticeId);
            params.put("readStatus", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks are empty, so the view is told nothing and no list is reloaded, whatever
        // the outcome.
        ApiRequest.postMap(getView(), "UC180708111469547520",
                "修改公告已读和弹出状态", "通知中台", params, new ResultCallback<Object>() {
                    @Override
                    protected void onSuccess(ResultBean<Object> bean) {
                    }

                    @Override
                    protected void onError(ResultBean<Object> bean) {
                    }
                });
    }
}
