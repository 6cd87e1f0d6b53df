/*
 * Hides, toggles and shows the soft keyboard through the input method service. The hide variants
 * differ only in where the window token comes from: the activity's focused view, a given view, or
 * a token passed in directly. Showing is deferred through a handler on the calling thread's
 * looper, so the request runs after pending focus changes.
 */
package com.dormefen.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘管理类
 */
public class SoftInputUtil{

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) OSUtils.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is checked before each use because no view may hold focus, and any
            // exception here is swallowed without logging.
            if (imm!=null&&activity.getCurrentFocus()!=null&&activity.getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {}
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View v){
        if(v!=null&&v.getWindowToken()!=null){
            try{
                InputMethodManager imm = (InputMethodManager) OSUtils.getSystemService(Context.INPUT_METHOD_SERVICE);
                // If no manager is returned, the cast call throws inside the try and the error is
                // only printed.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 切换输入法
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) OSUtils.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard when it is hidden and hides it when it is shown; HIDE_NOT_ALWAYS
        // keeps a keyboard the user forced open from being hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) OSUtils.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * 显示软键盘
     */
    public static void showInputMethod(Context context, View editText) {
        showInputMethod(context, editText,100);
    }

    /**
     * 显示软键盘
     */
    public static void showInputMethod(final Context context, final View editText, long delayed) {
        //延迟一定时间再弹出软键盘，否则被别的view获取焦点后会看不到软键盘
        if (context != null) {
            // Looper.myLooper() binds the handler to the calling thread, so that thread must have
            // a looper, as the main thread does.
            HandlerUtils.MyHandler handler = new HandlerUtils.MyHandler(Looper.myLooper(), message->
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0));
            handler.sendEmptyMessageDelayed(1, delayed);
        }
    }
}
