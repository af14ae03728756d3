// Stands in for datatransport's scheduler config (com.google.android.datatransport.runtime.scheduling.jobscheduling,
// served; its create and the ConfigValue constructor are not public) under the names scheduling gives them: each
// builds the real one through its public builder.
package scheduling

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.time.Clock

typealias SchedulerConfig = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
typealias PriorityConfig = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue
typealias SchedulerFlag = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag

fun PriorityConfig(delta: Long, maxAllowedDelay: Long, flags: Set<SchedulerFlag>): PriorityConfig =
    PriorityConfig.builder().setDelta(delta).setMaxAllowedDelay(maxAllowedDelay).setFlags(flags).build()

fun SchedulerConfig(clock: Clock, configs: Map<Priority, PriorityConfig>): SchedulerConfig {
    val builder = SchedulerConfig.builder().setClock(clock)
    for ((priority, value) in configs) builder.addConfig(priority, value)
    return builder.build()
}
