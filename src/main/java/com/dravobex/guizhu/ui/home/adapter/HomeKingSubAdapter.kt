/*
 * Binds one operation-area group's entries into grid cells with icon, name and lock, and routes
 * each tap to tracking and then navigation. groupName comes from the first entry's
 * configGroupName, which HomeKingListAdapter sets, and is sent with every click event. The jump
 * logic matches the core area: test URLs are resolved and host-rewritten, and every field reaches
 * JumpRouter.handleJump as a string.
 */
package com.dravobex.guizhu.ui.home.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dormefen.comlib.utils.ActivityUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.KingAreaBean
import com.dravobex.guizhu.bean.TrackHomeKingClickParam
import com.dravobex.guizhu.ui.home.config.JumpRouter
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.TrackDispatcher
import com.dravobex.guizhu.utils.track.constant.TrackConstants
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 *
 * 首页运营区
 */
class HomeKingSubAdapter(list: List<KingAreaBean>) : SimpleRecycleListAdapter<KingAreaBean>(R.layout.item_home_king_sub, list) {
    /**
     * Holds the group name copied during the latest bind. One instance serves one group, so every
     * row writes the same value.
     */
    private var groupName = ""
    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, item: KingAreaBean?, objectList: MutableList<KingAreaBean>?) {
        holder?.apply {
            item?.let { model ->
                val iv_icon = findViewById<ImageView>(R.id.iv)
                val iv_lock = findViewById<ImageView>(R.id.iv_lock)
                // Delayed 300 ms and gated on a running Activity, so Glide is not started for a
                // screen that has already finished.
                itemView.postDelayed({
                    (itemView.context as? Activity)?.apply {
                        if (ActivityUtil.isRunning(this)) {
                            Glide.with(this).load(model.image).into(iv_icon)
                        }
                    }
                }, 300)
                // The lock drawable is set on every bind, and only its visibility varies: logged
                // in, no platform role and configAuth 0.
                iv_lock.setImageResource(R.drawable.icon_lock)
                iv_lock.visibility = if (UserPrefs.isLoggedIn() && !JumpRouter.hasPlatformRole() && model.configAuth == 0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv).text = model.name
                // toString turns a missing list, first entry or name into the text null instead of
                // throwing.
                groupName = (objectList?.get(0)?.configGroupName).toString()

                itemView.setOnClickListener {
                    trackAndJump(it.context, model, position)
                }
            }
        }
    }

    /**
     * Same flow as the core area, but logged under operationArea with groupName appended to the
     * click parameters.
     */
    private fun trackAndJump(context: Context, bean: KingAreaBean, currentIndex: Int) {

        TrackDispatcher.track("home", "operationArea",
                "operationArea_click", TrackHomeKingClickParam(currentIndex,
                bean.name, TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), bean.jumpUrl
                ?: "", TrackConstants.Version.SCHEMA_VERSION, groupName), TrackDeviceInfo.getTrackingInfo())

        // A null jumpUrl in the test environment skips navigation. If resolveTestUrl throws, the
        // raw URL is used.
        if (UrlConfig.isTestEnv()) {
            try {
                bean.jumpUrl?.let {
                    openJump(context, JumpRouter.resolveTestUrl(it), bean.jumpType,
                            bean.appletId, bean.appletType, bean.mustLoginFlag, bean.configAuth)
                }
            } catch (e: Exception) {
                openJump(context, bean.jumpUrl, bean.jumpType, bean.appletId, bean.appletType, bean.mustLoginFlag, bean.configAuth)
            }
        } else {
            openJump(context, bean.jumpUrl, bean.jumpType, bean.appletId, bean.appletType,
                    bean.mustLoginFlag, bean.configAuth)
        }
    }

    /**
     * Nulls become the string null through toString. Outside the test environment, a null URL
     * becomes empty instead.
     */
    private fun openJump(context: Context, jumpUrl: String?, jumpType: Int?, appId: String?, appType: Int?, mustLoginFlag: Int?, configAuth: Int) {
        if (UrlConfig.isTestEnv()) {
            JumpRouter.handleJump(context, jumpUrl?.replace("http://h5-test.example/",//域名替换
                    UserPrefs.getLocalHost()).toString(), jumpType.toString(), appId.toString(), appType.toString(),
                    mustLoginFlag.toString(), configAuth.toString())
        } else {
            JumpRouter.handleJump(context, jumpUrl ?: "", jumpType.toString(), appId.toString(),
                    appType.toString(), mustLoginFlag.toString(), configAuth.toString())
        }
    }


}
