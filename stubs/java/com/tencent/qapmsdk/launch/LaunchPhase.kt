// Stand-in for the QAPM monitoring SDK's launch phase registry (launch.LaunchPhase).
package com.tencent.qapmsdk.launch

/** Launch phases recorded in this process, by name, and the user's sub-phases. */
internal object LaunchPhase {
    private val DEFAULT_PHASES = listOf("attachBaseContext", "applicationCreate", "activityCreate", "activityStart", "activityResume")
    private val LAUNCH_END_PHASES = listOf("LAUNCH_END_BY_USER")
    private val phases = LinkedHashMap<String, PhaseRecord>()
    private val subPhases = ArrayList<PhaseRecord>()

    /** The phases the SDK records by itself. */
    fun getDefaultPhases(): List<String> = DEFAULT_PHASES

    /** The phases that mark the end of the launch. */
    fun getLaunchEndPhases(): List<String> = LAUNCH_END_PHASES

    @Synchronized
    fun findPhase(name: String): PhaseRecord? = phases[name]

    @Synchronized
    fun getSubPhases(): ArrayList<PhaseRecord> = ArrayList(subPhases)

    @Synchronized
    fun reset() {
        phases.clear()
        subPhases.clear()
    }
}
