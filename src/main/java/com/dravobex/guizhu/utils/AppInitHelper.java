/*
 * Static start-up helpers. One configures log output. One checks the installed package's signature
 * against a value kept in string resources and ends the process on a mismatch. One wraps
 * construction of a list item decoration.
 */
package com.dravobex.guizhu.utils;

import android.os.Handler;
import android.os.Process;

import com.dormefen.comlib.utils.CheckApk;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.widget.SimpleItemTypeDecoration;
import com.dravobex.guizhu.R;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class AppInitHelper {

    public static void initLogger(boolean enabled) {
        LogUtil.setShowLog(enabled);
        if(enabled){
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false) // Whether to show thread info or not
                    .methodCount(3) // How many method line to show
                    .methodOffset(1) // Hides internal method calls up to offset
                    .tag("TK--->") // Global tag
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int level, String tag) {//Logger要输出的level和tag
                    // Accepting every level and tag means the pretty formatter prints all Logger
                    // output once this adapter is added. When logging is disabled, no adapter is
                    // added and only LogUtil is switched off.
                    return true;
                }
            });
        }
    }

    public static void verifySignature() {
        boolean checkSign = CheckApk.checkSign(ResUtil.getString(R.string.guizhu_info_key));
        if (!checkSign) {
            ToastUtil.showShort("安装包签名异常，程序即将退出");
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread. The 3000 ms delay keeps the toast
            // visible before the process is killed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }, 3000);
        }
    }

    public static SimpleItemTypeDecoration createItemDecoration(int size, int color){
        return new SimpleItemTypeDecoration(size, color);
    }
}
