/*
 * Wraps the Tencent QAPM performance SDK. start configures it and opens a global scene in
 * QAPM.ModeAll, while startScene and stopScene open and close named drop-frame scenes. Each entry
 * point returns early in the test environment and swallows any Throwable, so monitoring failures
 * never reach callers.
 */
package com.dravobex.guizhu.perfmonitor

import android.content.Context
import com.dormefen.comlib.utils.AppUtil
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo
import com.tencent.qapmsdk.QAPM

object QapmMonitor {

    private const val appId = "YOUR_APP_ID"
    private const val appKey = "YOUR_APP_KEY"

    /**
     * 初始化 QAPM 并开始全局 Scene，用于收集性能数据
     */
    fun start(context: Context) {
        try {
            // Returning here means no properties are set and no scene begins, and startScene and
            // stopScene return early in the same environment too.
            if (UrlConfig.isTestEnv()) return
            QAPM.setProperty(
                108,
                TrackDeviceInfo.getDeviceId()
            )
            QAPM.setProperty(
                304,
                TrackDeviceInfo.deviceModel
            )
            QAPM.setProperty(109, context)
            QAPM.setProperty(101, appKey)
            QAPM.setProperty(103, AppUtil.getVersionName())
            QAPM.setProperty(104, "YOUR_QAPM_SECRET")
            //设置AppUid(如用户登录的账号)
            QAPM.setProperty(102, UserPrefs.getUserBean().uid)
            QAPM.setProperty(105, QAPM.LevelInfo)
            QAPM.setProperty(
                106, "https://app.rumt-zh.com"
            )
            // The global scene begins only after every property above has been set, as the last
            // step of start.
            QAPM.beginScene("SCENE_ALL", QAPM.ModeAll)
        } catch (_: Throwable) {
        }
    }

    /**
     * 开始掉帧监控场景
     */
    fun startScene(scene: String) {
        try {
            if (UrlConfig.isTestEnv()) return
            QAPM.beginScene(scene, QAPM.ModeDropFrame)
        } catch (_: Throwable) {
        }
    }

    /**
     * 停止掉帧监控场景
     */
    fun stopScene(scene: String) {
        try {
            if (UrlConfig.isTestEnv()) return
            QAPM.endScene(scene, QAPM.ModeDropFrame)
        } catch (_: Throwable) {
        }
    }

}
