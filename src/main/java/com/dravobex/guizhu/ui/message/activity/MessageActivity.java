/*
 * Message centre screen with two lists: unread notices on top and, below, a paged list of messages
 * filtered by the task status that the two tabs switch between. Each time the screen starts, and
 * on every pull, it reloads the notices and the first page. Load-more asks for the next page until
 * totalPages is reached. MessagePresenter answers through showUnread, showMessages and
 * showNoMessages, and the refreshing flag decides whether a result replaces or extends the list.
 * Tapping a notice or a message opens its detail URL in the web view screen.
 */
package com.dravobex.guizhu.ui.message.activity;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.HomeMsgUnReadBean;
import com.dravobex.guizhu.bean.MessageItemBean;
import com.dravobex.guizhu.bean.MessageListBean;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.message.adapter.MessageListAdapter;
import com.dravobex.guizhu.ui.message.adapter.MessageUnreadAdapter;
import com.dravobex.guizhu.ui.message.contract.MessageContract;
import com.dravobex.guizhu.ui.message.presenter.MessagePresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Message centre (route "message", from the bell on the home screens): the unread notices above, the
 * messages of the chosen task status (to do / done) below, page by page. A row opens its detail page.
 */
@Route(path = "/app/MessageActivity")
public class MessageActivity extends BaseFragmentActivity<MessageContract.Presenter> implements MessageContract.View2 {

    /**
     * Page numbers start at 1, and each request asks for 10 rows.
     */
    private final int pageSize = 10;
    private int pageNo = 1;
    /**
     * Zero until a result with a total arrives, so a load-more before that ends at once as having
     * no more data.
     */
    private int totalPages = 0;
    // 0 to do, 1 done (MessageListAdapter's status texts)
    private int taskStatus = 0;
    // true replaces the list on the next result; false appends it.
    private boolean refreshing = true;
    private SmartRefreshLayout refreshLayout;
    private TextView todoTab;
    private TextView finishedTab;
    private MessageUnreadAdapter unreadAdapter;
    private MessageListAdapter messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected MessageContract.Presenter createPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        titleBar.setTitle(getString(R.string.message_center));
        refreshLayout = findViewById(R.id.refreshLayout);
        todoTab = findViewById(R.id.tv_tab_todo);
        finishedTab = findViewById(R.id.tv_tab_finished);
        RecyclerView unreadList = findViewById(R.id.rv_unread);
        unreadList.setLayoutManager(new LinearLayoutManager(this));
        unreadAdapter = new MessageUnreadAdapter();
        unreadList.setAdapter(unreadAdapter);
        RecyclerView messageList = findViewById(R.id.rv_message);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageListAdapter(this);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    protected void initListener() {
        // A pull runs the same reload as onStart: the notices plus the first page of the current
        // tab.
        refreshLayout.setOnRefreshListener(layout -> refreshOnStart());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore());
        todoTab.setOnClickListener(v -> selectTab(0));
        finishedTab.setOnClickListener(v -> selectTab(1));
        // Marks the to do tab as chosen, matching taskStatus starting at 0.
        todoTab.setSelected(true);
        unreadAdapter.setOnItemClickListener((position, dto) -> onNoticeClick(position, dto));
        messageAdapter.setOnItemClickListener(item -> onMessageClick(item));
    }

    /**
     * Both lists are loaded afresh each time the screen shows, e.g. back from a detail page.
     */
    @Override
    protected void refreshOnStart() {
        // onStart follows onCreate, so the screen's first load comes from here; this class does
        // not override loadData.
        presenter.loadUnread();
        loadFirstPage();
    }

    private void selectTab(int status) {
        todoTab.setSelected(status == 0);
        finishedTab.setSelected(status == 1);
        taskStatus = status;
        loadFirstPage();
    }

    private void loadFirstPage() {
        pageNo = 1;
        refreshing = true;
        presenter.loadMessages(pageNo, pageSize, taskStatus);
    }

    private void onLoadMore() {
        // For example, with totalPages 3 and pageNo 3 the footer closes as no more data and no
        // request is made.
        if (pageNo >= totalPages) {
            refreshLayout.finishLoadMore(0, true, true);
            return;
        }
        // pageNo moves forward before the answer arrives; showNoMessages steps it back when it
        // answers instead.
        pageNo++;
        refreshing = false;
        presenter.loadMessages(pageNo, pageSize, taskStatus);
    }

    /**
     * Marks the notice read (here and on the server) and opens its detail page.
     */
    private void onNoticeClick(int position, HomeMsgUnReadBean.HomeMsgUnReadDTO dto) {
        if (dto == null) {
            return;
        }
        presenter.markNoticeRead(dto.noticeId);
        // The row shows as read at once instead of waiting for the server, and only that row is
        // redrawn.
        dto.readStatus = "1";
        unreadAdapter.notifyItemChanged(position);
        openWebView(UrlConfig.noticeDetailUrl + "&noticeId=" + dto.noticeId);
    }

    /**
     * The adapter has marked the row read; its detail page opens.
     */
    private void onMessageClick(MessageItemBean item) {
        if (item == null || TextUtils.isEmpty(item.getDetailUrl())) {
            return;
        }
        openWebView(item.getDetailUrl());
    }

    private void openWebView(String url) {
        // RoutePaths turns the short name "webView" into /app/WebViewActivity.
        ARouter.getInstance().build("webView")
                .withString("url", url)
                .navigation();
    }

    @Override
    public void showUnread(HomeMsgUnReadBean bean) {
        unreadAdapter.setData(bean == null ? null : (List) bean.list);
    }

    @Override
    public void showMessages(MessageListBean bean) {
        // A result without a total page count keeps the last known totalPages.
        if (bean.getTotalPage() != null) {
            totalPages = bean.getTotalPage();
        }
        if (refreshing) {
            messageAdapter.setData((List) bean.getList());
            refreshLayout.finishRefresh();
        } else {
            messageAdapter.addItems2Last((List) bean.getList());
            // After appending, the footer shows no more data once the page just loaded is the
            // last, for example pageNo 3 of 3.
            refreshLayout.finishLoadMore(0, true, pageNo >= totalPages);
        }
    }

    @Override
    public void showNoMessages() {
        if (refreshing) {
            messageAdapter.setData(null);
            refreshLayout.finishRefresh();
        } else {
            // The page that came back empty is given back, so the next load-more asks for it
            // again; this load-more ends as unsuccessful.
            pageNo--;
            refreshLayout.finishLoadMore(0, false, false);
        }
    }
}
