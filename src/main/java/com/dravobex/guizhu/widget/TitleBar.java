/*
 * A reusable title bar. The constructor inflates a fixed layout into this FrameLayout and caches
 * the title, back, close, divider, root and right-slot views, which every setter then acts on
 * directly. Color setters take resource IDs and resolve them through getResources. setStyle
 * applies one of three presets built from the same views.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormefen.comlib.utils.DrawableUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.ViewUtil;
import com.dravobex.guizhu.R;

public class TitleBar extends FrameLayout {
    private TextView titleView;
    private TextView closeView;
    private TextView backView;
    private FrameLayout rightContainer;
    private View divider;
    private RelativeLayout root;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root makes the inflated layout a child of the bar, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_title_bar, this);
        titleView = findViewById(R.id.tv_titlebar_title);
        backView = findViewById(R.id.tv_titlebar_back);
        closeView = findViewById(R.id.tv_titlebar_close);
        rightContainer = findViewById(R.id.fl_titlebar_container);
        divider = findViewById(R.id.titlebar_divider);
        root = findViewById(R.id.rl_titlebar_root);
    }

    /**
     * 添加右边自定义控件
     */
    public void setRightCustomView(View view) {
        // Adds without removing, so repeated calls stack several children, and getRightCustomView
        // still returns only the first.
        rightContainer.addView(view);
    }

    /**
     * 获取右边自定义控件
     */
    public View getRightCustomView() {
        // Returns null when nothing has been added, since getChildAt gives null for an index that
        // is out of range.
        return rightContainer.getChildAt(0);
    }

    /**
     * 设置后退文字按钮点击事件
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * 设置添加右边自定义控件的点击事件
     */
    public void setRightCustomViewClickListener(OnClickListener listener) {
        // Set on the container, so the click area covers the whole right slot, not just the added
        // view.
        rightContainer.setOnClickListener(listener);
    }

    /**
     * 设置右边自定义控件是否可见
     */
    public void setRightCustomViewVisable(boolean visable) {
        if (visable) {
            ViewUtil.setVisible(rightContainer);
        } else {
            ViewUtil.setGone(rightContainer);
        }
    }

    /**
     * 设置标题栏文字
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置标题栏字体大小
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * 获取标题栏TextView
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置标题栏字体颜色
     */
    public void setTitleColor(int colorId) {
        // colorId must be a color resource ID, not an ARGB value, because it goes through a
        // resource lookup.
        titleView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置返回按钮字体颜色
     */
    public void setBackTextColor(int colorId) {
        backView.setTextColor(getResources().getColor(colorId));
    }

    public void clearBackText() {
        backView.setText("");
    }

    public void showBackView() {
        backView.setVisibility(VISIBLE);
    }

    /**
     * 设置关闭按钮字体颜色
     */
    public void setCloseTextColor(int colorId) {
        closeView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置标题栏分割线颜色
     */
    public void setDividerColor(int colorId) {
        // Takes a resource ID rather than a color value, so a drawable resource works here as
        // well.
        divider.setBackgroundResource(colorId);
    }

    /**
     * 设置标题栏分割线显隐
     */
    public void setDividerVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        divider.setVisibility(visibility);
    }

    /**
     * 设置关闭按钮显隐
     */
    public void setCloseVisable(boolean isVisable) {
        // The title's layout params are read and then set back unchanged after the close button is
        // toggled. Calling setLayoutParams makes the title request a new layout.
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (isVisable) {
            ViewUtil.setVisible(closeView);
        } else {
            ViewUtil.setGone(closeView);
        }
        titleView.setLayoutParams(params);
    }

    /**
     * 关闭按钮点击事件
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * 设置背景颜色
     */
    public void setBackground(int colorId) {
        // Overloads View.setBackground(Drawable) with an int. The color is applied to the inner
        // root layout, not to this FrameLayout.
        root.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 设置背景
     */
    public void setBackgroundDrawable(int drawableId) {
        root.setBackgroundResource(drawableId);
    }

    /**
     * 设置返回按钮图标
     */
    public void setBackImageResource(int resId) {
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
    }

    public void setStyle(int style) {
        // Values other than 0, 1 and 2 change nothing. Presets do not undo one another, so
        // applying 1 after 0 keeps the colors set by 0.
        switch (style) {
            // 黑色字体，白色背景
            case 0:
                setTitleColor(R.color.black);
                setBackTextColor(R.color.black);
                setBackImageResource(R.drawable.ic_btn_back);
                setBackground(R.color.white);
                break;
            // 隐藏关闭按钮，清空返回文字
            case 1:
                ViewUtil.setGone(closeView);
                clearBackText();
                break;
            // 透明背景，白色字体
            case 2:
                // Unlike case 0, this sets the title color directly and leaves the back text color
                // unchanged.
                root.setBackgroundColor(ResUtil.getColor(android.R.color.transparent));
                DrawableUtil.setLeftDrawable(backView, R.drawable.arrow_left);
                titleView.setTextColor(ResUtil.getColor(R.color.white));
                break;
        }
    }
}
