/*
 * Holds one timed launch phase: the start time and the calling thread are taken at construction,
 * and the end time stays 0 until end or setEndTime runs. toJson writes stage, phaseName, entryTime
 * and exitTime, the keys that reportLaunchFile reads from each "phases" entry.
 */
package com.tencent.qapmsdk.launch

import org.json.JSONObject

internal class PhaseRecord constructor(
    private val stage: String = "",
    private val phaseName: String = "") {
    private var startTime: Long = System.currentTimeMillis()
    private var endTime: Long = 0
    private var threadId: Long = Thread.currentThread().id
    private var threadName: String = Thread.currentThread().name
    private var isEnded: Boolean = false

    fun getStage():String {
        return stage
    }

    fun getPhaseName():String {
        return phaseName
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun setStartTime(time: Long) {
        this.startTime = time
    }

    fun getEndTime(): Long {
        return endTime
    }

    fun setEndTime(time: Long) {
        this.endTime = time
    }

    fun isEnded():Boolean {
        return isEnded
    }

    /**
     * Only end sets isEnded; setEndTime changes the time alone.
     */
    fun end () {
        isEnded = true
        endTime = System.currentTimeMillis()
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("stage", stage)
            put("phaseName", phaseName)
            put("entryTime", startTime)
            put("exitTime", endTime)
            put("threadId", threadId)
            put("threadName", threadName)
        }
    }
}
