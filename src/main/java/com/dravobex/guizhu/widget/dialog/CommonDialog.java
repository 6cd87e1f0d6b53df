/*
 * Wraps a dialog layout with a title, a hint, a close icon, a divider and a row of left and right
 * buttons, and exposes package-private setters that CommonDialogBuilder.create calls to configure
 * it. setContentView(View) binds every child view by id, so it must be called before any setter;
 * otherwise the setters dereference null fields. Button clicks are forwarded to
 * DialogInterface.OnClickListener callbacks with this dialog and a button constant. Each change to
 * a button's visibility recomputes whether the shared button row is shown.
 */
package com.dravobex.guizhu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormefen.comlib.utils.ViewUtil;
import com.dravobex.guizhu.R;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;

public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView hintView;
    private ImageView closeView;
    private View dividerView;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonLayout;
    private View buttonDividerView;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this overload binds the fields. The resource-id and params overloads of setContentView
     * are not overridden here, so using them leaves every view field null.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.titleView = ViewUtil.findViewById(view,R.id.tv_title);
        this.hintView = ViewUtil.findViewById(view,R.id.tv_hint);
        this.dividerView = ViewUtil.findViewById(view,R.id.divider);
        this.leftButton = ViewUtil.findViewById(view,R.id.tv_left);
        this.rightButton = ViewUtil.findViewById(view,R.id.tv_right);
        this.closeView = ViewUtil.findViewById(view,R.id.iv_close);
        this.buttonDividerView = ViewUtil.findViewById(view,R.id.divider_btn);
        this.buttonLayout = ViewUtil.findViewById(view,R.id.ll_btn);
    }

    void setTitleText(CharSequence text){
        this.titleView.setText(text);
    }

    void setTitleVisibility(int visibility){
        this.titleView.setVisibility(visibility);
    }

    /**
     * TextView.setTextSize treats the number as scaled pixels, so a size of 18 means 18sp.
     */
    void setTitleStyle(int textSize, int textColor){
        this.titleView.setTextSize(textSize);
        this.titleView.setTextColor(textColor);
    }

    void setHintText(CharSequence text){
        this.hintView.setText(text);
    }

    void setHintVisibility(int visibility){
        this.hintView.setVisibility(visibility);
    }

    void setHintStyle(int textSize, int textColor){
        this.hintView.setTextSize(textSize);
        this.hintView.setTextColor(textColor);
    }

    void setHintGravity(int gravity){
        this.hintView.setGravity(gravity);
    }

    void setLeftText(CharSequence text){
        this.leftButton.setText(text);
    }

    /**
     * The row is hidden only when neither button counts as visible by ViewUtil.isVisible. For
     * example, left GONE with right GONE hides it, while left GONE with right VISIBLE keeps it.
     * Each setter reads the other button's current state, so the row matches both buttons only
     * after the second of the two calls.
     */
    void setLeftVisibility(int visibility){
        this.leftButton.setVisibility(visibility);
        if (ViewUtil.isVisible(rightButton)||ViewUtil.isVisible(leftButton)) {
            this.buttonLayout.setVisibility(View.VISIBLE);
        }else {
            this.buttonLayout.setVisibility(View.GONE);
        }
    }

    void setLeftStyle(int textSize, int textColor){
        this.leftButton.setTextSize(textSize);
        this.leftButton.setTextColor(textColor);
    }

    void setRightText(CharSequence text){
        this.rightButton.setText(text);
    }

    void setRightVisibility(int visibility){
        this.rightButton.setVisibility(visibility);
        if (ViewUtil.isVisible(rightButton)||ViewUtil.isVisible(leftButton)) {
            this.buttonLayout.setVisibility(View.VISIBLE);
        }else {
            this.buttonLayout.setVisibility(View.GONE);
        }
    }

    void setRightStyle(int textSize, int textColor){
        this.rightButton.setTextColor(textColor);
        this.rightButton.setTextSize(textSize);
    }

    void setDividerVisibility(int visibility){
        this.dividerView.setVisibility(visibility);
    }

    /**
     * The height is in pixels and replaces the layout's value. getLayoutParams is used without a
     * null check, so the divider must already carry layout params from its parent layout.
     */
    void setDividerHeightAndColor(int dividerHeight, int dividerColor){
        ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
        lp.height = dividerHeight;
        this.dividerView.setLayoutParams(lp);
        this.dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * Does the same as the divider setter, but sets the width of the line between the two buttons.
     */
    void setButtonDividerWidthAndColor(int width, int dividerColor){
        ViewGroup.LayoutParams lp = this.buttonDividerView.getLayoutParams();
        lp.width = width;
        this.buttonDividerView.setLayoutParams(lp);
        this.buttonDividerView.setBackgroundColor(dividerColor);
    }

    void setButtonDividerVisibility(int visibility){
        this.buttonDividerView.setVisibility(visibility);
    }

    /**
     * The listener is called without a null check, and no dismiss follows it, so closing the
     * dialog is up to the listener. The left button reports BUTTON_POSITIVE.
     */
    void setLeftClickListener(final OnClickListener listener){
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                listener.onClick(CommonDialog.this,DialogInterface.BUTTON_POSITIVE);
                QAPMActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The right button reports BUTTON_NEGATIVE, the same constant the close icon sends, so a
     * listener shared by both cannot tell them apart by which.
     */
    void setRightClickListener(final OnClickListener listener){
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                listener.onClick(CommonDialog.this,DialogInterface.BUTTON_NEGATIVE);
                QAPMActionInstrumentation.onClickEventExit();
            }
        });
    }

    void setCloseVisibility(int visibility){
        this.closeView.setVisibility(visibility);
    }

    void setCloseClickListener(final OnClickListener listener){
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                listener.onClick(CommonDialog.this,DialogInterface.BUTTON_NEGATIVE);
                QAPMActionInstrumentation.onClickEventExit();
            }
        });
    }
    /**
     * Returns a fresh builder holding the constructor defaults; no dialog exists until its
     * create(Context) is called.
     */
    public static CommonDialogBuilder createBuilder(){
        CommonDialogBuilder builder = new CommonDialogBuilder();
        return builder;
    }

}
