/*
 * Turns launch records saved as JSON files into uploads, and a background Handler runs every file
 * step on one thread. saveLaunch writes a "<millis>_launch" file and updates the tag. start and
 * updateTag schedule message 1 after one second and message 2 after ten, and each new call pushes
 * both back. Message 1 renames matching launch files to end in "$ready$0", and message 2 sends
 * each ready file whose retry count is below 4. A launch file is turned into a metric file and,
 * when slow but not timed out, a singleton stack file; each is deleted on upload success or has
 * its trailing count raised on failure.
 */
package com.tencent.qapmsdk.launch

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.DefaultPluginConfig
import com.tencent.qapmsdk.base.config.PluginConfigs
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.ReporterDispatcher
import com.tencent.qapmsdk.base.reporter.data.model.ReportData
import com.tencent.qapmsdk.common.meta.MetaDataBuilder
import com.tencent.qapmsdk.common.network.HttpClient
import com.tencent.qapmsdk.common.thread.BackgroundThread
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtils
import com.tencent.qapmsdk.common.util.ProcessUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

internal object LaunchReportManager : Handler.Callback {
    /**
     * Stages that keep the start-up plugin type in reportSingleton; any other stage, including a
     * missing one, switches to the default plugin.
     */
    private val STAGES = mutableListOf("FIRST", "COLD", "WARM", "PREPARE", "PREHEAT")
    /**
     * Folder holding all launch, metric and singleton files; it is set only in init and stays
     * empty when the root path is empty.
     */
    private var launchDir = ""
    /**
     * Timestamp text of the last saved launch; markCurrentReady renames only launch files whose
     * names contain it.
     */
    private var currentTag = ""
    /**
     * Tag that was current at the last marking; reportLaunchFile merges user-ended phases only
     * into files whose names contain it, and while it is empty every name matches.
     */
    private var previousTag = ""
    /**
     * Set once by start; before that, updateTag records the tag without scheduling anything.
     */
    private var started = false
    private var handler: Handler

    init {
        // Messages are handled on the background looper, so marking, reading and uploading never
        // run on the caller's thread.
        handler = Handler(BackgroundThread.getLooper(), this)
        if (!TextUtils.isEmpty(CommonUtils.FileIo.getRootPath())) {
            launchDir = "${CommonUtils.FileIo.getRootPath()}${File.separator}launch"
            File(launchDir).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
    }

    @JvmStatic
    fun updateTag(tag: String) {
        // A non-empty tag after start restarts both timers, so a burst of saves is marked one
        // second and sent ten seconds after the last save. The empty tag from markCurrentReady
        // only clears currentTag.
        if (!TextUtils.isEmpty(tag) && started) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 1000)
            handler.removeMessages(2)
            handler.sendEmptyMessageDelayed(2, 10000L)
        }
        currentTag = tag
    }

    fun start() {
        // Later calls do nothing, so only the first call schedules the first pass.
        if (!started) {
            started = true
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 1000)
            handler.removeMessages(2)
            handler.sendEmptyMessageDelayed(2, 10000L)
        }
    }

    private fun processReadyFiles() {
        File(launchDir).listFiles()?.forEach {
            // Only names holding "ready$" are taken, which covers marked launch files and the
            // metric and singleton files derived from them.
            if (it.isFile && it.name.contains("ready$")) {
                // A file whose count has reached 4 is skipped here but stays on disk.
                if (canRetry(it)) {
                    processFile(File(it.absolutePath))
                }
            }
        }
    }

    private fun processFile(file: File) {
        // The three checks are independent, so a name holding more than one of these words goes
        // through each matching path.
        if (file.name.contains("metric")) {
            reportMetric(file)
        }
        if (file.name.contains("singleton")) {
            reportSingleton(file)
        }
        if (file.name.contains("launch")) {
            // A read or parse failure deletes the launch file, so a broken record is never
            // retried.
            try {
                reportLaunchFile(file)
            } catch (e: Throwable) {
                file.delete()
                Logger.w(
                    "QAPM_launch_LaunchReportManager",
                    "maybe launch report failed, ${e.message}"
                )
            }
        }
    }

    /**
     * 启动报告，并合并启动阶段
     */
    private fun reportLaunchFile(file: File) {
        val txt = CommonUtils.FileIo.readFile(file.absolutePath)
        val launchJson = JSONObject(txt)

        var lastPhase: PhaseRecord? = null
        var asSubPhases: ArrayList<PhaseRecord>? = null
        // Phases ended by the user are taken from LaunchPhase only for files of the previously
        // marked tag, and LaunchPhase is reset whenever the name matches.
        if (file.name.contains(previousTag)) {
            LaunchPhase.findPhase("LAUNCH_END_BY_USER")?.let {
                lastPhase = it
                asSubPhases = LaunchPhase.getSubPhases()
            }
            LaunchPhase.reset()
        }
        val phasesArray = launchJson.getJSONArray("phases")
        val startTime = launchJson.getLong("start_time")
        var endTime = launchJson.getLong("end_time")
        val stage = launchJson.getString("stage")
        val threshold = getSlowThreshold(stage)
        // Example: start 1000 and end 32000 give 31000 ms, which is over 30000, so the record
        // counts as a timeout and gets no stack report.
        val isTimeout = endTime - startTime > 30000

        // The user-ended phase can only move the launch end later, never earlier, and the later
        // end also widens the duration used for is_slow and the stack check.
        if (lastPhase?.getEndTime()?.let { it > endTime } == true) {
            endTime = lastPhase!!.getEndTime()
        }
        // 1. building tag report
        val tagsJson = buildPhaseTags(phasesArray, startTime, endTime, threshold, asSubPhases, isTimeout)
        // "x_launch$ready$0" becomes "x_metric$ready$0", so the derived file starts at count 0 and
        // is picked up by a later ready pass if its first upload fails.
        val meticFilePath = file.absolutePath.replace("launch$", "metric$")
        CommonUtils.FileIo.writeFile(meticFilePath, tagsJson.toString(), false)
        reportMetric(File(meticFilePath))
        // 2. building stack report
        if (endTime - startTime >= threshold && !isTimeout) {
            val stackJson = launchJson.getJSONObject("stack")
            val stackReport =
                buildStackReport(stage, phasesArray, stackJson, startTime, endTime, threshold, asSubPhases)
            val singletondFilePath = file.absolutePath.replace("launch$", "singleton$")
            CommonUtils.FileIo.writeFile(singletondFilePath, stackReport.toString(), false)
            reportSingleton(File(singletondFilePath))
        }
        // The launch file is removed once the derived files are written; their uploads finish
        // through their own callbacks.
        file.delete()
    }


    /**
     * 构建埋点事件信息
     * event_time：埋点时间；
     * tag_id：标签id/关联id，同一个生命周期一样；
     * during_time：耗时时间；
     * type：标签type，1是结束，0是开始；
     * stage：生命周期阶段标识；
     * sub_stage：生命周期子阶段标识；
     * is_slow：是否是慢启动；
     * is_timeout：是否是超时；
     */
    private fun buildPhaseTags(
        phases: JSONArray,
        startTime: Long,
        endTime: Long,
        threshold: Int,
        asSubPhases: ArrayList<PhaseRecord>?,
        isTimeout: Boolean
    ): JSONObject {
        // Each entry in "phases" yields a start tag and an end tag, followed by the same pair for
        // each merged sub-phase.
        val phasesTagJson = JSONObject()
        phasesTagJson.put("zone", "default")
        phasesTagJson.put("plugin", PluginConfigs.launchConfig.pluginType)
        phasesTagJson.put("immediates", JSONArray())
        val manuTags = JSONArray()
        for (i in 0 until phases.length()) {
            val phase = phases.getJSONObject(i)
            val stage = phase.getString("stage")
            val phaseName = phase.getString("phaseName")
            val entry = phase.getLong("entryTime")
            var exit = phase.getLong("exitTime")
            // Phases that mark the launch end are stretched to the launch end time, which the
            // user-ended phase may have moved later.
            if (LaunchPhase.getLaunchEndPhases().contains(phaseName)) {
                exit = endTime
            }
            manuTags.put(buildTagEvent(stage, phaseName, entry, exit, startTime, endTime, threshold, 0, isTimeout))
            manuTags.put(buildTagEvent(stage, phaseName, entry, exit, startTime, endTime, threshold, 1, isTimeout))
        }
        asSubPhases?.forEach {
            manuTags.put(
                buildTagEvent(
                    it.getStage(),
                    it.getPhaseName(),
                    it.getStartTime(),
                    it.getEndTime(),
                    startTime, endTime, threshold, 0, isTimeout
                )
            )
            manuTags.put(
                buildTagEvent(
                    it.getStage(),
                    it.getPhaseName(),
                    it.getStartTime(),
                    it.getEndTime(),
                    startTime, endTime, threshold, 1, isTimeout
                )
            )
        }
        phasesTagJson.put("manu_tags", manuTags)
        return phasesTagJson
    }

    /**
     * 构建埋点事件信息
     * event_time：埋点时间；
     * tag_id：标签id/关联id，同一个生命周期一样；
     * during_time：耗时时间；
     * type：标签type，1是结束，0是开始；
     * stage：生命周期阶段标识；
     * sub_stage：生命周期子阶段标识；
     * is_slow：是否是慢启动；
     * is_timeout：是否是超时；
     */
    private fun buildTagEvent(
        stage: String,
        phaseName: String,
        entry: Long,
        exit: Long,
        launchStart: Long,
        launchEnd: Long,
        threshold: Int,
        type: Int,
        isTimeout: Boolean
    ): JSONObject {
        val tag = JSONObject()
        // Milliseconds become seconds as a double: an entry of 1500 gives 1.5.
        tag.put("event_time", (if (type == 0) entry else exit) / 1000.toDouble())
        // Every tag of one launch shares its start time as tag_id, which ties the start and end
        // tags together.
        tag.put("tag_id", launchStart)
        // Example: entry 1000 and exit 1800 give 0 on the start tag and 800 on the end tag.
        tag.put("during_time", if (type == 0) 0L else exit - entry)
        tag.put("type", type)
        tag.put("stage", stage)
        tag.put("sub_stage", phaseName)
        tag.put("extra_info", "")
        tag.put("process_name", ProcessUtils.getProcessName(BaseInfo.app))
        // Strictly greater than the threshold, and every tag of one launch gets the same flag.
        tag.put("is_slow", if (launchEnd - launchStart > threshold) 1 else 0)
        tag.put("is_timeout", if (isTimeout) 1 else 0)
        return tag
    }

    /**
     * 构建启动阶段卡顿堆栈报告
     */
    private fun buildStackReport(
        stage: String,
        phases: JSONArray,
        stackJson: JSONObject,
        startTime: Long,
        endTime: Long,
        threshold: Int,
        asSubPhases: ArrayList<PhaseRecord>?
    ): JSONObject {
        val reportJson = JSONObject()
        reportJson.put("cost_time", endTime - startTime)
        reportJson.put("is_slow", (endTime - startTime > threshold).toString())
        reportJson.put("stack", stackJson)
        reportJson.put("stage", stage)
        val phasesEvent = JSONArray()
        for (i in 0 until phases.length()) {
            val phase = phases.getJSONObject(i)
            val phaseName = phase.getString("phaseName")
            // Launch-end phases are left out of the stack report, while merged sub-phases are
            // always added.
            if (LaunchPhase.getLaunchEndPhases().contains(phaseName)) {
                continue
            }
            val entry = phase.getLong("entryTime")
            val exit = phase.getLong("exitTime")
            phasesEvent.put(buildPhaseJson(phaseName, entry, exit))
        }
        asSubPhases?.forEach {
            phasesEvent.put(buildPhaseJson(it.getPhaseName(), it.getStartTime(), it.getEndTime()))
        }
        reportJson.put("phases", phasesEvent)
        return reportJson
    }

    private fun buildPhaseJson(phaseName: String, entry: Long, exit: Long): JSONObject {
        val phaseJson = JSONObject()
        phaseJson.put("phase_name", phaseName)
        phaseJson.put("start_time", entry)
        phaseJson.put("end_time", exit)
        // is_default is written as the text "true" or "false", like is_slow in the stack report.
        phaseJson.put("is_default", LaunchPhase.getDefaultPhases().contains(phaseName).toString())
        return phaseJson
    }

    private fun getSlowThreshold(stage: String): Int {
        val conf = PluginConfigs.startUpSinglePlugin as DefaultPluginConfig.StartUpSinglePlugin
        // PREPARE, PREHEAT and any unknown stage use a fixed 2500 ms.
        return when (stage) {
            "FIRST" -> conf.getFirstLaunchThreshold()
            "COLD" -> conf.getColdLaunchThreshold()
            "WARM" -> conf.getWarmLaunchThreshold()
            else -> 2500
        }
    }

    private fun reportSingleton(file: File) {
        try {
            val txt = CommonUtils.FileIo.readFile(file.absolutePath)
            val json = JSONObject(txt)
            val stage = json.optString("stage")
            /**
             * 已知启动阶段用启动插件，否则用默认插件
             */
            var stackPl = PluginConfigs.startUpSinglePlugin.pluginType
            if (!STAGES.contains(stage)) {
                stackPl = PluginConfigs.defaultPlugin.pluginType
            }
            var meta = JSONObject()
            meta.put("plugin", stackPl)
            val time = json.toString()
            val entries = HashMap<String, String>()
            entries["analyze_launch.json"] = time
            // The zip holds one entry, analyze_launch.json, carrying the whole stack report.
            val target = "$launchDir/launch_${System.currentTimeMillis()}.zip"
            // If zipping fails, the partial zip is removed and the singleton file keeps its count,
            // so a later ready pass can try it again.
            if (!CommonUtils.FileIo.writeZip(null, target, false, entries)) {
                File(target).delete()
                return
            }
            val fileData = JSONObject()
            fileData.put("page_id", "background")
            fileData.put("file_key", target)
            // The upload time is the millisecond prefix before the first '_', e.g.
            // "1700_singleton$ready$0" gives 1700. A name without '_' throws, and the outer catch
            // then deletes the file; a non-numeric prefix falls back to the current time.
            val fileTime = file.name.substring(0, file.name.indexOf("_"))
            try {
                fileData.put("time", fileTime.toLong())
            } catch (e: Exception) {
                fileData.put("time", System.currentTimeMillis())
            }
            val data = JSONObject().apply {
                put("meta", meta)
                put("data", JSONArray().put(fileData))
            }
            val reportData = ReportData(
                0,
                "Scenes target",
                true,
                1L,
                1L,
                data,
                true,
                false,
                BaseInfo.userMeta.userId
            )
            reportData.setNeedRetry(false)
            reportData.setHasFile(true)
            // The callback holds the singleton file, not the zip, so the source file is what gets
            // deleted or has its count raised.
            ReporterDispatcher.report(reportData, SingletonReportCallback(file), false)
        } catch (e: Throwable) {
            // Unreadable or invalid files are deleted rather than retried.
            file.delete()
        }
    }

    private fun reportMetric(file: File) {
        try {
            // metric 数据
            val params = JSONObject(CommonUtils.FileIo.readFile(file.absolutePath))
            // The saved tag JSON is combined with BaseInfo.commonJson before upload.
            val data = MetaDataBuilder.buildMetaData(BaseInfo.commonJson, params)
            // 上报
            val reportData = ReportData(
                0,
                "Scenes target",
                true,
                1L,
                1L,
                data,
                true,
                false,
                BaseInfo.userMeta.userId
            )
            reportData.setNeedRetry(false)
            ReporterDispatcher.report(reportData, MetricReportCallback(file), false)
        } catch (e: Throwable) {
            // A metric file that cannot be read or parsed is dropped instead of retried.
            file.delete()
        }
    }

    private fun markCurrentReady() {
        val file = File(launchDir)
        // Nothing is marked when the folder is missing, and both tags then stay unchanged.
        if (!file.exists()) {
            return
        }
        file.listFiles()?.forEach {
            // Only saved launch files are marked. contains("") is true, so with an empty currentTag
            // every saved launch file in the directory is renamed.
            if (it.name.contains(currentTag) && it.name.endsWith("_launch")) {
                it.renameTo(File("${it.absolutePath}\$ready\$0"))
            }
        }
        // reportLaunchFile uses previousTag to decide which files receive the user-ended phases.
        previousTag = currentTag
        // Clears currentTag; with an empty tag updateTag schedules nothing.
        updateTag("")
    }

    private fun bumpRetryCount(file: File) {
        try {
            var newPath = ""
            val path = file.absolutePath
            // The count sits after the last '$'. "123_metric" becomes "123_metric$0", and
            // "123_metric$2" becomes "123_metric$3". If parsing or renaming fails, the file is
            // left as is.
            if (!path.contains("$")) {
                newPath = "$path$0"
            } else {
                val currentCount =
                    file.name.substring(file.name.lastIndexOf("$") + 1).toInt()
                newPath = "${path.substring(0, path.lastIndexOf("$") + 1)}${currentCount + 1}"
            }
            file.renameTo(File(newPath))
        } catch (e: Throwable) {

        }
    }

    /**
     * With counts starting at 0, a file gets no further ready pass once its count reaches 4.
     */
    fun canRetry(file: File?): Boolean {
        try {
            if (file != null) {
                val name = file.name
                // The text after the last '$' must parse as a number below 4. Anything else,
                // including a null file, gives false.
                return name.substring(name.lastIndexOf("$") + 1).toInt() < 4
            }
        } catch (e: Throwable) {
        }
        return false
    }

    @JvmStatic
    fun saveLaunch(data: JSONObject?) {
        data?.let {
            val time = System.currentTimeMillis()
            // The name is "<millis>_launch", e.g. "1700_launch"; this prefix becomes the tag and
            // later the upload time in reportSingleton.
            val target = "$launchDir${File.separator}${time}_launch"
            CommonUtils.FileIo.writeFile(target, it.toString(), false)
            // Passing the save time as the tag restarts both timers once start has run.
            updateTag(time.toString())
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when(msg.what) {
            1 -> markCurrentReady()
            2 -> processReadyFiles()
        }
        // Returning false lets the Handler's own handleMessage run as well, which a plain Handler
        // leaves empty.
        return false
    }

    private class MetricReportCallback(val file: File) : HttpClient.ResponseCallback {
        override fun onSuccess(code: Int, size: Int) {
            file.delete()
        }

        /**
         * Failure keeps the file and raises its count, so processReadyFiles can send it again
         * until the count reaches 4.
         */
        override fun onFailure(code: Int, string: String, size: Int) {
            bumpRetryCount(file)
        }
    }

    private class SingletonReportCallback(val file: File) : HttpClient.ResponseCallback {
        override fun onSuccess(code: Int, size: Int) {
            file.delete()
        }

        override fun onFailure(code: Int, string: String, size: Int) {
            // Same policy as for metric files: the file is kept with a higher count for a later
            // ready pass.
            bumpRetryCount(file)
        }

    }
}
