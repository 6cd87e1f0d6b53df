/*
 * Sends home-page and wholesale tracking events through TrackDispatcher.track, each with a page
 * name, an area name, an event name, a payload and the current device tracking info. The king-area
 * list is held between calls. updateKingAreas stores it, and a later reportBannerShow turns it
 * into the public bannerList and reports it, so reportBannerShow sends nothing until a non-empty
 * list has been stored.
 */
package com.dravobex.guizhu.ui.home.track

import com.dravobex.guizhu.bean.KingAreaBean
import com.dravobex.guizhu.bean.TrackHomeBanner
import com.dravobex.guizhu.bean.TrackHomeTopOrderArea
import com.dravobex.guizhu.bean.TrackRequestParam
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.TrackDispatcher
import com.dravobex.guizhu.utils.track.constant.TrackConstants
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

object HomeTracker {

    fun trackShortcutClick(position: Int, title: String) {
        TrackDispatcher.track("home", "shortcutArea", "shortcutArea_click", buildShortcutArea(position, title), TrackDeviceInfo.getTrackingInfo())
    }

    /**
     * The payload carries the click position and title together with the area name, the schema
     * version, the current time and the user id, all read at call time.
     */
    private fun buildShortcutArea(position: Int, title: String): TrackHomeTopOrderArea {
        return TrackHomeTopOrderArea(
            position, title, "shortcutArea",
            TrackConstants.Version.SCHEMA_VERSION, TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid()
        )
    }

    fun updateKingAreas(list: ArrayList<KingAreaBean>?) {
        kingAreas = list
    }

    fun reportBannerShow() {
        kingAreas?.let { list ->
            if (!list.isEmpty()) {
                // The list is cleared first so it holds just the current areas rather than piling
                // up across repeated reports.
                bannerList.clear()
                // Positions are 1-based, so three areas become banners at positions 1, 2 and 3.
                list.forEachIndexed { index, kingAreaBean ->
                    bannerList.add(
                        TrackHomeBanner(index + 1, kingAreaBean.name, kingAreaBean.jumpUrl)
                    )
                }
                // Any throwable from building or dispatching this event is caught and dropped, so
                // a failed report does not reach the caller.
                try {
                    TrackDispatcher.track("home", "BottomAd", "BottomAd_show", HashMap<String, Any>().apply {
                        put("bannerList", bannerList)
                    }, TrackDeviceInfo.getTrackingInfo())
                } catch (e: Throwable) {
                }
            }
        }
    }

    private var kingAreas: ArrayList<KingAreaBean>? = null
    val bannerList = ArrayList<TrackHomeBanner>()
    fun trackBannerClick(position: Int, title: String?, url: String?) {
        TrackDispatcher.track("home", "BottomAd", "BottomAd_click", TrackHomeBanner(position, title, url), TrackDeviceInfo.getTrackingInfo())
    }

    fun trackWholesalePage() {
        TrackDispatcher.track("wholesale", "wholesalePage", "wholesalePage_show", TrackRequestParam(), TrackDeviceInfo.getTrackingInfo())
    }

    fun trackWholesaleClick() {
        TrackDispatcher.track("home", "wholesale", "wholesale_click", "{}", TrackDeviceInfo.getTrackingInfo())
    }

    fun trackMineClick() {
        TrackDispatcher.track("home", "mine", "mine_click", "{}", TrackDeviceInfo.getTrackingInfo())
    }
}
