/*
 * Base class for tab pages that builds the page from a layout id, creates its presenter once the
 * view exists and runs the init hooks. It turns the fragment lifecycle and the showing or hiding
 * of tabs into one pair of page callbacks. A page counts as shown when it is resumed and not
 * hidden, and pageShown runs onFirstVisible once per fragment instance before onResumeFragment.
 * The presenter is detached in onDestroy, and loading calls are forwarded to a host activity that
 * is a BaseView.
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

/**
 * Base of the main tab pages. The view is getLayoutId() inflated; once created the presenter is
 * made and initView, initData, initListener and loadData run. onResumeFragment/onPauseFragment
 * follow both the fragment's resume/pause and its being shown or hidden among the tabs;
 * onFirstVisible runs before the first onResumeFragment.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    protected BasePresenter mPresenter;
    protected FragmentActivity mActivity;
    protected View rootView;
    /**
     * Cleared by the first pageShown and never set back, so a view rebuilt after onDestroyView
     * does not bring onFirstVisible again.
     */
    private boolean firstVisible = true;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected void onFirstVisible() {
    }

    protected void onResumeFragment() {
    }

    protected void onPauseFragment() {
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
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made here, after the view exists, so initView and the hooks after it
        // can already use mPresenter.
        mPresenter = createPresenter();
        initView(view);
        initData();
        initListener();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab is resumed along with its activity, but it only counts as shown once
        // onHiddenChanged(false) arrives.
        if (!isHidden()) {
            pageShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onPauseFragment();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls onPauseFragment at once, whatever the resume state. Showing counts only
        // while resumed; otherwise the next onResume does it.
        if (hidden) {
            onPauseFragment();
        } else if (isResumed()) {
            pageShown();
        }
    }

    private void pageShown() {
        if (firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
        onResumeFragment();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Null before onCreateView has run. The cast is unchecked, so asking for the wrong view
        // type fails where the result is assigned.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void showLoading() {
        // Loading is shown by the host activity; under a host that is not a BaseView these calls
        // do nothing.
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
