// Stand-in for the QAPM monitoring SDK's plugin config registry (base.config.PluginConfigs).
package com.tencent.qapmsdk.base.config

object PluginConfigs {
    @JvmField
    val launchConfig = PluginConfig.LaunchConfig()

    @JvmField
    val startUpSinglePlugin: PluginConfig = DefaultPluginConfig.StartUpSinglePlugin()

    /** Used for reports that belong to no known plugin. */
    @JvmField
    val defaultPlugin: PluginConfig = PluginConfig.GenericConfig()
}
