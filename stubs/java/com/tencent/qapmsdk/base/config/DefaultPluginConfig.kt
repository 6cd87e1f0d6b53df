// Stand-in for the QAPM monitoring SDK's built-in plugin configs (base.config.DefaultPluginConfig).
package com.tencent.qapmsdk.base.config

import org.json.JSONObject

object DefaultPluginConfig {

    /** Settings of the slow-launch stack report, sent under the launch plugin's type. */
    class StartUpSinglePlugin : PluginConfig(166, 1024 * 1024 * 4, 2500, "StartUpSingle", "PERF_LAUNCH") {
        private var coldLaunchThreshold = 2500
        private var warmLaunchThreshold = 2500
        private var firstLaunchThreshold = 2500

        fun getColdLaunchThreshold(): Int = coldLaunchThreshold
        fun getWarmLaunchThreshold(): Int = warmLaunchThreshold
        fun getFirstLaunchThreshold(): Int = firstLaunchThreshold

        /** A missing key keeps the current threshold. */
        override fun applyConfig(config: JSONObject) {
            parseCommonConfig(config)
            coldLaunchThreshold = config.optInt("cold_launch_threshold", coldLaunchThreshold)
            warmLaunchThreshold = config.optInt("warm_launch_threshold", warmLaunchThreshold)
            firstLaunchThreshold = config.optInt("first_launch_threshold", firstLaunchThreshold)
        }
    }
}
