/*
 * Renders the home page's core shortcut entries as cells whose width depends on how many entries
 * there are. Each cell gets its label, an icon loaded shortly after binding, an optional count
 * badge on two named entries and a lock for entries the user lacks permission for. Badge counts
 * come in from outside through setReplenishCount and setNewApplyCount, and each call rebinds every
 * row. A tap first records a tracking event and then goes through trackAndJump to openJump, which
 * rewrites test-environment URLs and hands every field to JumpRouter.handleJump as a string.
 */
package com.dravobex.guizhu.ui.home.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dormefen.comlib.utils.ActivityUtil
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.ResUtil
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
 * 首页核心区
 */
class HighFrequencyAdapter(list: List<KingAreaBean>) : SimpleRecycleListAdapter<KingAreaBean>(R.layout.item_high_frequency, list) {
    // 补货单
    private var replenishCount = 0

    // 新品申请
    private var newApplyCount = 0

    //补货单数量
    private var replenisString: String = ""
    //新品申请
    private var newApplyString: String = ""
    /**
     * Upper bound on how many cells share the usable screen width; any entries past five still get
     * one fifth of it each.
     */
    private val maxColumns = 5

    /**
     * See [DisplayUtil.dp2px]
     * 总支持的边距
     */
    private val marginSpaceLandscapeX = DisplayUtil.dp2px(48f)

    /**
     * Runs for each bound row: it sizes the cell, sets the label, schedules the icon, sets the
     * badge and lock, then wires the click. A null holder or item leaves the row untouched.
     */
    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, item: KingAreaBean?, objectList: MutableList<KingAreaBean>?) {
        holder?.apply {
            item?.let { bean ->
                when {
                    // With five or more entries each cell is (ScreenUtils.getScreenWidth() - 48dp) / 5 wide.
                    this@HighFrequencyAdapter.mData.size >= maxColumns -> itemView.layoutParams?.apply {
                        this.width = (ScreenUtils.getScreenWidth() - marginSpaceLandscapeX) / maxColumns
                    }

                    // Fewer than five entries split the width evenly. On a 1080 px screen where
                    // 48dp is 144 px, three entries give (1080 - 144) / 3 = 312 px each. A null or
                    // empty list matches neither branch and leaves the width as laid out.
                    !this@HighFrequencyAdapter.mData.isNullOrEmpty() -> itemView.layoutParams?.apply {
                        this.width = (ScreenUtils.getScreenWidth() - marginSpaceLandscapeX) / this@HighFrequencyAdapter.mData.size
                    }
                }
                val iv_icon = findViewById<ImageView>(R.id.iv)
                val tv = findViewById<TextView>(R.id.tv)
                val ivLock = findViewById<ImageView>(R.id.iv_lock)
                val tv_replenish = findViewById<TextView>(R.id.tv_replenish)
                tv.text = bean.name
                // The icon loads 300 ms after binding, and by then the screen may be gone. So it
                // only loads when the row's context is an Activity that ActivityUtil still reports
                // as running.
                holder.itemView.postDelayed({
                    (holder.itemView.context as? Activity)?.apply {
                        if (ActivityUtil.isRunning(this)) {
                            // A null image loads nothing. An empty one uses bundled drawables for
                            // the scan and college routes and otherwise passes the empty string to
                            // Glide.
                            bean.image?.let {
                                if (TextUtils.isEmpty(it)) {
                                    if (TextUtils.equals(bean.jumpUrl, JumpRouter.scanHighFrequency))
                                        Glide.with(this@apply).load(ResUtil.getDrawable(R.drawable.icon_king_scan)).into(iv_icon)
                                    else if (TextUtils.equals(bean.jumpUrl, JumpRouter.colleageHighFrequency))
                                        Glide.with(this@apply).load(ResUtil.getDrawable(R.drawable.icon_king_college)).into(iv_icon)
                                    else Glide.with(this@apply).load(it).into(iv_icon)
                                } else {
                                    Glide.with(this@apply).load(it).into(iv_icon)
                                }
                            }
                        }
                    }
                }, 300)
                //补货单
                if (TextUtils.equals(bean.name, "补货单")) {
                    // A count above zero shows the badge. Above 99 the text is capped with a wider
                    // background, so 150 shows 99+ and 42 shows 42; zero or a negative count hides
                    // it.
                    if (replenishCount > 0) {
                        tv_replenish.visibility = View.VISIBLE
                        if (replenishCount > 99) {
                            replenisString = "99+"
                            tv_replenish.setBackgroundResource(R.drawable.un_replenish_more)
                        } else {
                            replenisString = replenishCount.toString() + ""
                            tv_replenish.setBackgroundResource(R.drawable.un_replenish)
                        }
                    } else {
                        tv_replenish.visibility = View.GONE
                    }
                    tv_replenish.text = replenisString
                    //新品申请
                } else if (TextUtils.equals(bean.name, "新品申请")) {
                    // Same badge rules as the entry named 补货单, driven by newApplyCount and
                    // newApplyString.
                    if (newApplyCount > 0) {
                        tv_replenish.visibility = View.VISIBLE
                        if (newApplyCount > 99) {
                            newApplyString = "99+"
                            tv_replenish.setBackgroundResource(R.drawable.un_replenish_more)
                        } else {
                            newApplyString = newApplyCount.toString() + ""
                            tv_replenish.setBackgroundResource(R.drawable.un_replenish)
                        }
                    } else {
                        tv_replenish.visibility = View.GONE
                    }
                    tv_replenish.text = newApplyString
                } else {
                    // Every other entry hides the badge, so a recycled view does not keep a badge
                    // from a previously bound entry.
                    tv_replenish.visibility = View.GONE
                }

                // The lock shows only for a logged-in user with no platform role on an entry whose
                // configAuth is 0; a logged-out user never sees it.
                ivLock.visibility = if (UserPrefs.isLoggedIn() && !JumpRouter.hasPlatformRole() && bean.configAuth == 0) View.VISIBLE else View.GONE

                // position is captured at bind time and becomes the index sent with the click
                // event.
                itemView.setOnClickListener {
                    trackAndJump(it.context, bean, position)

                }
            }
        }
    }

    /**
     * Sends a coreArea_click event with index, name, current time, uid, jump URL (empty when null)
     * and schema version. The event is recorded before any navigation starts.
     */
    private fun trackAndJump(context: Context, bean: KingAreaBean, currentIndex: Int) {

        TrackDispatcher.track("home", "coreArea",
                "coreArea_click", TrackHomeKingClickParam(currentIndex,
                bean.name, TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), bean.jumpUrl
                ?: "", TrackConstants.Version.SCHEMA_VERSION), TrackDeviceInfo.getTrackingInfo())

        // In the test environment the URL first goes through JumpRouter.resolveTestUrl, and the
        // raw URL is used if that throws. A null jumpUrl here skips navigation entirely, because
        // the let block does not run.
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
     * Each optional field is converted with toString, so a null Int or String reaches handleJump
     * as the text null; configAuth is never null.
     */
    private fun openJump(context: Context, jumpUrl: String?, jumpType: Int?, appId: String?, appType: Int?, mustLoginFlag: Int?, configAuth: Int) {
        if (UrlConfig.isTestEnv()) {
            // The test host prefix is swapped for the host stored in UserPrefs. A null jumpUrl
            // turns into the string null on this branch, while the other branch substitutes an
            // empty string.
            JumpRouter.handleJump(context, jumpUrl?.replace("http://h5-test.example/",//域名替换
                    UserPrefs.getLocalHost()).toString(), jumpType.toString(), appId.toString(), appType.toString(),
                    mustLoginFlag.toString(), configAuth.toString())
        } else {
            JumpRouter.handleJump(context, jumpUrl ?: "", jumpType.toString(), appId.toString(),
                    appType.toString(), mustLoginFlag.toString(), configAuth.toString())

        }
    }

    /**
     * Stores the count and rebinds all rows, because the badge is only computed inside fillData.
     */
    fun setReplenishCount(replenishCount: Int) {
        this.replenishCount = replenishCount
        notifyDataSetChanged()
    }

    /**
     * Counterpart of setReplenishCount for the new-application badge.
     */
    fun setNewApplyCount(newApplyCount: Int) {
        this.newApplyCount = newApplyCount
        notifyDataSetChanged()
    }

}
