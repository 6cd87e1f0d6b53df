/*
 * Shows a full-screen, swipeable set of guide images and moves on to the main page when the user
 * taps Skip or taps the image on the last page. initView finds the views, wires Skip and builds
 * one LinearLayout-wrapped ImageView per drawable into pageViews. The inner pager adapter hands
 * those views out by position, and resizeView sizes each image against a 1125x1920 reference. The
 * lifecycle overrides wrap the base calls with QAPM tracing hooks, and providePresenter returns
 * null, so no presenter is created.
 */
package com.dravobex.guizhu.ui.global.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormefen.comlib.utils.DisplayUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.mine.contract.PrivacyContract;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {
    private ViewPager guidePager;
    private TextView skipText;

    /**
     * The page count comes from this array: getCount, initPages and the offscreen limit all use
     * its length.
     */
    private int guideImages[] = {
            R.drawable.bg_guide_page1, R.drawable.bg_guide_page2, R.drawable.bg_guide_page3
    };
    /**
     * Filled once in initPages in the same order as guideImages, and the adapter reads it by pager
     * position.
     */
    private List<View> pageViews = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .fullScreen(true)
                .init();
        skipText = findViewById(R.id.tv_skip);
        guidePager = findViewById(R.id.vp_guide);
        // Both calls use skipText and guidePager, so they must come after the findViewById
        // lookups.
        setupSkipListener();
        initPages();
    }

    private void onSkipClick(View view) {
        finishGuide();
    }

    private void setupSkipListener() {
        skipText.setOnClickListener(this::onSkipClick);
    }

    private void finishGuide() {
        // The main page is opened first and this activity is then finished, so pressing back does
        // not return to the guide.
        MainPageNavigator.INSTANCE.routeToMainPage();
        finish();
    }

    private void initPages() {
        for (int i = 0; i < guideImages.length; ++i) {
            LinearLayout linearLayout = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            // Only the last image gets a click listener, so tapping an earlier page does nothing.
            if (i == guideImages.length - 1) {
                imageView.setOnClickListener(this::onLastPageClick);
            }
            resizeView(imageView);
            linearLayout.addView(imageView);
            pageViews.add(linearLayout);
        }

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        guidePager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, every page stays attached. The adapter therefore
        // never has to destroy an item, and each pageViews entry is added to the container only
        // once.
        guidePager.setOffscreenPageLimit(guideImages.length);
    }

    private void onLastPageClick(View view) {
        finishGuide();
    }

    private void resizeView(View view) {
        if (view == null) {
            return;
        }
        // The usable height is the screen height less 100dp.
        int width = DisplayUtil.getScreenWidthInPx();
        int height = DisplayUtil.getScreenHeightInPx() - DisplayUtil.dp2px(100.0F);

        // The reference frame is 1125 wide by 1920 high, and its aspect ratio drives the scaling
        // below.
        int refWidth = 1125;
        int refHeight = 1920;
        int layoutWidth;
        int layoutHeight;
        // Both dimensions larger, 1440x2460: p = 1920/1125 ≈ 1.7067, so the height is min(2457,
        // 2460), giving 1440x2457. If one dimension exactly equals the reference, the size is
        // fixed at 1125x1920.
        if (width >= refWidth && height >= refHeight) {
            //都超过了，只要选择宽度达标的布局即可，宽度超的比例
            if (width > refWidth && height > refHeight) {
                //取小的按比例
                float p = refHeight / (float) refWidth;
                layoutWidth = width;
                layoutHeight = Math.min((int) (width * p), height);
            } else {
                layoutWidth = refWidth;
                layoutHeight = refHeight;
            }
        } else {
            //任一字段不足
            if (width >= refWidth) {
                //不足高度，按宽度比例
                float p = refWidth / (float) refHeight;
                layoutHeight = height;
                layoutWidth = Math.min((int) (height * p), width);
            } else {
                //不足宽度,比安宽度等比例配高度
                float p = refHeight / (float) refWidth;
                layoutHeight = Math.min((int) (width * p), refHeight);
                layoutWidth = width;
            }
        }

        // A freshly created ImageView has no layout params yet, so new ones are set. If params
        // already exist, they are changed in place.
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = layoutWidth;
            view.getLayoutParams().height = layoutHeight;
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        }
    }

    /**
     * Returning null makes createPresenter give this activity no presenter.
     */
    protected PrivacyContract.PrivacyPresenter providePresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    /**
     * Pages are prebuilt in pageViews, so instantiateItem only attaches the view for the position.
     * isViewFromObject works because that view is itself returned as the key object.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the traced span also covers the base activity's
        // creation.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
