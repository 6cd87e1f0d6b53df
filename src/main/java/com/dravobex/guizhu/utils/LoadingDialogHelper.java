/*
 * Keeps at most one loading dialog per Activity in a static map and reuses it. showLoading creates
 * or updates the dialog for the activity and shows it. dismissLoading hides it but leaves it in
 * the map, and removeDialog drops the entry. The Fragment variants resolve to the fragment's host
 * activity.
 */
package com.dravobex.guizhu.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dravobex.guizhu.widget.LoadingDialog;

import java.util.HashMap;

public class LoadingDialogHelper {
    /**
     * Keyed by the Activity instance. Entries leave only through removeDialog, so a dismissed
     * dialog stays cached and is shown again on the next showLoading for that activity.
     */
    public static HashMap<Context, LoadingDialog> dialogs = new HashMap<>();

    private static void putDialog(Context mContext, LoadingDialog loadingDialog) {
        dialogs.put(mContext, loadingDialog);
    }
    public static void removeDialog(Context mContext) {
        dialogs.remove(mContext);
    }

    /**
     * 显示加载提示对话框
     * @param fragment fragment
     * @param text 要显示的文本
     * @param cancelable 是否允许点击对话框外或者返回键隐藏对话框
     * @param dialogType 对话框类型
     */
    public static void showLoading(Fragment fragment, String text, boolean cancelable, int dialogType) {
        showLoading(fragment.getActivity(), text, cancelable, dialogType);
    }

    /**
     * 显示加载提示对话框
     * @param text 要显示的文本
     * @param cancelable 是否允许点击对话框外或者返回键隐藏对话框
     */
    public static void showLoading(Context context, String text, boolean cancelable, int dialogType) {
        // A fragment not attached to an activity passes null here, which also fails this check and
        // throws.
        if(!(context instanceof Activity)){
            throw new IllegalArgumentException("Context must be Activity");
        }
        try{
            // Showing on a finishing or destroyed activity is skipped. If the state query itself
            // throws, the error is only printed and the dialog is still shown.
            if(((Activity)context).isFinishing()
                    ||((Activity)context).isDestroyed()){
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        LoadingDialog loadingDialog = dialogs.get(context);
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog((Activity) context, text, dialogType, cancelable);
            putDialog(context, loadingDialog);
        }else{
            // A reused dialog keeps the dialogType it was created with; only cancelable and the
            // message are updated.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(text);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void dismissLoading(Context context) {
        LoadingDialog loadingDialog = dialogs.get(context);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void dismissFragmentLoading(Fragment fragment) {
        dismissLoading(fragment.getActivity());
    }
}
