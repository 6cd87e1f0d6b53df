/*
 * Lets the user pick cities, province then city, and returns them to the calling screen. The
 * screen starts from the selections passed in by start. An area request fills the province list,
 * and tapping a province asks the presenter for its cities and switches to the city tab. Tapping a
 * city adds a province and city pair to a horizontal chip list and switches back to the province
 * tab. Tapping a chip removes it. Pressing back hands the chip list to the caller as the result.
 * selectedSet and selectedList hold the same selections and must always be changed together.
 */
package com.dravobex.guizhu.ui.coop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.CityListBean;
import com.dravobex.guizhu.bean.CorporationCityBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.coop.contract.CityContract;
import com.dravobex.guizhu.ui.coop.adapter.CorporationCitySelectAdapter;
import com.dravobex.guizhu.ui.coop.adapter.CorporationHorizontalSelectedAdapter;
import com.dravobex.guizhu.ui.coop.presenter.AreaListPresenter;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Is the CityView for AreaListPresenter, which delivers area lists to showCity.
 */
public class CorporationCitySelectActivity
        extends BaseFragmentActivity
        implements CityContract.CityView {

    private LinearLayout proLayout;
    private LinearLayout cityLayout;
    private TextView proText;
    private TextView cityText;
    private View proIndicator;
    private View cityIndicator;
    private RecyclerView selectedRecycler;
    private CorporationHorizontalSelectedAdapter selectedAdapter;
    private RecyclerView proRecycler;
    private RecyclerView cityRecycler;
    /**
     * The adapters below wrap these exact list instances, so the lists are refilled in place with
     * clear and addAll and then notified; assigning new lists would leave the adapters showing
     * stale data.
     */
    private List<CityListBean.CityBean> proList = new ArrayList<>();
    private List<CityListBean.CityBean> cityList = new ArrayList<>();
    private CorporationCitySelectAdapter proAdapter = new CorporationCitySelectAdapter(proList);
    private CorporationCitySelectAdapter cityAdapter = new CorporationCitySelectAdapter(cityList);
    /**
     * The set rejects a duplicate pair, using CorporationCityBean's equals and hashCode, while the
     * list keeps chip order and backs selectedAdapter.
     */
    private Set<CorporationCityBean> selectedSet = new HashSet<>();
    private ArrayList<CorporationCityBean> selectedList = new ArrayList<>();

    /**
     * Position in proList of the highlighted province, or -1 when none is highlighted.
     */
    private int selectedProIndex = -1;
    private int cityIndex = -1;

    /**
     * The caller passes its current selections under "list" and gets the edited list back in
     * onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, ArrayList<CorporationCityBean> list, int requestCode) {
        Intent intent = new Intent(activity, CorporationCitySelectActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Later code casts presenter to AreaListPresenter, so an override of
        // createAreaListPresenter must keep returning that type.
        return createAreaListPresenter();
    }

    protected AreaListPresenter createAreaListPresenter() {
        return new AreaListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle overrides wrap their super calls with calls to the Tencent
        // performance-monitoring SDK; apart from that they keep the default behaviour.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        initStatusBar();
        titleBar.setTitle("意向城市");
        initTitleBar();

        titleBar.setOnBackClickListener(this::onBackClick);

        proLayout = (LinearLayout) findViewById(R.id.ll_pro);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);

        proText = (TextView) findViewById(R.id.tv_pro);
        cityText = (TextView) findViewById(R.id.tv_city);

        proIndicator = findViewById(R.id.vv_pro);
        cityIndicator = findViewById(R.id.vv_city);

        // selectedAdapter is created here, so this call must run before the incoming list is read
        // below and notifyDataSetChanged is called on it.
        initSelectedView();
        initProView();
        initCityView();

        //获取list
        ArrayList<CorporationCityBean> list = getIntent().getParcelableArrayListExtra("list");
        if (!CollectionUtil.isEmpty(list)) {
            selectedSet.addAll(list);
            // The list is filled from the set, not from the intent, so duplicates in the incoming
            // list collapse into one chip, and chips follow the set's iteration order rather than
            // the order passed in.
            selectedList.addAll(selectedSet);
            selectedAdapter.notifyDataSetChanged();
        }


        proLayout.setOnClickListener(this::onProTabClick);



    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onProTabClick(View view) {
        switchTab(true);
    }

    private void initSelectedView() {

        Drawable closeIcon = null;

        try {
            closeIcon = AppCompatResources.getDrawable(this, R.drawable.icon_pic_close);
            if (closeIcon != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so the icon gets
                // an explicit 8dp square here before the adapter attaches it.
                closeIcon.setBounds(0, 0, DisplayUtil.dp2px(8), DisplayUtil.dp2px(8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectedAdapter = new CorporationHorizontalSelectedAdapter(selectedList, closeIcon);
        selectedRecycler = (RecyclerView) findViewById(R.id.rl_selected);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(this::onSelectedRemoved);

    }

    /**
     * The adapter gives the position at the time of the tap, so it indexes the list correctly even
     * after earlier removals.
     */
    private void onSelectedRemoved(int position, CorporationCityBean bean) {
        selectedList.remove(position);
        selectedSet.remove(bean);
        selectedAdapter.notifyItemRemoved(position);
    }

    private void initCityView() {
        cityRecycler = (RecyclerView) findViewById(R.id.rl_city);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(this::onCityItemClick);
    }

    /**
     * 点击市
     */
    private void onCityItemClick(int position, CityListBean.CityBean cityBean) {
        // A city tap is ignored unless a province is highlighted, because its code and name are
        // needed to build the pair.
        if (selectedProIndex < 0 || selectedProIndex >= proList.size()) {
            return;
        }
        addSelected(proList.get(selectedProIndex).addressCode,
                proList.get(selectedProIndex).addressName
                , cityBean.addressCode,
                cityBean.addressName);

        //点击城市切换回省选择
        switchTab(true);
    }

    private void initProView() {
        proRecycler = (RecyclerView) findViewById(R.id.rl_pro);
        proRecycler.setLayoutManager(new LinearLayoutManager(this));
        proRecycler.setAdapter(proAdapter);
        proAdapter.setOnItemClickListener(this::onProItemClick);
    }

    /**
     * 点击省
     */
    private void onProItemClick(int position, CityListBean.CityBean cityBean) {
        // Tapping the already highlighted province does nothing: it does not reload the cities and
        // does not switch tabs.
        if (selectedProIndex == position) {
            return;
        }
        if (selectedProIndex != -1) {
            proList.get(selectedProIndex).selected = false;
            proAdapter.notifyItemChanged(selectedProIndex);
        }

        // For example, with province 2 highlighted, a tap on 5 clears the flag on 2, marks 5, asks
        // for 5's cities and shows the city tab.
        selectedProIndex = position;
        proList.get(selectedProIndex).selected = true;
        proAdapter.notifyItemChanged(selectedProIndex);

        ((AreaListPresenter) presenter).loadAreaList("2", cityBean.addressCode);

        //点击省切换到市选择
        switchTab(false);
    }

    /**
     * Initial area request; the result arrives through showCity.
     */
    @Override
    protected void loadData() {
        ((AreaListPresenter) presenter).loadAreaList("1", "0");
    }

    private void initStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, statusBarView);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // If the dark status-bar text can't be applied, the status bar is tinted with a fixed
            // translucent color instead.
            int grey = Color.parseColor("#55000000");
            StatusBarUtil.setStatusBarColor(this, grey);
        }
    }

    @Override
    public void showCity(String grade, CityListBean cityListBean) {
        // Grade "0" replaces the province list and shows it; any other grade replaces the city
        // list and hides the provinces. Tab labels and indicators are left to switchTab.
        if ("0".equals(grade)) {
            proList.clear();
            proList.addAll(cityListBean.addressList);
            proAdapter.notifyDataSetChanged();
            proRecycler.setVisibility(View.VISIBLE);
            cityRecycler.setVisibility(View.GONE);
        } else {
            proRecycler.setVisibility(View.GONE);
            cityList.clear();
            cityList.addAll(cityListBean.addressList);
            cityAdapter.notifyDataSetChanged();
            cityRecycler.setVisibility(View.VISIBLE);
        }
    }


    private void addSelected(String proCode, String proName, String cityCode, String cityName) {
        CorporationCityBean bean = new CorporationCityBean(proCode, proName,
                cityCode, cityName);
        // add returns false for a pair already chosen, so picking the same city twice adds no
        // second chip. A new chip goes at the end; with two chips it lands at index 2, which is
        // then scrolled into view.
        if (selectedSet.add(bean)) {
            selectedList.add(bean);
            selectedAdapter.notifyItemInserted(selectedList.size() - 1);
            selectedRecycler.scrollToPosition(selectedList.size() - 1);
        }
    }


    /**
     * @param pro 省切换
     *            市切换
     */
    private void switchTab(boolean pro) {
        if (pro) {

            //取消之前选中的省
            if (selectedProIndex < proList.size() && selectedProIndex >= 0) {
                if (proList.get(selectedProIndex).selected) {
                    proList.get(selectedProIndex).selected = false;
                    proAdapter.notifyItemChanged(selectedProIndex);
                    selectedProIndex = -1;
                }
            }

            // The active tab uses the same color as a selected province in
            // CorporationCitySelectAdapter.
            proText.setTextColor(Color.parseColor("#fffe7e41"));
            cityText.setTextColor(Color.parseColor("#ff696969"));
            proIndicator.setVisibility(View.VISIBLE);
            cityIndicator.setVisibility(View.GONE);
            proRecycler.setVisibility(View.VISIBLE);
            cityRecycler.setVisibility(View.GONE);
            proRecycler.scrollToPosition(0);

        } else {

            proText.setTextColor(Color.parseColor("#ff696969"));
            cityText.setTextColor(Color.parseColor("#fffe7e41"));
            proIndicator.setVisibility(View.GONE);
            cityIndicator.setVisibility(View.VISIBLE);
            proRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title-bar back button end up here, so leaving the
        // screen always returns the chips with RESULT_OK.
        finishWithResult();
        super.onBackPressed();
    }


    private void finishWithResult() {
        Intent intent = new Intent();
        // The result uses the same "list" key as the input, so the caller can pass the result
        // straight back to start.
        intent.putExtra("list", selectedList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corporation_city_select;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring SDK, then handles it as usual.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
