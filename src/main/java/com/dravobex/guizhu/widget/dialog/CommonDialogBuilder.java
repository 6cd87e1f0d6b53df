/*
 * Collects dialog settings as plain fields, starting from the defaults set in the constructor.
 * create(Context) then builds a CommonDialog, inflates its layout and pushes every setting into
 * it. The setters return the builder for chaining and only store values, so nothing takes effect
 * until create. Each create produces a new dialog from the current values, and every dialog made
 * from one builder is handed the same listener objects.
 */
package com.dravobex.guizhu.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.ViewUtil;
import com.dravobex.guizhu.R;

public class CommonDialogBuilder {

    private int theme;
    private int width;
    private CharSequence title;
    private CharSequence message;
    private int titleVisibility;
    private int titleSize;
    private int titleColor;
    private int hintVisibility;
    private int hintSize;
    private int hintColor;
    private int hintGravity;
    private CharSequence leftText;
    private int leftVisibility;
    private int leftSize;
    private int leftColor;
    private CharSequence rightText;
    private int rightVisibility;
    private int rightSize;
    private int rightColor;
    private int dividerVisibility;
    private int dividerHeight;
    private int dividerColor;
    private int buttonDividerWidth;
    private int buttonDividerColor;
    private int dividerStyle;
    private int layoutId;
    private OnClickListener leftListener;
    private OnClickListener rightListener;
    private boolean cancelable;
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;
    private int closeVisibility;
    private OnClickListener closeListener;
    /**
     * Default action for the left, right and close controls: it dismisses whichever dialog it
     * receives, so one instance serves every dialog the builder makes.
     */
    private OnClickListener defaultClickListener =  new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * The defaults give a single-button dialog: left "确认" is visible and right "取消" is GONE. Every
     * action dismisses, and the sizes are 18 for the title, 14 for the hint and 16 for the
     * buttons.
     */
    public CommonDialogBuilder(){
        this.theme = R.style.unuser_dialog;
        titleVisibility = View.VISIBLE;
        titleSize = 18;
        titleColor = ResUtil.getColor(R.color.gray_FF3F4346);
        hintVisibility = View.VISIBLE;
        hintSize = 14;
        hintColor = ResUtil.getColor(R.color.gray_FF3F4346);
        hintGravity = Gravity.CENTER_HORIZONTAL;
        leftText = "确认";
        leftVisibility = View.VISIBLE;
        leftSize = 16;
        leftColor = ResUtil.getColor(R.color.c_2A82FD);
        leftListener = defaultClickListener;
        rightText = "取消";
        rightVisibility = View.GONE;
        rightSize = 16;
        rightColor = ResUtil.getColor(R.color.c_2A82FD);
        rightListener = defaultClickListener;
        closeVisibility = View.VISIBLE;
        closeListener = defaultClickListener;
        dividerVisibility = View.VISIBLE;
        // dp2px turns 1dp into device pixels, the unit the dialog's layout-param setters expect.
        dividerHeight = DisplayUtil.dp2px(1);
        dividerColor = ResUtil.getColor(R.color.gray_FFEAECF1);
        buttonDividerWidth = DisplayUtil.dp2px(1);
        buttonDividerColor = ResUtil.getColor(R.color.gray_FFEAECF1);
        dividerStyle = 0;
        cancelable = true;
        // The cast truncates 85% of the screen width. A 1080px screen gives 918px, and a 1079px
        // screen gives 917 (from 917.15).
        width = (int) (DisplayUtil.getScreenWidth()*0.85);
        layoutId = R.layout.dlr_dialog;
    }

    public CommonDialogBuilder setTitle(CharSequence title){
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message){
        this.message = message;
        return this;
    }

    public CommonDialogBuilder setHintGravity(int gravity){
        this.hintGravity = gravity;
        return this;
    }

    public CommonDialogBuilder setLeftText(CharSequence text){
        this.leftText = text;
        return this;
    }

    public CommonDialogBuilder setLeftVisibility(int visibility){
        this.leftVisibility = visibility;
        return this;
    }

    /**
     * textColor is a resolved color int, as ResUtil.getColor returns for the defaults, not a
     * resource id.
     */
    public CommonDialogBuilder setLeftStyle(int textSize, int textColor){
        this.leftSize = textSize;
        this.leftColor = textColor;
        return this;
    }

    public CommonDialogBuilder setLeftListener(OnClickListener leftListener){
        this.leftListener = leftListener;
        return this;
    }

    public CommonDialogBuilder setRightText(CharSequence text){
        this.rightText = text;
        return this;
    }

    public CommonDialogBuilder setRightVisibility(int visibility){
        this.rightVisibility = visibility;
        return this;
    }

    public CommonDialogBuilder setRightStyle(int textSize, int textColor){
        this.rightSize = textSize;
        this.rightColor = textColor;
        return this;
    }

    public CommonDialogBuilder setRightListener(OnClickListener rightListener){
        this.rightListener = rightListener;
        return this;
    }

    public CommonDialogBuilder setCloseVisibility(int visibility){
        this.closeVisibility = visibility;
        return this;
    }

    public CommonDialogBuilder setDividerVisibility(int visibility) {
        this.dividerVisibility = visibility;
        return this;
    }

    /**
     * Stored until create, which applies it last, after all views are configured.
     */
    public CommonDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog create(Context context){
        CommonDialog dialog = new CommonDialog(context,theme);
        // The inflated view must pass through setContentView(View) first, because that override
        // binds the child views every later dialog setter uses.
        dialog.setContentView(ViewUtil.inflate(layoutId));
        // The window is centered with a fixed pixel width and a wrapping height, and these
        // attributes are set before the dialog is ever shown.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setTitleText(title);
        dialog.setTitleVisibility(titleVisibility);
        dialog.setTitleStyle(titleSize,titleColor);
        dialog.setHintText(message);
        dialog.setHintVisibility(hintVisibility);
        dialog.setHintStyle(hintSize,hintColor);
        dialog.setHintGravity(hintGravity);
        dialog.setLeftText(leftText);
        // Left is applied before right, and each call recomputes the button row, so the row
        // reflects both buttons only after the right visibility is set.
        dialog.setLeftVisibility(leftVisibility);
        dialog.setLeftStyle(leftSize,leftColor);
        dialog.setLeftClickListener(leftListener);
        dialog.setRightText(rightText);
        dialog.setRightVisibility(rightVisibility);
        dialog.setRightStyle(rightSize,rightColor);
        dialog.setRightClickListener(rightListener);
        dialog.setCloseClickListener(closeListener);
        dialog.setCloseVisibility(closeVisibility);
        dialog.setDividerHeightAndColor(dividerHeight,dividerColor);
        dialog.setDividerVisibility(dividerVisibility);
        // The line between the buttons appears only when both buttons are VISIBLE, its width is
        // positive and dividerStyle is 0. With the defaults the right button is GONE, so the line
        // stays hidden; after setRightVisibility(View.VISIBLE) it shows as a 1dp line.
        if (buttonDividerWidth > 0 && dividerStyle==0 && leftVisibility==View.VISIBLE && rightVisibility==View.VISIBLE) {
            dialog.setButtonDividerVisibility(View.VISIBLE);
            dialog.setButtonDividerWidthAndColor(buttonDividerWidth, buttonDividerColor);
        }else {
            dialog.setButtonDividerVisibility(View.GONE);
        }
        // Both listeners are passed as stored; a null value leaves the dialog without that
        // callback.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
