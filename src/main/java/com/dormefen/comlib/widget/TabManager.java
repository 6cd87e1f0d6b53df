package com.dormefen.comlib.widget;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a {@link TabHost}: each tab shows a fragment in the container, created on first
 * selection and detached (not destroyed) when another tab is selected. A fragment's tag is its
 * tab's title.
 */
public class TabManager implements TabHost.OnTabChangeListener {

    /** Asked before a tab click switches tabs; returning true keeps the current tab. */
    public interface OnInterceptSwitchListener {
        boolean onInterceptSwitch(int position, String tag);
    }

    private static final class TabInfo {
        final String tag;
        final Class<? extends Fragment> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<? extends Fragment> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final int containerId;
    private final List<TabInfo> tabs = new ArrayList<>();
    private final SparseArray<View.OnClickListener> itemClickListeners = new SparseArray<>();
    private OnInterceptSwitchListener interceptSwitchListener;
    private TabInfo lastTab;

    public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.containerId = containerId;
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void addTab(int titleRes, int indicatorLayout, Class<? extends Fragment> clss) {
        addTab(titleRes, indicatorLayout, clss, null);
    }

    /** Adds a tab whose indicator is inflated from indicatorLayout and whose page is a clss fragment. */
    public void addTab(int titleRes, int indicatorLayout, Class<? extends Fragment> clss, Bundle args) {
        String tag = activity.getString(titleRes);
        View indicator = LayoutInflater.from(activity).inflate(indicatorLayout, tabHost.getTabWidget(), false);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator)
                .setContent(t -> new View(activity));
        TabInfo info = new TabInfo(tag, clss, args);
        // A fragment restored from saved state is detached so only the current tab shows.
        FragmentManager fm = activity.getSupportFragmentManager();
        info.fragment = fm.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            fm.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
        }
        tabs.add(info);
        tabHost.addTab(spec);
        final int index = tabs.size() - 1;
        indicator.setOnClickListener(v -> onTabClick(index, v));
    }

    private void onTabClick(int index, View v) {
        if (interceptSwitchListener != null && interceptSwitchListener.onInterceptSwitch(index, tabs.get(index).tag)) {
            return;
        }
        tabHost.setCurrentTab(index);
        View.OnClickListener listener = itemClickListeners.get(index);
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /** Extra action run when the tab at index is clicked (after it is selected). */
    public void setTabItemClickListener(int index, View.OnClickListener listener) {
        itemClickListeners.put(index, listener);
    }

    public void setOnInterceptSwitchListener(OnInterceptSwitchListener listener) {
        this.interceptSwitchListener = listener;
    }

    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        if (newTab == null || newTab == lastTab) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = fm.getFragmentFactory().instantiate(activity.getClassLoader(), newTab.clss.getName());
            newTab.fragment.setArguments(newTab.args);
            ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        lastTab = newTab;
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // inside another transaction: the commit runs right after it
        }
    }
}
