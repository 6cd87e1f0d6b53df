/*
 * Base class for tab pages that wraps the subclass layout in a SmartRefreshLayout made in code, so
 * the fragment's root view is that wrapper rather than the inflated content. onCreateView reads
 * the arguments and builds the wrapper. onViewCreated then creates the presenter and runs
 * initView, onViewReady, initData, initListener, initEvents and loadData in that order. A pull
 * runs onRefresh, while onPageShow and onPageHide track whether the page is visible. The presenter
 * is detached in onDestroy, and loading calls go to a host activity that is a BaseView.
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
 * Base of the tab pages that can be pulled to refresh: getLayoutId() is inflated inside a
 * SmartRefreshLayout (refresh on, load-more off). Pulling calls onRefresh, which reloads through
 * loadData. onPageShow/onPageHide follow the fragment's resume/pause and its being shown or
 * hidden among the tabs.
 */
public abstract class BaseRefreshFragment extends Fragment implements BaseView {
    protected BasePresenter mPresenter;
    protected FragmentActivity mActivity;
    protected SmartRefreshLayout refreshLayout;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected void readArguments() {
    }

    protected void initView(View view) {
    }

    protected void onViewReady(View view) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initEvents() {
    }

    protected void loadData() {
    }

    protected void onRefresh() {
        loadData();
        // finishRefresh runs as soon as loadData returns, so if loadData only starts a request,
        // the header closes before its answer arrives.
        refreshLayout.finishRefresh();
    }

    protected void onPageShow() {
    }

    protected void onPageHide() {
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
        // readArguments runs before any view exists, so it cannot reach views. It runs again each
        // time the view is rebuilt.
        readArguments();
        refreshLayout = new SmartRefreshLayout(inflater.getContext());
        // The refresh layout is passed as parent only so the content gets its layout params.
        // getView() returns the wrapper, not this content.
        refreshLayout.addView(inflater.inflate(getLayoutId(), refreshLayout, false));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        return refreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = createPresenter();
        initView(view);
        onViewReady(view);
        initData();
        initListener();
        initEvents();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resumed and not hidden counts as shown. Hiding calls onPageHide at once, and showing
        // calls onPageShow only while resumed.
        if (!isHidden()) {
            onPageHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageHide();
        } else if (isResumed()) {
            onPageShow();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected void setRefreshEnabled(boolean enabled) {
        // Valid only after onCreateView has built refreshLayout.
        refreshLayout.setEnableRefresh(enabled);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // getView() is the refresh wrapper, so the search covers the inflated content under it.
        // The result is null before the view exists or after it is destroyed.
        return getView() == null ? null : (T) getView().findViewById(id);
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
