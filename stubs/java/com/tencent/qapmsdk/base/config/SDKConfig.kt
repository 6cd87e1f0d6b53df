// Stand-in for the QAPM monitoring SDK's global switches (base.config.SDKConfig).
package com.tencent.qapmsdk.base.config

object SDKConfig {
    /** The SDK runs on its own, not inside a host platform that hands it an upload token. */
    @JvmField
    val PURE_QAPM = true

    /** Resource monitoring mode, bit flags of PluginConfig.ResourceConfig.ResourceMode (0 = off). */
    @JvmField
    var RES_TYPE = 0
}
