/*
 * Shows the logged-in user's lease orders as a paged list that can be pulled to refresh or
 * extended with load-more. `pageNum`, `refreshing` and `totalPages` are shared between the two
 * gestures and the presenter's callbacks. `onRefresh` and `onLoadMore` set them, then `loadData`
 * asks the presenter for a page. `showLeaseOrders` replaces or appends rows, and `onLoadComplete`
 * closes the indicator and rolls back a load-more page. Tapping a row opens the order in the
 * `webView` route unless its status blocks it, and one service-charge dialog may appear per
 * fragment instance.
 */
package com.dravobex.guizhu.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.widget.SimpleDecoration;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.RecyclerScrollTracker;
import com.dravobex.guizhu.bean.LeaseOrderListBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.fragment.LazyBaseRefreshFragment;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.mine.contract.LeaseOrderContract;
import com.dravobex.guizhu.ui.mine.adapter.LeaseOrderListAdapter;
import com.dravobex.guizhu.ui.mine.presenter.LeaseOrderPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.AppInitHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.scancode.util.CommonDialog;

import java.util.List;

public class LeaseOrderFragment extends LazyBaseRefreshFragment implements LeaseOrderContract.LeaseOrderView {

    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private LeaseOrderListAdapter orderAdapter;
    /**
     * One-based page number of the last requested page; load-more raises it first and lowers it
     * again when the page turns out not to exist or the load ends through `onLoadComplete`.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Page count from the last response; it stays 0 until the first response arrives, so an early
     * load-more moves to page 2, finds 2 > 0, steps back and sends no request.
     */
    private int totalPages = 0;
    /**
     * True means the next response replaces the list, false means it is appended; it starts true
     * so the first load fills the list.
     */
    private boolean refreshing = true;
    /**
     * Set by `readArguments`: -1 when the arguments lack `"typeId"`, but left at 0 when there are
     * no arguments at all. Only -1 allows the service-charge dialog.
     */
    private int orderType;

    /**
     * 是否已经显示过服务费提醒
     * 本次打开页面只能显示一次
     */
    private boolean serviceChargeShown = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable `buildPresenter`, so the presenter cast in `loadData` holds
        // for whatever that method returns.
        return buildPresenter();
    }

    @Override
    protected void initView(View root) {
        refreshLayout.setPrimaryColorsId(R.color.gray_F4F5F5);
        recyclerView = root.findViewById(R.id.rv_list);
        emptyLayout = root.findViewById(R.id.layout_empty);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        SimpleDecoration simpleDecoration = new SimpleDecoration();
        simpleDecoration.addItemTypeDecoration(AppInitHelper.createItemDecoration(DisplayUtil.dp2px(10), ResUtil.getColor(R.color.gray_F4F5F5)));
        recyclerView.addItemDecoration(simpleDecoration);
        orderAdapter = new LeaseOrderListAdapter(getActivity());
        recyclerView.setAdapter(orderAdapter);
        new RecyclerScrollTracker().attachScrollTracker(recyclerView, "lease_order_list_scroll");
        // The listener passes the tapped row's bean to the static `onOrderClick`, which needs no
        // fragment state.
        orderAdapter.setItemClickListener(bean -> onOrderClick(bean));
    }

    private static void onOrderClick(LeaseOrderListBean.LeaseOrderItemBean itemBean) {
        if (itemBean == null) return;

        // Statuses 9, 2 and 3 each only show a toast and stop here; any other status opens the web
        // page.
        if (itemBean.squareStatus == 9) {
            ToastUtil.showShort("订单已取消，不能查看");
            return;
        } else if (itemBean.squareStatus == 2) {
            ToastUtil.showShort("该订单已退款");
            return;
        } else if (itemBean.squareStatus == 3) {
            ToastUtil.showShort("该订单履约异常");
            return;
        }

        // The page URL is built by filling `UrlConfig.leaseUrl` with the order number and status.
        // The contract URI goes along as the page's right-side link, labelled "合同".
        ARouter.getInstance()
                .build("webView")
                .withString("url",
                        String.format(UrlConfig.leaseUrl, itemBean.orderNo, itemBean.squareStatus))
                .withString("url_right", itemBean.contractUri)
                .withString("web_title_right", "合同")
                .navigation();
    }

    protected LeaseOrderContract.LeaseOrderPresenter buildPresenter() {
        return new LeaseOrderPresenter(this);
    }

    /**
     * Stores the type under `"typeId"`, the same key `readArguments` reads back.
     */
    public static LeaseOrderFragment newInstance(int orderType) {
        LeaseOrderFragment fragment = new LeaseOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("typeId",-1);
        }
    }

    @Override
    protected void loadData() {
        // A phone number is required for the request; without one the screen shows a toast and
        // closes its host activity.
        if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
            ((LeaseOrderContract.LeaseOrderPresenter) presenter).loadLeaseOrders(pageNum, pageSize, UserPrefs.getPhone(),orderType);
        } else {
            ToastUtil.showShort("手机号为空！");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Back to page 1 in replace mode, and load-more is switched on again in case the last page
        // had disabled it.
        pageNum = 1;
        refreshing = true;
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    @Override
    protected void onLoadMore() {
        refreshing = false;
        pageNum++;
        // Example: with 3 pages and `pageNum` at 3, this step makes it 4, which is over 3, so it
        // goes back to 3 and the indicator is closed without a request.
        if (pageNum > totalPages) {
            // 数据加载完
            pageNum--;
            finishLoadMore(300, true);
        } else {
            // 数据还没有加载完
            loadData();
        }
    }

    @Override
    public void showLeaseOrders(ResultBean<LeaseOrderListBean> result) {
        // Load-more is allowed only while pages remain. For example, page 2 of 2 disables it,
        // while page 2 of 3 enables it.
        totalPages = result.data.pages;
        if (pageNum >= totalPages) {
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
        // The mode set by `onRefresh` or `onLoadMore` decides whether these rows replace the list
        // or extend it.
        if (refreshing) {
            orderAdapter.setData(result.data.list);
            finishRefresh(300);
        } else {
            orderAdapter.addItems2Last(result.data.list);
            finishLoadMore(300, false);
        }

        updateEmptyView();

        // Checked after every response; the flag inside keeps the dialog to a single showing.
        showServiceChargeDialog(result.data.bePayOrderList);
    }

    private void showServiceChargeDialog(List<String> payOrders) {
        // All three conditions are needed: the list was opened with type -1, the response carries
        // at least one pending order, and the dialog has not yet been shown.
        if (orderType == -1 && !CollectionUtil.isEmpty(payOrders) && !serviceChargeShown){
            serviceChargeShown = true;
            CommonDialog.INSTANCE.createCommonDialogWithText(mActivity, ResUtil.getString(R.string.service_charge_title),
                    new CommonDialog.CancelSureListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSure() {
                            // Confirming opens the first pending order in the web view, with
                            // `"99"` filled into the URL in place of a status.
                            ARouter.getInstance()
                                    .build("webView")
                                    .withString("url",
                                            String.format(UrlConfig.leaseUrl, payOrders.get(0), "99"))
                                    .navigation();
                        }
                    }, ResUtil.getString(R.string.service_charge_content),
                    ResUtil.getString(R.string.goto_check), ResUtil.getString(R.string.cancel));
        }
    }

    @Override
    public void onLoadComplete() {
        // In load-more mode the page counter steps back, though never below 1, so the next
        // load-more asks for the same page again.
        if (refreshing) {
            finishRefresh(300);
        } else {
            if (pageNum > 1) {
                pageNum--;
            }
            finishLoadMore(300, false);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty placeholder follows the adapter's row count, so it is also shown when a failed
        // first load leaves the list with no rows.
        if (orderAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lease_order;
    }
}
