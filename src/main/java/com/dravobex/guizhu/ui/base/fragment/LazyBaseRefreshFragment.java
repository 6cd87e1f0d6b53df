/*
 * Base class for paged list tabs that holds back the first data load until the tab is actually on
 * screen. onCreateView wraps the subclass layout in a SmartRefreshLayout wired to onRefresh and
 * onLoadMore, and onViewCreated creates the presenter and runs initView. The view becoming ready,
 * setUserVisibleHint and onResume all call lazyLoad. lazyLoad loads once the view exists, the tab
 * is the visible one and the fragment is resumed. Destroying the view resets both flags, so a
 * rebuilt view loads again.
 */
package com.dravobex.guizhu.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Base of the paged list tabs inside a ViewPager: getLayoutId() is inflated inside a
 * SmartRefreshLayout whose pull calls onRefresh and whose load-more calls onLoadMore. The first
 * page is loaded (loadData) only when the tab is first shown.
 */
public abstract class LazyBaseRefreshFragment extends Fragment implements BaseView {
    protected BasePresenter presenter;
    protected FragmentActivity mActivity;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Set after initView and cleared in onDestroyView, so lazyLoad never loads without a view to
     * fill.
     */
    private boolean viewReady;
    /**
     * Latches after the first load so that later visibility changes do not reload; it is reset
     * along with the view.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected void readArguments() {
    }

    protected void initView(View view) {
    }

    /**
     * Loads the current page.
     */
    protected void loadData() {
    }

    protected void onRefresh() {
    }

    protected void onLoadMore() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        readArguments();
        refreshLayout = new SmartRefreshLayout(inflater.getContext());
        refreshLayout.addView(inflater.inflate(getLayoutId(), refreshLayout, false));
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore());
        return refreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        initView(view);
        viewReady = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists. viewReady then stops lazyLoad, and
        // onViewCreated or onResume tries again.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        // All four must hold. For example, a neighbouring page that the ViewPager builds ahead is
        // resumed but has a false visible hint, so it waits until it is swiped to.
        if (viewReady && !loaded && getUserVisibleHint() && isResumed()) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        loaded = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected void finishRefresh(int delayed) {
        // delayed is in milliseconds and is passed straight to the refresh layout.
        refreshLayout.finishRefresh(delayed);
    }

    /**
     * Ends the load-more after delayed ms; noMoreData shows the end of the list.
     */
    protected void finishLoadMore(int delayed, boolean noMoreData) {
        // The middle argument always reports the load-more as a success. noMoreData true leaves
        // the footer in its no-more-data state.
        refreshLayout.finishLoadMore(delayed, true, noMoreData);
    }

    protected void setEnableLoadMore(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void showLoading() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).hideLoading();
        }
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showProgressDialog();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).dismissProgressDialog();
        }
    }
}
