/*
 * Shows one tab of staging orders for the saved phone number in a refreshable list, and sends each
 * row or button tap to a repayment, contract, audit or authentication page. Loads go through the
 * presenter, which calls back into showOrderList or showEmptyOrders. The fields pageNo, reloading
 * and totalPages are shared between the load calls and those callbacks, and they decide whether
 * results replace the list or are appended to it. A tab loads when it becomes visible and again on
 * every resume while visible. Orders waiting for confirmation first ask for an OCR check, and
 * showCheckResult then picks the next screen or the gid report.
 */
package com.dravobex.guizhu.ui.staging.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.widget.SimpleDecoration;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.RecyclerScrollTracker;
import com.dravobex.guizhu.bean.StaginOrderItemBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.StagingOrderListBean;
import com.dravobex.guizhu.internal.BrEvent;
import com.dravobex.guizhu.internal.BrGidManager;
import com.dravobex.guizhu.ui.base.fragment.LazyBaseRefreshFragment;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.staging.activity.StagingEnterpriseAuthActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingFaceCheckActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOcrAuthActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.ui.staging.adapter.StagingOrderListAdapter;
import com.dravobex.guizhu.ui.staging.contract.StagingOrderListContract;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.ui.staging.helper.WebNavigator;
import com.dravobex.guizhu.ui.staging.presenter.OrderListPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.AppInitHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WeChatHelper;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;
import com.dravobex.guizhu.widget.dialog.LocationPermissionHelper;
import com.dravobex.scancode.util.CommonDialog;

import java.util.ArrayList;

public class StagingOrderFragment extends LazyBaseRefreshFragment implements HandlerUtils.OnHandlerReceiveMessageListener, StagingOrderListContract.View2 {

    /**
     * List type from the arguments; stays -1 when no arguments were given and is passed as-is to
     * the presenter.
     */
    private int typeId = -1;
    /**
     * One-based page index; onLoadMore increments it and steps it back when the page is past
     * totalPages or comes back empty.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    /**
     * Page count from the last list response; until then 0, so a load-more before any response is
     * refused.
     */
    private int totalPages = 0;
    /**
     * True means the next response replaces the adapter data and closes the refresh header; false
     * means it is appended and closes the load-more footer.
     */
    private boolean reloading = true;
    /**
     * Type used by onResume reloads; set from typeId when the tab becomes visible.
     */
    private int currentType = -1;
    /**
     * Main-looper handler that carries gid callbacks onto the main thread; its pending posts are
     * cleared in onDestroy.
     */
    private Handler handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
    /**
     * Together these make the service-charge dialog appear at most once per fragment instance and
     * never twice at the same time.
     */
    private boolean serviceChargeShowing = false;
    private boolean serviceChargeChecked = true;

    /**
     * Delegates to createPresenter so the cast to StagingOrderListContract.Presenter throughout
     * this class holds.
     */
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    private RecyclerView recyclerView;
    private StagingOrderListAdapter adapter;
    private LinearLayout emptyLayout;

    @Override
    protected void initView(View rootView) {
        refreshLayout.setPrimaryColorsId(R.color.gray_F4F5F5);
        recyclerView = rootView.findViewById(R.id.rv_list);
        emptyLayout = rootView.findViewById(R.id.layout_empty);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        SimpleDecoration simpleDecoration = new SimpleDecoration();

        // Items are separated by a 5 dp gray gap.
        simpleDecoration.addItemTypeDecoration(AppInitHelper.createItemDecoration(DisplayUtil.dp2px(5.0F), ResUtil.getColor(R.color.gray_F4F5F5)));

        recyclerView.addItemDecoration(simpleDecoration);
        adapter = new StagingOrderListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Button taps go through the status routing below; whole-row taps open the contract page.
        adapter.setBtnListener((function, itemBean) -> {
            handleOrderItemClick(function, itemBean);
        });

        adapter.setItemListener(data -> {
            openContract(data);
        });

        new RecyclerScrollTracker().attachScrollTracker(recyclerView, "staging_order_list_scroll");
    }

    /**
     * Routes by squareStatus: repaying or past-due orders go by pay type, confirmation orders
     * start the OCR check, and every other status opens a web page. That page is the audit URL
     * while approving or after approval failed, and the standard URL otherwise.
     */
    private void handleOrderItemClick(String function, StaginOrderItemBean itemBean) {
        // A null status returns early; otherwise unboxing it into the int below would throw.
        if (itemBean == null || itemBean.getSquareStatus() == null) {
            return;
        }
        int squareStatus = itemBean.getSquareStatus();
        if (squareStatus == adapter.getStatusRepaying() || squareStatus == adapter.getStatusPastDue()) {
            StaginOrderItemBean data = itemBean;
            // No pay type falls back to the body-type choice in openRepayment; a pay type matching
            // none of the adapter's codes does nothing.
            if (data.getXhPayType() == null) {
                openRepayment(data);
            } else if (data.getXhPayType() == adapter.getBillPayType()) {
                WeChatHelper.launchMiniProgramWithChannel(mActivity, "pages/loanAfter/repayment/newList/index");
            } else if (data.getXhPayType() == adapter.getPublicAccountPayType()) {
                String platAccountHost = UrlConfig.publicAccountUrl;
                String center = data.getOrderNo();

                // The URL is plain concatenation, so publicAccountUrl must already end where a
                // query parameter can follow, giving for example "...orderNo=A1".
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", platAccountHost+  "orderNo=" + center)
                        .navigation();
            } else if (data.getXhPayType() == adapter.getWalletPayType()) {
                openWebPage(itemBean, UrlConfig.stagPayUrl, function);
            }
        } else if (squareStatus == adapter.getStatusWaitConfirm()) {
            StaginOrderItemBean data = itemBean;
            if (data != null && data.getOrderNo() != null)
                try {
                    if (LocationPermissionHelper.INSTANCE.isLocationCached()) {
                        ((StagingOrderListContract.Presenter) presenter).requestOcrCheck(data.getOrderNo());
                    } else {
                        if (mActivity == null) return;
                        LocationPermissionHelper.INSTANCE.initLocation(mActivity, ResUtil.getString(R.string.make_sure_location), () -> onLocationGranted(data));
                    }
                } catch (Throwable t) {
                    LoggerUtil.log("StagingOrder", t.toString());
                }
        } else {
            String standardUrl = UrlConfig.stagUrl;
            if (squareStatus == adapter.getStatusApproving() || squareStatus == adapter.getStatusApprovalFailed()) {
                standardUrl = UrlConfig.auditUrl;
            }
            openWebPage(itemBean, standardUrl, function);
        }
    }

    /**
     * Runs after the location prompt succeeds; it checks the order number again because it is
     * called later, from the helper's callback.
     */
    private void onLocationGranted(StaginOrderItemBean data) {
        if (data != null && !TextUtils.isEmpty(data.getOrderNo())) {
            ((StagingOrderListContract.Presenter) presenter).requestOcrCheck(data.getOrderNo());
        }
    }

    /**
     * A body type set to anything other than 1 opens the public-account page; null or 1 opens the
     * repayment mini program.
     */
    private void openRepayment(StaginOrderItemBean data) {
        if (data.getBodyType() != null && data.getBodyType() != 1) {
            String platAccountHost = UrlConfig.publicAccountUrl;
            String center = data.getOrderNo();

            ARouter.getInstance()
                    .build("webView")
                    .withString("url", platAccountHost+  "orderNo=" + center)
                    .navigation();
        } else {
            WeChatHelper.launchMiniProgramWithChannel(mActivity, "pages/loanAfter/repayment/newList/index");
        }
    }

    /**
     * Row taps always use the standard URL with the adapter's balance-pay code as the function.
     */
    private void openContract(StaginOrderItemBean data) {
        if (data == null) {
            return;
        }
        openWebPage(data, UrlConfig.stagUrl, adapter.getBalancePayCode());
    }

    /**
     * The URL is a format template filled with the order number and then the function. The
     * right-hand contract link is the contract-list page carrying both URIs when both exist, else
     * whichever single URI exists; with neither, the page opens without a right button.
     */
    private void openWebPage(StaginOrderItemBean itemBean, String url, String function) {
        if (itemBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(itemBean.getContractUri()) && !TextUtils.isEmpty(itemBean.getSaleContractUri())) {
            String url_right = UrlConfig.contractListUrl + "contractUri=" + itemBean.getContractUri() + "&saleContractUri=" + itemBean.getSaleContractUri();
            openWebPageWithContract(itemBean, url, function, url_right);
        } else {
            if (!TextUtils.isEmpty(itemBean.getContractUri())) {
                String url_right = itemBean.getContractUri();
                openWebPageWithContract(itemBean, url, function, url_right);
            } else if (!TextUtils.isEmpty(itemBean.getSaleContractUri())) {
                String url_right = itemBean.getSaleContractUri();
                openWebPageWithContract(itemBean, url, function, url_right);
            } else {
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", String.format(url, itemBean.getOrderNo(), function))
                        .navigation();
            }
        }
    }

    /**
     * Adds the right-hand link and its fixed title to the same web page that openWebPage would
     * open.
     */
    private void openWebPageWithContract(StaginOrderItemBean itemBean, String url, String function, String url_right) {
        ARouter.getInstance()
                .build("webView")
                .withString("url", String.format(url, itemBean.getOrderNo(), function))
                .withString("url_right", url_right)
                .withString("web_title_right", "合同")
                .navigation();
    }

    protected StagingOrderListContract.Presenter createPresenter() {
        return new OrderListPresenter(this);
    }

    /**
     * Stores typeId in the arguments so readArguments can restore it after the fragment is
     * recreated.
     */
    public static StagingOrderFragment newInstance(int typeId) {
        StagingOrderFragment fourFragment = new StagingOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fourFragment.setArguments(bundle);
        return fourFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_staging_order;
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getInt("typeId", -1);
        }
    }

    private boolean userVisible;

    /**
     * Acts only when visibility actually changes. Becoming visible copies typeId into currentType
     * and loads it; becoming hidden only records the new state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userVisible != isVisibleToUser) {
            if (isVisibleToUser) {
                loadOrders(currentType = typeId);
            }
            userVisible = isVisibleToUser;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) {
            loadOrders(currentType);
        }
    }

    /**
     * Skipped before the presenter exists or when no phone is saved. It resets to page 1 in
     * replace mode, then requests the list and the badge count.
     */
    private void loadOrders(int typeId2) {
        if (presenter == null) {
            return;
        }
        if (TextUtils.isEmpty(UserPrefs.getPhone())) {
            return;
        }
        pageNo = 1;
        reloading = true;
        ((StagingOrderListContract.Presenter) presenter).loadOrderList(pageNo, pageSize, UserPrefs.getPhone(), typeId2);
        ((StagingOrderListContract.Presenter) presenter).loadOrderCount(UserPrefs.getPhone());
    }

    /**
     * Uses the current pageNo and typeId, so the caller sets paging first. A missing phone shows a
     * toast and closes the host activity instead of loading.
     */
    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
            ((StagingOrderListContract.Presenter) presenter).loadOrderList(pageNo, pageSize, UserPrefs.getPhone(), typeId);
        } else {
            ToastUtil.showShort("手机号为空！");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onRefresh() {
        pageNo = 1;
        reloading = true;
        // Clears any earlier no-more-data footer state before page 1 is reloaded.
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    @Override
    protected void onLoadMore() {
        reloading = false;
        pageNo++;
        if (pageNo > totalPages) {
            pageNo--;
            finishLoadMore(300, true);
        } else {
            loadData();
        }
    }

    @Override
    public void showOrderList(StagingOrderListBean response) {
        totalPages = response.getPages();
        if (pageNo >= totalPages) {
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
        adapter.setBalanceFlag(response.getAccountOpen());
        if (reloading) {
            adapter.setData((java.util.List) response.getList());
            finishRefresh(300);
        } else {
            adapter.addItems2Last((java.util.List) response.getList());
            finishLoadMore(300, false);
        }

        // A non-empty list of orders awaiting payment offers the service-charge dialog, which
        // opens only the first of them.
        if (response.getBePayOrderList() != null && !response.getBePayOrderList().isEmpty()) {
            showServiceChargeDialog(response.getBePayOrderList());
        }
        // Runs last because it reads the adapter's item count after the data change.
        updateEmptyView();
    }

    // 服务费提示在当前页面只弹出一次
    private void showServiceChargeDialog(ArrayList<String> list) {
        // The checked flag is cleared before the dialog opens, so cancelling it still prevents it
        // from showing again on later loads.
        if (!serviceChargeChecked) {
            return;
        }
        serviceChargeChecked = false;
        if (serviceChargeShowing) {
            return;
        }
        serviceChargeShowing = true;
        CommonDialog.INSTANCE.createCommonDialogWithText(mActivity, ResUtil.getString(R.string.service_charge_title), new CommonDialog.CancelSureListener() {
            @Override
            public void onSure() {
                serviceChargeShowing = false;
                // Confirming opens the standard page for the first pending order, with the
                // balance-pay code.
                ARouter.getInstance()
                        .build("webView")
                        .withString("url", String.format(UrlConfig.stagUrl, list.get(0), adapter.getBalancePayCode()))
                        .navigation();
            }

            @Override
            public void onCancel() {
                serviceChargeShowing = false;
            }
        }, ResUtil.getString(R.string.service_charge_content), ResUtil.getString(R.string.goto_check), ResUtil.getString(R.string.cancel));
    }

    @Override
    public void startBalancePay(String gid, String orderNo) {
        ((StagingOrderListContract.Presenter) presenter).requestBalancePay(gid, orderNo);
    }

    @Override
    public void openPayPage(String redirectUrl) {
        WebNavigator.INSTANCE.openWebPage(getActivity(), redirectUrl);
    }

    @Override
    public void showCheckResult(StagingOcrCheckBean data, String orderNo) {
        if (data == null) {
            return;
        }
        if (data.getIdCardCheck() != null && data.getFaceCheck() != null && data.getIdCardCheck()) {
            if (!data.getFaceCheck()) {
                //跳人脸识别
                Intent i = new Intent(getActivity(), StagingFaceCheckActivity.class);
                i.putExtra("ocrCheckBean", data);
                i.putExtra("current_order_no", orderNo);
                i.putExtra("ocrCardFaceCheck", data.getFaceCheck());
                i.putExtra("ocrCardBean", OcrRequestBuilder.INSTANCE.toOcrCardBean(data));
                startActivity(i);
            } else {
                if (data.getOrderBodyType() == null || data.getOrderBodyType() == 1) {
                    try {
                        // Errors from the gid tracker are swallowed, so in that case nothing
                        // further happens.
                        BrGidManager.INSTANCE.trackEvent(BrEvent.BrEventTypeLend.getKey(), (gid) -> {
                            postNavigate(orderNo, gid);
                        });
                    } catch (Throwable t) {

                    }
                } else {
                    Intent i = new Intent(getActivity(), StagingEnterpriseAuthActivity.class);
                    i.putExtra("ocrCheckBean", data);
                    i.putExtra("current_order_no", orderNo);
                    startActivity(i);
                }
            }
        } else {
            Intent i = new Intent(getActivity(), StagingOcrAuthActivity.class);
            i.putExtra("ocrCheckBean", data);
            i.putExtra("current_order_no", orderNo);
            startActivity(i);
        }
    }

    /**
     * Posts to the main-looper handler so the presenter call runs on the main thread, whatever
     * thread the gid callback came on.
     */
    private void postNavigate(String orderNo, String gid) {
        handler.post(() -> {
            payBalance(gid, orderNo);
        });
    }

    private void payBalance(String gid, String orderNo) {
        ((StagingOrderListContract.Presenter) presenter).reportOrderGid(gid, orderNo);
    }

    /**
     * In load-more mode the page index steps back so the next load-more asks for the same page
     * again; in refresh mode the list is cleared.
     */
    @Override
    public void showEmptyOrders() {
        if (reloading) {
            adapter.setData((java.util.List) new ArrayList<>());
            finishRefresh(300);
        } else {
            if (pageNo > 1) {
                pageNo--;
            }
            finishLoadMore(300, false);
        }
        updateEmptyView();
    }

    @Override
    public void showOrderCount(int count) {
        if (mActivity instanceof StagingOrderActivity) {
            ((StagingOrderActivity) mActivity).updateBadge(count);
        }
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable t) {

        }
    }
}
