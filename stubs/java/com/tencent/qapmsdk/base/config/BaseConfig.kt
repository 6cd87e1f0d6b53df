// Stand-in for the QAPM monitoring SDK's plugin settings base (base.config.BaseConfig): the fields all plugins share.
package com.tencent.qapmsdk.base.config

import org.json.JSONObject

open class BaseConfig {
    /** Share of events sampled, 0..1. */
    var ratio: Float = 0.1f

    /** Reads the shared fields from a plugin's config; a missing key keeps the current value. */
    fun parseCommonConfig(config: JSONObject) {
        ratio = config.optDouble("ratio", ratio.toDouble()).toFloat()
    }
}
