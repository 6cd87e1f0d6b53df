/*
 * A pull-to-refresh header for SmartRefreshLayout that spins an icon and shows a prompt following
 * the refresh state. onInitialized receives the RefreshKernel and paints the stored background
 * color; onStateChanged sets the pull, release and refreshing prompts, onStartAnimator starts the
 * spin, and onFinish schedules the spin to stop and returns how long the finished state is held,
 * leaving the text unchanged.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravobex.guizhu.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class DefaultRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * Background color, kept so that onInitialized can apply one chosen before the kernel arrived.
     */
    protected int primaryColor;
    protected RefreshKernel kernel;
    /**
     * Bottom padding in pixels when the height is not exact; headerPadding below supplies the top.
     */
    protected int footerPadding = 20;
    protected int headerPadding = 20;
    /**
     * Milliseconds returned from onFinish for the layout to hold the finished state.
     */
    protected int finishDelay = 500;

    public DefaultRefreshHeader(Context context) {
        this(context, null);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    RotateAnimation rotateAnimation;
    private ImageView iconView;
    private TextView titleView;

    /**
     * Inflates refresh_header into this view and turns the anim_refresh rotation into a 1000 ms
     * linear cycle that restarts without end.
     */
    private void initView(Context context) {
        final View rootView = View.inflate(context, R.layout.refresh_header, this);
        iconView = rootView.findViewById(R.id.iv_refresh);
        titleView = rootView.findViewById(R.id.tv_refresh);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_refresh);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height gets no vertical padding so the content fits; any other mode adds
        // headerPadding on top and footerPadding below before measuring.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
        } else {
            super.setPadding(this.getPaddingLeft(), headerPadding, this.getPaddingRight(), footerPadding);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Starts the endless spin once refreshing begins; onFinish or detachment stops it.
        iconView.startAnimation(rotateAnimation);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        // Clears the spin after 500 ms through a Handler on the calling thread's Looper; the
        // layout waits finishDelay, also 500 ms, before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iconView.clearAnimation();
            }
        }, 500);
        return finishDelay;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // PullDownToRefresh, Refreshing with RefreshReleased, and ReleaseToRefresh each get a
        // prompt; every other state keeps the current text.
        switch (newState) {
            case PullDownToRefresh:
                titleView.setText("下拉刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                titleView.setText("刷新中...");
                break;
            case ReleaseToRefresh:
                titleView.setText("松开刷新");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            // The first color is applied unless the background is a bitmap; a second color, if
            // given, tints the title text, and an empty array does nothing.
            if (!(this.getBackground() instanceof BitmapDrawable)) {
                setPrimaryColor(colors[0]);
            }
            if (colors.length > 1) {
                setAccentColor(colors[1]);
            }
        }
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the rotation when detached, since the delayed clear from onFinish may not have run.
        iconView.clearAnimation();
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // Without a kernel yet the color is only stored; onInitialized applies it later.
        if (this.kernel != null) {
            this.kernel.requestDrawBackgroundFor(DefaultRefreshHeader.this, primaryColor);
        }
    }

    public void setAccentColor(int accentColor) {
        titleView.setTextColor(accentColor);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        // Stores the kernel for later color changes and asks it to paint the current color, 0 by
        // default.
        this.kernel = kernel;
        kernel.requestDrawBackgroundFor(DefaultRefreshHeader.this, primaryColor);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

}
