/*
 * Holds per-plugin monitoring settings. A sealed base class carries each plugin's numeric type,
 * data limit, threshold, name, category, entrance class name and priority, and each nested
 * subclass fixes its own defaults through its constructor parameters. A caller creates a subclass
 * and then passes a JSONObject to applyConfig. For most subclasses this first runs the inherited
 * parseCommonConfig and then copies plugin-specific keys into public fields or getter-backed
 * private fields. Seven subclasses skip the common parsing and only keep the raw JSON, either as
 * text or as the object itself. Because every field is mutable, readers see whatever the latest
 * applyConfig call wrote over the constructor defaults.
 */
package com.tencent.qapmsdk.base.config

import org.json.JSONObject

sealed class PluginConfig(@JvmField val pluginType: Int, @JvmField val dataLimit: Long, @JvmField var threshold: Int, @JvmField var pluginName: String = "", @JvmField var category: String = "", @JvmField var entrance: String = "", @JvmField var priority: Int = 0) : BaseConfig() {

    /**
     * Each subclass decides which keys it reads. Most call parseCommonConfig first, so common
     * settings are in place before plugin-specific ones overwrite individual fields.
     */
    abstract fun applyConfig(config: JSONObject)

    /**
     * Maps a trigger name to its enum value. For example, "to_backend_change" gives
     * BACK_END_CHANGE, and any unlisted string, including an empty one, returns defaultTrigger
     * unchanged.
     */
    fun resolveTrigger(type: String, defaultTrigger: UpdateTrigger): UpdateTrigger {
        return when (type) {
            "page_change" -> UpdateTrigger.PAGE_CHANGE
            "to_backend_change" -> UpdateTrigger.BACK_END_CHANGE
            "to_frontend_change" -> UpdateTrigger.FRONT_ENT_CHANGE
            "at_once" -> UpdateTrigger.AT_ONCE
            else -> defaultTrigger
        }
    }

    class LooperConfig(
            pluginType: Int = 102,
            dataLimit: Long = 4,
            threshold: Int = 200,
            pluginName: String = "Looper",
            category: String = "PERF_LAG",
            entrance: String = "com.tencent.qapmsdk.looper.LooperMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        /**
         * Starts false, but applyConfig resets it from "open_over_q" with the same false fallback.
         */
        @JvmField
        var openOverQ = false
        /**
         * Kept private and read through getUpdateTrigger, so only applyConfig changes it after
         * construction.
         */
        private var updateTrigger = UpdateTrigger.AT_ONCE
        @JvmField
        var openNativeStack = true

        fun getUpdateTrigger(): UpdateTrigger {
            return updateTrigger
        }

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            openOverQ = config.optBoolean("open_over_q", false)
            openNativeStack = config.optBoolean("open_native_stack", true)
            // optInt yields 0 when "lag_threshold" is absent, so a config without that key
            // replaces the default 200 with 0.
            threshold = config.optInt("lag_threshold")
            // ratio is not declared in this file, so it is inherited from BaseConfig. The key is
            // read as "lag_ration", and a missing key gives 0.3.
            ratio = config.optDouble("lag_ration", 0.3).toFloat()
            // The value stored under the key "at_once" is treated as the trigger name. A missing
            // key gives an empty string, which resolveTrigger turns into AT_ONCE.
            val tStr = config.optString("at_once")
            updateTrigger = resolveTrigger(tStr, UpdateTrigger.AT_ONCE)
        }

    }


    /**
     * Like many siblings, it reads only the common fields from JSON, so its plugin-specific values
     * come entirely from these constructor defaults.
     */
    class AnrConfig(
            pluginType: Int = 140,
            dataLimit: Long = 2048,
            threshold: Int = 100,
            pluginName: String = "Anr",
            category: String = "PERF_ANR",
            entrance: String = "com.tencent.qapmsdk.crash.AnrMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            parseCommonConfig(config)
        }
    }

    /**
     * 64 * 1024 gives a default data limit of 65536.
     */
    class BatteryConfig(
            pluginType: Int = 124,
            dataLimit: Long = 64 * 1024,
            threshold: Int = 100,
            pluginName: String = "Battery",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.qqbattery.QQBatteryMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            parseCommonConfig(config)
        }
    }

    /**
     * 64 * 2048 gives a default data limit of 131072.
     */
    class BigBitmapConfig(
            pluginType: Int = 152,
            dataLimit: Long = 64 * 2048,
            threshold: Int = 150,
            pluginName: String = "BigBitmap",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.bigbitmap.BitmapMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    /**
     * Defaults to an empty name and entrance and a data limit of 0, unlike most siblings.
     */
    class BlankConfig(
            pluginType: Int = 177,
            dataLimit: Long = 0,
            threshold: Int = 2500,
            pluginName: String = "",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    /**
     * pluginType 0 is also the default of TestConfig, WebViewBreadConfig and WebViewSampleConfig,
     * so the type alone does not tell these configs apart.
     */
    class BreadCrumbConfig(
            pluginType: Int = 0,
            dataLimit: Long = 32 * 1024,
            threshold: Int = 0,
            pluginName: String = "BreadCrumb",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.athena.BreadCrumb"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        private var collectedData: String? = null
        /**
         * Starts true, but after applyConfig it is false unless "is_collect_data" is present and
         * true.
         */
        private var collectData = true

        fun getCollectData(): Boolean {
            return collectData
        }

        fun getCollectedData(): String? {
            return collectedData
        }

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // Keeps the entire incoming JSON as text, including the common keys that
            // parseCommonConfig already consumed.
            collectedData = config.toString()
            collectData = config.optBoolean("is_collect_data")
        }

    }

    class DbConfig(
            pluginType: Int = 105,
            dataLimit: Long = 2,
            threshold: Int = 100,
            pluginName: String = "DB",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.db.SQLiteLintCore"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class DeadLockConfig(
            pluginType: Int = 150,
            dataLimit: Long = 0,
            threshold: Int = 100,
            pluginName: String = "DeadLock Looper",
            category: String = "PERF_CUSTOM_ISSUE",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            parseCommonConfig(config)
        }
    }

    class DeviceConfig(
            pluginType: Int = 131,
            dataLimit: Long = 0,
            threshold: Int = 100,
            pluginName: String = "Device",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class DropFrameConfig(
            pluginType: Int = 101,
            dataLimit: Long = 8,
            threshold: Int = 100,
            pluginName: String = "DropFrame",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.dropframe.DropFrameMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class ErrorConfig(
            pluginType: Int = 113,
            dataLimit: Long = 0,
            threshold: Int = 100,
            pluginName: String = "Error",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        /**
         * Unlike the other subclasses, it neither runs parseCommonConfig nor stores the JSON, so
         * an ErrorConfig keeps its constructor values.
         */
        override fun applyConfig(config: JSONObject) {
            // intentionally empty
        }

    }

    /**
     * 32 * 1024 * 1024 = 33554432 is computed in Int and then widened to Long; it fits, so no L
     * suffix is needed.
     */
    class GenericConfig(
            pluginType: Int = 114,
            dataLimit: Long = 32 * 1024 * 1024,
            threshold: Int = 2500,
            pluginName: String = "",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class HttpConfig(
            pluginType: Int = 142,
            dataLimit: Long = 1024 * 8,
            threshold: Int = 100,
            pluginName: String = "Http",
            category: String = "PERF_NET_REQUEST",
            entrance: String = "com.tencent.qapmsdk.socket.TrafficMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var okHttpEnabled = false
        @JvmField
        var httpClientEnabled = false
        @JvmField
        var nativeHttpEnabled = false
        @JvmField
        var uploadOnCellular = true//The default is upload

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // optBoolean returns false for a missing key, so every flag here ends up false unless
            // the JSON sets it to true.
            okHttpEnabled = config.optBoolean("is_okhttp_enable")
            httpClientEnabled = config.optBoolean("is_httpclient_enable")
            nativeHttpEnabled = config.optBoolean("is_nativehttp_enable")
            // An absent "is_upload_cellular_network" yields false, overriding the true that the
            // field starts with.
            uploadOnCellular = config.optBoolean("is_upload_cellular_network")
        }
    }

    class IoConfig(
            pluginType: Int = 106,
            dataLimit: Long = 1,
            threshold: Int = 100,
            pluginName: String = "IO",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.io.IoCanaryCore"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class JavaCrashConfig(
            pluginType: Int = 144,
            dataLimit: Long = 1024,
            threshold: Int = 100,
            pluginName: String = "Java Crash",
            category: String = "PERF_CRASH",
            entrance: String = "com.tencent.qapmsdk.crash.CrashMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var oomDump = true

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // A missing "is_oom_dump" turns the default true into false.
            oomDump = config.optBoolean("is_oom_dump")
        }
    }

    /**
     * The L suffixes keep the product in Long: 1024L * 1024L * 1024L * 32 = 34359738368, which is
     * far past the Int range.
     */
    class JsErrorConfig(
            pluginType: Int = 143,
            dataLimit: Long = 1024L * 1024L * 1024L * 32,
            threshold: Int = 100,
            pluginName: String = "JsError",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.jserror.JsError"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var configJson: String = ""

        /**
         * Skips parseCommonConfig, so the inherited fields keep their constructor values and only
         * the raw JSON text is stored.
         */
        override fun applyConfig(config: JSONObject) {
            configJson = config.toString()
        }
    }

    class LaunchConfig(
            pluginType: Int = 166,
            dataLimit: Long = 1024 * 1024 * 4,
            threshold: Int = 2500,
            pluginName: String = "LaunchMonitor",
            category: String = "PERF_LAUNCH",
            entrance: String = "com.tencent.qapmsdk.launch.LaunchMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        /**
         * These three thresholds are separate from the inherited threshold, which applyConfig
         * leaves to parseCommonConfig.
         */
        private var coldLaunchThreshold = 2500
        private var warmLaunchThreshold = 2500
        private var firstLaunchThreshold = 2500

        fun getColdLaunchThreshold(): Int {
            return coldLaunchThreshold
        }

        fun getWarmLaunchThreshold(): Int {
            return warmLaunchThreshold
        }

        fun getFirstLaunchThreshold(): Int {
            return firstLaunchThreshold
        }

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // Each of these three optInt calls returns 0 for a missing key, replacing the 2500
            // default.
            coldLaunchThreshold = config.optInt("cold_launch_threshold")
            warmLaunchThreshold = config.optInt("warm_launch_threshold")
            firstLaunchThreshold = config.optInt("first_launch_threshold")
        }
    }

    class MemoryCeilingConfig(
            pluginType: Int = 108,
            dataLimit: Long = 128,
            threshold: Int = 85,
            pluginName: String = "MemoryCellingHprof",
            category: String = "PERF_MEM_CEILING",
            entrance: String = "com.tencent.qapmsdk.memory.MemoryMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var checkInterval = 5000
        @JvmField
        var crop = true

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // A missing "check_interval" gives 0 rather than the default 5000.
            checkInterval = config.optInt("check_interval")
            // The fraction becomes a percentage. For example, 0.85 gives 85.0 as a Float, which
            // truncates to 85. A missing key yields NaN from optDouble, and NaN converts to 0.
            threshold = (config.optDouble("check_threshold").toFloat() * 100).toInt()
            crop = config.optBoolean("is_crop")
        }
    }

    /**
     * 128 * 1024 * 1024 = 134217728 still fits in Int before it is widened to Long.
     */
    class MemoryCeilingValueConfig(
            pluginType: Int = 109,
            dataLimit: Long = 128 * 1024 * 1024,
            threshold: Int = 85,
            pluginName: String = "MemoryCellingValue",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.memory.MemoryMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    /**
     * 8 * 8 gives a default data limit of 64.
     */
    class MemoryLeakConfig(
            pluginType: Int = 107,
            dataLimit: Long = 8 * 8,
            threshold: Int = 100,
            pluginName: String = "MemoryLeak",
            category: String = "PERF_MEM_LEAK",
            entrance: String = "com.tencent.qapmsdk.memory.MemoryLeakMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var checkInterval = 5000
        @JvmField
        var maxCheckCount = 100
        @JvmField
        var crop = true

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // Both optInt calls fall back to 0, so a config without these keys sets the interval
            // and the maximum count to 0 rather than 5000 and 100.
            checkInterval = config.optInt("check_interval")
            maxCheckCount = config.optInt("max_check_count")
            crop = config.optBoolean("is_crop")
        }

    }

    class NativeCrashConfig(
            pluginType: Int = 146,
            dataLimit: Long = 1024,
            threshold: Int = 100,
            pluginName: String = "Native Crash",
            category: String = "PERF_CRASH",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class NativeLooperConfig(
            pluginType: Int = 103,
            dataLimit: Long = 1024 * 1024,
            threshold: Int = 100,
            pluginName: String = "Native Looper",
            category: String = "PERF_CUSTOM_ISSUE",
            entrance: String = "com.tencent.qapmsdk.looper.NativeLooperMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class PageConfig(
            pluginType: Int = 188,
            dataLimit: Long = 1024 * 1024 * 8,
            threshold: Int = 2500,
            pluginName: String = "PageMonitor",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
        }
    }

    class ResourceConfig(
            pluginType: Int = 138,
            dataLimit: Long = 512,
            threshold: Int = 2500,
            pluginName: String = "Resource",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.resource.ResourceMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        private var globalEnabled = false

        /**
         * 是否开启全局监控
         */
        fun isGlobalEnabled(): Boolean {
            return globalEnabled
        }

        override fun applyConfig(config: JSONObject) {
            super.parseCommonConfig(config)
            // A missing "is_global" leaves globalEnabled false.
            globalEnabled = config.optBoolean("is_global")
            if (globalEnabled) {
                // Writes the combined mode code 7 into the shared SDKConfig.RES_TYPE. When
                // is_global is false, nothing is written here, so any value set earlier stays in
                // place.
                SDKConfig.RES_TYPE = ResourceMode.OPEN_AUTO.code
            }
        }

        /**
         * The codes are bit flags: OPEN_RESOURCE is 1, OPEN_TAG is 2, OPEN_AUTO is 1 | 2 | 4 = 7,
         * and OUTSIDE_TAG is 8. OPEN_AUTO therefore contains the first two flags plus bit 4, which
         * no entry has on its own.
         */
        enum class ResourceMode(val code: Int) {
            OPEN_RESOURCE(1), OPEN_TAG(1 shl 1), OPEN_AUTO(1 or (1 shl 1) or (1 shl 2)), OUTSIDE_TAG(1 shl 3)
        }
    }

    class TestConfig(
            pluginType: Int = 0,
            dataLimit: Long = 0,
            threshold: Int = 0,
            pluginName: String = "test",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        private var configObject: JSONObject? = null

        fun getConfigObject(): JSONObject? {
            return configObject
        }

        override fun applyConfig(config: JSONObject) {
            // Stores the reference itself, so later changes to that JSONObject are visible through
            // getConfigObject.
            configObject = config
        }
    }

    /**
     * 1024L * 1024L * 1024L * 128 = 137438953472, computed in Long because of the suffixes.
     */
    class WebViewBreadConfig(
            pluginType: Int = 0,
            dataLimit: Long = 1024L * 1024L * 1024L * 128,
            threshold: Int = 2000,
            pluginName: String = "WebView_Bread",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var configJson: String = ""

        /**
         * As in the other WebView configs, only the raw JSON text is kept and no common fields are
         * parsed.
         */
        override fun applyConfig(config: JSONObject) {
            configJson = config.toString()
        }
    }

    /**
     * 1024L * 1024L * 1024L * 16 gives 17179869184.
     */
    class WebViewConfig(
            pluginType: Int = 141,
            dataLimit: Long = 1024L * 1024L * 1024L * 16,
            threshold: Int = 2000,
            pluginName: String = "WebView",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.webview.WebViewMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var configJson: String = ""

        override fun applyConfig(config: JSONObject) {
            configJson = config.toString()
        }
    }

    /**
     * 1024L * 1024L * 1024L * 4 = 4294967296. In Int arithmetic the same product would wrap around
     * to 0, so the L suffixes matter here.
     */
    class WebViewNetworkConfig(
            pluginType: Int = 154,
            dataLimit: Long = 1024L * 1024L * 1024L * 4,
            threshold: Int = 2000,
            pluginName: String = "WebView_NetWork",
            category: String = "",
            entrance: String = "com.tencent.qapmsdk.webview.WebViewNetworkMonitor"
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var configJson: String = ""

        override fun applyConfig(config: JSONObject) {
            configJson = config.toString()
        }
    }

    /**
     * 1024L * 1024L * 1024L * 8 * 8 = 68719476736. The trailing Int factors are promoted to Long,
     * so no overflow occurs.
     */
    class WebViewSampleConfig(
            pluginType: Int = 0,
            dataLimit: Long = 1024L * 1024L * 1024L * 8 * 8,
            threshold: Int = 2000,
            pluginName: String = "WebView_Sample",
            category: String = "",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        @JvmField
        var configJson: String = ""

        override fun applyConfig(config: JSONObject) {
            configJson = config.toString()
        }
    }

    /**
     * Shares the PERF_CUSTOM_ISSUE category with DeadLockConfig and NativeLooperConfig, so
     * category alone does not identify the plugin.
     */
    class WatchDogConfig(
            pluginType: Int = 148,
            dataLimit: Long = 0,
            threshold: Int = 100,
            pluginName: String = "WatchDog Looper",
            category: String = "PERF_CUSTOM_ISSUE",
            entrance: String = ""
    ) : PluginConfig(pluginType, dataLimit, threshold, pluginName, category, entrance) {

        override fun applyConfig(config: JSONObject) {
            // Only the common fields are read, and the type, limit and names stay at the
            // constructor defaults.
            parseCommonConfig(config)
        }
    }

}
