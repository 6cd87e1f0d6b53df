/*
 * Shows the home screen's become-account-owner dialog and keeps a once-only record of hints in the
 * default SPManager store. showHintOnce stores a key the first time it is asked about and returns
 * true only then. Each key it checks is also added to the static shownHints set, so clearHints can
 * delete those stored entries and let the hints show again. All state is static and shared across
 * the process.
 */
package com.dravobex.guizhu.ui.home.state;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.SPManager;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * 首页弹窗辅助类
 */
public class HomeDialogHelper {

    /**
     * Holds only keys checked by showHintOnce in this process, so clearHints cannot reset a key
     * stored in an earlier run that has not been checked since.
     */
    public static Set<String> shownHints = new HashSet<>();
    public static String accountBindingKey = "AccountBinding";
    public static String homePopupKey = "HomePopup";
    public static String flowCardKey = "FlowCard";
    public static String updateHintKey = "update_hint";

    public static boolean bindingHinted = false;//绑定账户页面是否已弹出
    /**
     * 首页广告弹窗提示，只显示一次
     */
    public static boolean homePopupShown = false;
    public static boolean flowCardShown = false;
    public static boolean updateHintShown = false;
    //是否弹出过成为账主流程
    public static boolean bossDialogShown = false;

    /**
     * 首页成为账主提示
     *
     * @param context
     */
    public static void showToBeBossDialog(Context context) {
        // Sized to the full screen width and height and centred.
        Dialog dialog = new SizedDialog(context, R.style.BaseDialog, R.layout.dialog_home_to_be_boss, Gravity.CENTER, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());

        // Navigates to the route named webView with the profession URL as the url extra, then
        // dismisses the dialog.
        dialog.findViewById(R.id.iv_jump).setOnClickListener((v) -> {
                ARouter.getInstance().build("webView").withString("url", UrlConfig.professionUrl).
                    navigation();
            dialog.dismiss();
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }



    /**
     * 每个弹窗只弹出一次
     *
     * @param key
     */
    public static boolean showHintOnce(String key) {
        // A key counts as shown once any non-empty value is stored under it. For example, the
        // first showHintOnce(homePopupKey) finds nothing, stores HomePopup under HomePopup and
        // returns true; later calls return false until clearHints removes it.
        if (TextUtils.isEmpty(SPManager.getDefaultManager().getString(key))) {
            saveHint(key);
            shownHints.add(key);
            return true;
        }
        // Recorded even when already shown, so clearHints can still reset it.
        shownHints.add(key);
        return false;
    }

    public static void clearHints() {
        for (String shownHint : shownHints) {
            SPManager.getDefaultManager().remove(shownHint);
        }
        shownHints.clear();
    }

    private static void saveHint(String key) {
        // Stores the key as its own value, so any non-empty key reads back as non-empty in
        // showHintOnce.
        SPManager.getDefaultManager().commitString(key, key);
    }
}
