package com.dravobex.guizhu.ui.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;
import com.dravobex.guizhu.widget.LoadingDialog;
import com.dravobex.guizhu.widget.TitleBar;

/**
 * Base of the app's screens. onCreate reads the extras, builds the page (a header holding a status
 * bar spacer and the title bar, hidden until initTitleBar, and the subclass layout below it),
 * creates the presenter and calls the init hooks in order: initView, initData, initListener,
 * initEvents, loadData.
 * The presenter is detached when the screen is destroyed.
 */
public abstract class BaseFragmentActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected P presenter;
    protected BaseFragmentActivity<P> mActivity;
    protected Context mContext;
    /** The page root: spacer, title bar and content. */
    protected View rootView;
    /** The page header: the status bar spacer and the title bar. */
    protected View headerView;
    /** An empty view above the title bar that the status bar helpers size or pad. */
    protected View statusBarView;
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected void initExtras() {
    }

    /**
     * The intent's extras, or an empty bundle when it has none.
     */
    protected void initData(Bundle extras) {
    }

    protected void initInjector() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initEvents() {
    }

    protected void loadData() {
    }

    /**
     * Called on every onStart.
     */
    protected void refreshOnStart() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        initExtras();
        initData(extras == null ? new Bundle() : extras);
        initInjector();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        statusBarView = new View(this);
        header.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        titleBar = new TitleBar(this, null);
        titleBar.setVisibility(View.GONE);
        header.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = header;
        page.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(this).inflate(getLayoutId(), page, false);
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = page;
        setContentView(page);
        presenter = createPresenter();
        initView();
        initData();
        initListener();
        initEvents();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshOnStart();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Shows the title bar; its back button finishes the screen.
     */
    protected void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        initBaseView();
    }

    /**
     * Binds the base views (the title bar's back button finishes the screen) without showing them.
     */
    protected void initBaseView() {
        titleBar.setOnBackClickListener(v -> finish());
    }

    protected void showContent() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        showLoading("", false, R.style.confirm_dialog);
    }

    public void showLoading(String message, boolean cancelable, int themeResId) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        loadingDialog = new LoadingDialog(this, message, themeResId, cancelable);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showProgressDialog() {
        showLoading("", false, R.style.confirm_dialog);
    }

    @Override
    public void dismissProgressDialog() {
        dismissLoading();
    }

    /** Closes the loading dialog; for screens that give showLoading/hideLoading a meaning of their own. */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
