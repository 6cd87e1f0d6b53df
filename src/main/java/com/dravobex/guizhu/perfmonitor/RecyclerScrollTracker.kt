/*
 * Ties the scroll state of a RecyclerView to a QAPM drop-frame scene named by monitorTag, running
 * from the start of a drag until the list comes to rest.
 */
package com.dravobex.guizhu.perfmonitor

import androidx.recyclerview.widget.RecyclerView
import com.dravobex.guizhu.ui.webview.UrlConfig

class RecyclerScrollTracker {

    /**
     * 根据 RecyclerView 滚动状态（IDLE/DRAGGING）自动开始/停止 Tencent 性能监控场景
     */
    fun attachScrollTracker(view: RecyclerView?, monitorTag: String) {
        if (UrlConfig.isTestEnv()) return
        if (view == null) return
        try {
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> QapmMonitor.stopScene(monitorTag)
                        RecyclerView.SCROLL_STATE_DRAGGING -> QapmMonitor.startScene(monitorTag)
                        // Settling after a fling changes nothing, so a scene begun on drag keeps
                        // running until the list goes idle. A scroll that starts by settling
                        // without a drag opens no scene.
                        RecyclerView.SCROLL_STATE_SETTLING -> {}
                    }
                }
            })
        } catch (_: Throwable) {}
    }
}
